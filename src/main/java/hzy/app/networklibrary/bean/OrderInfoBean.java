/*
 * Holds one order as Gson fills it from JSON, plus three nested value types: OrderDetailBean for
 * trip and customer details, OrderDriverBean for each driver on the order, and
 * OrderDriverRouteInfo for one driver's route totals and surcharges. Data comes in through the
 * fields and goes out through the getters; the orderDetail field also accepts the JSON key
 * "detail". Every getter for a nested bean or list replaces a null field with a new empty instance
 * and keeps it, so callers can chain calls without null checks. OrderInfoBean and OrderDriverBean
 * refer to each other through orderDriverList and orderInfo, and carpoolOrderInfo nests further
 * whole OrderInfoBean objects.
 */
package hzy.app.networklibrary.bean;

import com.google.gson.annotations.SerializedName;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Money amounts are doubles, timestamps are longs, and coded states are ints whose meanings are
 * listed on each field. When a JSON key is absent, a primitive field keeps its Java default of 0
 * and a String field stays null. No method here checks a code against its listed values.
 */
public class OrderInfoBean extends BaseDataBean{
    /**
     * 订单id
     */
    private String id;
    /**
     * 商家id
     */
    private int shopId;
    /**
     * 用户id
     */
    private int userId;
    /**
     * 验证状态：0待核销，待付款 1已完成,2客服核销，待审核，3未审核，4未通过
     */
    private int verifyStatus;
    /**
     * 是否可以直接提交审核，1：可以。其他：不可以操作
     */
    private int isCan;
    /**
     * 未通过审核理由
     */
    private String reason;
    /**
     * 正常：1,退款中：2,退款拒绝：3,退款成功:4
     */
    private int shopStatus;
    /**
     * 用户优惠卷id
     */
    private int userCouponId;
    /**
     * 优惠券使用范围，0：不限制，1：套餐，2：菜品
     */
    private int rangeType;
    /**
     * 类型，1：商家，2：预订，3：代驾
     */
    private int type;
    /**
     * 顾客备注
     */
    private String buyerRemark;
    /**
     * 付款方:1用户,2商家
     */
    private int customStatus;
    /**
     * 自己执行状态，1未完成顾客未使用:2使用:3商家同意退款，4拒绝退款，5预约等待，6接单，7到店，8订座成功，9订座失败，10：服务开始，11：开始目的地支付，12：目的地支付完成，13：到达客户起点 14：完成 15：取消，16：已备案
     */
    private int status;
    /**
     * 对方执行状态,1创建3拒绝接单
     */
    private int runStatus;
    private String businessOrderNo;
    /**
     * Kept apart from businessOrderNo and from the refund codes in isRefund and shopStatus;
     * setting any one of these never changes the others.
     */
    private String businessOrderRefundNo;
    /**
     * 支付状态
     */
    private int paymentStatus;
    /**
     * 付款方式 1：微信支付，2：银联，3：支付宝支付，4：手机银行 ”
     */
    private int paymentType;
    /**
     * 退款价格
     */
    private double refundPrice;
    /**
     * 司机订单金额
     */
    private double driverOrderSum;
    /**
     * 订单金额
     */
    private double orderSum;
    /**
     * 用户实付
     */
    private double actualPaymentSum;
    /**
     * 平台抽成
     */
    private double platformCommission;

    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 保险单号
     */
    private String insuranceNo;
    /**
     * 是否退款，0：未退款，1：申请退款 2，退款成功
     */
    private int isRefund;
    /**
     * 是否已评价，0：未评价，1：已评价，2已点赞
     */
    private int isComment;
    /**
     * 举报状态：0.正常。1：已举报，2已处理
     */
    private int isReport;
    /**
     * Free text that goes with isReport. Nothing here requires it to be set only when isReport is
     * non-zero, so it can be null while a report code is set.
     */
    private String reportContent;
    /**
     * 订单取消理由
     */
    private String cancelContent;
    /**
     * 订单完成时间
     */
    private long endTime;
    /**
     * 订单支付时间
     */
    private long payTime;
    /**
     * 优惠券总价
     */
    private double couponSum;
    /**
     * 用户信息
     */
    private PersonInfoBean userInfo;
    /**
     * 订单详情
     */
    @SerializedName(alternate = "detail", value = "orderDetail")
    private OrderDetailBean orderDetail;
    /**
     * 代驾订单的司机列表
     */
    private List<OrderDriverBean> orderDriverList;

