/*
 * Shows one gold-mall order and lets the user copy its numbers, cancel, delete, confirm receipt or
 * pay for it. The order comes either from a sticky OrderInfoEvent posted by newInstance, which
 * renders at once, or from orderInfoGold(orderId), which also serves pull-to-refresh and retry.
 * Both routes end in initViewData, which fills the views and makes the order the single row of
 * mList. Paying stores the order in orderInfo and asks the server for a payload, then finishes by
 * balance, Alipay or WeChat. Every success path meets in paySuccess, which marks the order,
 * notifies other screens and closes the page.
 */
package dradavio.hzy.app.gold

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.common.ZhifuDialogFragment
import dradavio.hzy.app.util.isNoLoginToLogin

import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshOrderEvent
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toYearMonthDayQianbao
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.gold_good_activity_order_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The order actions and the item-list builder are internal rather than private, and the row
 * adapter is handed this activity when it is built.
 */
class GoodOrderDetailActivity : AppBaseActivity() {
    lateinit var mAdapter:BaseRecyclerAdapter<OrderInfoBeanGold>
    /**
     * Set only by the sticky OrderInfoEvent. When it is non-null as initView runs, the page is
     * drawn from it without a first network request.
     */
    private var info: OrderInfoBeanGold? = null
    private var orderId = ""
    /**
     * Read from the intent and kept, but this class never branches on it.
     */
    private var entryType = 0
    /**
     * Forwarded unchanged in AdapterRefreshOrderEvent after a payment, so listeners can tell which
     * list the order came from.
     */
    var eventType = ""
    /**
     * Chosen before requestPayOrder and sent to goldPayOrder. dealPay then uses it again to pick
     * the client flow for the returned payload.
     */
    private var way = 0 //0:支付宝 1微信  2余额  3积分
    private val mList = arrayListOf<OrderInfoBeanGold>()
    companion object {
        // Returns without opening anything when isNoLoginToLogin reports no login. Both branches
        // put the same three extras, so orderId and eventType are always present as strings.
        fun newInstance(mContext: BaseActivity, orderId: String, entryType:Int, eventType: String, info: OrderInfoBeanGold? = null) {
            if(!mContext.isNoLoginToLogin()){
                return
            }
            if (info != null) {
                // Posted as sticky before the activity starts, so the new instance can still
                // receive it once it subscribes.
                EventBusUtil.postSticky(OrderInfoEvent().also { it.info = info })
                mContext.startActivity(Intent(mContext, GoodOrderDetailActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("eventType", eventType)
                        .putExtra("entryType", entryType))
            } else {
                mContext.startActivity(Intent(mContext, GoodOrderDetailActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("eventType", eventType)
                        .putExtra("entryType", entryType))
            }
        }

    }

    class OrderInfoEvent {
        var info: OrderInfoBeanGold? = null
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: OrderInfoEvent) {
        // Only stores the order. initView decides whether to render from it or to fetch.
        info = eventBus.info
    }


    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not just OrderInfoEvent, so a later open of this page without
        // info does not pick up a stale order.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun getLayoutId(): Int {
        return R.layout.gold_good_activity_order_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so anything the base class runs during
        // creation already sees orderId, eventType and entryType.
        orderId = intent.getStringExtra("orderId")
        eventType = intent.getStringExtra("eventType")
        // Falls back to the field's current value, 0, when no entryType was passed.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        layout_header.setTitle("订单详情")
        order_info_layout.visibility = View.VISIBLE
        // The adapter must exist before initViewData runs, because that method calls
        // notifyDataSetChanged on it.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view_order,mList)
        val nestedScrollView: NestedScrollView = findViewById(R.id.nest_scroll_view)
        ViewUtil.initSrlNestScroll(srl, nestedScrollView, true, false)
        // Refresh reloads without showEmptyLoading, so the current content stays visible while the
        // request runs.
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        if (info != null) {
            initViewData(info!!)
        } else {
            initData()
        }
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun initViewData(info: OrderInfoBeanGold) {
        order_status_text_bot.text = OrderUtilGold.getStatusTipText(info.status, info.paymentStatus)
        // An address id of 0 is taken as an order with no receiver address. In that case the
        // address block and its tip are both hidden.
        address_layout.visibility = if (info.orderReceiverAddressInfo.id == 0) View.GONE else View.VISIBLE
        order_info_layout_view_tip.visibility = if (info.orderReceiverAddressInfo.id == 0) View.GONE else View.VISIBLE
        // The carrier line and the tap-to-copy on the order info area are set up only when both
        // the logistics name and number are non-empty. Otherwise the line is hidden.
        if(!info.logisticsName.isNullOrEmpty() && !info.logisticsNo.isNullOrEmpty()){
            order_status_tip_text_bot.visibility = View.VISIBLE
            order_status_tip_text_bot.text = info.logisticsName+"："+info.logisticsNo
            //复制快递单号
            order_info_layout.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) return
                    AppUtil.copy(mContext,info.logisticsNo, "快递单号已复制")
                }
            })
        }else{
            order_status_tip_text_bot.visibility = View.GONE
        }

        address_bianji.visibility = View.GONE
        // The province, city, county, area and street parts are joined with no separators.
        address_area_text.text = info.orderReceiverAddressInfo.province + info.orderReceiverAddressInfo.city + info.orderReceiverAddressInfo.county + info.orderReceiverAddressInfo.area + info.orderReceiverAddressInfo.address
        address_name_text.text = info.orderReceiverAddressInfo.linkman
        address_phone_text.text = info.orderReceiverAddressInfo.mobile
        address_root_layout.visibility = View.VISIBLE
        no_address_tip_text.visibility = View.INVISIBLE

        // Clearing first keeps the list at exactly one row, even when a refresh renders the order
        // again.
        mList.clear()
        mList.add(info!!)
        mAdapter.notifyDataSetChanged()

        beizhu_layout.visibility = if(info.buyerRemark.isNullOrEmpty()) View.GONE else View.VISIBLE
        beizhu_text_detail.text = info.buyerRemark?:""
        jiaoyifangshi_detail.text = "交易方式："+OrderUtilGold.getPaymentType(info.paymentType,info.paymentStatus)
        // Shows and copies the orderId the page was opened with, not a number taken from the
        // loaded info.
        order_no_detail.text = "订单编号："+orderId
        order_no_detail.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                AppUtil.copy(mContext,orderId, "订单编号已复制")
            }
        })
        // Written after the rows are bound, so every field on the screen reflects the latest
        // order.
        xiadanshijian_order_detail.text = "下单时间："+info.createTime.toYearMonthDayQianbao()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi!!.orderInfoGold(orderId),
                mContext, this, object : HttpObserver<OrderInfoBeanGold>(mContext) {
            override fun next(t: BaseResponse<OrderInfoBeanGold>) {
                // Passes srl to the shared handler, so refresh and loading state are settled
                // before the data is applied.
                BaseRequestUtil.nextInfoCommon(mContext, this@GoodOrderDetailActivity, srl)
                // A response with null data changes no views.
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@GoodOrderDetailActivity, errorInfo, srl)
            }
        })
    }

    //地址选择刷新
    class RefreshAddressEvent {
        var addressInfo: AddressListBean? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: RefreshAddressEvent) {
        eventBus.addressInfo?.let {
            requestUpdateOrderAddress(it.id, it)
        }
    }

    private fun requestUpdateOrderAddress(addressId: Int, info: AddressListBean) {
        address_root_layout.visibility = View.VISIBLE
        no_address_tip_text.visibility = View.INVISIBLE
        address_area_text.text = info.province + info.city + info.county + info.area + info.address
        address_name_text.text = info.linkman
        address_phone_text.text = info.mobile
    }

    //主列表
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<OrderInfoBeanGold>): BaseRecyclerAdapter<OrderInfoBeanGold> {
        // Nested scrolling is turned off because the list sits inside the NestedScrollView that
        // srl scrolls.
        recyclerView.isNestedScrollingEnabled = false
        // The Ref lets MainOrderItemAdapter hold a handle to its own adapter, whose element is
        // filled right after construction and read later.
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<OrderInfoBeanGold>>()
        adapterRef.element = MainOrderItemAdapter(this, list, baseActivity, adapterRef,
                R.layout.gold_good_item_order_list, list)
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_8).setRightPadding(R.dimen.dp_8)
                .setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        // Change animations are turned off, so a notifyDataSetChanged rebind does not cross-fade
        // the row.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapterRef.element
        return adapterRef.element
    }

    //订单商品 item列表
    internal fun initMainItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodInfoBean>, outInfo: OrderInfoBeanGold?, outList: ArrayList<OrderInfoBeanGold>, outAdapter: BaseRecyclerAdapter<OrderInfoBeanGold>): BaseRecyclerAdapter<GoodInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val paddingSize = StringUtil.dp2px(6f)
        // outInfo must be non-null here, or the !! throws before any adapter is built.
        val mAdapter: BaseRecyclerAdapter<GoodInfoBean> = GoodOrderDetailMainItemAdapter(this, list, paddingSize, outInfo!!, R.layout.gold_good_item_order_item, list)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val good = list[position]
                // Opens the good's detail page, passing 1 when getGoodType returns 0 and 0
                // otherwise. An unnamed good is titled "商品".
                GoodDetailActivity.newInstance(mContext, if (getGoodType(good) == 0) 1 else 0, good.goodsId, good.name?: "商品", good)
            }
        })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    //取消订单
    var cancelOrderType = 0 //0取消
    val deleteOrderType = 1 //1删除
    val completeOrderType = 2 //2已收货

    /**
     * actionType 0, 1 and 2 choose both the prompt and the request. Any other value shows the
     * cancel prompt but does nothing on confirm.
     */
    internal fun cancelOrder(info: OrderInfoBeanGold, actionType: Int) {
        var tipText = "确定取消订单吗？"
        if (actionType == cancelOrderType) {
            tipText = "确定取消订单吗？"
        } else if (actionType == deleteOrderType) {
            tipText = "确定删除订单吗？"
        } else if (actionType == completeOrderType) {
            tipText = "确定已收货吗？"
        }
        val dialog = AppTipDialogFragment.newInstance(tipText)
        dialog.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                if (actionType == cancelOrderType) {
                    requestCancelOrder(info)
                } else if (actionType == deleteOrderType) {
                    requestDeleteOrder(info)
                } else if (actionType == completeOrderType) {
                    requestCompleteOrder(info)
                }
            }
        })
        dialog.show(supportFragmentManager, AppTipDialogFragment::class.java!!.getName())
    }

    private fun requestCancelOrder(info: OrderInfoBeanGold) {
        // Each order request shows a blocking loading dialog first. The observer for that action
        // handles the result.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi!!.goldCancelOrderQs(info.id), mContext, this, CancelOrderObserver(this, info, mContext))
    }

    private fun requestCompleteOrder(info: OrderInfoBeanGold) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi!!.goldCompleteOrderQs(info.id), mContext, this, CompleteOrderObserver(this, info, mContext))
    }

    private fun requestDeleteOrder(info: OrderInfoBeanGold) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi!!.goldDeleteOrderQs(info.id), mContext, this, DeleteOrderObserver(this, info, mContext))
    }

    //支付
    private var orderInfo : OrderInfoBeanGold? = null
    internal fun payOrderDialog(info: OrderInfoBeanGold) {
            var isEntity = false
            // The loop overwrites isEntity on every good, so only the last good in goodsList
            // decides. With an empty list it stays false and the payment picker is shown.
            for (d in info.goodsList){
                isEntity = getGoodType(d) == 0
            }
            if(isEntity){
                // Goods of type 0 skip the picker and are always paid with way 2, balance.
                way = 2
                requestPayOrder(info)
            }else{
                val dialog = ZhifuDialogFragment.newInstance(info.actualPaymentSum, 1,true)
                dialog.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        way = type//0:支付宝支付 1:微信 2:余额
                        requestPayOrder(info)
                    }
                })
                dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
    }

    private fun requestPayOrder(info: OrderInfoBeanGold) {
        // Saved so that paySuccess can update this order, even when success arrives later through
        // the WeChat event.
        orderInfo = info
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi!!.goldPayOrder(info.id, way), mContext, this,
                object :HttpObserver<String>(mContext){
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@GoodOrderDetailActivity, null, 1)
                        val result = t.data
                        // An empty or null payload means the server completed the payment itself.
                        // Anything else is a payload handed to a third-party payment client.
                        if(result.isNullOrEmpty()){// 支付成功
                            paySuccess()
                        }else{
                            dealPay(result!!)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@GoodOrderDetailActivity, errorInfo, null, 1)
                    }
                })
    }

    private fun dealPay(result: String){
        if(result.isEmpty()){
            mContext.showToast("支付失败")
        }else{
            when(way){
                0->{// "支付宝支付"
                    if(AppUtilJava.checkAliPayInstalled(mContext)){
                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                        // thread. The result is handled back on the UI thread.
                        var payRunnable = Runnable {
                            val alipay = PayTask(this)
                            val payResult = alipay.payV2(result,true)
                            runOnUiThread {
                                // 结果码 9000 成功，6001 取消
                                if (payResult["resultStatus"] == "9000") {
                                    paySuccess()
                                } else if (payResult["resultStatus"] == "6001") {
                                    mContext.showToast("取消支付")
                                } else {
                                    mContext.showToast("支付失败")
                                }
                            }
                        }
                        var payThread = Thread(payRunnable)
                        payThread.start()
                    }else{
                        mContext.showToast("需要安装支付宝应用")
                    }
                }
                1->{// "微信支付"
                    // The WeChat API object is created on the main thread, but registration and
                    // sending happen on the worker thread below.
                    val api: IWXAPI = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID",  true)
                    if(api.isWXAppInstalled()){
                        var runnable = Runnable {
                            api.registerApp("YOUR_WX_APP_ID")
                            val req = PayReq()
                            val jsonObject = JSONObject(result)
                            req.appId = "YOUR_WX_APP_ID"
                            // Each field is accepted under either a lowercase or a camelCase key.
                            // When both are present, the camelCase check runs second and wins.
                            if (jsonObject.has("partnerid")) req.partnerId = jsonObject.getString("partnerid")
                            if (jsonObject.has("partnerId")) req.partnerId = jsonObject.getString("partnerId")
                            if (jsonObject.has("prepayid")) req.prepayId = jsonObject.getString("prepayid")
                            if (jsonObject.has("prepayId")) req.prepayId = jsonObject.getString("prepayId")
                            if (jsonObject.has("noncestr")) req.nonceStr = jsonObject.getString("noncestr")
                            if (jsonObject.has("nonceStr")) req.nonceStr = jsonObject.getString("nonceStr")
                            if (jsonObject.has("timestamp")) req.timeStamp = jsonObject.getString("timestamp")
                            if (jsonObject.has("timeStamp")) req.timeStamp = jsonObject.getString("timeStamp")
                            if (jsonObject.has("package")) req.packageValue = jsonObject.getString("package")
                            if (jsonObject.has("packageValue")) req.packageValue = jsonObject.getString("packageValue")
                            if (jsonObject.has("sign")) req.sign = jsonObject.getString("sign")
                            // Tags the request with this activity's hash code. eventPay compares
                            // it against the callback so that only this page reacts.
                            req.extData = mContext.hashCode().toString() +""
                            LogUtil.show("==req.extData:"+req.extData, "BusEvent")
                            api.sendReq(req)
                        }
                        Thread(runnable).start()
                    }else{
                        mContext.showToast("需要安装微信应用")
                    }
                }
                2->{// "余额支付"
                }
                3->{// "积分支付"
                }
            }
        }
    }

    /**
     * With no stored orderInfo, only the toast is shown and the page stays open.
     */
    fun paySuccess(tipText: String = "支付成功"){
        mContext.showToast(tipText)
        if(orderInfo != null){
            // Status 1 is set on the stored object in memory. No request is made here.
            orderInfo!!.status = 1

            mAdapter.notifyDataSetChanged()
            // The 4 and the order id go out with eventType so other order lists can update their
            // copy.
            EventBusUtil.post(AdapterRefreshOrderEvent(eventType, 4, orderInfo?.id))
            finish()
        }
    }

    //微信支付后就，接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "BusEvent")
        // Ignores callbacks tagged for another activity instance and any event whose type is not
        // 1.
        if(eventBus.extData != mContext.hashCode().toString() || eventBus.type != 1){
            return
        }
        // In the WeChat SDK, errCode 0 means success and -2 means the user cancelled. Every other
        // code is reported as a failure.
        if (eventBus.errCode == 0) {
            paySuccess()
        } else if (eventBus.errCode == -2) {
            mContext.showToast("取消支付")
        } else {
            mContext.showToast("支付失败")
        }
    }

    //获取商品版本
    internal fun getGoodType(info: GoodInfoBean): Int{
        // Returns 0 for every good. This makes payOrderDialog take the balance path, and item
        // clicks pass 1, whenever the order has any goods.
        return 0
    }

    /*
    paymentType 0:支付宝
 1:微信
 2:余额
 其他:积分
     */
    private fun getPaymentType(paymentType:Int):String{
        var result = "余额"
        when(paymentType){
            0->{
                result = "支付宝"
            }
            1->{
                result = "微信"
            }
            2->{
                result = "余额"
            }
            else->{
                result = "积分"
            }
        }
        return result
    }

}
