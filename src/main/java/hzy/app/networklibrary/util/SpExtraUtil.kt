/*
 * Keeps the app's small persistent settings and session values as Context extension getter and
 * setter pairs over one private SharedPreferences file named "data". Each setter opens an editor,
 * writes a single key and calls apply(). That changes the in-memory value at once and writes to
 * disk in the background. Each getter reads the same key back, with a fixed default for when
 * nothing has been saved. The only order required is that a getter reflects a value only after its
 * setter has run. Because every pair shares one file, two pairs must not use one key with
 * different value types.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Every accessor below calls this again instead of keeping a reference. Android returns the same
 * cached instance for a given name within a process, so repeated calls read one shared map.
 * MODE_PRIVATE limits the file to this app.
 */
fun Context.sharedPreferences(): SharedPreferences {
    return getSharedPreferences("data", Context.MODE_PRIVATE)
}

/**
 * 是否记住口令
 *
 * @param flag true(记住口令)
 */
fun Context.setRemeberPwd(flag: Boolean) {
    // The key string is the only link between this setter and getRemeberPwd. Renaming it on one
    // side makes the getter fall back to its default of false.
    sharedPreferences().edit()
        .putBoolean("setRemeberPwd", flag)
        .apply()
}

/**
 * 获取是否记住口令
 */
fun Context.getRemeberPwd(): Boolean {
    // Returns false until setRemeberPwd has run, so a fresh install starts with the option off.
    return sharedPreferences().getBoolean("setRemeberPwd", false)
}

/**
 * 上一次登录账户
 *
 * @param account
 */
fun Context.setLastAccount(account: String) {
    sharedPreferences().edit()
        .putString("setLastAccount", account)
        .apply()
}

fun Context.getLastAccount(): String {
    // The non-null default "" means a missing key yields an empty string, and the !! only asserts
    // what the default already gives. If the key held a non-String value, getString would throw
    // ClassCastException before !! is reached.
    return sharedPreferences().getString("setLastAccount", "")!!
}

/**
 * 上一次登录密码
 *
 * @param pwd
 */
fun Context.setLastPwd(pwd: String) {
    sharedPreferences().edit()
        .putString("setLastPwd", pwd)
        .apply()
}

fun Context.getLastPwd(): String {
    // Reads the same "setLastPwd" key that setLastPwd writes, and returns "" until that setter has
    // run.
    return sharedPreferences().getString("setLastPwd", "")!!
}

/**
 * 上一次拒绝申请权限时间
 *
 */
fun Context.getJujueQuxianTime(): Long {
    // The key begins with "get" even though setJujueQuxianTime is the one that writes it. Both
    // sides use the identical literal, so they stay paired. Returns 0 until a time has been
    // stored.
    return sharedPreferences().getLong("getJujueQuxianTime", 0)
}

fun Context.setJujueQuxianTime(time: Long) {
    // Stored as a Long, so the key must be read with getLong. Reading it with getInt would throw
    // ClassCastException.
    sharedPreferences().edit()
        .putLong("getJujueQuxianTime", time)
        .apply()
}

/**
 * 上一次拒绝申请定位权限时间
 *
 */
fun Context.getJujueQuxianTimeLocation(): Long {
    // Uses a different key from getJujueQuxianTime, so the two times are tracked independently.
    // Returns 0 when unset.
    return sharedPreferences().getLong("getJujueQuxianTimeLocation", 0)
}

fun Context.setJujueQuxianTimeLocation(time: Long) {
    sharedPreferences().edit()
        .putLong("getJujueQuxianTimeLocation", time)
        .apply()
}


/**
 * 是否use本地地址
 *
 * @param isLoal
 */
fun Context.setHttpUrlLocal(isLoal: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setHttpUrlLocal", isLoal)
        .apply()
}

fun Context.getHttpUrlLocal(): Boolean {
    // A caller checking this flag gets false until setHttpUrlLocal(true) has been applied.
    return sharedPreferences().getBoolean("setHttpUrlLocal", false)
}


fun Context.setPhoneIMEI(imei: String) {
    // The key "getPhoneIMEI" is the literal that getPhoneIMEI reads below.
    sharedPreferences().edit()
        .putString("getPhoneIMEI", imei)
        .apply()
}

fun Context.getPhoneIMEI(): String {
    return sharedPreferences().getString("getPhoneIMEI", "")!!
}

/**
 * 开屏链接
 *
 * @param url
 */
fun Context.setSplashUrl(url: String) {
    sharedPreferences().edit()
        .putString("setSplashUrl", url)
        .apply()
}

