/*
 * Shows the details of one coupon that can be bought with points, and lets the user exchange
 * points for it. A caller opens the screen through newInstance, which passes the good's data as a
 * sticky EventBus event and the id and title as intent extras. eventInfo stores that data in info.
 * initView then fills the views from it through initViewData. Confirming the exchange dialog leads
 * to requestPayOrderGood, which submits the good id to the server and closes the screen on
 * success.
 */
package dradavio.hzy.app.gold

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.AppTipDialogFragment

import com.google.gson.Gson

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.AddCarInfo
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodYhqDetailActivity : AppBaseActivity() {
    companion object {
        /**
         * The sticky event is posted before startActivity, so it is already waiting when the
         * screen subscribes; a null info posts nothing, and the screen then stays unfilled.
         */
        fun newInstance(
            mContext: Context,
            objectId: Int,
            info: GoodInfoBean?,
            title: String = "兑换代金券"
        ) {
            // The good info is handed over as a sticky event, picked up by eventInfo
            info?.let {
                EventBusUtil.postSticky(CouponInfoEvent().apply {
                    this@apply.info = info
                })
            }
            mContext.startActivity(
                Intent(mContext, GoodYhqDetailActivity::class.java).putExtra("objectId", objectId)
                    .putExtra(
                        "title",
                        title
                    )
            )
        }
    }

    /**
     * Id of the good being exchanged; it is sent as goodsId when the user exchanges points.
     */
    private var objectId = 0
    /**
     * Filled only by eventInfo; initView skips initViewData while it is null.
     */
    private var info: GoodInfoBean? = null
    private var title = ""

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_good_yhq_detail
    }

    class CouponInfoEvent {
        var info: GoodInfoBean? = null
    }

    /**
     * Being sticky, this receives the last event posted even though it was posted before this
     * activity existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CouponInfoEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not only CouponInfoEvent, so a later launch without info does
        // not show stale data. info has already been copied by this point.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so any setup the base class runs from it
        // already sees title and objectId.
        title = intent.getStringExtra("title")
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        info?.let { initViewData(it) }
        initData()
    }

    /**
     * Sets every text from the good and its coupon, and wires the exchange button to a
     * confirmation dialog.
     */
    private fun initViewData(data: GoodInfoBean) {
        val couponInfo: CouponListInfoBean = data.getCouponInfo()
        findViewById<TextViewApp>(R.id.title_text).setText(
            when {
                // A null or empty coupon name falls back to a fixed default title.
                couponInfo.getName().isNullOrEmpty() -> "星河有礼代金券"
                else -> couponInfo.getName()
            }
        )
        if (null != data.getShopInfo()) {
            findViewById<TextViewApp>(R.id.title_text_shop).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.title_text_shop)
                .setText(data.getShopInfo().getName() ?: "")
        } else {
            // INVISIBLE rather than GONE keeps the shop line's space, so the layout does not
            // shift.
            findViewById<TextViewApp>(R.id.title_text_shop).visibility = View.INVISIBLE
        }
        findViewById<TextViewApp>(R.id.price_tip_text).setText(
            "最高可抵扣" + AppUtil.formatPrice(couponInfo.getMaxDeductionMoney()) + "元"
        )
        // The discount value is divided by ten to show it in the 折 style; for example 85 becomes
        // 8.5, followed by 折.
        findViewById<TextViewApp>(R.id.zhekou_text).setText(
            AppUtil.formatPrice(
                (couponInfo.getDiscountVal() / 10.0f)
            )
        )
        findViewById<TextViewApp>(R.id.zhekou_tip_text).setText("折")
        findViewById<TextViewApp>(R.id.time_text).setText(
            "有效期至 " + couponInfo.getEndTime().toSumTime3(true)
        )
        findViewById<TextViewApp>(R.id.number_text).setText("NO." + couponInfo.getNo())

        findViewById<TextViewApp>(R.id.youxiaoshijian_text).setText(
            couponInfo.getStartTime().toSumTime3(true) + "至\n" +
                    couponInfo.getEndTime().toSumTime3(true)
        )
        // Unlike zhekou_text, this line shows the raw discount value with a percent sign, so 85
        // appears here as 85%.
        findViewById<TextViewApp>(R.id.quanmian_jine_text).setText(
            "需支付金额" + AppUtil.formatPrice(couponInfo.getDiscountVal()) + "%\n" +
                    "最多抵扣" + AppUtil.formatPrice(couponInfo.getMaxDeductionMoney()) + "元"
        )
        findViewById<TextViewApp>(R.id.dingdan_edu_text).setText(
            "满" + AppUtil.formatPrice(couponInfo.getUseCondition()) + "元可用"
        )

        findViewById<TextViewApp>(R.id.duihuantip_text).setText("兑换需")
        findViewById<TextViewApp>(R.id.jinbi_num_text_bot).setText(
            AppUtil.formatPrice(data.getIntegral()) + "积分"
        )


        findViewById<TextViewApp>(R.id.xiadanduihuan_text).setText(
            "立即兑换"
        )
        findViewById<TextViewApp>(R.id.xiadanduihuan_text).setOnClickListener {
            // Repeated taps within the fast-click window are ignored, so only one dialog opens.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            val appTipDialogFragment =
                AppTipDialogFragment.newInstance("确定使用" + AppUtil.formatPrice(data.getIntegral()) + "积分兑换代金券吗?")
            appTipDialogFragment.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                // The exchange request is sent only after the user confirms. Dismissing the dialog
                // in another way sends nothing.
                override fun onConfirmClick() {
                    requestPayOrderGood()
                }
            })
            appTipDialogFragment.show(
                supportFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        }
        findViewById<TextViewApp>(R.id.xiangqingjieshao_text).setText(couponInfo.getDescription() ?: "")

    }

    /**
     * Sends the exchange as a one-item cart: the good id with a quantity of "1", serialized by
     * Gson into a JSON array.
     */
    internal fun requestPayOrderGood() {
        // The loading dialog shown here is expected to be closed by nextInfoCommon or
        // errorInfoCommon.
        mContext.showDialogLoading(true)
        val addCarGoodInfo = AddCarInfo()
        addCarGoodInfo.goodsId = objectId.toString()
        addCarGoodInfo.num = "1"
        val listAddCarGood = ArrayList<AddCarInfo>()
        listAddCarGood.add(addCarGoodInfo)
        val itemOrderJson = Gson().toJson(listAddCarGood)
        LogUtil.show("itemOrderJson:$itemOrderJson", "json")
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.duihuanYhq(itemOrderJson),
            mContext, this,
            object : HttpObserver<String>(mContext) {
                // On success, the common handling runs first, then a toast says the coupon is in
                // the card wallet, and the screen closes.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@GoodYhqDetailActivity, null, 1)
                    mContext.showToastCenterText("代金券已发放至卡包")
                    finish()
                }

                // On failure the screen stays open, so the user can try again.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@GoodYhqDetailActivity, errorInfo, null, 1)
                }
            })
    }

    private fun initData() {

    }
}
