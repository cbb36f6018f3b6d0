/*
 * Holds one user's profile as a Gson-mapped bean. Several fields accept more than one JSON key,
 * and nested beans carry the wallet and four authentication records. Most accessors read or write
 * a field directly. Some getters fill in a default and store it: list and nested-bean getters
 * create empty instances, the count getters turn an empty value into "0", the letter getter turns
 * null into "", and getId/getUserId copy each other when zero. Because those defaults are written
 * back to the fields, reading through getters changes what a later Gson serialization of the same
 * object emits. WalletInfoBean is a small nested holder for wallet id, owner id, balance and gold.
 */
package hzy.app.networklibrary.basbean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 用户资料
 *
 */
public class PersonInfoBean extends BaseDataBean {

    /**
     * Zero means unset here. getId then copies userId into this field and returns it.
     */
    private int id;
    private String categoryId;
    private String tel;
    private int status;
    private String phone;
    /**
     * Either "wallet" or "walletInfo" in the JSON fills this field. If both keys are present, Gson
     * keeps the one it processes last. getWalletInfo never returns null because it creates an
     * empty wallet on demand.
     */
    @SerializedName(alternate = "wallet", value = "walletInfo")
    private WalletInfoBean walletInfo;
    private String username;
    private String password;
    private int type;
    /**
     * Three JSON keys map onto this one field: "headIcon", "userHeadIcon" and "userHeadUrl". Only
     * the last one read survives when several are sent together.
     */
    @SerializedName(alternate = {"userHeadIcon", "userHeadUrl"}, value = "headIcon")
    private String headIcon;
    /**
     * The alternate key "userName" lands here in nickname, not in the username field below. Gson
     * key matching is case-sensitive, so "userName" and "username" are separate keys that fill
     * separate fields.
     */
    @SerializedName(alternate = "userName", value = "nickname")
    private String nickname;
    private int vipStatus;
    /**
     * Kept as a String, so no date parsing happens at deserialization. "birthdayStr" is accepted
     * as an alternate key.
     */
    @SerializedName(alternate = "birthdayStr", value = "birthday")
    private String birthday;
    private String email;
    private String vipTime;
    /**
     * Filled from "sign", "userSign" or "userIntro". Whichever appears last in the JSON wins.
     */
    @SerializedName(alternate = {"userSign", "userIntro"}, value = "sign")
    private String sign;
    /**
     * Stored as text rather than a number. getFansNum replaces null or "" with "0", so callers
     * always get a non-empty string. The alternate keys include the spelling "fanssNum" exactly as
     * written.
     */
    @SerializedName(alternate = {"userFansNum", "fanssNum"}, value = "fansNum")
    private String fansNum;
    private String praiseNum;
    private String likeNum;
    /**
     * Like praiseNum, this count gets a "0" default in its getter. likeNum on the line above gets
     * no such default.
     */
    private String bePraiseNum;
    private int sex;
    /**
     * The field is named caresNum, but its primary JSON key is "careNum" and "caresNum" is only
     * the alternate. Serialization therefore writes "careNum".
     */
    @SerializedName(alternate = "caresNum", value = "careNum")
    private String caresNum;
    private String address;
    private int age;
    private int isCare;
    /**
     * Zero means unset. getUserId then copies id into this field, mirroring getId.
     */
    private int userId;
    private long createTime;
    private String account;
    /**
     * tagNameList and the three KindInfoBean lists below stay null until their getters create
     * empty lists.
     */
    private ArrayList<String> tagNameList;
    private ArrayList<KindInfoBean> likeMusic;
    private ArrayList<KindInfoBean> likeBook;
    private ArrayList<KindInfoBean> likeMovie;
    private String fullName;
    private int isDelete;
    /**
     * getLetter normalizes null to "", so this value is never null when read through the getter.
     */
    private String letter;
    private String localCity;
    private String vipUrl;
    private String backPhoto;
    private String friendship;
    private String friendshipData;
    private int paymentStatus;
    private int toDayVisitor;
    private int visitor;
    private String height;
    private String constellation;
    private String education;
    private String annualIncome;
    private String drivingLicenseFront;
    private String drivingLicenseBack;
    private String carBack;
    private String carFront;
    private String cover;
    private String businessPhoto;
    private String taxpayerNo;
    private String legalPersonName;
    private String occupation;
    /**
     * Kept as a float, unlike lat and lon, which are doubles.
     */
    private float bearing;
    private String requirement;
    private String name;
    private String realHeadIcon;
    private String introduction;
    private String orderId;
    private int receivingType;
    private double orderReward;
    private double score;
    private int level;
    private int upgradeSurplusEmpiric;
    private int empiric;
    private int currentReceiveOrderNum;
    /**
     * Also filled from "orderCount". Serialization writes "totalReceiveOrderNum".
     */
    @SerializedName(alternate = "orderCount", value = "totalReceiveOrderNum")
    private int totalReceiveOrderNum;
    private String school;
    private long todayListenDuration;
    private double todayIncome;
    private int isBaseInfoPerfect;
    private int isShield;
    private int isNotReceiveNotice;
    private int isBanSpeaking;
    /**
     * A balance kept directly on the profile. It is separate from WalletInfoBean.balance, and no
     * code here keeps the two in step.
     */
    private double balance;
    private int isAuthenticationIdentity;