fun Context.getSplashUrl(): String {
    return sharedPreferences().getString("setSplashUrl", "")!!
}

/**
 * 开屏跳转链接
 *
 * @param url
 */
fun Context.setSplashSkipHtml(url: String) {
    sharedPreferences().edit()
        .putString("setSplashSkipHtml", url)
        .apply()
}

fun Context.getSplashSkipHtml(): String {
    return sharedPreferences().getString("setSplashSkipHtml", "")!!
}

/**
 * 免打扰群Id
 *
 * @param groupId
 */
fun Context.setGroupIdMiandarao(groupId: String) {
    // getGroupMiandarao has a different function name but reads this same "setGroupIdMiandarao"
    // key.
    sharedPreferences().edit()
        .putString("setGroupIdMiandarao", groupId)
        .apply()
}

fun Context.getGroupMiandarao(): String {
    return sharedPreferences().getString("setGroupIdMiandarao", "")!!
}

/**
 * 第一次登录APP
 *
 */
fun Context.setFirstApp() {
    // Can only write false. Nothing in this file sets the key back to true, so once this is
    // called, getFirstApp returns false for as long as the stored data lasts.
    sharedPreferences().edit()
        .putBoolean("firstApp", false)
        .apply()
}

fun Context.getFirstApp(): Boolean {
    // The default of true makes every read before setFirstApp return true. setFirstResumeApp,
    // setFirstGuideApp and setFirstGongyueApp repeat this one-way pattern, each with its own key.
    return sharedPreferences().getBoolean("firstApp", true)
}

/**
 * 第一次唤醒动画
 *
 */
fun Context.setFirstResumeApp() {
    sharedPreferences().edit()
        .putBoolean("setFirstResumeApp", false)
        .apply()
}

fun Context.getFirstResumeApp(): Boolean {
    return sharedPreferences().getBoolean("setFirstResumeApp", true)
}

/**
 * 第一次进入引导动画
 */
fun Context.setFirstGuideApp() {
    sharedPreferences().edit()
        .putBoolean("setFirstGuideApp", false)
        .apply()
}

fun Context.getFirstGuideApp(): Boolean {
    return sharedPreferences().getBoolean("setFirstGuideApp", true)
}


/**
 * 第一次进入共悦
 */
fun Context.setFirstGongyueApp() {
    sharedPreferences().edit()
        .putBoolean("setFirstGongyueApp", false)
        .apply()
}

fun Context.getFirstGongyueApp(): Boolean {
    return sharedPreferences().getBoolean("setFirstGongyueApp", true)
}

/**
 * 非wifi环境下播放
 *
 */
fun Context.setPlayNoWifi(noWifiPlay: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setPlayNoWifi", noWifiPlay)
        .apply()
}

fun Context.getPlayNoWifi(): Boolean {
    // Defaults to false and is independent of "setPlayIsWifi", so storing one flag leaves the
    // other unchanged.
    return sharedPreferences().getBoolean("setPlayNoWifi", false)
}

/**
 * wifi环境下自动播放
 *
 */
fun Context.setPlayIsWifi(isWifiPlay: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setPlayIsWifi", isWifiPlay)
        .apply()
}

fun Context.getPlayIsWifi(): Boolean {
    return sharedPreferences().getBoolean("setPlayIsWifi", false)
}


fun Context.setJiedanSetting(receivingType: Int) {
    sharedPreferences().edit()
        .putInt("setJiedanSetting", receivingType)
        .apply()
}


fun Context.getJiedanSetting(): Int {
    // Returns 0 when nothing is stored. The meaning of each Int value is up to the callers, since
    // nothing here checks the range.
    return sharedPreferences().getInt("setJiedanSetting", 0)
}

/**
 * 接收通知
 *
 * @param messageNotify false关闭 true开启
 */
fun Context.setMessageNotify(messageNotify: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setMessageNotify", messageNotify)
        .apply()
}


fun Context.getMessageNotify(): Boolean {
    // Defaults to true, like setTuisongNofity's key, while the setXiaoxitongzhi keys below default
    // to false.
    return sharedPreferences().getBoolean("setMessageNotify", true)
}

fun Context.setYuyinbobao(isOpen: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setYuyinbobao", isOpen)
        .apply()
}

fun Context.getYuyinbobao(): Boolean {
    // Defaults to true until setYuyinbobao(false) is stored. getZhendongtixing and
    // getQidongdaohang follow the same default.
    return sharedPreferences().getBoolean("setYuyinbobao", true)
}

