/*
 * Confirms an order for item groups handed over through a sticky event: it shows the groups with
 * totals, loads or picks a delivery address, takes a remark per group, then submits the order and
 * runs Alipay or WeChat payment. newInstance posts the groups as a sticky OrderInfoEvent and then
 * starts the activity, and the sticky subscriber stores them in list. initOrderData copies list
 * into mList for the outer adapter and wires the confirm button. requestPayOrderGood sends the
 * items as JSON. Empty response data finishes at once; otherwise dealPay launches the chosen
 * payment. Both the Alipay callback and the WeChat WxPayEvent end in paySuccess.
 */
package dradavio.hzy.app.gold

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.InputContentDialogFragment
import dradavio.hzy.app.common.ZhifuDialogFragment
import dradavio.hzy.app.util.isNoLoginToLogin
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.AddCarInfo
import hzy.app.networklibrary.bean.CarInfoBean
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * des:确认订单
 */
class OrderSureActivity : AppBaseActivity() {
    /**
     * Read from the "entryType" extra in onCreate and defaults to 0.
     */
    private var entryType = 0//进入类型
    /**
     * Stays null when newInstance gets a null list; otherwise set by the sticky OrderInfoEvent.
     * requestPayOrderGood builds the request from this list, not from mList. mList holds the same
     * CarInfoBean objects, so remarks edited through the adapter reach this list.
     */
    private var list: ArrayList<CarInfoBean>? = null//传递过来的订单商品
    /**
     * Backing list of the outer adapter; filled from list by initOrderData.
     */
    private val mList = ArrayList<CarInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<CarInfoBean>
    /**
     * 0 means no address is chosen, and the confirm click stops with a toast while it is 0. It is
     * set by the first entry of the address request or by a matching SearchAddressEvent.
     */
    var addressId = 0//地址id
    /**
     * Set by the payment dialog's confirm callback, or to 2 on the points path. It is sent to
     * createOrderGold, and dealPay switches on it, handling only 0 and 1.
     */
    var way = 0//0：支付宝 1：微信 2：积分