    /**
     * Each of these four authentication records reuses PersonInfoBean. Gson builds a full nested
     * bean from a nested JSON object, and only the keys that object contains are set. Their
     * getters create an empty PersonInfoBean when the field is null.
     */
    private PersonInfoBean authenticationEducationInfo;
    private PersonInfoBean authenticationRealPeopleInfo;
    private PersonInfoBean authenticationPhoneInfo;
    private PersonInfoBean authenticationIdentityInfo;
    private int isStart;
    private int isHasBaseInfo;
    private String cardFront;
    private String cardBack;
    private String driveCertificateMain;
    private String driveCertificateVice;

    /**
     * Plain doubles default to 0.0 when the key is absent. A missing position is indistinguishable
     * from 0,0.
     */
    private double lat;
    private double lon;

    /**
     * tipColor and bgResource below are ints with no alternate keys. Gson fills them only from
     * JSON keys of exactly these names; otherwise only their setters change them.
     */
    private int tipColor;

    /**
     * A list of further PersonInfoBean objects, so the bean can nest to any depth that the JSON
     * supplies.
     */
    private ArrayList<PersonInfoBean> thirdList;

    //协议
    private String protocolPics;
    /**
     * Separate from isAuthenticationIdentity, which is another int flag with its own key.
     */
    private int isAuthentication;

    private String carModel;
    private String carColor;
    private String carNo;

    private int bgResource;

    public String getDrivingLicenseFront() {
        return drivingLicenseFront;
    }

    public void setDrivingLicenseFront(String drivingLicenseFront) {
        this.drivingLicenseFront = drivingLicenseFront;
    }

    public String getDrivingLicenseBack() {
        return drivingLicenseBack;
    }

    public void setDrivingLicenseBack(String drivingLicenseBack) {
        this.drivingLicenseBack = drivingLicenseBack;
    }

    public String getCarBack() {
        return carBack;
    }

    public void setCarBack(String carBack) {
        this.carBack = carBack;
    }

    public String getCarFront() {
        return carFront;
    }