fun Context.setZhendongtixing(isOpen: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setZhendongtixing", isOpen)
        .apply()
}

fun Context.getZhendongtixing(): Boolean {
    return sharedPreferences().getBoolean("setZhendongtixing", true)
}

fun Context.setQidongdaohang(isOpen: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setQidongdaohang", isOpen)
        .apply()
}

fun Context.getQidongdaohang(): Boolean {
    return sharedPreferences().getBoolean("setQidongdaohang", true)
}


fun Context.setVipStatus(vipStatus: Int) {
    sharedPreferences().edit()
        .putInt("setVipStatus", vipStatus)
        .apply()
}

fun Context.getVipStatus(): Int {
    return sharedPreferences().getInt("setVipStatus", 0)
}

fun Context.setRenzhengStatus(renzhengStatus: Int) {
    sharedPreferences().edit()
        .putInt("setRenzhengStatus", renzhengStatus)
        .apply()
}

fun Context.getRenzhengStatus(): Int {
    return sharedPreferences().getInt("setRenzhengStatus", 0)
}

fun Context.setIsAdmin(isAdmin: Int) {
    sharedPreferences().edit()
        .putInt("setIsAdmin", isAdmin)
        .apply()
}

fun Context.getIsAdmin(): Int {
    return sharedPreferences().getInt("setIsAdmin", 0)
}

fun Context.setCompanyId(companyId: Int) {
    sharedPreferences().edit()
        .putInt("setCompanyId", companyId)
        .apply()
}

fun Context.getCompanyId(): Int {
    // The other Int getters here return 0 when unset, but this one returns -1. A caller can
    // therefore tell an unset company from a stored 0.
    return sharedPreferences().getInt("setCompanyId", -1)
}

/**
 * 保存键盘高度
 */
fun Context.setKeyBoardHeight(height: Int) {
    sharedPreferences().edit()
        .putInt("keyboardHeight", height)
        .apply()
}

/**
 * 获取键盘高度
 */
fun Context.getKeyBoardHeight(): Int {
    // Returns 802 until setKeyBoardHeight stores a value. Any stored value, including 0, then
    // replaces it.
    return sharedPreferences().getInt("keyboardHeight", 802)
}

/**
 * 余额
 *
 * @param balance
 */
fun Context.setBanlance(balance: Double) {
    // SharedPreferences has no Double type, so the balance is narrowed to a Float, which keeps
    // only about seven significant digits. For example, 0.1 is stored as the nearest float, and
    // getBanlance returns 0.10000000149011612.
    sharedPreferences().edit()
        .putFloat("setBanlance", balance.toFloat())
        .apply()
}

fun Context.getBanlance(): Double {
    return sharedPreferences().getFloat("setBanlance", 0f).toDouble()
}

/**
 * 经度
 *
 * @param longitude
 */
fun Context.setLongitude(longitude: Double) {
    // Uses the same Float narrowing as setBanlance. A longitude of 116.397128 is stored as the
    // float 116.397125244140625, about three millionths of a degree off, and getLongitude returns
    // that value.
    sharedPreferences().edit()
        .putFloat("setLongitude", longitude.toFloat())
        .apply()
}

fun Context.getLongitude(): Double {
    // Returns 0.0 when unset, which is also a valid coordinate. This value alone cannot tell
    // "never stored" from a stored zero.
    return sharedPreferences().getFloat("setLongitude", 0f).toDouble()
}

/**
 * 上次经度
 *
 * @param longitude
 */
fun Context.setLastLongitude(longitude: Double) {
    // Kept under its own key, so writing the current longitude does not change the last one.
    // Callers decide when to copy one into the other.
    sharedPreferences().edit()
        .putFloat("setLastLongitude", longitude.toFloat())
        .apply()
}

fun Context.getLastLongitude(): Double {
    return sharedPreferences().getFloat("setLastLongitude", 0f).toDouble()
}

/**
 * 方向角（航向）
 *
 * @param bearing
 */
fun Context.setBearing(bearing: Float) {
    // The bearing is already a Float, so unlike the coordinates it is stored without narrowing.
    sharedPreferences().edit()
        .putFloat("setBearing", bearing)
        .apply()
}

fun Context.getBearing(): Float {
    return sharedPreferences().getFloat("setBearing", 0f)
}

/**
 * 上次方向角（航向）
 *
 * @param bearing
 */
fun Context.setLastBearing(bearing: Float) {
    sharedPreferences().edit()
        .putFloat("setLastBearing", bearing)
        .apply()
}

fun Context.getLastBearing(): Float {
    return sharedPreferences().getFloat("setLastBearing", 0f)
}

