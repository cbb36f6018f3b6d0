/*
 * Holds the fixed integer codes and strings that the app and server use for coupon, payment,
 * order, login-entry, verification and payment-type states, plus upload directories and support
 * phone numbers. Most groups reuse the same small numbers, so 0 in an order field can be
 * ORDER_STATUS_DAIZHIFU or ORDER_STATUS_DAIJIEDAN. The field's meaning must come from its context,
 * never from the number alone. The const values are inlined where they are used. The val and var
 * members are created when the object is first touched.
 */
package hzy.app.networklibrary.base

object Constant {

    //服务id
    const val SERVICE_ID : Long = 539837


    //服务端返回 状态码 保留
    //未开始
    const val COUPON_STATUS_WEIKAISHI = 0
    //待使用
    const val COUPON_STATUS_DAISHIYONG = 1
    //已使用
    const val COUPON_STATUS_YISHIYONG = 2
    //已到期
    const val COUPON_STATUS_YIDAOQI = 3


    //支付状态
    //未支付（等待付款）
    const val PAY_STATUS_WEIZHIFU = 0
    //已支付
    const val PAY_STATUS_YIZHIFU = 1
    //待付款
    const val PAY_STATUS_DAIFUKUAN = 2
    //已退款
    const val PAY_STATUS_YITUIKUAN = 3

    //订单状态、待支付、待发货、待收货、已取消、待结算，已完成
    const val ORDER_STATUS_DAIZHIFU = 0
    /**
     * This group skips 3, and its last two states use 10 and 11 instead of following on from 4.
     */
    const val ORDER_STATUS_DAIFAHUO = 1
    const val ORDER_STATUS_DAISHOUHUO = 2
    /**
     * These values match ORDER_STATUS_YIQUXIAO_GOLD (11) and ORDER_STATUS_YIWANCHENG_GOLD (10)
     * below, so both order groups agree on those two states.
     */
    const val ORDER_STATUS_YIQUXIAO = 11
    const val ORDER_STATUS_DAIJIESUAN = 4
    const val ORDER_STATUS_YIWANCHENG = 10

    //订单状态-金板
    //待接单
    const val ORDER_STATUS_DAIJIEDAN = 0
    //待到达出发地
    const val ORDER_STATUS_DAIDAODA_CHUFADI = 1
    //已到达出发地
    const val ORDER_STATUS_YIDAODAO_CHUFADI = 2
    //待到达目的地
    const val ORDER_STATUS_DAIDAODA_MUDIDI = 3
    //已完成
    const val ORDER_STATUS_YIWANCHENG_GOLD = 10
    //已取消
    const val ORDER_STATUS_YIQUXIAO_GOLD = 11



    //订单路程标记
    const val ORDER_ROUTE_MIDDLE = 0
    /**
     * The middle of the route is 0, so an unset route mark reads as the middle.
     */
    const val ORDER_ROUTE_START = 1
    const val ORDER_ROUTE_END = 2

    //推送消息类型
    const val ACTION_JPUSH = 0

    /**
     * These values run from 0 to 3 in the same range as the entry types below, so a code type and
     * an entry type cannot be told apart by value.
     */
    const val CODE_REGISTER = 0
    const val CODE_BIND_PHONE = 1
    const val CODE_FORGET_PWD = 2
    const val CODE_LOGIN = 3
    const val DRIVER_RECEIVING_TYPE_BUXIANZHI = 0
    const val DRIVER_RECEIVING_TYPE_ZHIJIEDACHE = 1
    const val DRIVER_RECEIVING_TYPE_ZHIJIEDAIJIA = 2
    const val DRIVER_RECEIVING_TYPE_ZHIJIEPINCHE = 3
    const val DRIVER_RECEIVING_TYPE_DACHE_PINCHE = 4

    //用户状态，
    const val USER_STATUS_XIUXI = 0
    const val USER_STATUS_TINGDAN =1

    //支付方式
    const val TYPE_ZHIFU_ZFB = 0
    const val TYPE_ZHIFU_WX = 1
    const val TYPE_ZHIFU_YUE = 2
    const val TYPE_ZHIFU_XIANJIN = 3

    /**
     * 订单类型 0、出行单 1、代驾即时订单 2、代驾预约订单 3、代叫订单 4、拼车单
     */
    const val ORDER_TYPE_CHUXINGDAN = 0
    const val ORDER_TYPE_DAIJIADAN_SHISHI = 1
    const val ORDER_TYPE_DAIJIADAN_YUYUE = 2
    const val ORDER_TYPE_DAIJIADAN_DAIJIAO = 3
    const val ORDER_TYPE_PINCHEDAN = 4

    //问题处理类型: 0去完成，1去首页
    const val DEAL_TYPE_TO_FINISH = 0
    const val DEAL_TYPE_TO_MAIN = 1



    const val ORDER_PUSH_STATUS_DAICHULI = 0
    const val ORDER_PUSH_STATUS_YITONGGUO = 1
    const val ORDER_PUSH_STATUS_YIJUJUE = 2

    //审核状态
    const val VERIFY_STATUS_SHENHEZHONG = 0
    const val VERIFY_STATUS_YITONGGUO = 1
    const val VERIFY_STATUS_YIJUJUE = 2

    /**
     * The entry types cover 0 to 9 with no gaps, and 4 is the one tied to a token failure.
     */
    const val ENTRY_TYPE_LOGIN_BY_CODE = 0
    const val ENTRY_TYPE_LOGIN_BY_PWD = 1
    const val ENTRY_TYPE_REGISTER = 2
    const val ENTRY_TYPE_UPDATE_PWD = 3
    const val ENTRY_TYPE_TOKEN_401 = 4
    const val ENTRY_TYPE_ACCOUNT_DELETE = 5
    const val ENTRY_TYPE_ACCOUNT_LOGIN_OTHER = 6
    const val ENTRY_TYPE_BIND_PHONE = 7
    const val ENTRY_TYPE_BIND_PHONE_UPDATE = 8
    const val ENTRY_TYPE_QIEHUAN_ZHANGHAO = 9

    const val URL_WX_LOGO = "thirdwx.qlogo.cn"
    const val URL_IMAGE_LOAD_OSS = "http"

    const val KEY_ACTION_TYPE = "action"
    const val KEY_ACTION_MESSAGE = "actionmessage"
    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"

    //oss目录
    val DIR_IMG = "android/${App.instance().packageName}/image"
    val DIR_VOD = "android/${App.instance().packageName}/video"
    val DIR_AUDIO = "android/${App.instance().packageName}/audio"

    //客服电话
    var KEFU_PHONE = "0000-000-000"
    var KEFU_PHONE_ANQUAN = "1100-110-110"

}
