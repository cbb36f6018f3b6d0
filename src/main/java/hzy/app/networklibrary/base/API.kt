/*
 * Declares the app's Retrofit service. Each method maps one form-encoded POST endpoint and returns
 * an RxJava 1 Observable of BaseResponse around a typed payload; with Retrofit's Rx adapter, no
 * request is sent until that Observable is subscribed. URLs that start with a {path} segment fill
 * it from a @Path argument whose default, HttpClient.requestPath, is read again on every call, so
 * the same method reaches whichever prefix that value holds at the time. The other URLs use fixed
 * prefixes such as consumer/, driver/, merchant/ or payment/. Retrofit leaves a nullable field out
 * of the form body when it is null.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.bean.CommentListInfo
import hzy.app.networklibrary.bean.CommentTongjiInfo
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.bean.OrderPushInfoBean
import hzy.app.networklibrary.bean.OrderTongjiInfo
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.bean.PriceRuleInfoBean
import hzy.app.networklibrary.bean.QianbaoListInfoBean
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

import rx.Observable

/**
 * URLs here have no leading slash, so Retrofit resolves them under the base URL's path, and that
 * base URL must end in a slash. Several methods share one endpoint and differ only in the fields
 * they send. user/update_info takes profile data, a push registration id or a location. user/login
 * takes a password (entryType default 0) or a code (entryType default 1). login_by_third is used
 * by qqLogin (type 1) and weixinLogin (type 2). integralorder/createOrder is used by duihuanYhq
 * (type 0) and createOrderGold (type 1). receiverAddrPage is used by addressListGold (tag default
 * 1) and addressList (tag required).
 */
interface API {
    /**
     * The constants live in the companion so that this interface's default arguments can name them
     * without a qualifier, and callers can read them as API.PAGE_SIZE. Because they are const val,
     * each value is inlined at every use when compiling, so a change takes effect only in code
     * that is recompiled. Every limit parameter in this interface defaults to PAGE_SIZE (10). For
     * example, notifyList(2, type) with no limit sends page=2 and limit=10.
     */
    companion object {
        /* 每页请求数量*/
        const val PAGE_SIZE = 10

        /**
         * This value has two roles here. It is the default page of driverList, so a call without a
         * page sends page=1. It is also the default type of shopList, so that call sends type=1
         * unless the caller passes another value. If the caller passes null instead, Retrofit
         * leaves the type field out of the form.
         */
        const val PAGE_SIZE_ONE = 1

        const val PAGE_SIZE_THREE = 3

        const val PAGE_SIZE_FOUR = 4

        const val PAGE_SIZE_HUNDRED = 100

        const val DURATION = 100
    }

