/*
 * Shows one order fetched by its orderId and lets the user pay for it. The order's route, kind,
 * driver, payment status and price are filled in from the server, and the user can choose one of
 * four payment methods and optionally a coupon. A coupon is applied through an EventBus round
 * trip: the coupon list request posts a UserCouponEvent, eventInfo records couponId, and
 * requestOrderCoupon fetches the discounted price. Pay submits orderId, paymentType and couponId;
 * the server's reply either completes the payment or returns a payload that dealPay hands to the
 * Alipay or WeChat SDK. Every success route ends in paySuccess.
 */
package dradavio.hzy.app.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.mine.DjqDetailActivity
import dradavio.hzy.app.mine.DjqListActivity

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Shared state lives in orderId, paymentType, orderSum and couponId, which are written by the
 * click handlers, event handlers and response callbacks below and read when paying.
 */
class ZhifuDaijiaActivity : AppBaseActivity() {

    /**
     * Empty until onCreate reads the extra; every request below sends this value as the order key.
     */
    private var orderId = ""

    override fun onStart() {
        super.onStart()
        // Clears sticky events through EventBusUtil each time the screen becomes visible, so a
        // sticky event left over from an earlier screen is not handed to this one.
        EventBusUtil.removeAllSticky()
    }

    companion object {
        /**
         * The extra key "orderId" must match the key that onCreate reads, or the screen opens with
         * an empty id.
         */
        fun newInstance(mContext: BaseActivity, orderId: String) {
            mContext.startActivity(
                Intent(
                    mContext,
                    ZhifuDaijiaActivity::class.java
                )
                    .putExtra("orderId", orderId)
            )
        }
    }

    /**
     * Hands the base class the root layout, which showEmptyLoading in initData and retry works
     * against.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onResume() {
        super.onResume()
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so anything that super.onCreate triggers already sees the
        // id; a missing extra becomes "" rather than null.
        orderId = intent.getStringExtra("orderId") ?: ""
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")

        // The initial selection matches paymentType 0, so paying without tapping anything uses the
        // first option.
        findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = true
        paymentType = 0


        // Each of the four option handlers clears the other three and sets its own paymentType
        // value, keeping the highlighted option and paymentType in step.
        findViewById<TextViewApp>(R.id.zhifubao_zhifu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = true
                findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.yue_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.xianjin_zhifu).isSelected = false
                paymentType = 0
            }
        })

        findViewById<TextViewApp>(R.id.weixin_zhifu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = true
                findViewById<TextViewApp>(R.id.yue_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.xianjin_zhifu).isSelected = false
                paymentType = 1
            }
        })

        // The balance option is shown only when LogUtil.DEBUG is true; its click handler is
        // attached either way.
        findViewById<TextViewApp>(R.id.yue_zhifu).isVisible = LogUtil.DEBUG
        findViewById<TextViewApp>(R.id.yue_zhifu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.yue_zhifu).isSelected = true
                findViewById<TextViewApp>(R.id.xianjin_zhifu).isSelected = false
                paymentType = 2
            }
        })

        findViewById<TextViewApp>(R.id.xianjin_zhifu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.yue_zhifu).isSelected = false
                findViewById<TextViewApp>(R.id.xianjin_zhifu).isSelected = true
                paymentType = 3
            }
        })


        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // isFastClick drops a repeated tap, so a double tap cannot send two payOrder
                // requests.
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.hideInput(this@ZhifuDaijiaActivity)
                requestPay()
            }
        })

        findViewById<LayoutTextWithContent>(R.id.daijinquan_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // Opens the coupon list for this order; a coupon picked there is expected to
                    // come back through eventInfo as a UserCouponEvent.
                    DjqListActivity.newInstance(mContext, true, orderId)
                }
            })

        initData()
    }

    /**
     * Holds an entry type and optional start and end addresses; nothing in this class reads or
     * posts it.
     */
    class DaijiaAddressInfoEvent {
        var entryType = 0
        var startAddressEvent: SearchAddressEvent? = null
        var endAddressEvent: SearchAddressEvent? = null
    }