/**
 * 纬度
 *
 * @param latitude
 */
fun Context.setLatitude(latitude: Double) {
    // Latitude goes through the same Double to Float narrowing as longitude.
    sharedPreferences().edit()
        .putFloat("setLatitude", latitude.toFloat())
        .apply()
}

fun Context.getLatitude(): Double {
    return sharedPreferences().getFloat("setLatitude", 0f).toDouble()
}

/**
 * 上次纬度
 *
 * @param latitude
 */
fun Context.setLastLatitude(latitude: Double) {
    sharedPreferences().edit()
        .putFloat("setLastLatitude", latitude.toFloat())
        .apply()
}

fun Context.getLastLatitude(): Double {
    return sharedPreferences().getFloat("setLastLatitude", 0f).toDouble()
}

fun Context.setToken(token: String) {
    sharedPreferences().edit()
        .putString("setToken", token)
        .apply()
}

fun Context.getToken(): String {
    // Returns "" when no token has been stored, so callers can test isEmpty() to detect that case.
    return sharedPreferences().getString("setToken", "")!!
}


fun Context.setUserAccount(account: String) {
    sharedPreferences().edit()
        .putString("setUserAccount", account)
        .apply()
}

fun Context.getUserAccount(): String {
    return sharedPreferences().getString("setUserAccount", "")!!
}

fun Context.setOrderId(orderId: String) {
    sharedPreferences().edit()
        .putString("setOrderId", orderId)
        .apply()
}

fun Context.getOrderId(): String {
    return sharedPreferences().getString("setOrderId", "")!!
}

fun Context.setName(name: String) {
    sharedPreferences().edit()
        .putString("setName", name)
        .apply()
}

fun Context.getName(): String {
    return sharedPreferences().getString("setName", "")!!
}

fun Context.setAppNo(appNo: String) {
    sharedPreferences().edit()
        .putString("setAppNo", appNo)
        .apply()
}

fun Context.getAppNo(): String {
    return sharedPreferences().getString("setAppNo", "")!!
}

/**
 * app启动日期
 *
 * @param date
 */
fun Context.setAppOpenDate(date: String) {
    sharedPreferences().edit()
        .putString("setAppOpenDate", date)
        .apply()
}

fun Context.getAppOpenDate(): String {
    // The date is stored as the caller gives it, with no format check here, so readers must agree
    // on one format.
    return sharedPreferences().getString("setAppOpenDate", "")!!
}

fun Context.setUrl(url: String) {
    sharedPreferences().edit()
        .putString("setUrl", url)
        .apply()
}

fun Context.getUrl(): String {
    return sharedPreferences().getString("setUrl", "")!!
}

fun Context.setPhone(phone: String) {
    sharedPreferences().edit()
        .putString("setPhone", phone)
        .apply()
}

fun Context.getPhone(): String {
    return sharedPreferences().getString("setPhone", "")!!
}

fun Context.setProvince(province: String) {
    sharedPreferences().edit()
        .putString("setProvince", province)
        .apply()
}

fun Context.getProvince(): String {
    return sharedPreferences().getString("setProvince", "")!!
}

fun Context.setCity(city: String) {
    sharedPreferences().edit()
        .putString("setCity", city)
        .apply()
}


fun Context.getCity(): String {
    return sharedPreferences().getString("setCity", "")!!
}

fun Context.setDistrict(district: String) {
    sharedPreferences().edit()
        .putString("setDistrict", district)
        .apply()
}


fun Context.getDistrict(): String {
    return sharedPreferences().getString("setDistrict", "")!!
}

/**
 * 当前省
 *
 * @param province
 */
fun Context.setProvinceLocation(province: String) {
    sharedPreferences().edit()
        .putString("setProvinceLocation", province)
        .apply()
}

fun Context.getProvinceLocation(): String {
    // Uses a separate key from "setProvince", so the located province and the stored province can
    // differ. The city and district pairs follow the same split.
    return sharedPreferences().getString("setProvinceLocation", "")!!
}

fun Context.setCityLocation(city: String) {
    sharedPreferences().edit()
        .putString("setCityLocation", city)
        .apply()
}

fun Context.getCityLocation(): String {
    return sharedPreferences().getString("setCityLocation", "")!!
}

fun Context.setDistrictLocation(district: String) {
    sharedPreferences().edit()
        .putString("setDistrictLocation", district)
        .apply()
}


fun Context.getDistrictLocation(): String {
    return sharedPreferences().getString("setDistrictLocation", "")!!
}