    companion object {
        /**
         * Returns without starting anything when isNoLoginToLogin returns false. The sticky event
         * is posted before startActivity so that the new activity can receive it when its
         * subscriber runs.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, list: ArrayList<CarInfoBean>?) {
            if(!mContext.isNoLoginToLogin()) {
                return
            }
            if (list != null) {
                val event = OrderInfoEvent()
                event.list = list
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(
                Intent(mContext, OrderSureActivity::class.java)
                    .putExtra("entryType", entryType)
            )
        }
    }

    /**
     * Sticky carrier for the order groups; eventInfo consumes it.
     */
    class OrderInfoEvent {
        var list: ArrayList<CarInfoBean>? = null//传递过来的订单商品
    }

    /**
     * Posted without data by paySuccess after an order succeeds.
     */
    class OrderPaySuccessEvent

    /**
     * Sticky, so a value posted before this activity subscribes is still delivered to it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OrderInfoEvent) {
        list = event.list
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the bus, not only OrderInfoEvent, each time the activity
        // starts.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.gold_good_activity_order_sure

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the value is already set when the base class setup runs.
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
        ViewUtil.initSrlNestScroll(findViewById(R.id.srl), findViewById(R.id.nest_scroll_view), false, false)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("确认订单")

        findViewById<FrameLayout>(R.id.address_layout).setOnClickListener {
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // The tag is this activity's hashCode as a string, and the SearchAddressEvent handler
            // accepts only events that carry the same tag.
            AddressListActivity.newInstance(mContext, AddressListActivity.ENTRY_TYPE_SELECT_ADDRESS, "收货地址", 0, mContext.hashCode().toString())
        }

        // The adapter must exist before initOrderData, which calls notifyDataSetChanged on it.
        mAdapter = initMainRecyclerAdapter(mContext, findViewById(R.id.recycler_view_order), mList)

        // The order display is built first, and then the address list request starts
        // asynchronously.
        initOrderData()
        initData()
    }

    /**
     * 地址列表刷新后重新请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddressListActivity.RefreshAddressList) {
        // Re-fetches the address list. initViewData then takes its first entry, or resets
        // addressId to 0 when the list is empty.
        requestData()
    }


    private fun initData() {
        requestData()
    }

    /**
     * 初始化订单显示数据的
     */
    private fun initOrderData() {
        // Nothing is shown and the confirm button gets no listener when list is null. goodCount
        // counts an item with numGood 0 as one piece. For example, items with numGood 0 and 3 give
        // "共4件商品".
        if(list!=null) {
            var goodCount = 0
            var payMoneyAllCount = 0.0//支付总价
            mList.clear()
            mList.addAll(list!!)
            mAdapter.notifyDataSetChanged()

            // The total accumulates across all groups, but both labels are rewritten for every
            // item, so the final labels follow the type of the last item.
            mList.forEach { carInfo ->
                carInfo.goodsList.forEach {
                    if(it.numGood==0){
                        goodCount += 1
                    }else{
                        goodCount += it.numGood
                    }
                    when (getGoodType(it)) {
                        0 -> {//积分
                            // Points total: integral times quantity, where quantity 0 counts as 1.
                            // For example, integral 50 with numGood 2 adds 100.
                            payMoneyAllCount += it.integral * (if(it.numGood==0) 1 else it.numGood)
                            findViewById<TextViewApp>(R.id.total_price_text).text = AppUtil.formatPrice(payMoneyAllCount)+"积分"
                            findViewById<TextViewApp>(R.id.confirm_text).text = "确认兑换"
                        }
                        1->{//人民币
                            payMoneyAllCount += it.price * (if(it.numGood==0) 1 else it.numGood)
                            findViewById<TextViewApp>(R.id.total_price_text).text =AppUtil.formatPriceWithRmb(payMoneyAllCount)
                            findViewById<TextViewApp>(R.id.confirm_text).text = "提交订单"
                        }
                        else->{//积分+人民币
                            payMoneyAllCount += it.price * (if(it.numGood==0) 1 else it.numGood)
                            findViewById<TextViewApp>(R.id.total_price_text).text =AppUtil.formatPriceWithRmb(payMoneyAllCount)
                            findViewById<TextViewApp>(R.id.confirm_text).text = "提交订单"

                        }
                    }
                }
            }
            // Set once after the loop, so it holds the count over all groups.
            findViewById<TextViewApp>(R.id.good_sum_text).text = "共${goodCount}件商品"
            // The listener captures payMoneyAllCount as it stands after the loop, and the dialog
            // is given that value.
            findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
                if(AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                if(addressId==0){
                    mContext.showToast("请选择收货地址")
                    return@setOnClickListener
                }
                // The path is chosen by the label set in the loop. "提交订单" (the RMB and mixed
                // types) opens the payment choice, and any other label submits with way 2.
                if (findViewById<TextViewApp>(R.id.confirm_text).text == "提交订单"){//判断需不需要选择支付方式
                    ZhifuDialogFragment.newInstance(payMoneyAllCount, 1, true).let {
                        it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                            override fun onConfirmClick(type:Int) {
                                // The type chosen in the dialog becomes way before the submit
                                // request reads it.
                                way = type
                                requestPayOrderGood()
                            }
                        }
                        it.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                    }
                }else{
                    way = 2
                    requestPayOrderGood()
                }
            }
        }
    }

