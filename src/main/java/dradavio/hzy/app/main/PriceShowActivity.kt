/*
 * Shows a ride fare breakdown. Callers open it through newInstance, which packs the order details
 * into Intent extras. onCreate copies those extras into fields before calling super.onCreate.
 * initView sets up the header and starts loading, and requestData asks yuguOrderPriceChuxing for a
 * PredictOrderInfoBean. initViewData then fills the fee rows, choosing which sections to show from
 * entryType and orderType.
 */
package dradavio.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil

import kotlinx.android.synthetic.main.main_activity_price_show.*

class PriceShowActivity : AppBaseActivity() {

    companion object{
        //预估
        const val ENTRY_TYPE_YUGU = 0
        //价格中心
        const val ENTRY_TYPE_DANGQIAN_PRICE = 1

        /**
         * entryType selects the request mode: ENTRY_TYPE_DANGQIAN_PRICE sends only orderId, and
         * any other value sends distance and duration. distance is in metres and duration in
         * seconds, as requestData converts them.
         */
        fun newInstance(mContext:Context,entryType: Int, orderId: String, title: String="出行费用", distance: Int = 0, duration: Int = 0, orderType: Int = 0) {
            mContext.startActivity(Intent(mContext, PriceShowActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("title",title)
                    .putExtra("orderId", orderId)
                    .putExtra("distance", distance)
                    .putExtra("duration", duration)
                    .putExtra("duration", duration)
                    .putExtra("orderType",orderType)
            )
        }
    }
    // orderType 0 hides the waiting-fee row and sends type 0. The value 4 makes isFromPinche true,
    // and any other non-zero value makes isFromDaijia true.
    private var orderType = 0
    private var distance = 0
    private var duration = 0
    private var entryType = ENTRY_TYPE_YUGU
    private var title = ""
    private var orderId = ""

    override fun getLayoutId(): Int {
        return R.layout.main_activity_price_show
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    // The fields are filled from the extras before super.onCreate runs. Missing int extras keep
    // the defaults declared above.
    override fun onCreate(savedInstanceState: Bundle?) {
        orderType = intent.getIntExtra("orderType",orderType)
        distance = intent.getIntExtra("distance",distance)
        duration = intent.getIntExtra("duration",duration)
        entryType = intent.getIntExtra("entryType", entryType)
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        layout_header.getFabiaoText().visibility=View.VISIBLE
        layout_header.getFabiaoText().text="计价规则"
        // isFastClick drops repeated taps so the rules screen is not opened twice; orderType is
        // passed on to it.
        layout_header.getFabiaoText().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                PriceGuizeActivity.newInstance(mContext,orderType)
            }

        })
        //等待费
        dengdai_price_info_layout.visibility = if(orderType==0) View.GONE else View.VISIBLE
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        //开启请求
        requestData()
    }

    // Runs the same loading-then-request sequence as initData, so a failed load can be repeated
    // with the same parameters.
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun isFromDangqianPrice():Boolean{
        return entryType== ENTRY_TYPE_DANGQIAN_PRICE
    }

    /**
     * 是否来源于待驾费用
     */
    private fun isFromDaijia():Boolean{
        // Worked cases: orderType 0 gives false, 4 gives false, and 2 gives true.
        return orderType!=0
                && orderType!=4
    }

    /**
     * 是否来源于拼车费用
     */
    private fun isFromPinche():Boolean{
        return orderType==4
    }

    /**
     * 获取时长分钟
     */
    private fun getDurationMinute(duration:Int):String{
        // duration is in seconds and is scaled to milliseconds for the formatter, so 90 becomes
        // 90000 ms.
        return FormatTimeUtil.getMinuteByMs(duration * 1000L)
    }

    /**
     * 网络请求数据
     */
    private fun requestData() {
        // Converts metres to kilometres, so 2500 becomes 2.5.
        var distanceKm = distance.toDouble()/1000f
        // In ENTRY_TYPE_DANGQIAN_PRICE mode distance is null, duration is an empty string and
        // orderId is set. In every other mode the distance and minutes are sent and orderId is
        // null.
        val apiEntity = BaseRequestUtil.httpApi.yuguOrderPriceChuxing(
                //预估价格距离单位  km
                distance = if(isFromDangqianPrice()) null
                else
                    distanceKm,
                duration = if(isFromDangqianPrice()) ""
                else
                    getDurationMinute(duration),
                orderId = if(isFromDangqianPrice()) orderId else null,
                //如果不是出行费用 type = 1  否则 type = 0
                type = if(orderType!=0) 1 else 0
        )
        BaseRequestUtil.requestApiEntity(apiEntity, mContext, this, object :
            HttpObserver<PredictOrderInfoBean>(mContext){
            override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                // The common success handling runs before the data check, so a response with null
                // data leaves the views as they were.
                BaseRequestUtil.nextInfoCommon(mContext, this@PriceShowActivity, null)

                t.getData()?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PriceShowActivity, errorInfo, null)
            }

        })
    }

    /**
     * 渲染页面数据
     */
    private fun initViewData(info: PredictOrderInfoBean) {
        //起步价
        qibufei_price_text.text = "${AppUtil.formatPrice(info.startingPrice, true)}元"
        //时长费
        shichang_time_text.text = "时长费(${AppUtil.formatPrice(info.duration)}分钟)"
        shichang_money_text.text = "${AppUtil.formatPrice(info.timeSurcharge, true)}元"
        //等待费
        dengdai_time_text.text = "等待费(${AppUtil.formatPrice(info.waitTime)}分钟)"
        dengdai_money_text.text = "${AppUtil.formatPrice(info.waitTimeMoney, true)}元"
        //里程费
        lichengfei_text.text="里程费(${AppUtil.formatPrice(info.distance)}公里)"
        lichengfei_money_text.text="${AppUtil.formatPrice(info.distanceSurcharge, true)}元"


        //远途费/返途费
        if(isFromDaijia()){
            // For isFromDaijia the longDistanceFee amount appears in the 返程费 row. Otherwise the
            // same amount appears in the 远途费 row, and only one of the two rows is visible.
            yuantufei_layout.visibility= View.GONE
            fantufei_info_layout.visibility=View.VISIBLE
            fantufei_text.text="返程费"
            fantufei_money_text.text="${AppUtil.formatPrice(info.longDistanceFee,true)}元"
        }else{
            fantufei_info_layout.visibility=View.GONE
            yuantufei_layout.visibility= View.VISIBLE
            yuantufei_text.text="远途费"
            yuantufei_money_text.text="${AppUtil.formatPrice(info.longDistanceFee,true)}元"
        }

        //服务费
        fuwufei_layout.visibility = if(info.serviceFee>0) View.VISIBLE else View.GONE
        // The label and amount are set even when a zero or negative serviceFee has hidden the row.
        fuwufei_text.text = "平台服务费"
        fuwufei_money_text.text = "${AppUtil.formatPrice(info.serviceFee, true)}元"

        // The current-price mode shows the payable total and hides the estimate block and its tip.
        // The estimate mode does the reverse.
        if(isFromDangqianPrice()){
            yugu_feiyong_layout.visibility = View.GONE
            yugu_tip_text.visibility = View.GONE
            dangqian_price_layout.visibility = View.VISIBLE
            if(info.couponMoney>0){
                //优惠券
                youhuiquan_layout.visibility = View.VISIBLE
                youhuiquan_money_text.text = "${AppUtil.formatPrice(info.couponMoney, true)}元"

                // The payable total is orderSum minus couponMoney; for example 50 minus 8 shows
                // 42.
                dangqian_price_text.text = "${AppUtil.formatPrice(info.orderSum-info.couponMoney, true)}元"
            }else{
                //优惠券
                youhuiquan_layout.visibility = View.GONE
                dangqian_price_text.text = "${AppUtil.formatPrice(info.orderSum, true)}元"
            }
        }else{
            yugu_feiyong_layout.visibility = View.VISIBLE
            yugu_tip_text.visibility = View.VISIBLE
            dangqian_price_layout.visibility = View.GONE
            //优惠券
            youhuiquan_layout.visibility = View.GONE
            // The estimate shows orderSum with no coupon deducted, because the coupon row is
            // always hidden here.
            yugu_feiyong_text.text = "${AppUtil.formatPrice(info.orderSum, true)}元"
        }

    }


}