    /**
     * 代驾订单的自定义评论数据
     */
    private DataInfoBean commentInfo;
    /**
     * 距离
     */
    private double distance;
    /**
     * 时间
     */
    private double duration;
    /**
     * 终端
     */
    private long terminalId;
    /**
     * 轨迹id
     */
    private long trackId;
    /**
     * 司机轨迹id
     */
    private long trackIdDriver;
    /**
     * 代驾合单
     */
    private List<OrderInfoBean> carpoolOrderInfo;

    /**
     * Lazy getter: a null field is replaced by a new empty ArrayList, which is stored. The
     * returned list is therefore the bean's own list, and adding to it changes this order. Each
     * element is a whole OrderInfoBean, so a merged order can hold its own carpoolOrderInfo and
     * driver list in turn.
     */
    public List<OrderInfoBean> getCarpoolOrderInfo() {
        return carpoolOrderInfo == null ? carpoolOrderInfo = new ArrayList<>() : carpoolOrderInfo;
    }

    /**
     * Null is accepted: the next getCarpoolOrderInfo call then builds and stores a fresh empty
     * list. A non-null list is stored by reference, so later changes to the caller's list show
     * through this bean.
     */
    public void setCarpoolOrderInfo(List<OrderInfoBean> carpoolOrderInfo) {
        this.carpoolOrderInfo = carpoolOrderInfo;
    }