    /**
     * A marker with no payload, posted by paySuccess so that other subscribers can react to a
     * completed payment.
     */
    class PaySuccessDaijiaEvent

    // 0 Alipay, 1 WeChat, 2 balance, 3 cash
    private var paymentType = 0
    /**
     * Set from the order response in initViewData and shown by initPriceData as the undiscounted
     * price.
     */
    private var orderSum = 0.0
    private var couponSum = 0.0
    /**
     * 0 means no coupon; requestPay turns 0 into a null coupon argument.
     */
    private var couponId = 0

    /**
     * Handles a coupon chosen in the list screen or preselected by requestCouponList. A coupon
     * with a non-zero id is applied; a null info or an id of 0 clears the coupon and restores the
     * full price.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DjqDetailActivity.UserCouponEvent) {
        if (event.info != null) {
            if (event.info!!.getId() != 0) {
                couponId = event.info!!.getId()
                // The discount value is multiplied by 10 before formatting, e.g. getDiscountVal()
                // 8.5 gives 85.0 for the percentage part of the label, followed by the maximum
                // deduction in yuan.
                findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setContentStr(
                    "需支付金额${
                        AppUtil.formatPrice(
                            event.info!!.getDiscountVal() * 10
                        )
                    }%，最多抵扣${
                        AppUtil.formatPrice(event.info!!.getMaxDeductionMoney())
                    }元"
                )
                // The label is set before the server confirms; requestOrderCoupon clears it again
                // if the coupon cannot be used.
                requestOrderCoupon()
            } else {
                couponId = 0
                findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setContentStr(
                    ""
                )
                initPriceData()
            }
        } else {
            couponId = 0
            findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setContentStr(
                ""
            )
            initPriceData()
        }

    }

    /**
     * Asks the server for the price of this order with couponId applied and shows the returned
     * amounts, or rejects the coupon when getIsCan() is 0.
     */
    private fun requestOrderCoupon() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.getOrderCouponInfo(
                orderId, couponId
            ), mContext, this, object : HttpObserver<OrderInfoBean>(
                mContext
            ) {
                override fun next(t: BaseResponse<OrderInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhifuDaijiaActivity, null, 1)
                    val info = t.getData()
                    if (info != null) {
                        if (info.getIsCan() != 0) {
                            findViewById<TextViewApp>(R.id.real_price_text).text = AppUtil.formatPrice(info.getActualPaymentSum())
                            findViewById<TextViewApp>(R.id.old_price_text).text = "${AppUtil.formatPrice(info.getOrderSum())}元"
                            findViewById<TextViewApp>(R.id.old_price_text).paint.isStrikeThruText = true
                            // The struck-through original price stays visible only when the coupon
                            // really lowers the price, e.g. orderSum 50, actual 40, couponSum 10
                            // shows it; actual equal to orderSum, or couponSum 0, hides it.
                            findViewById<TextViewApp>(R.id.old_price_text).isGone =
                                info.getOrderSum() == info.getActualPaymentSum() || info.getCouponSum() <= 0
                        } else {
                            // On rejection the server's reason is shown, and couponId is reset so
                            // that requestPay sends no coupon.
                            mContext.showToast(
                                info.getReason()
                            )
                            couponId = 0
                            findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setContentStr(
                                ""
                            )
                            initPriceData()
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhifuDaijiaActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * Both first load and retry show the loading state before requestData, so the order request's
     * result replaces it.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {

        // The coupon list request is not chained to the order request: whichever returns last,
        // initViewData keeps the discounted price of a coupon already chosen.
        requestCouponList()

        // The order details drive the whole screen; only this callback passes no trailing 1 to
        // nextInfoCommon and errorInfoCommon.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.orderInfo(
                orderId
            ), mContext, this, object : HttpObserver<OrderInfoBean>(
                mContext
            ) {
                override fun next(t: BaseResponse<OrderInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhifuDaijiaActivity, null)
                    val info = t.getData()
                    if (info != null) {
                        initViewData(info)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@ZhifuDaijiaActivity, errorInfo, null
                    )
                }
            })
    }