    /**
     * 初始化地址显示新信息的
     */
    private fun initViewData(data: BasePageInfoBean<AddressListBean>) {
        // Only the first address in the page is used.
        val list = data.list
        if (list.isNotEmpty()) {
            list[0].let { bean ->
                findViewById<LinearLayout>(R.id.address_root_layout).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.no_address_tip_text).visibility = View.INVISIBLE

                addressId = bean.id
                findViewById<TextViewApp>(R.id.address_area_text).text = bean.province + bean.city + bean.county + bean.area + bean.address
                findViewById<TextViewApp>(R.id.address_name_text).text = bean.linkman
                findViewById<TextViewApp>(R.id.address_phone_text).text = bean.mobile

            }
        } else {
            // An empty list clears any earlier choice, so confirm is blocked until an address is
            // picked.
            addressId = 0
            findViewById<LinearLayout>(R.id.address_root_layout).visibility = View.INVISIBLE
            findViewById<TextViewApp>(R.id.no_address_tip_text).visibility = View.VISIBLE
        }
    }


    private fun requestData() {
        // Requests page 1 of the logged-in user's address list.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.addressListGold(mContext.getLoginUserId(), 1),
            mContext, this, object : HttpObserver<BasePageInfoBean<AddressListBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderSureActivity, findViewById(R.id.srl), 1)

                    // A response without data leaves the current address display unchanged.
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderSureActivity, errorInfo, findViewById(R.id.srl), 1)
                }

            })
    }

    /**
     * 接收选择好地址返回的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Events posted with another screen's tag are ignored, and an event without addressInfo
        // changes nothing.
        if (event.eventType == mContext.hashCode().toString()) {
            event.addressInfo?.let {
                findViewById<LinearLayout>(R.id.address_root_layout).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.no_address_tip_text).visibility = View.INVISIBLE

                addressId = it.id
                findViewById<TextViewApp>(R.id.address_area_text).text = it.province + it.city + it.county + it.area + it.address
                findViewById<TextViewApp>(R.id.address_name_text).text = it.linkman
                findViewById<TextViewApp>(R.id.address_phone_text).text = it.mobile
            }
        }
    }

    /**
     * 第一次加载全部数据填充
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView
                                ,list:ArrayList<CarInfoBean>): BaseRecyclerAdapter<CarInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // Declared before it is assigned so that the anonymous adapter's initView can pass itself
        // to the inner adapter.
        lateinit var adapter: BaseRecyclerAdapter<CarInfoBean>
        adapter = object : BaseRecyclerAdapter<CarInfoBean>(R.layout.gold_good_item_order_list,list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.apply {

                        // Builds a fresh inner adapter and item decoration each time the row is
                        // bound.
                        initMainItemRecyclerAdapter(baseActivity,findViewById(R.id.recycler_view_order_item), bean.goodsList,bean,list,adapter)
                        findViewById<FrameLayout>(R.id.shop_name_layout).visibility = View.GONE
                        findViewById<View>(R.id.view_temp_order_list).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.order_status_text_order).visibility = View.GONE
                        // The per-group total row appears only when the group has more than one
                        // item.
                        findViewById<LinearLayout>(R.id.total_price_layout).visibility = if(bean.goodsList.size>1) View.VISIBLE else View.GONE
                        findViewById<TextViewApp>(R.id.total_price_text_tip).text = "总价:"
                        var totalPrice = 0.0
                        // The whole group is priced by the type of its first item. For example,
                        // with type 1 and items priced 10.0×2 and 5.0 with numGood 0, the total is
                        // 25.0.
                        if(bean.goodsList.isNotEmpty()) {
                            when (getGoodType(bean.goodsList[0])) {
                                0 -> {
                                    bean.goodsList.forEach {
                                        totalPrice += it.integral * (if(it.numGood==0) 1 else it.numGood)
                                    }
                                    findViewById<TextViewApp>(R.id.total_price_text_order).text =
                                        "${AppUtil.formatPrice(totalPrice)}积分"
                                }
                                1 -> {
                                    bean.goodsList.forEach {
                                        totalPrice += it.price * (if(it.numGood==0) 1 else it.numGood)
                                    }
                                    findViewById<TextViewApp>(R.id.total_price_text_order).text =
                                        AppUtil.formatPriceWithRmb(totalPrice)
                                }
                                else -> {
                                    bean.goodsList.forEach {
                                        totalPrice += it.price * (if(it.numGood==0) 1 else it.numGood)
                                    }
                                    findViewById<TextViewApp>(R.id.total_price_text_order).text =
                                        AppUtil.formatPriceWithRmb(totalPrice)
                                }
                            }
                        }else{
                            // An empty group shows a zero RMB total.
                            findViewById<TextViewApp>(R.id.total_price_text_order).text =
                                AppUtil.formatPriceWithRmb(totalPrice)
                        }
                        findViewById<LinearLayout>(R.id.order_action_layout).visibility = View.GONE
                        findViewById<TextViewApp>(R.id.dingdanbeizhu).visibility = View.VISIBLE//备注
                        // A null remark is shown as empty text.
                        findViewById<TextViewApp>(R.id.dingdanbeizhu).text = bean.buyerRemark?:""
                        findViewById<TextViewApp>(R.id.dingdanbeizhu).setOnClickListener {
                            // Edits the remark for this group's CarInfoBean.
                            openInputContentDialog(findViewById(R.id.dingdanbeizhu),bean)
                        }
                    }
                }
            }
        }

        // Adds a thin gray divider between rows with 8dp side padding and no line after the last
        // row.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_8)
                .setRightPadding(R.dimen.dp_8).setShowLastLine(false).setColorResource(R.color.gray_e1).build()//分割线
        )

        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration removes the cross-fade when rows are rebound after
        // notifyDataSetChanged.
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 打开输入内容弹框
     * @param maxLength 最大长度
     * @param textView 赋值的组件
     * @param isInputNumber 是否数字
     * @param isInputFloat 是否浮点型数字
     */
    private fun openInputContentDialog(textView: TextView, info: CarInfoBean, maxLength: Int = 500, isInputNumber: Boolean = false, isInputFloat: Boolean = false){
        // Repeated taps within the fast-click window are ignored.
        if(AppUtil.isFastClick()){
            return
        }
        // The dialog is prefilled with the TextView's hint as its title text and its current text
        // as the starting content.
        InputContentDialogFragment.newInstance(textView.hint.toString(),textView.text.toString(),maxLength,isInputNumber,isInputFloat).let {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    textView.text = content
                    // Writing to the bean keeps the remark after rebinding, and
                    // requestPayOrderGood reads it from here.
                    info.buyerRemark = content
                }
            }
            it.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    /**
     * 第一次加载全部数据填充
     */
    fun initMainItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView
                                    , list:ArrayList<GoodInfoBean>,outInfo: CarInfoBean,outList: ArrayList<CarInfoBean>
                                    ,outAdapter: BaseRecyclerAdapter<CarInfoBean>): BaseRecyclerAdapter<GoodInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // Converted once and reused as the corner radius for every item image.
        val dp6 =  StringUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<GoodInfoBean>(R.layout.gold_good_item_order_item,list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.apply {

                        // A divider is shown under every item except the last; a single item gets
                        // none.
                        findViewById<View>(R.id.view_tip_order_item).visibility =
                            if (list.size > 1 && position != list.size - 1) View.VISIBLE else View.GONE

                        //显示图片
                        val urls = StringUtil.getPhotoRealList(bean.photo)
                        if (urls.isNotEmpty()) {
                            findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(urls[0], dp6)
                        } else {
                            findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(
                                R.drawable.default_placeholder, dp6)
                        }

                        findViewById<TextViewApp>(R.id.title_text_order_item).text = bean.name
                        findViewById<TextViewApp>(R.id.money_tip_text_order_item).text =  AppUtil.getRMBTip()
                        // Points show only the integral with a "积分" suffix. RMB shows the currency
                        // tip and price. The mixed type also adds the integral used in
                        // parentheses.
                        when (getGoodType(bean) ) {
                            0 -> {
                                findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.GONE
                                findViewById<TextViewApp>(R.id.price_text_order_item).text = "${AppUtil.formatPrice(bean.integral)}"
                                findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.VISIBLE
                                findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).text = "积分"
                                findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.GONE
                            }
                            1 -> {
                                findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.VISIBLE
                                findViewById<TextViewApp>(R.id.price_text_order_item).text = "${AppUtil.formatPrice(bean.price)}"
                                findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.INVISIBLE
                                findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.GONE
                            }
                            else -> {
                                findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.VISIBLE
                                findViewById<TextViewApp>(R.id.price_text_order_item).text = "${AppUtil.formatPrice(bean.price)}"
                                findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.INVISIBLE
                                findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.VISIBLE
                                findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).text = "（使用" +
                                        "${AppUtil.formatPrice(bean.integral)}积分）"
                            }

                        }
                    }
                }
            }
        }

        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Returns 0 for every item. Callers read 0 as points, 1 as RMB and any other value as RMB plus
     * points.
     */
    fun getGoodType(info: GoodInfoBean): Int {
        return 0
    }

    fun requestPayOrderGood() {
        mContext.showDialogLoading(true)
        // A null or empty list shows a toast and sends no request.
        if(list!=null&&list!!.isNotEmpty()) {//提交订单
            val addCarInfoList = ArrayList<AddCarInfo>()
            // Every group overwrites this value, so the remark sent is the one from the last
            // group.
            var buyerRemark = ""
            list!!.forEach { carInfo ->
                val itemOrder = AddCarInfo()

                buyerRemark = carInfo.buyerRemark?:""

                // Each goods item in a group adds one AddCarInfo. An empty group
                // adds an AddCarInfo with no fields set.
                if(carInfo.goodsList.isNotEmpty()){
                    carInfo.goodsList.forEach {
                        val goodOrder = AddCarInfo()
                        goodOrder.goodsId =   it.goodsId.toString()
                        // A quantity of 0 is sent as "1", the same rule the totals use.
                        goodOrder.num = if(it.numGood==0) "1" else it.numGood.toString()
                        addCarInfoList.add(goodOrder)
                    }
                } else {
                    addCarInfoList.add(itemOrder)
                }
            }
           // Serializes the list into a JSON array of goodsId and num objects, which becomes the
           // order's item parameter.
           val itemOrderJson = Gson().toJson(addCarInfoList)

            LogUtil.show("itemOrderJson:${itemOrderJson}","json")
            BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.createOrderGold(itemOrderJson, addressId,buyerRemark
             ,way), mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderSureActivity,  null, 1)
                    val data = t.data
                    // Null or empty data is treated as an order that needs no third-party payment,
                    // so it completes directly.
                    if (data.isNullOrEmpty()) {
                        paySuccess()
                    } else {
                        dealPay(data)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderSureActivity, errorInfo, null, 1)
                }
            })
        }else{
            mContext.showToast("没有需要支付的订单数据")
        }
    }


    /**
     * Starts the third-party payment with the order string from the server. A way value other than
     * 0 or 1 does nothing.
     */
    private fun dealPay(data:String?) {
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
            return
        }
        val appID = "YOUR_WX_APP_ID"
        when ( way) {
            0->{
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    // payV2 runs on a worker thread, and its result is handed back to the UI
                    // thread before any toast or navigation.
                    Thread(Runnable {
                        val pAlipay = PayTask(mContext as Activity)
                        val result = pAlipay.payV2(data, true)
                        // Only a resultStatus of exactly "9000" counts as success; every other
                        // status shows the failure toast.
                        val status = result["resultStatus"] == "9000"
                        mContext.runOnUiThread {
                            if (status) {
                                paySuccess()
                            } else {
                                mContext.showToast("支付失败")
                            }
                        }
                    }).start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1->{
                // The same app ID is used to create the API, register the app and fill the
                // request.
                val msgApi = WXAPIFactory.createWXAPI(mContext.applicationContext,
                    appID, true);
                if (msgApi.isWXAppInstalled) {
                    // The response fields are read on a worker thread, and both lower-case and
                    // camel-case keys are accepted. The camel-case key is checked second, so it
                    // wins when both are present.
                    Thread {
                        msgApi.registerApp(appID)
                        val req = PayReq()
                        val json = JSONObject(data)

                        req.appId = appID
                        if (json.has("partnerid")) {
                            req.partnerId = json.getString("partnerid")
                        }
                        if (json.has("partnerId")) {
                            req.partnerId = json.getString("partnerId")
                        }
                        if (json.has("prepayid")) {
                            req.prepayId = json.getString("prepayid")
                        }
                        if (json.has("prepayId")) {
                            req.prepayId = json.getString("prepayId")
                        }
                        if (json.has("noncestr")) {
                            req.nonceStr = json.getString("noncestr")
                        }

                        if (json.has("nonceStr")) {
                            req.nonceStr = json.getString("nonceStr")
                        }
                        if (json.has("timestamp")) {
                            req.timeStamp = json.getString("timestamp")
                        }
                        if (json.has("timeStamp")) {
                            req.timeStamp = json.getString("timeStamp")
                        }

                        if (json.has("package")) {
                            req.packageValue = json.getString("package")
                        }

                        if (json.has("packageValue")) {
                            req.packageValue = json.getString("packageValue")
                        }

                        if (json.has("sign")) {
                            req.sign = json.getString("sign")
                        }

                        // Tags the request with this activity's hashCode; eventPay matches the
                        // returned extData against it.
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:${req.extData}", "BusEvent")

                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        msgApi.sendReq(req)
                    }.start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "BusEvent")
        if (eventBus.extData == mContext.hashCode().toString()&&eventBus.type==1) {//来自本页面
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                mContext.showToast("取消支付")
            } else {
                mContext.showToast("支付失败")
            }
        }
    }

    /**
     * Shows the tip, broadcasts OrderPaySuccessEvent, opens the order list and finishes this
     * screen, in that order.
     */
    private fun paySuccess(tipText:String="下单成功") {
        mContext.showToast(tipText)
        EventBusUtil.post(OrderPaySuccessEvent())
        GoodOrderListActivity.newInstance(mContext,0,0,"我的兑换")
        finish()
    }

}