    /**
     * Order-level distance, returned raw. OrderDetailBean has its own distance whose getter raises
     * small positive values to 0.01; this one does not.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Order-level duration, separate from OrderDetailBean.getDuration; nothing keeps the two
     * equal.
     */
    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    /**
     * terminalId, trackId and trackIdDriver are independent longs with no link checked between
     * them. A value of 0 is also what an absent key gives.
     */
    public long getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(long terminalId) {
        this.terminalId = terminalId;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /**
     * The driver's track id, kept in its own field next to trackId; neither setter touches the
     * other field.
     */
    public long getTrackIdDriver() {
        return trackIdDriver;
    }

    public void setTrackIdDriver(long trackIdDriver) {
        this.trackIdDriver = trackIdDriver;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    /**
     * Returns the raw code. Only 1 allows the direct action described on the field, so the default
     * 0 from a missing key counts as "not allowed".
     */
    public int getIsCan() {
        return isCan;
    }

    public void setIsCan(int isCan) {
        this.isCan = isCan;
    }

    /**
     * Null when the JSON has no such key; nothing clears it when verifyStatus changes.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * 授权类型(0：不授权，1：支付宝，2：微信)
     */
    private int authorType;

    /**
     * The authorType field is declared among the methods but is an ordinary instance field. A
     * missing key reads as 0, the first code in its list.
     */
    public int getAuthorType() {
        return authorType;
    }

    public void setAuthorType(int authorType) {
        this.authorType = authorType;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    /**
     * Same lazy pattern as getCarpoolOrderInfo: a null field becomes a new DataInfoBean that stays
     * stored, so later calls return that same instance.
     */
    public DataInfoBean getCommentInfo() {
        return commentInfo == null ? commentInfo = new DataInfoBean() : commentInfo;
    }

    /**
     * Passing null lets the next getCommentInfo call create a fresh empty DataInfoBean.
     */
    public void setCommentInfo(DataInfoBean commentInfo) {
        this.commentInfo = commentInfo;
    }

    /**
     * Order-level coupon total. Each OrderDriverBean carries its own couponSum, and nothing here
     * adds up or compares the two levels.
     */
    public double getCouponSum() {
        return couponSum;
    }

    public void setCouponSum(double couponSum) {
        this.couponSum = couponSum;
    }

    /**
     * The order id is a String while shopId and userId are ints. getOrderId returns a second
     * String field that is set independently of this one.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Since 0 is also the value for a missing key, this field alone cannot tell "no coupon" apart
     * from a coupon whose id is 0.
     */
    public int getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(int userCouponId) {
        this.userCouponId = userCouponId;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * Plain int code. Nothing in this class branches on it, so getOrderDetail and
     * getOrderDriverList return empty beans rather than null for every type.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public int getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(int customStatus) {
        this.customStatus = customStatus;
    }

    /**
     * The order's own status code; runStatus holds the other party's. Both are raw ints, and
     * setStatus enforces no order of transitions.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public String getBusinessOrderNo() {
        return businessOrderNo;
    }

    public void setBusinessOrderNo(String businessOrderNo) {
        this.businessOrderNo = businessOrderNo;
    }

    public String getBusinessOrderRefundNo() {
        return businessOrderRefundNo;
    }

    public void setBusinessOrderRefundNo(String businessOrderRefundNo) {
        this.businessOrderRefundNo = businessOrderRefundNo;
    }

    /**
     * Raw payment status, kept apart from payTime. A non-zero payTime does not change this value,
     * and the reverse is also true.
     */
    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * Raw int code; 0 is not in the field's listed codes and is what a missing key gives.
     */
    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(double refundPrice) {
        this.refundPrice = refundPrice;
    }

    public double getDriverOrderSum() {
        return driverOrderSum;
    }

    public void setDriverOrderSum(double driverOrderSum) {
        this.driverOrderSum = driverOrderSum;
    }

    /**
     * orderSum, actualPaymentSum, couponSum, refundPrice, driverOrderSum and platformCommission
     * are stored independently. No getter computes one from the others, so no relation between
     * them is checked here.
     */
    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    /**
     * Order-level amount actually paid. Each OrderDriverBean has its own actualPaymentSum for its
     * share.
     */
    public double getActualPaymentSum() {
        return actualPaymentSum;
    }

    public void setActualPaymentSum(double actualPaymentSum) {
        this.actualPaymentSum = actualPaymentSum;
    }

    public double getPlatformCommission() {
        return platformCommission;
    }

    public void setPlatformCommission(double platformCommission) {
        this.platformCommission = platformCommission;
    }

    /**
     * Independent of getId, and also of OrderDetailBean.getOrderId and OrderDriverBean.getOrderId;
     * the four are never cross-checked.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Refund state is held here and also in shopStatus, with different code sets. Setting one
     * never updates the other.
     */
    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    /**
     * Raw code read as stored; setIsComment accepts any int, including values outside the listed
     * ones.
     */
    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public String getCancelContent() {
        return cancelContent;
    }

    public void setCancelContent(String cancelContent) {
        this.cancelContent = cancelContent;
    }

    /**
     * endTime, payTime and createTime are longs stored as received, with no unit conversion here.
     * A missing key leaves 0, which callers should treat as "not set" rather than as a real time.
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Falls back to a user built from the order detail when none was parsed. Example: JSON with no
     * userInfo but with detail.name "Li" gives a new PersonInfoBean whose nickname is "Li". With
     * neither present, an empty detail is created too and the nickname is set to null.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
            // Reads the private name field of the nested OrderDetailBean directly, which Java
            // allows inside the enclosing class. getOrderDetail creates and stores an empty detail
            // first if none exists.
            userInfo.setNickname(getOrderDetail().name);
        }
        // The fallback runs only once. The created PersonInfoBean stays stored, so a later
        // setOrderDetail with a different name does not change the nickname.
        return userInfo;
    }

    /**
     * Setting null brings back the fallback, so the next getUserInfo call rebuilds the user from
     * the current order detail.
     */
    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Gson fills this field from either the "orderDetail" key or the "detail" key because of the
     * alternate name on the field. If neither key is present, this getter supplies an empty
     * OrderDetailBean and keeps it.
     */
    public OrderDetailBean getOrderDetail() {
        return orderDetail == null ? orderDetail = new OrderDetailBean() : orderDetail;
    }

    public void setOrderDetail(OrderDetailBean orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * Lazy empty list, as in getCarpoolOrderInfo. Each OrderDriverBean in it can lead back to an
     * OrderInfoBean through getOrderInfo.
     */
    public List<OrderDriverBean> getOrderDriverList() {
        return orderDriverList == null ? orderDriverList = new ArrayList<>() : orderDriverList;
    }

    public void setOrderDriverList(List<OrderDriverBean> orderDriverList) {
        this.orderDriverList = orderDriverList;
    }

    /**
     * 代驾订单详情
     */
    public static class OrderDetailBean {

        /**
         * Static nested type, so it holds no reference to an enclosing OrderInfoBean. Its id is an
         * int, unlike the String id of the outer order. The end-coordinate and distance getters
         * adjust the stored values on read; every other getter returns its field as stored.
         */
        private int id;
        /**
         * A String order id, the same type as OrderInfoBean.getOrderId; no code links the two.
         */
        private String orderId;
        /**
         * 下单时选择代驾司机数
         */
        private int driverNum;
        /**
         * 起点名字
         */
        private String startAddr;
        /**
         * 起点所在位置
         */
        private String startLocationAddr;
        /**
         * 起点经度
         */
        private double startLon;
        /**
         * 起点纬度
         */
        private double startLat;
        /**
         * 起点所属核心区id：0代表不在任何核心区
         */
        private int startIsCoreAreaId;
        /**
         * 终点名字
         */
        private String endAddr;
        /**
         * 终点所在位置
         */
        private String endLocationAddr;
        /**
         * 终点经度 (覆盖目的地时返回0)
         */
        private double endLon;
        /**
         * 终点纬度
         */
        private double endLat;
        /**
         * 终点所属核心区id：0代表不在任何核心区
         */
        private int endIsCoreAreaId;
        /**
         * 用户名字
         */
        private String name;
        /**
         * 联系电话
         */
        private String tel;

        /**
         * 健康码
         */
        private String healthCode;
        /**
         * Stored and returned unchanged, like healthCode beside it; neither is parsed or checked
         * here.
         */
        private String travelCode;
        /**
         * 汽车 车型
         */
        private String carModel;
        /**
         * 车牌号
         */
        private String carNo;
        /**
         * 预计等待时间
         */
        private double waitTime;
        /**
         * 预约时间
         */
        private String timeOfAppointment;
        /**
         * 时间
         */
        private double duration;
        /**
         * 是否覆盖原有目的地，1.覆盖
         */
        private int isCoverDestination;
        /**
         * 生效时间 null:立即生效，其它：预约时间生效
         */
        private String effectTime;
        /**
         * 是否代接：0：否，1：是
         */
        private int isPickUp;
        /**
         * 乘客人数
         */
        private int userNum;

        /**
         * Raw flag as stored; values other than 0 and 1 are kept as given.
         */
        public int getIsPickUp() {
            return isPickUp;
        }

        public void setIsPickUp(int isPickUp) {
            this.isPickUp = isPickUp;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public String getHealthCode() {
            return healthCode;
        }

        public void setHealthCode(String healthCode) {
            this.healthCode = healthCode;
        }

        public String getTravelCode() {
            return travelCode;
        }

        public void setTravelCode(String travelCode) {
            this.travelCode = travelCode;
        }

        public double getWaitTime() {
            return waitTime;
        }

        public void setWaitTime(double waitTime) {
            this.waitTime = waitTime;
        }

        /**
         * The appointment time is a String and is never parsed here, so format checks are up to
         * the caller.
         */
        public String getTimeOfAppointment() {
            return timeOfAppointment;
        }

        public void setTimeOfAppointment(String timeOfAppointment) {
            this.timeOfAppointment = timeOfAppointment;
        }

        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        /**
         * Besides being returned, this flag drives getEndLon and getEndLat: any non-zero value,
         * not only 1, makes both return 0.
         */
        public int getIsCoverDestination() {
            return isCoverDestination;
        }

        /**
         * Changes only the flag. The stored endLon and endLat stay intact, so setting the flag
         * back to 0 makes the original coordinates readable again.
         */
        public void setIsCoverDestination(int isCoverDestination) {
            this.isCoverDestination = isCoverDestination;
        }

        /**
         * Returned as the raw String; null and the empty string are distinct values here and are
         * not normalized.
         */
        public String getEffectTime() {
            return effectTime;
        }

        public void setEffectTime(String effectTime) {
            this.effectTime = effectTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Driver count chosen at ordering time. It is not compared with the size of
         * OrderInfoBean.getOrderDriverList.
         */
        public int getDriverNum() {
            return driverNum;
        }

        public void setDriverNum(int driverNum) {
            this.driverNum = driverNum;
        }

        public String getStartAddr() {
            return startAddr;
        }

        public void setStartAddr(String startAddr) {
            this.startAddr = startAddr;
        }

        public String getStartLocationAddr() {
            return startLocationAddr;
        }

        public void setStartLocationAddr(String startLocationAddr) {
            this.startLocationAddr = startLocationAddr;
        }

        public double getStartLon() {
            return startLon;
        }

        public void setStartLon(double startLon) {
            this.startLon = startLon;
        }

        public double getStartLat() {
            return startLat;
        }

        public void setStartLat(double startLat) {
            this.startLat = startLat;
        }

        /**
         * Returned raw; 0 is both the listed "outside every core area" code and the value a
         * missing key gives.
         */
        public int getStartIsCoreAreaId() {
            return startIsCoreAreaId;
        }

        public void setStartIsCoreAreaId(int startIsCoreAreaId) {
            this.startIsCoreAreaId = startIsCoreAreaId;
        }

        public String getEndAddr() {
            return endAddr;
        }

        public void setEndAddr(String endAddr) {
            this.endAddr = endAddr;
        }

        public String getEndLocationAddr() {
            return endLocationAddr;
        }

        public void setEndLocationAddr(String endLocationAddr) {
            this.endLocationAddr = endLocationAddr;
        }

        /**
         * Hides the stored longitude when the destination is marked as overridden. Example: endLon
         * 116.4 with isCoverDestination 1 returns 0; with isCoverDestination 0 it returns 116.4.
         */
        public double getEndLon() {
            return isCoverDestination != 0 ? 0 : endLon;
        }

        /**
         * Stores the value even while isCoverDestination is non-zero; the value is hidden only
         * when read.
         */
        public void setEndLon(double endLon) {
            this.endLon = endLon;
        }

        /**
         * Same rule as getEndLon: any non-zero isCoverDestination returns 0, otherwise the stored
         * latitude.
         */
        public double getEndLat() {
            return isCoverDestination != 0 ? 0 : endLat;
        }

        public void setEndLat(double endLat) {
            this.endLat = endLat;
        }

        /**
         * Returned raw with no cover-destination check, so it can stay non-zero while getEndLon
         * and getEndLat return 0.
         */
        public int getEndIsCoreAreaId() {
            return endIsCoreAreaId;
        }

        public void setEndIsCoreAreaId(int endIsCoreAreaId) {
            this.endIsCoreAreaId = endIsCoreAreaId;
        }

        /**
         * Besides direct callers, OrderInfoBean.getUserInfo reads this field as the nickname when
         * no user info was parsed.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        /**
         * Raises tiny positive distances to a floor of 0.01 so they do not read as zero. Example:
         * 0.004 returns 0.01; 0.01 and 2.5 return unchanged; 0 stays 0; a negative value passes
         * through unchanged because the first test fails.
         */
        public double getDistance() {
            if (distance > 0 && distance < 0.01) return 0.01;
            return distance;
        }

        /**
         * Stores the raw value. The 0.01 floor is applied only by getDistance, so the field and
         * the getter can differ.
         */
        public void setDistance(double distance) {
            this.distance = distance;
        }

        /**
         * 距离
         */
        private double distance;
    }

    /**
     * 代驾订单的司机信息
     */
    public static class OrderDriverBean {

        /**
         * One driver's part of an order: fees, timing, read and delete flags, and links to the
         * driver, the route info and the order. Its id is an int, while orderId below is a String.
         */
        private int id;
        /**
         * Per-driver status, separate from OrderInfoBean.getStatus; no code keeps the two in line.
         */
        private int status;
        /**
         * 订单编号
         */
        private String orderId;
        /**
         * 代驾司机id
         */
        private int driverId;
        /**
         * 司机收益
         */
        private double income;
        /**
         * 在线车次详情
         */
        private OrderDriverRouteInfo orderDriverRouteInfo;
        /**
         * 是否已读 0：未读，1：已读
         */
        private int isAlreadyRead;
        /**
         * 是否删除 0：未删除，1：删除
         */
        private int isDelete;
        /**
         * 起步价
         */
        private double startingPrice;
        /**
         * 时长费用
         */
        private double timeSurcharge;
        /**
         * 里程费用
         */
        private double distanceSurcharge;
        /**
         * 等待超时费
         */
        private double waitOutTimeSurcharge;
        /**
         * 是否在等待中：0未等待，1：等待中
         */
        private int isWait;
        /**
         * 等待时间，秒
         */
        private double waitDuration;
        /**
         * 开始时间，秒
         */
        private long startTime;
        /**
         * 到达起点时间，秒
         */
        private long arriveStartTime;
        /**
         * 到达目的地时间，秒
         */
        private long arriveTime;
        /**
         * 接单时间，秒
         */
        private long receiveTime;
        /**
         * 司机个人信息
         */
        private PersonInfoBean driverInfo;

        /**
         * 等待超时费起始时间，秒
         */
        private long waitTime;
        /**
         * 基础等待时长
         */
        private double baseWaitDuration;
        /**
         * 实际需要支付金额
         */
        private double actualPaymentSum;
        /**
         * 优惠卷折扣
         */
        private double couponSum;
        /**
         * 司机到达乘客起点距离
         */
        private double driverStartPointDistance;
        /**
         * 司机到达乘客起点时长
         */
        private double driverStartPointDuration;
        /**
         * 订单详情
         */
        private OrderInfoBean orderInfo;

        /**
         * Lazily builds an empty OrderInfoBean when none was parsed. Because creation waits until
         * the first call, building an OrderDriverBean never builds an OrderInfoBean, whose own
         * driver list holds OrderDriverBean objects.
         */
        public OrderInfoBean getOrderInfo() {
            if (orderInfo == null) {
                orderInfo = new OrderInfoBean();
            }
            return orderInfo;
        }

        /**
         * Stored by reference; null lets the next getOrderInfo call create a fresh empty order.
         */
        public void setOrderInfo(OrderInfoBean orderInfo) {
            this.orderInfo = orderInfo;
        }

        /**
         * This driver's coupon discount, separate from OrderInfoBean.getCouponSum.
         */
        public double getCouponSum() {
            return couponSum;
        }

        public void setCouponSum(double couponSum) {
            this.couponSum = couponSum;
        }

        /**
         * This driver's amount due; nothing here subtracts couponSum from the fees to get it.
         */
        public double getActualPaymentSum() {
            return actualPaymentSum;
        }

        public void setActualPaymentSum(double actualPaymentSum) {
            this.actualPaymentSum = actualPaymentSum;
        }

        /**
         * A double duration, while waitTime is a long start time. No method combines them with
         * waitDuration to work out waitOutTimeSurcharge.
         */
        public double getBaseWaitDuration() {
            return baseWaitDuration;
        }

        public void setBaseWaitDuration(double baseWaitDuration) {
            this.baseWaitDuration = baseWaitDuration;
        }

        /**
         * Start of the charged waiting period, stored as received; 0 means the key was absent.
         */
        public long getWaitTime() {
            return waitTime;
        }

        public void setWaitTime(long waitTime) {
            this.waitTime = waitTime;
        }

        public double getDriverStartPointDistance() {
            return driverStartPointDistance;
        }

        public void setDriverStartPointDistance(double driverStartPointDistance) {
            this.driverStartPointDistance = driverStartPointDistance;
        }

        public double getDriverStartPointDuration() {
            return driverStartPointDuration;
        }

        public void setDriverStartPointDuration(double driverStartPointDuration) {
            this.driverStartPointDuration = driverStartPointDuration;
        }

        /**
         * Lazy getter: a null field becomes a new OrderDriverRouteInfo that stays stored, so route
         * totals read as 0 instead of failing on null.
         */
        public OrderDriverRouteInfo getOrderDriverRouteInfo() {
            if (orderDriverRouteInfo == null)
                orderDriverRouteInfo = new OrderDriverRouteInfo();
            return orderDriverRouteInfo;
        }

        public void setOrderDriverRouteInfo(OrderDriverRouteInfo orderDriverRouteInfo) {
            this.orderDriverRouteInfo = orderDriverRouteInfo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getDriverId() {
            return driverId;
        }

        public void setDriverId(int driverId) {
            this.driverId = driverId;
        }

        /**
         * Raw status code as stored; setStatus accepts any int.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Driver income, stored apart from the fee fields; no getter derives it from them.
         */
        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public int getIsAlreadyRead() {
            return isAlreadyRead;
        }

        public void setIsAlreadyRead(int isAlreadyRead) {
            this.isAlreadyRead = isAlreadyRead;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        /**
         * startingPrice, timeSurcharge, distanceSurcharge and waitOutTimeSurcharge are separate
         * fields, and no getter adds them up. A total, if needed, is computed by the caller.
         */
        public double getStartingPrice() {
            return startingPrice;
        }

        public void setStartingPrice(double startingPrice) {
            this.startingPrice = startingPrice;
        }

        public double getTimeSurcharge() {
            return timeSurcharge;
        }

        public void setTimeSurcharge(double timeSurcharge) {
            this.timeSurcharge = timeSurcharge;
        }

        public double getDistanceSurcharge() {
            return distanceSurcharge;
        }

        public void setDistanceSurcharge(double distanceSurcharge) {
            this.distanceSurcharge = distanceSurcharge;
        }

        public double getWaitOutTimeSurcharge() {
            return waitOutTimeSurcharge;
        }

        public void setWaitOutTimeSurcharge(double waitOutTimeSurcharge) {
            this.waitOutTimeSurcharge = waitOutTimeSurcharge;
        }

        /**
         * Raw flag as stored; it is not checked against waitTime or waitDuration.
         */
        public int getIsWait() {
            return isWait;
        }

        public void setIsWait(int isWait) {
            this.isWait = isWait;
        }

        public double getWaitDuration() {
            return waitDuration;
        }

        public void setWaitDuration(double waitDuration) {
            this.waitDuration = waitDuration;
        }

        /**
         * startTime, arriveStartTime, arriveTime and receiveTime are stored as given. Nothing
         * checks their order, so a missing key shows up as 0 among real times.
         */
        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getArriveStartTime() {
            return arriveStartTime;
        }

        public void setArriveStartTime(long arriveStartTime) {
            this.arriveStartTime = arriveStartTime;
        }

        public long getArriveTime() {
            return arriveTime;
        }

        public void setArriveTime(long arriveTime) {
            this.arriveTime = arriveTime;
        }

        public long getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(long receiveTime) {
            this.receiveTime = receiveTime;
        }

        /**
         * Lazily creates and keeps an empty PersonInfoBean, unlike OrderInfoBean.getUserInfo,
         * which also fills in a nickname.
         */
        public PersonInfoBean getDriverInfo() {
            return driverInfo == null ? driverInfo = new PersonInfoBean() : driverInfo;
        }

        public void setDriverInfo(PersonInfoBean driverInfo) {
            this.driverInfo = driverInfo;
        }
    }

    /**
     * 司机车次详情
     */
    public static class OrderDriverRouteInfo {

        /**
         * Route totals and surcharges for one driver's trip, read straight from the fields with no
         * adjustment on read. Its id is an int and is not linked to OrderDriverBean.getId.
         */
        private int id;
        /**
         * 核心区id
         */
        private int coreAreaId;
        /**
         * 是否在起点时间内：1在，0不在
         */
        private int isStarting;
        /**
         * 是否夜间：1是，0不是
         */
        private int isNight;
        /**
         * 超出核心区范围位置的纬度 乘客结束时赋值
         */
        private double lat;
        /**
         * 超出核心区范围位置的经度 乘客结束时赋值
         */
        private double lon;
        /**
         * 超出核心区范围位置的地址
         */
        private String area;
        /**
         * 超出核心区公里数的具体值
         */
        private double totalOutRingDistance;
        /**
         * 超出核心区几圈
         */
        private int outRingRangeNum;
        /**
         * 车次里程
         */
        private double totalDistance;
        /**
         * 车次时长
         */
        private double totalDuration;
        /**
         * 夜间费用
         */
        private double nightSurcharge;
        /**
         * 里程费用
         */
        private double distanceSurcharge;
        /**
         * 时长费用
         */
        private double durationSurcharge;

        /**
         * This bean calls the time-based fee durationSurcharge, while OrderDriverBean has
         * timeSurcharge. They are separate fields in different beans and are never synced.
         */
        public double getDurationSurcharge() {
            return durationSurcharge;
        }

        public void setDurationSurcharge(double durationSurcharge) {
            this.durationSurcharge = durationSurcharge;
        }

        /**
         * Separate from OrderDriverBean.getDistanceSurcharge, though both carry the same name;
         * setting one does not change the other.
         */
        public double getDistanceSurcharge() {
            return distanceSurcharge;
        }

        public void setDistanceSurcharge(double distanceSurcharge) {
            this.distanceSurcharge = distanceSurcharge;
        }

        /**
         * Stored as received; it is not zeroed when isNight is 0.
         */
        public double getNightSurcharge() {
            return nightSurcharge;
        }

        public void setNightSurcharge(double nightSurcharge) {
            this.nightSurcharge = nightSurcharge;
        }

        /**
         * A double distance; the ring count in outRingRangeNum is a separate int and is not
         * computed from it.
         */
        public double getTotalOutRingDistance() {
            return totalOutRingDistance;
        }

        public void setTotalOutRingDistance(double totalOutRingDistance) {
            this.totalOutRingDistance = totalOutRingDistance;
        }

        public int getOutRingRangeNum() {
            return outRingRangeNum;
        }

        public void setOutRingRangeNum(int outRingRangeNum) {
            this.outRingRangeNum = outRingRangeNum;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        /**
         * Returned as stored, with none of the zeroing that OrderDetailBean applies to end
         * coordinates; a missing key reads as 0.0.
         */
        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        /**
         * Same as getLat: the raw stored longitude, 0.0 when absent.
         */
        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public int getIsStarting() {
            return isStarting;
        }

        public void setIsStarting(int isStarting) {
            this.isStarting = isStarting;
        }

        public int getIsNight() {
            return isNight;
        }

        public void setIsNight(int isNight) {
            this.isNight = isNight;
        }

        /**
         * 0 is what a missing key gives, and it is also the value OrderDetailBean's area ids use
         * for "outside every core area".
         */
        public int getCoreAreaId() {
            return coreAreaId;
        }

        public void setCoreAreaId(int coreAreaId) {
            this.coreAreaId = coreAreaId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getTotalDuration() {
            return totalDuration;
        }

        public void setTotalDuration(double totalDuration) {
            this.totalDuration = totalDuration;
        }

        /**
         * totalDistance and totalDuration are stored as given; neither is derived from
         * OrderInfoBean.getDistance or getDuration.
         */
        public double getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(double totalDistance) {
            this.totalDistance = totalDistance;
        }
    }
}
