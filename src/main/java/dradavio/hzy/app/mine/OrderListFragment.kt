package dradavio.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.main.DaijiaDetailActivity
import dradavio.hzy.app.main.HujiaodaijiaActivity
import dradavio.hzy.app.main.HujiaodaijiaActivity2

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Each page of orders is fetched through requestData, merged into mList by initViewData, and drawn
 * by the adapter built in initMainRecyclerAdapter; pageNum and isLastPage carry paging state
 * between these calls.
 */
class OrderListFragment : BaseFragment() {
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    companion object {

        /**
         * entryType goes into the arguments Bundle rather than a field, so it is still there when
         * the system recreates the fragment and onCreate reads it back.
         */
        fun newInstance(entryType: Int): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * These values are compared against entryType in requestData to choose the list filter
         * arguments passed to orderList.
         */
        const val ENTRY_TYPE_CHUXINGDAN = 0
        const val ENTRY_TYPE_DAIJIADAN = 1
    }

    internal var mAdapter: BaseRecyclerAdapter<OrderInfoBean>? = null
    internal val mList = ArrayList<OrderInfoBean>()
    private var entryType = 0
    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, entryType keeps its default of 0, which equals
            // ENTRY_TYPE_CHUXINGDAN.
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        super.onCreateView(inflater, container, savedInstanceState)

        // Root setup is done here only if the page is already visible; otherwise
        // setUserVisibleHint does it the first time the page is shown.
        if (isUserVisible()) {
            initRootLayout()
        }