    //发送验证码
    @FormUrlEncoded
    @POST("{path}/user/send_code")
    fun sendCode(@Field("phone") phone: String, @Field("action") action: Int, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //账号密码登录
    @FormUrlEncoded
    @POST("{path}/user/login")
    fun loginByPwdPhone(@Field("account") account: String, @Field("password") password: String, @Field("entryType") entryType: Int? = 0, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<LoginInfoBean>>


    //验证码登录
    @FormUrlEncoded
    @POST("{path}/user/login")
    fun loginByCode(@Field("account") account: String, @Field("code") code: String, @Field("entryType") entryType: Int? = 1, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<LoginInfoBean>>

    //手机号注册
    @FormUrlEncoded
    @POST("{path}/user/register")
    fun register(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String, @Field("inviteCode") inviteCode: String, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<LoginInfoBean>>

    //修改密码
    @FormUrlEncoded
    @POST("{path}/user/update_password")
    fun updatePwd(@Field("account") account: String, @Field("code") code: String, @Field("newPassword") newPassword: String, @Field("password") password: String? = null, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<LoginInfoBean>>

    //qq登录
    @FormUrlEncoded
    @POST("{path}/user/login_by_third")
    fun qqLogin(@Field("account") account: String, @Field("nickname") nickname: String, @Field("headIcon") headIcon: String, @Field("type") type: Int = 1, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<LoginInfoBean>>

    //微信登录
    @FormUrlEncoded
    @POST("{path}/user/login_by_third")
    fun weixinLogin(@Field("account") account: String, @Field("nickname") nickname: String, @Field("headIcon") headIcon: String, @Field("type") type: Int = 2, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<LoginInfoBean>>

    //获取协议
    @FormUrlEncoded
    @POST("consumer/platform/getProtocol")
    fun getXieyi(@Field("type") type: Int): Observable<BaseResponse<XieyiBean>>

    //修改绑定手机号
    @FormUrlEncoded
    @POST("{path}/user/update_band_phone")
    fun bindPhone(@Field("account") account: String, @Field("code") code: String, @Field("password") password: String? = null, @Field("type") type: Int? = 0, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 发布或者修改意见
     * @param content 投诉意见
     * @param picture 图片地址以逗号分隔的地址
     * @return
     */
    @FormUrlEncoded
    @POST("consumer/platform/feedback")
    fun fankui(@Field("content") content: String, @Field("picture") picture: String, @Field("categoryIds") categoryIds: String? = null): Observable<BaseResponse<String>>

    //注销账号
    @FormUrlEncoded
    @POST("{path}/user/cancel")
    fun zhuxiaoAccount(@Field("account") account: String? = null, @Field("code") code: String? = null, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //获取个人信息
    @FormUrlEncoded
    @POST("{path}/user/info")
    fun userInfo(@Field("userId") userId: Int, @Field("shopId") shopId: Int? = null, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<PersonInfoBean>>

    //修改个人信息
    @FormUrlEncoded
    @POST("{path}/user/update_info")
    fun updateUserInfo(@Field("id") id: Int, @Field("nickname") nickname: String, @Field("phone") phone: String, @Field("headIcon") headIcon: String, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //更新推送注册id
    @FormUrlEncoded
    @POST("{path}/user/update_info")
    fun updateUserRegisterId(@Field("id") id: Int, @Field("registrationId") registrationId: String, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //创建订单
    @FormUrlEncoded
    @POST("{path}/order/createOrder")
    fun createOrder(
            @Field("startLat") startLat: String,
            @Field("startLon") startLon: String,
            @Field("startAddr") startAddr: String,
            @Field("startLocationAddr") startLocationAddr: String,
            @Field("endLat") endLat: String,
            @Field("endLon") endLon: String,
            @Field("endAddr") endAddr: String,
            @Field("endLocationAddr") endLocationAddr: String,
            @Field("distance") distance: Double?,
            @Field("duration") duration: String,
            @Field("type") type: Int?,
            @Field("timeOfAppointment") timeOfAppointment: String? = null,
            @Field("name") name: String? = null,
            @Field("tel") tel: String? = null,
            @Field("driverNum") driverNum: Int? = 1,
            @Field("authorType") authorType: Int? = 0,
            @Field("driverId") driverId: Int? = null,

            @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<OrderInfoBean>>

    //添加订单评价
    @FormUrlEncoded
    @POST("{path}/order/comment")
    fun addOrderComment(@Field("orderId") orderId: String, @Field("content") content: String, @Field("url") url: String, @Field("score") score: Double?, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //删除订单评价
    @FormUrlEncoded
    @POST("{path}/order/comment_del")
    fun deleteOrderComment(@Field("commentId") commentId: Int?, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //订单加时
    @FormUrlEncoded
    @POST("{path}/order/orderWait")
    fun orderWait(@Field("orderId") orderId: String, @Field("isWait") isWait: Int?, @Field("waitDuration") waitDuration: Int?, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //获取消息列表
    @FormUrlEncoded
    @POST("{path}/notice/page")
    fun notifyList(@Field("page") page: Int, @Field("type") type: Int?, @Field("limit") limit: Int = PAGE_SIZE, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<BasePageInfoBean<NotifyListInfoBean>>>

    //获取简要消息列表
    @FormUrlEncoded
    @POST("{path}/notice/simpleMsg")
    fun simpleNotifyList(@Field("page") page: Int = 1, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<List<SimpleNotifyInfoBean>>>

    //插入录音记录
    @FormUrlEncoded
    @POST("driver/order/orderSound/add")
    fun recordOrder(@Field("orderId") orderId: String, @Field("url") url: String, @Field("duration") duration: Int? = null): Observable<BaseResponse<String>>

    //客户支付订单
    @FormUrlEncoded
    @POST("{path}/order/payOrder")
    fun payOrder(@Field("orderId") orderId: String, @Field("paymentType") paymentType: Int?, @Field("userCouponId") userCouponId: Int? = null, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //删除消息
    @FormUrlEncoded
    @POST("{path}/notice/batch_delete")
    fun deleteNotify(@Field("noticeIds") noticeIds: String, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //更新定位信息
    @FormUrlEncoded
    @POST("{path}/user/update_info")
    fun updateLocation(@Field("id") id: Int, @Field("lat") lat: String, @Field("lon") lon: String, @Field("localCity") localCity: String, @Field("city") city: String, @Field("area") area: String, @Field("bearing") bearing: Float, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //附近司机列表
    @FormUrlEncoded
    @POST("{path}/user/nearbyDriverList")
    fun driverList(@Field("lat") lat: String, @Field("lon") lon: String, @Field("page") page: Int = PAGE_SIZE_ONE, @Field("limit") limit: Int = PAGE_SIZE, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    //修改订单状态
    @FormUrlEncoded
    @POST("{path}/order/updateOrderRunStatus")
    fun updateOrderStatus(@Field("orderId") orderId: String, @Field("runStatus") runStatus: Int?, @Field("trackIdDriver") trackIdDriver: Long? = null, @Field("trackId") trackId: Long? = null, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //订单列表
    @FormUrlEncoded
    @POST("{path}/order/orderList")
    fun orderList(@Field("userId") userId: Int?, @Field("page") page: Int?, @Field("queryType") queryType: Int?, @Field("type") type: Int?, @Field("shopId") shopId: Int?, @Field("driverId") driverId: Int?, @Field("limit") limit: Int = PAGE_SIZE, @Field("paymentStatus") paymentStatus: Int? = null, @Field("status") status: Int? = null, @Field("verifyStatus") verifyStatus: Int? = null, @Field("runStatus") runStatus: Int? = null, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<BasePageInfoBean<OrderInfoBean>>>

    //订单详情
    @FormUrlEncoded
    @POST("{path}/order/orderInfo")
    fun orderInfo(@Field("orderId") orderId: String, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<OrderInfoBean>>

    //根据类型获取价格
    @FormUrlEncoded
    @POST("{path}/user/getPricingRulesByType")
    fun jijiaguizeInfo(@Field("type") type: Int?, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<PriceRuleInfoBean>>

    //扫码获得积分
    @FormUrlEncoded
    @POST("{path}/user/scanCodePayment")
    fun scanCodeGetJifen(@Field("userId") userId: String, @Field("money") money: String, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //取消订单
    @FormUrlEncoded
    @POST("{path}/order/orderCancel")
    fun cancelOrder(@Field("orderId") orderId: String, @Field("orderDriverId") orderDriverId: Int? = null, @Field("entryType") entryType: Int? = null, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //预估订单价格
    @FormUrlEncoded
    @POST("{path}/order/predictOrderInfo")
    fun yuguOrderPriceChuxing(@Field("distance") distance: Double?, @Field("duration") duration: String, @Field("orderId") orderId: String? = null, @Field("type") type: Int? = null, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<PredictOrderInfoBean>>

    //订单评价详情
    @FormUrlEncoded
    @POST("{path}/order/commentInfo")
    fun orderCommentInfo(@Field("orderId") orderId: String, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<DataInfoBean>>

    //获取司机的接单记录
    @FormUrlEncoded
    @POST("driver/order/orderPushList")
    fun orderListPaidan(@Field("driverId") driverId: Int?, @Field("page") page: Int?, @Field("status") status: Int?, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<OrderPushInfoBean>>>

    //获取评论列表
    @FormUrlEncoded
    @POST("driver/user/commentList")
    fun commentList(@Field("driverId") driverId: Int?, @Field("page") page: Int?, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<CommentListInfo>>>

    //更新派单状态
    @FormUrlEncoded
    @POST("driver/order/orderPushUpdateStatus")
    fun updateOrderStatusPush(@Field("orderPushId") orderPushId: Int?, @Field("status") status: Int?): Observable<BaseResponse<String>>

    //上传行程码信息
    @FormUrlEncoded
    @POST("driver/order/uploadTripCode")
    fun uploadXingchengma(@Field("orderId") orderId: String, @Field("healthCode") healthCode: String, @Field("travelCode") travelCode: String): Observable<BaseResponse<String>>

    //优惠券列表
    @FormUrlEncoded
    @POST("{path}/user/userCoupon_list")
    fun couponList(@Field("userId") userId: Int, @Field("page") page: Int, @Field("status") status: Int?, @Field("limit") limit: Int = PAGE_SIZE, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<BasePageInfoBean<CouponListInfoBean>>>

    //订单可用优惠券
    @FormUrlEncoded
    @POST("consumer/user/getAvailableCoupon")
    fun couponListByOrderId(@Field("orderId") orderId: String): Observable<BaseResponse<List<CouponListInfoBean>>>

    //获取使用优惠券后的订单信息
    @FormUrlEncoded
    @POST("{path}/order/getOrderCoupon")
    fun getOrderCouponInfo(@Field("orderId") orderId: String, @Field("userCouponId") userCouponId: Int?, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<OrderInfoBean>>

    //热门搜索
    @POST("consumer/platform/top_search")
    fun hotSearchList(): Observable<BaseResponse<List<KindInfoBean>>>

    //轮播图列表
    @FormUrlEncoded
    @POST("consumer/platform/bannerList")
    fun bannerList(@Field("type") type: Int): Observable<BaseResponse<List<KindInfoBean>>>

    //绑定第三方账号
    @FormUrlEncoded
    @POST("{path}/user/bind_third")
    fun bindWeixin(@Field("account") account: String, @Field("nickname") nickname: String, @Field("type") type: Int = 2, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //获取价格规则信息
    @FormUrlEncoded
    @POST("consumer/user/getCarpoolPricing")
    fun jijiaguizeInfoPinche(@Field("type") type: Int? = null): Observable<BaseResponse<List<PriceRuleInfoBean>>>

    //是否已领取优惠券
    @FormUrlEncoded
    @POST("consumer/user/isReceive")
    fun isHasYhq(
            @Field("userId") userId: Int? = null
    ): Observable<BaseResponse<CouponListInfoBean>>

    //领取新用户优惠券
    @FormUrlEncoded
    @POST("consumer/user/receiveNewUserCoupon")
    fun getYhqJiangli(
            @Field("userId") userId: Int?,
            @Field("couponId") couponId: Int?
    ): Observable<BaseResponse<String>>

    //积分商品列表
    @FormUrlEncoded
    @POST("consumer/shop/goodsPage")
    fun jifenGoodList(
            @Field("page") page: Int,
            @Field("categoryId") categoryId: Int? = null,
            @Field("isRecommend") isRecommend: Int? = null,
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<GoodInfoBean>>>

    //积分商品详情
    @FormUrlEncoded
    @POST("consumer/shop/goodsInfo")
    fun jifenGoodInfo(
            @Field("goodsId") goodsId: Int
    ): Observable<BaseResponse<GoodInfoBean>>

    //获取手机号
    @FormUrlEncoded
    @POST("consumer/user/getMobile")
    fun getMobile(
            @Field("token") token: String,
    ): Observable<BaseResponse<String>>

    //是否有接单奖励
    @FormUrlEncoded
    @POST("driver/user/isHasDriverReard")
    fun isHasJiedanjiangli(
            @Field("type") type: Int? = null
    ): Observable<BaseResponse<List<DataInfoBean>>>

    //积分兑换优惠券
    @FormUrlEncoded
    @POST("consumer/integralorder/createOrder")
    fun duihuanYhq(
            @Field("items") items: String,
            @Field("type") type: Int = 0
    ): Observable<BaseResponse<String>>

    //获取接单奖励
    @FormUrlEncoded
    @POST("driver/user/receiveDriverReard")
    fun getJiedanJiangli(
            @Field("rewardIds") rewardIds: String,
    ): Observable<BaseResponse<String>>

    //接单奖励套餐
    @FormUrlEncoded
    @POST("driver/user/driverRewardList")
    fun jiedanJiangliTaocan(
            @Field("type") type: Int? = null
    ): Observable<BaseResponse<List<DataInfoBean>>>

    //是否有红包
    @FormUrlEncoded
    @POST("driver/user/isHasRedEnvelopes")
    fun isHasHongbao(
            @Field("type") type: Int? = null
    ): Observable<BaseResponse<List<DataInfoBean>>>

    //获取红包奖励
    @FormUrlEncoded
    @POST("driver/user/getRedEnvelopes")
    fun getHongbaoJiangli(
            @Field("moneyId") moneyId: Int?,
    ): Observable<BaseResponse<String>>

    //搜索用户
    @FormUrlEncoded
    @POST("merchant/user/userPage")
    fun searchUser(
            @Field("page") page: Int,
            @Field("content") content: String,
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    //钱包明细列表
    @FormUrlEncoded
    @POST("{path}/user/wallet_bill_list")
    fun qianbaoMingxiList(@Field("page") page: Int, @Field("type") type: Int = 0, @Field("limit") limit: Int = PAGE_SIZE, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<BasePageInfoBean<QianbaoListInfoBean>>>

    //申请提现
    @FormUrlEncoded
    @POST("{path}/user/withdrawal")
    fun tixian(@Field("ownerId") ownerId: Int, @Field("amount") amount: String,
               @Field("name") name: String, @Field("account") account: String, @Field("type") type: Int, @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>

    //充值
    @FormUrlEncoded
    @POST("payment/recharge_balance")
    fun chongzhi(@Field("money") money: String,
                 @Field("pay") pay: Int,
                 @Field("objectType") objectType: Int): Observable<BaseResponse<String>>

    //积分订单列表
    @FormUrlEncoded
    @POST("consumer/integralorder/orderList")
    fun orderListGold(
            @Field("userId") userId: Int?,
            @Field("page") page: Int,
            @Field("status") status: Int?,
            @Field("type") type: Int?,
            @Field("paymentStatus") paymentStatus: Int? = null,
            @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<OrderInfoBeanGold>>>

    //积分订单详情
    @FormUrlEncoded
    @POST("consumer/integralorder/orderInfo")
    fun orderInfoGold(@Field("orderId") orderId: String): Observable<BaseResponse<OrderInfoBeanGold>>

    //删除订单
    @FormUrlEncoded
    @POST("{path}/order/orderDelete")
    fun deleteOrder(
            @Field("orderId") orderId: String,
            @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<String>>


    //删除订单
    @FormUrlEncoded
    @POST("consumer/integralorder/orderDelete")
    fun goldDeleteOrderQs(
            @Field("orderId") orderId: String): Observable<BaseResponse<String>>

     //取消订单
    @FormUrlEncoded
    @POST("consumer/integralorder/orderCancel")
    fun goldCancelOrderQs(
            @Field("orderId") orderId: String): Observable<BaseResponse<String>>

    //支付订单
    @FormUrlEncoded
    @POST("consumer/integralorder/payGoodsOrder")
    fun goldPayOrder(
            @Field("orderId") orderId: String,
            @Field("paymentType") paymentType: Int): Observable<BaseResponse<String>>

    //订单完成
    @FormUrlEncoded
    @POST("consumer/integralorder/completeOrder")
    fun goldCompleteOrderQs(
            @Field("orderId") orderId: String): Observable<BaseResponse<String>>

    //新增收货地址
    @FormUrlEncoded
    @POST("consumer/user/receiverAddrSave")
    fun createAddressGold(
            @Field("ownerId") ownerId: Int?,
            @Field("linkman") linkman: String,
            @Field("mobile") mobile: String,
            @Field("sex") sex: Int,
            @Field("tag") tag: Int?,
            @Field("province") province: String,
            @Field("city") city: String,
            @Field("county") county: String,
            @Field("lat") lat: String,
            @Field("lon") lon: String,
            @Field("area") area: String,
            @Field("address") address: String,
            @Field("isDefault") isDefault: Int? = null): Observable<BaseResponse<String>>

    //修改收货地址
    @FormUrlEncoded
    @POST("consumer/user/receiverAddrUpdate")
    fun updateAddressGold(
            @Field("ownerId") ownerId: Int?,
            @Field("id") id: Int,
            @Field("linkman") linkman: String,
            @Field("mobile") mobile: String,
            @Field("sex") sex: Int,
            @Field("tag") tag: Int?,
            @Field("province") province: String,
            @Field("city") city: String,
            @Field("county") county: String,
            @Field("lat") lat: String,
            @Field("lon") lon: String,
            @Field("area") area: String,
            @Field("address") address: String,
            @Field("isDefault") isDefault: Int? = null): Observable<BaseResponse<String>>

    //删除收货地址
    @FormUrlEncoded
    @POST("consumer/user/receiverAddrDelete")
    fun deleteAddressGold(
            @Field("receiverAddrId") receiverAddrId: Int): Observable<BaseResponse<String>>

    //积分商城下单
    @FormUrlEncoded
    @POST("consumer/integralorder/createOrder")
    fun createOrderGold(
            @Field("items") items: String,
            @Field("receiverAddrId") receiverAddrId: Int,
            @Field("buyerRemark") buyerRemark: String,
            @Field("paymentType") paymentType: Int,
            @Field("type") type: Int = 1): Observable<BaseResponse<String>>

    //收货地址列表
    @FormUrlEncoded
    @POST("consumer/user/receiverAddrPage")
    fun addressListGold(
            @Field("ownerId") ownerId: Int,
            @Field("page") page: Int,
            @Field("tag") tag: Int = 1,
            @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<AddressListBean>>>

    //地址列表
    @FormUrlEncoded
    @POST("consumer/user/receiverAddrPage")
    fun addressList(
            @Field("ownerId") ownerId: Int,
            @Field("page") page: Int,
            @Field("tag") tag: Int,
            @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<AddressListBean>>>

    //删除地址
    @FormUrlEncoded
    @POST("consumer/user/receiverAddrDelete")
    fun deleteAddress(
            @Field("receiverAddrId") receiverAddrId: Int): Observable<BaseResponse<String>>

    //新增地址
    @FormUrlEncoded
    @POST("consumer/user/receiverAddrSave")
    fun addAddress(
            @Field("ownerId") ownerId: Int?,
            @Field("shopId") shopId: Int?,
            @Field("area") area: String,
            @Field("address") address: String,
            @Field("lat") lat: String,
            @Field("lon") lon: String,
            @Field("tag") tag: Int?,
            @Field("province") province: String,
            @Field("city") city: String,
            @Field("county") county: String,
            @Field("type") type: Int? = 0): Observable<BaseResponse<String>>

    //修改地址
    @FormUrlEncoded
    @POST("consumer/user/receiverAddrUpdate")
    fun updateAddress(
            @Field("id") id: Int,
            @Field("ownerId") ownerId: Int?,
            @Field("shopId") shopId: Int?,
            @Field("area") area: String,
            @Field("address") address: String,
            @Field("lat") lat: String,
            @Field("lon") lon: String,
            @Field("tag") tag: Int?,
            @Field("province") province: String,
            @Field("city") city: String,
            @Field("county") county: String,
            @Field("type") type: Int? = 0): Observable<BaseResponse<String>>

    //更新司机状态
    @FormUrlEncoded
    @POST("driver/user/update_status")
    fun updateUserStatus(@Field("id") id: Int, @Field("status") status: Int, @Field("todayListenDuration") todayListenDuration: Long?, @Field("todayLastListenTime") todayLastListenTime: Long?): Observable<BaseResponse<String>>

    //统计中心
    @FormUrlEncoded
    @POST("driver/user/statisticsInfo")
    fun tongjizhongxin(@Field("timeType") timeType: Int): Observable<BaseResponse<OrderTongjiInfo>>

    //评价统计
    @FormUrlEncoded
    @POST("driver/user/commentStatisticsByDrvier")
    fun commentTongji(@Field("type") type: Int = 0): Observable<BaseResponse<CommentTongjiInfo>>

    //获取消息用户信息
    @POST("notice/list_user")
    @FormUrlEncoded
    fun getMessageUserInfo(@Field("ids") ids: String): Observable<BaseResponse<List<PersonInfoBean>>>

    //司机身份证照片识别
    @POST("driver/user/authCardPic")
    @FormUrlEncoded
    fun getCardInfo(@Field("cardPic") cardPic: String, @Field("side") side: String): Observable<BaseResponse<CardInfoBean>>

    //获取人脸识别token
    @POST("driver/user/getCertifyId")
    @FormUrlEncoded
    fun getRenlianshibieToken(@Field("cretName") cretName: String, @Field("cretNo") cretNo: String, @Field("metaInfo") metaInfo: String): Observable<BaseResponse<CardInfoBean>>

    //获取人脸识别结果
    @POST("driver/user/getAuthResult")
    @FormUrlEncoded
    fun getRenlianResult(@Field("certifyId") certifyId: String): Observable<BaseResponse<CardInfoBean>>

    //修改司机接单类型
    @POST("driver/user/update_receiving_type")
    @FormUrlEncoded
    fun updateDriverJiedanType(@Field("type") type: Int?): Observable<BaseResponse<String>>

    /**
     * Unlike kindListAll, which posts a non-null type to category_all, this call takes a nullable
     * type and posts to category_list. Retrofit drops each of its three fields from the form body
     * when the field is null. So kindList(3) sends only type=3, kindList(3, 7) also sends
     * parentId=7, and kindList(null) sends an empty form. The result is a plain List of
     * KindInfoBean with no paging wrapper, so the method has no page or limit to pass.
     */
    @POST("consumer/platform/category_list")
    @FormUrlEncoded
    fun kindList(@Field("type") type: Int?, @Field("parentId") parentId: Int? = null, @Field("content") content: String? = null): Observable<BaseResponse<List<KindInfoBean>>>

    //获取全部分类
    @POST("consumer/platform/category_all")
    @FormUrlEncoded
    fun kindListAll(@Field("type") type: Int, @Field("parentId") parentId: Int? = null, @Field("content") content: String? = null): Observable<BaseResponse<List<KindInfoBean>>>

    //商家列表
    @POST("{path}/user/shopList")
    @FormUrlEncoded
    fun shopList(@Field("page") page: Int,
                 @Field("content") content: String,
                 @Field("localCity") localCity: String,
                 @Field("limit") limit: Int = PAGE_SIZE,
                 @Field("type") type: Int? = PAGE_SIZE_ONE,
                 @Path("path") path: String = HttpClient.requestPath): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    //商户信息修改
    @FormUrlEncoded
    @POST("merchant/user/update_info")
    fun updateShopInfo(
            @Field("id") id: Int,
            @Field("name") name: String,
            @Field("legalPersonName") legalPersonName: String,
            @Field("tel") tel: String,
            @Field("taxpayerNo") taxpayerNo: String,
            @Field("lat") lat: String,
            @Field("lon") lon: String,
            @Field("province") province: String,
            @Field("city") city: String,
            @Field("county") county: String,
            @Field("localCity") localCity: String,
            @Field("address") address: String,
            @Field("cover") cover: String,
            @Field("businessPhoto") businessPhoto: String,
            @Field("protocolPics") protocolPics: String,
            @Field("type") type: Int?): Observable<BaseResponse<String>>

    //司机身份修改
    @POST("driver/user/update_info")
    @FormUrlEncoded
    fun updateBaseInfoDj(@Field("id") id: Int,
                         @Field("headIcon") headIcon: String,
                         @Field("nickname") nickname: String,
                         @Field("name") name: String,
                         @Field("cardNo") cardNo: String,
                         @Field("address") address: String,
                         @Field("tel") tel: String,
                         @Field("cardFront") cardFront: String,
                         @Field("cardBack") cardBack: String,
                         @Field("driveCertificateMain") driveCertificateMain: String,
                         @Field("driveCertificateVice") driveCertificateVice: String,
                         @Field("isHasBaseInfo") isHasBaseInfo: Int?,
                         @Field("carNo") carNo: String,
                         @Field("carColor") carColor: String,
                         @Field("carModel") carModel: String,
                         @Field("realHeadIcon") realHeadIcon: String,
                         @Field("carFront") carFront: String,
                         @Field("carBack") carBack: String,
                         @Field("drivingLicenseFront") drivingLicenseFront: String,
                         @Field("drivingLicenseBack") drivingLicenseBack: String): Observable<BaseResponse<String>>

    //司机身份修改
    @POST("driver/user/updateAuthInfo")
    @FormUrlEncoded
    fun updateBaseInfoDjPay(@Field("id") id: Int,
                            @Field("headIcon") headIcon: String,
                            @Field("nickname") nickname: String,
                            @Field("name") name: String,
                            @Field("cardNo") cardNo: String,
                            @Field("address") address: String,
                            @Field("tel") tel: String,
                            @Field("cardFront") cardFront: String,
                            @Field("cardBack") cardBack: String,
                            @Field("driveCertificateMain") driveCertificateMain: String,
                            @Field("driveCertificateVice") driveCertificateVice: String,
                            @Field("isHasBaseInfo") isHasBaseInfo: Int?,
                            @Field("carNo") carNo: String,
                            @Field("carColor") carColor: String,
                            @Field("carModel") carModel: String,
                            @Field("realHeadIcon") realHeadIcon: String,
                            @Field("carFront") carFront: String,
                            @Field("carBack") carBack: String,
                            @Field("drivingLicenseFront") drivingLicenseFront: String,
                            @Field("drivingLicenseBack") drivingLicenseBack: String,
                            @Field("type") type: Int?,
                            @Field("payType") payType: Int?): Observable<BaseResponse<String>>

    //查看司机信息
    @POST("driver/user/info")
    @FormUrlEncoded
    fun userInfoByDriver(@Field("userId") userId: Int): Observable<BaseResponse<PersonInfoBean>>
}