fun Context.setLocationDesc(desc: String) {
    sharedPreferences().edit()
        .putString("setLocationDesc", desc)
        .apply()
}


fun Context.getLocationDesc(): String {
    // The only String getter here whose default is not empty. Until setLocationDesc runs, it
    // returns the placeholder text, so an isEmpty() check cannot detect an unset value.
    return sharedPreferences().getString("setLocationDesc", "定位中...")!!
}


fun Context.setUserId(userId: Int) {
    // The key is "setId" rather than "setUserId". getUserId reads the same "setId" key.
    sharedPreferences().edit()
        .putInt("setId", userId)
        .apply()
}

fun Context.getUserId(): Int {
    // Returns 0 when unset, like getShopId and getHasBaseInfo.
    return sharedPreferences().getInt("setId", 0)
}

fun Context.setShopId(shopId: Int) {
    sharedPreferences().edit()
        .putInt("setShopId", shopId)
        .apply()
}

fun Context.getShopId(): Int {
    return sharedPreferences().getInt("setShopId", 0)
}

fun Context.setHasBaseInfo(hasBaseInfo: Int) {
    sharedPreferences().edit()
        .putInt("setHasBaseInfo", hasBaseInfo)
        .apply()
}

fun Context.getHasBaseInfo(): Int {
    return sharedPreferences().getInt("setHasBaseInfo", 0)
}


/**
 * 绑定支付宝账号
 *
 */
fun Context.setBindZfbAccount(account: String) {
    sharedPreferences().edit()
        .putString("setBindZfbAccount", account)
        .apply()
}

fun Context.getBindZfbAccount(): String {
    return sharedPreferences().getString("setBindZfbAccount", "")!!
}

fun Context.setBindZfbName(name: String) {
    sharedPreferences().edit()
        .putString("setBindZfbName", name)
        .apply()
}

fun Context.getBindZfbName(): String {
    return sharedPreferences().getString("setBindZfbName", "")!!
}

fun Context.setRemeberZfb(flag: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setRemeberZfb", flag)
        .apply()
}

/**
 * 获取是否记住支付宝信息
 */
fun Context.getRemeberZfb(): Boolean {
    // Defaults to true, the opposite of getRemeberPwd, so this option starts on before anything is
    // saved.
    return sharedPreferences().getBoolean("setRemeberZfb", true)
}

/**
 * 是否接收推送通知
 *
 * @param messageNotify false关闭 true开启
 */
fun Context.setTuisongNofity(messageNotify: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setTuisongNofity", messageNotify)
        .apply()
}

fun Context.getTuisongNofity(): Boolean {
    return sharedPreferences().getBoolean("setTuisongNofity", true)
}


fun Context.setYincangPhone(isOpen: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setYincangPhone", isOpen)
        .apply()
}

fun Context.getYincangPhone(): Boolean {
    // Defaults to false until setYincangPhone(true) has been applied.
    return sharedPreferences().getBoolean("setYincangPhone", false)
}


fun Context.setXiaoxitongzhiNoOpen(messageNotify: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setXiaoxitongzhiNoOpen", messageNotify)
        .apply()
}

fun Context.getXiaoxitongzhiNoOpen(): Boolean {
    // The three setXiaoxitongzhi keys each default to false and are stored independently, so
    // changing one does not affect the others.
    return sharedPreferences().getBoolean("setXiaoxitongzhiNoOpen", false)
}


fun Context.setXiaoxitongzhiShengyin(messageNotify: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setXiaoxitongzhiShengyin", messageNotify)
        .apply()
}

fun Context.getXiaoxitongzhiShengyin(): Boolean {
    return sharedPreferences().getBoolean("setXiaoxitongzhiShengyin", false)
}

fun Context.setXiaoxitongzhiZhendong(messageNotify: Boolean) {
    sharedPreferences().edit()
        .putBoolean("setXiaoxitongzhiZhendong", messageNotify)
        .apply()
}

fun Context.getXiaoxitongzhiZhendong(): Boolean {
    return sharedPreferences().getBoolean("setXiaoxitongzhiZhendong", false)
}

/**
 * 已登录账户
 *
 * @param account
 */
fun Context.setLoginedAccount(account: String) {
    sharedPreferences().edit()
        .putString("setLoginedAccount", account)
        .apply()
}

fun Context.getLoginedAccount(): String {
    // Returns "" until setLoginedAccount runs. Its key is separate from "setLastAccount" and
    // "setUserAccount", so writing one of these three leaves the other two unchanged.
    return sharedPreferences().getString("setLoginedAccount", "")!!
}