        return mView!!
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before the view exists, so it returns early until
        // isInitView is set. The isInitRoot check keeps initRootLayout from running twice.
        if (!isInitView) {
            return
        }

        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        (mView.findViewById<View>(R.id.root_layout) as LinearLayout).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))

        (mView.findViewById<View>(R.id.srl) as SmartRefreshLayout).setOnRefreshListener { refreshLayout -> requestData(true) }
        (mView.findViewById<View>(R.id.srl) as SmartRefreshLayout).setOnLoadmoreListener { refreshLayout -> requestData(false) }
        // The adapter holds a reference to mList itself, so the later clear, addAll and removeAt
        // calls on mList change what it draws, followed by a notify call.
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * isFirst restarts from page 1 and replaces the list; false appends the next page. pageSize is
     * 10 except for the refresh in eventInfo, which widens it so a single request covers the rows
     * already shown.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }

        // For ENTRY_TYPE_CHUXINGDAN the third and fourth filter arguments are null and 0; for any
        // other entryType they are 1 and null.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.orderList(mContext.getLoginUserId(),pageNum,if(entryType== ENTRY_TYPE_CHUXINGDAN) null else 1, if(entryType== ENTRY_TYPE_CHUXINGDAN)  0 else null,null,null,pageSize),
            mContext, this, object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, mView!!.findViewById(R.id.srl))
                    if (t.getData() != null) {
                        initViewData(t.data!!)
                        if (isFirst) {
                            // initViewData has already advanced pageNum. This line sets it again
                            // from pageSize so the next load-more continues after the widened
                            // page. Example: pageSize 30 gives pageNum 30/10+1 = 4, so load-more
                            // next asks for page 4 at 10 per page, the rows after the first 30.
                            pageNum = pageSize / 10 + 1
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, mView!!.findViewById(R.id.srl))
                }
            })
    }

    private fun initViewData(data: BasePageInfoBean<OrderInfoBean>) {
        // Whether the list is replaced depends on the page number the server reports, not on the
        // isFirst flag from requestData. A refresh asks for page 1, so its reply clears the list.
        val isFirst = data.pageNum <= 1

        //刷新页码
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is switched off once the server reports the last page, so the listener in
        // initView stops calling requestData(false).
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isFirst) {
            mList.clear()
        }
        // The old size is kept as the insert position, so an appended page only notifies its own
        // new range. Example: 10 rows plus 10 new ones notifies 10 items starting at position 10.
        val posPut = mList.size
        mList.addAll(data.list)

        if (isFirst) {
            if (mAdapter != null) {
                mAdapter!!.notifyDataSetChanged()
            }
        } else {
            if (mAdapter != null) mAdapter!!.notifyItemRangeInserted(posPut, data.list.size)
        }

        // The empty view is shown only after the merge, so an empty first page gives it, while an
        // empty later page leaves earlier rows in place.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<OrderInfoBean>): BaseRecyclerAdapter<OrderInfoBean> {
        val paddingTop = AppUtil.dp2px(12f)
        // The 12dp top padding places the first card below the top edge, and turning off clipping
        // lets rows scroll through that padding instead of being cut off.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, paddingTop, 0, 0)

        val bgColorSelect = resources.getColor(R.color.main_color)
        val bgColorNormal = resources.getColor(R.color.gray_7)

        val adapter = object : BaseRecyclerAdapter<OrderInfoBean>(R.layout.main_item_order_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val bean = list[position]


                    //价格
                    view.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.getRMBTip()
                    // Completed orders show the total after the coupon, for example orderSum 30.0
                    // with couponSum 5.0 shows 25.0. Every other state shows orderSum unchanged.
                    view.findViewById<TextViewApp>(R.id.money_text).text = AppUtil.formatPrice(if(OrderUtil.isCompletedOrder(bean)) bean.orderSum-bean.couponSum else bean.orderSum)
                    // The price row is shown only for completed orders or orders awaiting
                    // settlement and is hidden in every other state.
                    if (!OrderUtil.isCompletedOrder(bean) && !OrderUtil.isDaijiesuanOrder(bean)){
                        view.findViewById<LinearLayout>(R.id.money_tip_layout).visibility = View.GONE
                    }else{
                        view.findViewById<LinearLayout>(R.id.money_tip_layout).visibility = View.VISIBLE
                    }

                    //时间
                    view.findViewById<TextViewApp>(R.id.time_text_daijia).text = bean.createTime.toSumTimeDealSameYear()

                    //地址
                    view.findViewById<TextViewApp>(R.id.chufadi_text_daijia).text = bean.orderDetail!!.startAddr
                    // Both address lines use orderDetail with !!, so every order bound here must
                    // carry an orderDetail.
                    view.findViewById<TextViewApp>(R.id.mudidi_text_daijia).text = bean.orderDetail!!.endAddr

                    // Views are recycled, so every visibility this method relies on is set
                    // explicitly on each bind rather than left from a previous row.
                    view.findViewById<LinearLayout>(R.id.mudidi_layout_daijia).visibility = View.VISIBLE

                    //状态
                    val isJinxingz = OrderUtil.isOrderJinxingz(bean)
                    // In-progress orders are labelled by sub-state: waiting for acceptance is
                    // "待接单", awaiting settlement is "待支付", anything else is "进行中". Other orders
                    // are either "已取消" or "已完成".
                    view.findViewById<TextViewApp>(R.id.status_tip_text).text = if(isJinxingz) (if(OrderUtil.isDaijiedanOrder(bean)) "待接单" else if(OrderUtil.isDaijiesuanOrder(bean)) "待支付" else "进行中") else {
                        if(OrderUtil.isCanceledOrder(bean)) "已取消" else  "已完成"
                    }

                    // The colours follow the same split as the label: awaiting settlement is red,
                    // other in-progress states use the main colour, and finished or cancelled
                    // orders are black.
                    if(isJinxingz){
                        if(OrderUtil.isDaijiesuanOrder(bean)){
                            view.findViewById<TextViewApp>(R.id.status_tip_text).setTextColor(view.resources.getColor(R.color.red_f09))
                        }else{
                            view.findViewById<TextViewApp>(R.id.status_tip_text).setTextColor(view.resources.getColor(R.color.main_color))
                        }
                    }else{
                        view.findViewById<TextViewApp>(R.id.status_tip_text).setTextColor(view.resources.getColor(R.color.black))
                    }

                    //预留手机号或者是预约时间
                    val timeOfAppointment = bean.orderDetail!!.timeOfAppointment

                    // The extra info row is shown for type 2 or 3, or whenever an appointment time
                    // exists. For other types without an appointment time it is hidden, although
                    // its text is still filled in below.
                    view.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = if(bean.type==2 || bean.type==3 || !(timeOfAppointment.isNullOrEmpty())) View.VISIBLE else View.GONE
                    // An appointment time takes priority over passenger contact details. The text
                    // shows one or the other, never both.
                    if (!timeOfAppointment.isNullOrEmpty()) {
                        view.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：" + bean.orderDetail!!.timeOfAppointment.toSumTimeDealSameYear()
                    } else {
                        view.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = ("乘客信息：" + bean.orderDetail!!.tel + " " + bean.orderDetail!!.name)
                    }

                    //订单类型
                    view.findViewById<TextViewApp>(R.id.daijia_type_text).visibility = View.VISIBLE
                    // Type 0 and any unlisted type are handled the same way: "打车", or "打车预约" when
                    // an appointment time is set.
                    when (bean.type) {
                        0 -> {
                            if(timeOfAppointment.isNullOrEmpty()){
                                view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "打车"
                            }else{
                                view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "打车预约"
                            }
                        }
                        1 -> {
                            //实时
                            view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "实时"
                        }
                        2 -> {
                            //预约
                            view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "预约"
                        }
                        3 -> {
                            //代叫
                            view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "代叫"
                        }
                        4 -> {
                            if(timeOfAppointment.isNullOrEmpty()){
                                // The carpool label includes the head count, for example userNum 2
                                // gives "拼车(拼2人)".
                                view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "拼车" + "(拼"+bean.orderDetail!!.userNum+"人)"
                            }else{
                                view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "拼车预约" + "(拼"+bean.orderDetail!!.userNum+"人)"
                            }

                        }
                        else -> {
                            if(timeOfAppointment.isNullOrEmpty()){
                                view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "打车"
                            }else{
                                view.findViewById<TextViewApp>(R.id.daijia_type_text).text = "打车预约"
                            }
                        }
                    }
                }

            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Repeated taps within the fast-click window are ignored, so one tap cannot open
                // two screens.
                if (AppUtil.isFastClick()) {
                    return
                }

                // The bean is read from the list captured by the adapter, which is mList, at the
                // position the adapter passes in.
                val bean = list[position]

                //进行中的订单点击
                if(OrderUtil.isOrderJinxingz(bean)){
                    // The start and end addresses are rebuilt from orderDetail into
                    // SearchAddressEvent objects so the ordering screen can reopen with the same
                    // route and order id.
                    val startAddr = SearchAddressEvent().apply {
                        addressCity = bean.orderDetail!!.startLocationAddr
                        addressName = bean.orderDetail!!.startAddr
                        latitude = bean.orderDetail!!.startLat
                        longitude = bean.orderDetail!!.startLon
                    }
                    val endAddr = SearchAddressEvent().apply {
                        addressCity = bean.orderDetail!!.endLocationAddr
                        addressName = bean.orderDetail!!.endAddr
                        latitude = bean.orderDetail!!.endLat
                        longitude = bean.orderDetail!!.endLon
                    }

                    // Type 0 orders reopen in HujiaodaijiaActivity and all other types in
                    // HujiaodaijiaActivity2. Orders that are not in progress go to the detail
                    // screen instead.
                    if(bean.type!=0){
                        HujiaodaijiaActivity2.newInstance(mContext,startAddr,endAddr,bean.id,"")
                    }
                    else{
                        HujiaodaijiaActivity.newInstance(mContext,startAddr,endAddr,bean.id,"")
                    }
                }else{
                    //非进行中的订单跳详情
                    DaijiaDetailActivity.newInstance(mContext,bean.id)
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]

                // Cancel is checked first, so an order that can be both cancelled and deleted is
                // only offered cancel. An order that allows neither ignores the long press.
                if(OrderUtil.isCanCancelOrder(bean)){
                    val fragment = AppTipDialogFragment.newInstance("确定取消订单吗?")
                    fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                        override fun onConfirmClick() {
                            //取消订单
                            requestCancelData(bean,position)
                        }

                    }
                    // Cancel runs only from onConfirmClick; dismissing the dialog any other way
                    // sends no request.
                    fragment.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
                }else if(OrderUtil.isCanDeleteOrder(bean)){
                    val fragment = AppTipDialogFragment.newInstance("确定删除订单吗?")
                    fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                        override fun onConfirmClick() {
                            //删除订单
                            requestDeleteData(bean,position)
                        }

                    }
                    fragment.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
                }
            }
        }
        )

        val linearLayoutManager = ScrollLinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val animator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        // A zero change duration makes notifyItemChanged, used after a cancel, redraw the row
        // without a change animation.
        animator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        // isLongClick is set on the adapter before it is attached to the RecyclerView.
        adapter.isLongClick = true
        recyclerView.adapter = adapter

        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj is also used by requestDeleteData to schedule its delayed refresh, and is
        // destroyed here after super.onDestroy.
        ExecutorObj.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Nothing is refreshed until the root layout has been set up.
        if (!isInitRoot) {
            return
        }


        // The first resume is skipped because initData already loads the list then. Each later
        // resume posts RefreshOrderEvent, which eventInfo handles on the main thread.
        if (!isFirstResume) {
            //刷新列表数据
            EventBusUtil.post(RefreshOrderEvent())
        }
        isFirstResume = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshOrderEvent) {
        if (!isInitRoot) {
            return
        }

        // The refresh asks for page 1 with pageNum*10 rows so the reloaded list covers the rows
        // already shown. Example: after two pages pageNum is 3, so 30 rows are requested and
        // pageNum becomes 4 afterwards.
        requestData(true,pageNum*10)
    }

    class RefreshOrderEvent

    //删除订单
    internal fun requestDeleteData(info: OrderInfoBean, position: Int) {
        mContext.showDialogLoading(true)

        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.deleteOrder(info.id),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment,null,1)

                    //刷新数据
                    val index = mList.indexOf(info)
                    // The row is found again with indexOf rather than the captured position, so
                    // removal matches the bean's current place. If the bean is no longer in mList,
                    // nothing is removed or notified.
                    if (index >= 0) mList.removeAt(index)
                    if(mAdapter!=null && index >= 0){
                        mAdapter!!.notifyItemRemoved(index)
                    }

                    if(mList.isEmpty()){
                        showEmptyNoDataView()
                    }

                    // 500 ms after the removal the whole adapter is notified, so the rows still
                    // shown are bound again against their current positions in mList.
                    ExecutorObj.delayInvoke(mContext,500,object : ExecutorObj.DelayCallBack{
                        override fun callBack() {
                            if(mAdapter!=null){
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }

                    })
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment,errorInfo,null, 1)
                }
            })
    }

    //取消订单
    internal fun requestCancelData(info: OrderInfoBean, position: Int) {
        mContext.showDialogLoading(true)

        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.cancelOrder(info.id),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment,null,1)

                    // The cancelled order stays in the list. Only its status is set locally to 11
                    // and its row is redrawn at the long-pressed position, with no reload from the
                    // server.
                    mContext.showToastCenterText("订单已取消")
                    //刷新数据
                    info.status = 11
                    if(mAdapter!=null){
                        mAdapter!!.notifyItemChanged(position)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment,errorInfo,null, 1)
                }
            })
    }
}