    public void setCarFront(String carFront) {
        this.carFront = carFront;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    public int getBgResource() {
        return bgResource;
    }

    public void setBgResource(int bgResource) {
        this.bgResource = bgResource;
    }

    public int getTipColor() {
        return tipColor;
    }

    public void setTipColor(int tipColor) {
        this.tipColor = tipColor;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getOrderReward() {
        return orderReward;
    }

    public void setOrderReward(double orderReward) {
        this.orderReward = orderReward;
    }

    public int getReceivingType() {
        return receivingType;
    }

    public void setReceivingType(int receivingType) {
        this.receivingType = receivingType;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public String getProtocolPics() {
        return protocolPics;
    }

    public void setProtocolPics(String protocolPics) {
        this.protocolPics = protocolPics;
    }

    /**
     * Creates and stores an empty list on first call when none was deserialized. Items added
     * through the returned list therefore stay in this bean.
     */
    public ArrayList<PersonInfoBean> getThirdList() {
        if (thirdList == null) thirdList = new ArrayList<>();
        return thirdList;
    }

    public void setThirdList(ArrayList<PersonInfoBean> thirdList) {
        this.thirdList = thirdList;
    }

    /**
     * todayLastListenTime is declared further down, after these accessors. Java field order does
     * not affect access or Gson mapping.
     */
    public long getTodayLastListenTime() {
        return todayLastListenTime;
    }

    public void setTodayLastListenTime(long todayLastListenTime) {
        this.todayLastListenTime = todayLastListenTime;
    }

    /**
     * A long with no default logic, read back as 0 when the JSON omits it.
     */
    private long todayLastListenTime;

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public String getTaxpayerNo() {
        return taxpayerNo;
    }

    public void setTaxpayerNo(String taxpayerNo) {
        this.taxpayerNo = taxpayerNo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBusinessPhoto() {
        return businessPhoto;
    }

    public void setBusinessPhoto(String businessPhoto) {
        this.businessPhoto = businessPhoto;
    }

    /**
     * province, city and county are declared below their accessors and are returned as stored,
     * possibly null.
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    //地址
    private String province;
    private String city;
    private String county;

    /**
     * A double, so amounts are subject to floating-point rounding rather than exact decimal
     * values.
     */
    public double getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(double todayIncome) {
        this.todayIncome = todayIncome;
    }

    /**
     * Returned as the raw long the server sent. No unit conversion happens here.
     */
    public long getTodayListenDuration() {
        return todayListenDuration;
    }

    public void setTodayListenDuration(long todayListenDuration) {
        this.todayListenDuration = todayListenDuration;
    }

    //累计接单总次数
    public int getTotalReceiveOrderNum() {
        return totalReceiveOrderNum;
    }

    public void setTotalReceiveOrderNum(int totalReceiveOrderNum) {
        this.totalReceiveOrderNum = totalReceiveOrderNum;
    }

    public int getCurrentReceiveOrderNum() {
        return currentReceiveOrderNum;
    }

    public void setCurrentReceiveOrderNum(int currentReceiveOrderNum) {
        this.currentReceiveOrderNum = currentReceiveOrderNum;
    }

    public int getIsHasBaseInfo() {
        return isHasBaseInfo;
    }

    public void setIsHasBaseInfo(int isHasBaseInfo) {
        this.isHasBaseInfo = isHasBaseInfo;
    }

    public String getCardFront() {
        return cardFront;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    public String getDriveCertificateMain() {
        return driveCertificateMain;
    }

    public void setDriveCertificateMain(String driveCertificateMain) {
        this.driveCertificateMain = driveCertificateMain;
    }

    public String getDriveCertificateVice() {
        return driveCertificateVice;
    }

    public void setDriveCertificateVice(String driveCertificateVice) {
        this.driveCertificateVice = driveCertificateVice;
    }

    /**
     * Returns 0.0 both when the server sent zero and when the key was missing.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * score is a double, while level, empiric and upgradeSurplusEmpiric below are ints.
     */
    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getEmpiric() {
        return empiric;
    }

    public void setEmpiric(int empiric) {
        this.empiric = empiric;
    }

    public int getUpgradeSurplusEmpiric() {
        return upgradeSurplusEmpiric;
    }

    public void setUpgradeSurplusEmpiric(int upgradeSurplusEmpiric) {
        this.upgradeSurplusEmpiric = upgradeSurplusEmpiric;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getIsAuthenticationIdentity() {
        return isAuthenticationIdentity;
    }

    public void setIsAuthenticationIdentity(int isAuthenticationIdentity) {
        this.isAuthenticationIdentity = isAuthenticationIdentity;
    }

    public int getIsBaseInfoPerfect() {
        return isBaseInfoPerfect;
    }

    public void setIsBaseInfoPerfect(int isBaseInfoPerfect) {
        this.isBaseInfoPerfect = isBaseInfoPerfect;
    }

    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    public int getIsNotReceiveNotice() {
        return isNotReceiveNotice;
    }

    public void setIsNotReceiveNotice(int isNotReceiveNotice) {
        this.isNotReceiveNotice = isNotReceiveNotice;
    }

    public int getIsBanSpeaking() {
        return isBanSpeaking;
    }

    public void setIsBanSpeaking(int isBanSpeaking) {
        this.isBanSpeaking = isBanSpeaking;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both become "0" and that
     * "0" is stored back into the field. A value of " " has length 1 and is returned unchanged. A
     * later setCaresNum(null) is undone again on the next read.
     */
    public String getCaresNum() {
        if (TextUtils.isEmpty(caresNum)) caresNum = "0";
        return caresNum;
    }

    public void setCaresNum(String caresNum) {
        this.caresNum = caresNum;
    }

    /**
     * Lazy creation means repeated calls return the same list instance, so additions persist until
     * setTagNameList replaces the list.
     */
    public ArrayList<String> getTagNameList() {
        if (tagNameList == null) tagNameList = new ArrayList<>();
        return tagNameList;
    }

    public void setTagNameList(ArrayList<String> tagNameList) {
        this.tagNameList = tagNameList;
    }

    /**
     * The fallback is written into id, not just returned. For example, JSON with userId 42 and no
     * id makes getId return 42 and store it, and a later setUserId(7) leaves id at 42. If both are
     * zero, the result is 0.
     */
    public int getId() {
        // 未设置时使用 userId
        if (id == 0) id = userId;
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the value from whichever of the three head-icon keys Gson read last, or null if none
     * was present.
     */
    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Same rule as getCaresNum: null or "" becomes "0" and is stored. Whitespace or non-numeric
     * text passes through unchanged.
     */
    public String getFansNum() {
        if (TextUtils.isEmpty(fansNum)) fansNum = "0";
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * Defaults to "0" like fansNum, so callers can display the value without a null check. They
     * cannot assume it parses as a number.
     */
    public String getPraiseNum() {
        if (TextUtils.isEmpty(praiseNum)) praiseNum = "0";
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Unlike the other count getters, this one applies no default and can return null.
     */
    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public String getVipTime() {
        return vipTime;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }


    public String getFriendshipData() {
        return friendshipData;
    }

    public void setFriendshipData(String friendshipData) {
        this.friendshipData = friendshipData;
    }

    public int getToDayVisitor() {
        return toDayVisitor;
    }

    public void setToDayVisitor(int toDayVisitor) {
        this.toDayVisitor = toDayVisitor;
    }

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * Creates an empty PersonInfoBean only when asked. That bean's own nested fields stay null
     * until their getters run, so creation never cascades. Chained calls such as
     * getAuthenticationPhoneInfo().getId() therefore never hit a null.
     */
    public PersonInfoBean getAuthenticationPhoneInfo() {
        if (authenticationPhoneInfo == null) authenticationPhoneInfo = new PersonInfoBean();
        return authenticationPhoneInfo;
    }

    public void setAuthenticationPhoneInfo(PersonInfoBean authenticationPhoneInfo) {
        this.authenticationPhoneInfo = authenticationPhoneInfo;
    }

    /**
     * Same lazy rule as getAuthenticationPhoneInfo. The created bean is stored, so later reads see
     * the same instance.
     */
    public PersonInfoBean getAuthenticationRealPeopleInfo() {
        if (authenticationRealPeopleInfo == null)
            authenticationRealPeopleInfo = new PersonInfoBean();
        return authenticationRealPeopleInfo;
    }

    public void setAuthenticationRealPeopleInfo(PersonInfoBean authenticationRealPeopleInfo) {
        this.authenticationRealPeopleInfo = authenticationRealPeopleInfo;
    }

    /**
     * Lazily created like the other authentication records. Writes to the returned bean change
     * this profile's nested record.
     */
    public PersonInfoBean getAuthenticationIdentityInfo() {
        if (authenticationIdentityInfo == null)
            authenticationIdentityInfo = new PersonInfoBean();
        return authenticationIdentityInfo;
    }

    public void setAuthenticationIdentityInfo(PersonInfoBean authenticationIdentityInfo) {
        this.authenticationIdentityInfo = authenticationIdentityInfo;
    }

    /**
     * The created instance is stored in the field, so a bean read through this getter and then
     * serialized includes an empty "authenticationEducationInfo" object instead of omitting it.
     */
    public PersonInfoBean getAuthenticationEducationInfo() {
        if (authenticationEducationInfo == null) authenticationEducationInfo = new PersonInfoBean();
        return authenticationEducationInfo;
    }

    public void setAuthenticationEducationInfo(PersonInfoBean authenticationEducationInfo) {
        this.authenticationEducationInfo = authenticationEducationInfo;
    }

    /**
     * cardNo, realPersonPhoto and the academic certificate fields are declared further down and
     * are returned as stored, possibly null.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRealPersonPhoto() {
        return realPersonPhoto;
    }

    public void setRealPersonPhoto(String realPersonPhoto) {
        this.realPersonPhoto = realPersonPhoto;
    }


    public String getAcademicCertificateName() {
        return academicCertificateName;
    }

    public void setAcademicCertificateName(String academicCertificateName) {
        this.academicCertificateName = academicCertificateName;
    }

    public String getAcademicCertificateNo() {
        return academicCertificateNo;
    }

    public void setAcademicCertificateNo(String academicCertificateNo) {
        this.academicCertificateNo = academicCertificateNo;
    }

    /**
     * likeMusic, likeBook and likeMovie share one rule: a null list is replaced by a stored empty
     * list. A list that arrived empty from the JSON is returned as-is.
     */
    public ArrayList<KindInfoBean> getLikeMusic() {
        if (likeMusic == null) likeMusic = new ArrayList<>();
        return likeMusic;
    }

    public void setLikeMusic(ArrayList<KindInfoBean> likeMusic) {
        this.likeMusic = likeMusic;
    }

    public ArrayList<KindInfoBean> getLikeBook() {
        if (likeBook == null) likeBook = new ArrayList<>();
        return likeBook;
    }

    public void setLikeBook(ArrayList<KindInfoBean> likeBook) {
        this.likeBook = likeBook;
    }

    public ArrayList<KindInfoBean> getLikeMovie() {
        if (likeMovie == null) likeMovie = new ArrayList<>();
        return likeMovie;
    }

    public void setLikeMovie(ArrayList<KindInfoBean> likeMovie) {
        this.likeMovie = likeMovie;
    }

    /**
     * The hobbies field is declared further down and gets the same lazy empty-list default as the
     * other KindInfoBean lists.
     */
    public ArrayList<KindInfoBean> getHobbies() {
        if (hobbies == null) hobbies = new ArrayList<>();
        return hobbies;
    }

    public void setHobbies(ArrayList<KindInfoBean> hobbies) {
        this.hobbies = hobbies;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    /**
     * Height is a String, so units or formatting come from the server text as sent.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }


    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getRealHeadIcon() {
        return realHeadIcon;
    }

    public void setRealHeadIcon(String realHeadIcon) {
        this.realHeadIcon = realHeadIcon;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getBackPhoto() {
        return backPhoto;
    }

    public void setBackPhoto(String backPhoto) {
        this.backPhoto = backPhoto;
    }

    /**
     * These fields have no alternate keys and are filled only from JSON keys of exactly these
     * names.
     */
    private String realPersonPhoto;
    private String academicCertificateName;
    private String academicCertificateNo;
    private String trade;
    private String cardNo;
    private ArrayList<KindInfoBean> hobbies;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }


    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    /**
     * Mirrors getId and writes the fallback back into userId. With id 15 and userId 0, the first
     * call returns 15 and stores it, and later changes to id no longer affect this value.
     */
    public int getUserId() {
        // 未设置时使用 id
        if (userId == 0) userId = id;
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns a stored WalletInfoBean whose id, userId, balance and gold are 0 when nothing was
     * deserialized. Callers cannot tell "no wallet sent" from "empty wallet".
     */
    public WalletInfoBean getWalletInfo() {
        if (walletInfo == null) walletInfo = new WalletInfoBean();
        return walletInfo;
    }

    public void setWalletInfo(WalletInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }


    /**
     * Null or "" becomes the stored string "0", matching getPraiseNum and getFansNum.
     */
    public String getBePraiseNum() {
        if (TextUtils.isEmpty(bePraiseNum)) bePraiseNum = "0";
        return bePraiseNum;
    }

    public void setBePraiseNum(String bePraiseNum) {
        this.bePraiseNum = bePraiseNum;
    }

    /**
     * TextUtils.isEmpty also treats "" as empty, so this only changes null into "". Callers can
     * then call String methods directly, though the result may have length zero.
     */
    public String getLetter() {
        if (TextUtils.isEmpty(letter)) letter = "";
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * name has no alternate keys and is separate from nickname, username and fullName.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Holds one wallet record deserialized from the "wallet" or "walletInfo" key of the outer
     * bean. Its four accessors read and write fields directly, with none of the outer class's
     * fallbacks.
     */
    public static class WalletInfoBean extends BaseDataBean {

        /**
         * Unlike the outer class, id and userId here do not fall back on each other. Each reads 0
         * when its key is absent.
         */
        private int id;
        private int userId;
        private double balance;
        /**
         * gold is a double like balance, so both carry floating-point rounding. Both default to
         * 0.0 when the key is absent.
         */
        private double gold;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getGold() {
            return gold;
        }

        public void setGold(double gold) {
            this.gold = gold;
        }
    }
}