    /**
     * Fetches the coupons usable for this order, posting the first one so eventInfo applies it
     * without user action.
     */
    private fun requestCouponList() {

        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.couponListByOrderId(
                orderId
            ), mContext, this, object : HttpObserver<List<CouponListInfoBean>>(
                mContext
            ) {
                override fun next(t: BaseResponse<List<CouponListInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhifuDaijiaActivity, null, 1)

                    val info = t.getData()
                    // A null or empty list posts nothing, leaving couponId at 0 and the full price
                    // shown.
                    if (info != null && info.isNotEmpty()) {
                        // Preselect the first available coupon
                        val event = DjqDetailActivity.UserCouponEvent()
                        event.info = info[0]
                        EventBusUtil.post(event)
                    }

                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhifuDaijiaActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * Fills the route, order kind, driver, payment status, price and trip summary from one order
     * response.
     */
    @SuppressLint("SetTextI18n")
    private fun initViewData(info: OrderInfoBean) {

        findViewById<TextViewApp>(R.id.chufadi_text).text = info.getOrderDetail().startAddr
        findViewById<TextViewApp>(R.id.mudidi_text).text = info.getOrderDetail().endAddr

        // An end latitude of exactly 0.0 hides the destination row.
        if (info.getOrderDetail().endLat == 0.0) {
            findViewById<LinearLayout>(R.id.mudidi_layout).isGone = true
        }
        // The extra info row starts hidden and is shown only by the branches that put an
        // appointment time or passenger details in it.
        findViewById<LinearLayout>(R.id.yuliu_shouji_layout).isGone = true
        findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
            }
        })

        findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).isVisible = true

        // getType() picks the label: 1 and 2 are fixed labels, with 2 also showing the appointment
        // time; 3 shows the passenger; 4 and any other value choose their label by whether an
        // appointment time is present.
        when (info.getType()) {
            1 -> {
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "实时代驾单"
            }

            2 -> {
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "预约代驾单"
                findViewById<LinearLayout>(R.id.yuliu_shouji_layout).isVisible = true
                findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：${info.getOrderDetail().getTimeOfAppointment().toSumTimeDealSameYear()}"
            }

            3 -> {
                findViewById<LinearLayout>(R.id.yuliu_shouji_layout).isVisible = true
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "代叫代驾单"
                findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "乘客信息：${info.getOrderDetail().tel} ${info.getOrderDetail().name}"
                // For type 3 tapping the passenger row dials the order's tel, replacing the empty
                // listener set above.
                findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        AppUtil.callPhoneToActivity(
                            mContext, info.getOrderDetail().tel
                        )
                    }
                })
            }

            4 -> {
                // A null or empty appointment time picks the first label with the passenger count;
                // otherwise the appointment label and time row are shown.
                if (info.getOrderDetail().getTimeOfAppointment() == null || info.getOrderDetail().getTimeOfAppointment()
                        .isEmpty()
                ) {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text =
                        "拼车单(拼${info.getOrderDetail().userNum}人)"
                } else {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text =
                        "拼车预约单(拼${info.getOrderDetail().userNum}人)"
                    findViewById<LinearLayout>(R.id.yuliu_shouji_layout).isVisible = true
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).text =
                        "预约时间：${info.getOrderDetail().getTimeOfAppointment().toSumTimeDealSameYear()}"
                }
            }

            else -> {
                if (info.getOrderDetail().getTimeOfAppointment() == null || info.getOrderDetail().getTimeOfAppointment()
                        .isEmpty()
                ) {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "打车单"
                } else {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "打车预约单"
                    findViewById<LinearLayout>(R.id.yuliu_shouji_layout).isVisible = true
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).text =
                        "预约时间：${info.getOrderDetail().getTimeOfAppointment().toSumTimeDealSameYear()}"
                }
            }
        }


        // Only the first driver in the list is shown; an empty list hides the driver row.
        if (info.getOrderDriverList().isNotEmpty()) {
            findViewById<TextViewApp>(R.id.daijia_text).isVisible = true
            val daijia = info.getOrderDriverList()[0]
            findViewById<TextViewApp>(R.id.daijia_text).text = daijia.getDriverInfo().nickname
        } else {
            findViewById<TextViewApp>(R.id.daijia_text).isGone = true
        }


        findViewById<TextViewApp>(R.id.zhifu_status_text).text =
            "(${OrderUtil.getPaymentStatusTipText(info)})"

        // A payment status of 1 hides the payment controls and replaces the status text with one
        // that includes the payment type.
        if (info.getPaymentStatus() == 1) {
            findViewById<LinearLayout>(R.id.zhifu_action_layout).isGone = true
            findViewById<TextViewApp>(R.id.zhifu_status_text).text =
                "(已支付 ${OrderUtil.getPaymentTypeTipText(info)})"
        } else {
            findViewById<LinearLayout>(R.id.zhifu_action_layout).isVisible = true
        }



        // Stored so that initPriceData can restore the full price whenever a coupon is cleared or
        // rejected.
        orderSum = info.getOrderSum()

        // Skipped when a coupon is already applied, so an order response arriving after
        // requestOrderCoupon does not overwrite the discounted price.
        if (couponId == 0) initPriceData()

        // Distance and duration are formatted with the same price formatter and shown in
        // kilometres and minutes.
        val juliStr = AppUtil.formatPrice(info.getOrderDetail().getDistance())
        val timeStr = AppUtil.formatPrice(info.getOrderDetail().getDuration())
        findViewById<TextViewApp>(R.id.juli_time_text).text = "本次行驶${juliStr}公里，用时${timeStr}分钟"

    }

    /**
     * Shows orderSum as the amount to pay and hides the struck-through original, since no discount
     * applies.
     */
    private fun initPriceData() {
        findViewById<TextViewApp>(R.id.real_price_text).text = AppUtil.formatPrice(orderSum)
        findViewById<TextViewApp>(R.id.old_price_text).text = "${AppUtil.formatPrice(orderSum)}元"
        findViewById<TextViewApp>(R.id.old_price_text).paint.isStrikeThruText = true
        findViewById<TextViewApp>(R.id.old_price_text).isGone = true
    }


    private fun requestPay() {

        mContext.showDialogLoading(true)
        // Sends orderId, paymentType and couponId, with couponId 0 sent as null. The returned
        // string decides the next step.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.payOrder(
                orderId,
                paymentType,
                if (couponId == 0) {
                    null
                } else {
                    couponId
                }
            ), mContext, this, object : HttpObserver<String>(
                mContext
            ) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhifuDaijiaActivity, null, 1)
                    val info = t.getData()
                    // Empty or null data is taken as a payment already completed on the server, so
                    // paySuccess runs without a third-party SDK.
                    if (info.isNullOrEmpty()) {
                        paySuccess()
                    } else {
                        dealPay(info)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhifuDaijiaActivity, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * Passes the server payload to the SDK matching paymentType: 0 goes to Alipay, 1 goes to
     * WeChat, and other values take no action here.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            mContext.showToast(
                "支付失败"
            )
            return
        }
        when (paymentType) {

            0 -> {
                // Without the Alipay app installed, only a toast is shown and no payment is
                // attempted.
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    // payV2 blocks until the Alipay flow returns, so it runs on a new thread and
                    // the result is handled back on the UI thread.
                    Thread(object : Runnable {
                        override fun run() {
                            val alipay = PayTask(mContext)
                            val result = alipay.payV2(data, true)
                            val status = result["resultStatus"]
                            mContext.runOnUiThread(object : Runnable {
                                override fun run() {
                                    // Only resultStatus "9000" is treated as success; any other
                                    // value, or a missing one, shows the failure toast.
                                    if (status == "9000") {
                                        paySuccess()
                                    } else {
                                        mContext.showToast(
                                            "支付失败"
                                        )
                                    }
                                }
                            })
                        }
                    }).start()
                } else {
                    mContext.showToast(
                        "需要安装支付宝应用"
                    )
                }
            }

            1 -> {
                // The WeChat result does not come back here: it arrives later as a WxPayEvent
                // handled by eventPay.
                val api: IWXAPI = WXAPIFactory.createWXAPI(
                    mContext.applicationContext, "YOUR_WECHAT_APP_ID", true
                )
                if (api.isWXAppInstalled) {
                    Thread(object : Runnable {
                        override fun run() {
                            api.registerApp("YOUR_WECHAT_APP_ID")
                            val req = PayReq()
                            // The payload is parsed as JSON. Each field accepts both a lowercase
                            // and a camelCase key, and the camelCase key is checked second, so it
                            // wins when both are present.
                            val map = JSONObject(data)
                            req.appId = "YOUR_WECHAT_APP_ID"
                            if (map.has("partnerid")) {
                                req.partnerId = map.getString("partnerid")
                            }
                            if (map.has("partnerId")) {
                                req.partnerId = map.getString("partnerId")
                            }
                            if (map.has("prepayid")) {
                                req.prepayId = map.getString("prepayid")
                            }
                            if (map.has("prepayId")) {
                                req.prepayId = map.getString("prepayId")
                            }
                            if (map.has("noncestr")) {
                                req.nonceStr = map.getString("noncestr")
                            }
                            if (map.has("nonceStr")) {
                                req.nonceStr = map.getString("nonceStr")
                            }
                            if (map.has("timestamp")) {
                                req.timeStamp = map.getString("timestamp")
                            }
                            if (map.has("timeStamp")) {
                                req.timeStamp = map.getString("timeStamp")
                            }
                            if (map.has("package")) {
                                req.packageValue = map.getString("package")
                            }
                            if (map.has("packageValue")) {
                                req.packageValue = map.getString("packageValue")
                            }
                            if (map.has("sign")) {
                                req.sign = map.getString("sign")
                            }
                            // Lets eventPay recognise the callback meant for this screen
                            req.extData = mContext.hashCode().toString()
                            // Logs the tag under "WxPayEvent" so it can be matched with the value
                            // logged in eventPay.
                            LogUtil.show(
                                "==req.extData:" + req.extData,
                                "WxPayEvent"
                            )
                            api.sendReq(req)
                        }
                    }).start()
                } else {
                    mContext.showToast(
                        "需要安装微信应用"
                    )
                }
            }
        }
    }

    /**
     * Shared end point for direct, Alipay and WeChat success. It announces the payment, opens
     * DaijiaPingjiaActivity for the order and closes this screen.
     */
    fun paySuccess() {
        mContext.showToast("支付成功")
        EventBusUtil.post(PaySuccessDaijiaEvent())
        DaijiaPingjiaActivity.newInstance(mContext, orderId)
        finish()
    }

    /**
     * Receives WeChat payment results on the main thread; results whose extData differs from this
     * screen's hash code, or whose type is not 1, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.getExtData(), "WxPayEvent")
        if (eventBus.getExtData() == mContext.hashCode().toString() &&
            eventBus.getType() == 1
        ) {
            // errCode 0 counts as success and -2 shows a cancellation toast; any other code shows
            // the failure toast.
            if (eventBus.getErrCode() == 0) {
                paySuccess()
            } else if (eventBus.getErrCode() == -2) {
                mContext.showToast("取消支付")
            } else {
                mContext.showToast(
                    "支付失败"
                )
            }
        }
    }

    /**
     * The layout must contain every view id looked up above, or findViewById returns null and the
     * non-null calls fail.
     */
    override fun getLayoutId(): Int {
        return R.layout.main_activity_daijia_zhifu
    }

}
