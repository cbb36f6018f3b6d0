/*
 * Shows a paged list of gold-goods orders for the logged-in user, filtered by entryType. It also
 * offers an edit mode for selecting and removing several orders, per-order cancel, delete and
 * confirm-receipt actions, and order payment. The view is built lazily: initRootLayout runs once
 * the fragment is visible, and initView wires the edit-mode buttons, the outer order adapter and
 * the refresh layout. initData or requestSearchData then starts requestData, whose pages flow
 * through initViewData into mList, the adapter's backing list, while mListId holds the orders
 * picked in edit mode. Payment runs payOrderDialog, then requestPayOrder, then dealPay, and
 * results return through paySuccess or the WxPayEvent and AdapterRefreshOrderEvent subscribers,
 * which match events by hash-code strings of the adapter or the host context.
 */
package dradavio.hzy.app.gold

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import dradavio.hzy.app.R
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.common.ZhifuDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshOrderEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class GoodOrderListFragment : BaseFragment() {
    companion object {
        /**
         * Tab codes read from arguments into entryType. getOrderStatus turns 1, 2 and 3 into the
         * order status sent to the server, and ENTRY_TYPE_ALL, like any other value, sends no
         * status filter.
         */
        const val ENTRY_TYPE_ALL = 0 //0全部 1待支付 2待发货 3待收货

        const val ENTRY_TYPE_DAIZHIFU = 1
        const val ENTRY_TYPE_DAIFAHUO = 2
        const val ENTRY_TYPE_DAISHOUHUO = 3

        /**
         * Packs the three values into arguments for onCreate to read back, so a fragment built
         * without this factory keeps objectId 0, entryType ENTRY_TYPE_ALL and isSearch false.
         */
        fun newInstance(
            entryType: Int,
            objectId: Int,
            isSearch: Boolean
        ): GoodOrderListFragment {
            val fragment = GoodOrderListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Action codes for cancelOrder, which picks both the confirmation text and the request to send
     * from them.
     */
    val cancelOrderType = 0
    val deleteOrderType = 1
    val completeOrderType = 2

    private var objectId: Int = 0
    private var entryType: Int = 0
    private var isSearch: Boolean = false
    private var bianjiText: TextView? = null
    /**
     * The same list instance is handed to the adapter, so every change to it here is followed by a
     * notify call on mAdapter.
     */
    val mList = ArrayList<OrderInfoBeanGold>()
    /**
     * Orders selected in edit mode, kept as objects so clickItem can remove them again; its size
     * is compared with mList.size to decide whether every row is selected.
     */
    val mListId = ArrayList<OrderInfoBeanGold>()
    override fun getLayoutId() = R.layout.common_fragment_recycler_srl
    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
        }
    }

    /**
     * Scrolls to the top and starts a pull-to-refresh. The header's maximum drag rate is set to 1
     * only around autoRefresh(0) and restored to 2.5 afterwards. Does nothing until the root
     * layout exists.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) return
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Lazy setup: once the view exists, the first time the page becomes visible builds the root
     * layout. onCreateView covers the case where the page is already visible when created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        if (isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    //获取fragment的副标题
    fun returnSubTitle(): String {
        // Before the root layout exists the edit bar cannot be showing, so the 管理 label is
        // returned.
        if (!isInitRoot) return "管理"
        return if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
            "完成"
        } else {
            "管理"
        }
    }

    /**
     * Toggles edit mode and keeps the passed label in bianjiText so requestDeleteData can reset it
     * later. With an empty list the label is stored but nothing toggles. Leaving edit mode clears
     * both flags on every row; entering it only sets isShowBianjiBase. Both branches empty mListId
     * and reset the select-all and delete buttons.
     */
    fun changeTextStatus(textview: TextView) {
        if (!isInitRoot) return
        bianjiText = textview
        if (mList.isEmpty()) return
        if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
            textview.text = "管理"
            mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
            mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
            mListId.clear()
            mList.forEach {
                it.isShowBianjiBase = false
                it.isSelectBase = false
            }
            mAdapter.notifyDataSetChanged()
        } else {
            textview.text = "完成"
            mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
            mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
            mListId.clear()
            mList.forEach {
                it.isShowBianjiBase = true
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initView(mView: View) {
        // Delete asks for confirmation only when at least one order is selected, and a fast-click
        // guard drops repeated taps; confirming runs requestDeleteData.
        mView.findViewById<TextViewApp>(R.id.delete_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (mListId.isNotEmpty())
                AppTipDialogFragment.newInstance("确定删除选中订单吗？").apply {
                    mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestDeleteData()
                        }
                    })
                }.show(childFragmentManager, AppTipDialogFragment::class.java.name)
        }


        // Select-all toggles on its own selected state: when off it selects rows and switches its
        // label to 清空, when on it clears every selection and restores 全选.
        mView.findViewById<TextViewApp>(R.id.quanxuan_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (!it.isSelected) {
                mListId.clear()
                mList.forEach {
                    // Only rows that are shown in edit mode are added. mListId was cleared first,
                    // so it never gets duplicate entries. Every row is then marked as selected,
                    // even rows that are not in edit mode.
                    if (it.isShowBianjiBase) {
                        mListId.add(it)
                    }
                }
                mList.forEach {
                    it.isSelectBase = true
                }
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = true
            } else {
                mListId.clear()
                mList.forEach {
                    it.isSelectBase = false
                }
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
            }
            mAdapter.notifyDataSetChanged()
        }
        // mAdapter is assigned here, so methods that touch it must not run before initView.
        mAdapter = initMainRecyclerAdapter(
            mContext,
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            mList
        )

        // Pull-down reloads from page 1; load-more asks for the page currently held in pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }

    }

    internal lateinit var mAdapter: BaseRecyclerAdapter<OrderInfoBeanGold>

    //取消订单
    internal fun cancelOrder(info: OrderInfoBeanGold, actionType: Int, position: Int) {
        // Shows one confirmation dialog whose text depends on actionType, then sends the matching
        // request on confirm. An actionType outside the three codes keeps the cancel text and
        // sends nothing when confirmed.
        var tipText = "确定取消订单吗？"
        when (actionType) {
            cancelOrderType -> {
                //订单取消
            }
            deleteOrderType -> {
                tipText = "确定删除订单吗？"
            }
            completeOrderType -> {
                tipText = "确定已收货吗？"
            }
        }
        AppTipDialogFragment.newInstance(tipText).apply {
            mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    when (actionType) {
                        cancelOrderType -> {
                            //订单取消
                            requestCancelOrder(info, position)
                        }
                        deleteOrderType -> {
                            //订单删除
                            requestDeleteOrder(info, position)
                        }
                        completeOrderType -> {
                            //确认收货
                            requestCompleteOrder(info, position)
                        }
                    }
                }
            })
        }.show(childFragmentManager, AppTipDialogFragment::class.java.name)

    }

    /**
     * Shows the loading dialog and sends the cancel request for info.id. The response goes to
     * RequestCancelOrderObserver together with this fragment and the order.
     */
    private fun requestCancelOrder(info: OrderInfoBeanGold, position: Int) {
        //调用取消订单接口
        mContext.showDialogLoading(true)
        val apiService = BaseRequestUtil.httpApi
        val orderId = info.id
        val observable = apiService.goldCancelOrderQs(orderId)
        BaseRequestUtil.requestApiString(
            observable,
            mContext,
            this,
            RequestCancelOrderObserver(this, info, mContext)
        )
    }

    /**
     * Same flow as requestCancelOrder, sending the confirm-receipt request for info.id to
     * RequestCompleteOrderObserver.
     */
    private fun requestCompleteOrder(info: OrderInfoBeanGold, position: Int) {
        //调用确认收货接口
        mContext.showDialogLoading(true)
        val apiService = BaseRequestUtil.httpApi
        val orderId = info.id
        val observable = apiService.goldCompleteOrderQs(orderId)
        BaseRequestUtil.requestApiString(
            observable,
            mContext,
            this,
            RequestCompleteOrderObserver(this, info, mContext)
        )
    }

    /**
     * Same flow as requestCancelOrder, sending the single-order delete request for info.id to
     * RequestDeleteOrderObserver.
     */
    private fun requestDeleteOrder(info: OrderInfoBeanGold, position: Int) {
        //调用删除接口
        mContext.showDialogLoading(true)
        val apiService = BaseRequestUtil.httpApi
        val orderId = info.id
        val observable = apiService.goldDeleteOrderQs(orderId)
        BaseRequestUtil.requestApiString(
            observable,
            mContext,
            this,
            RequestDeleteOrderObserver(this, info, mContext)
        )
    }

    /**
     * Builds a comma-joined id string from mListId, with no comma before the first id, so ids 5, 8
     * and 9 give "5,8,9". It then leaves edit mode and drops the selected rows from mList.
     */
    internal fun requestDeleteData() {
        //删除数据
        var deleteIdList = ""
        mListId.forEach {
            //传入的id
            if (TextUtils.isEmpty(deleteIdList)) {
                deleteIdList += it.id
            } else {
                deleteIdList += "," + it.id
            }
        }
        //删除数据
        mContext.showDialogLoading(false)

        // The edit bar and its buttons return to the non-edit state, and the label captured by
        // changeTextStatus reads 管理 again; if changeTextStatus never ran, bianjiText is null and
        // no label changes.
        mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
        mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
        mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
        bianjiText?.text = "管理"
        mListId.clear()
        //删除选中的
        for (index in mList.indices.reversed()) {
            val info = mList[index]
            info.isShowBianjiBase = false
            if (info.isSelectBase) {
                mList.removeAt(index)
            }
        }
        mAdapter.notifyDataSetChanged()
        if (mList.isEmpty()) showEmptyNoDataView()
        bianjiVisibility()
    }


    /**
     * Search pages load nothing on their own and wait for requestSearchData.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Builds the root layout on demand and shows the loading view only when no orders are on
     * screen yet.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot) initRootLayout()
        if (mList.isEmpty()) showEmptyLoading()
        requestData(isFirst)
    }

    /**
     * data.pageNum <= 1 marks a refresh that replaces the list. pageNum advances after every page,
     * so after page 1 it becomes 2 and the next load-more asks for page 2. Load-more is switched
     * off once the server reports the last page.
     */
    private fun initViewData(data: BasePageInfoBean<OrderInfoBeanGold>) {
        val isRefresh = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            mList.clear()
        }

        // With 10 rows present and 10 new ones, rows 10 to 19 are announced as inserted instead of
        // the whole list being redrawn.
        val lastPosition = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemRangeInserted(lastPosition, data.list.size)
        }
        if (mList.isEmpty()) showEmptyNoDataView()
        bianjiVisibility()
    }

    /**
     * Maps the tab to the server status following the inline comment; ENTRY_TYPE_ALL yields null,
     * so no status filter is sent.
     */
    private fun getOrderStatus(): Int? {
        return when (entryType) {
            ENTRY_TYPE_DAIZHIFU -> {//0：新订单 1：已支付 2：已发货
                0
            }

            ENTRY_TYPE_DAIFAHUO -> {
                1
            }

            ENTRY_TYPE_DAISHOUHUO -> {
                2
            }
            else -> {
                null
            }
        }
    }

    /**
     * isFirst resets paging to page 1; otherwise the current pageNum is requested. Pages hold 10
     * orders unless a caller passes another size.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) pageNum = 1

        val apiService = BaseRequestUtil.httpApi
        val userId = mContext.getLoginUserId()
        val observable = apiService.orderListGold(
            userId,
            pageNum,
            getOrderStatus(),
            1,
            null,
            pageSize
        )
        BaseRequestUtil.requestApiPageList(
            observable,
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<OrderInfoBeanGold>>(mContext) {
                // The shared success handler runs before the data is read; a response with null
                // data leaves mList untouched.
                override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBeanGold>>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@GoodOrderListFragment,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                    val data = t.data
                    if (data != null) {
                        initViewData(data)
                    }
                }

                // Failures go through the shared error handler with the same refresh layout.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@GoodOrderListFragment,
                        errorInfo,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                }
            })
    }


    /**
     * Builds the outer order list with a 12 dp top padding, a vertical linear layout and an
     * OrderListMainAdapter over the same list as mList.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<OrderInfoBeanGold>
    ): BaseRecyclerAdapter<OrderInfoBeanGold> {
        // the adapter gets a reference to itself through this holder
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<OrderInfoBeanGold>>()
        recyclerView.setPadding(0, StringUtil.dp2px(12f), 0, 0)
        adapterRef.element =
            OrderListMainAdapter(
                this,
                list,
                baseActivity,
                adapterRef,
                R.layout.gold_good_item_order_list,
                list
            )
        adapterRef.element.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    // Row clicks read the list by adapter position and go to clickItem, which
                    // chooses between selecting the row and opening its details.
                    val info = list[position]
                    clickItem(
                        info
                    )
                }
            })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        val mAnimator = recyclerView.itemAnimator
        // A zero change duration lets the notifyDataSetChanged calls this class uses for selection
        // changes apply without the change animation's delay.
        mAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapterRef.element
        return adapterRef.element
    }

    /**
     * In edit mode a tap flips the row's selection and keeps mListId in step. It then activates
     * delete when anything is selected and shows 清空 on select-all only when every row in mList is
     * selected. Outside edit mode it opens the order detail behind a fast-click guard, passing the
     * host context's hash string, the same tag eventInfo filters on.
     */
    private fun clickItem(
        info: OrderInfoBeanGold
    ) {
        if (info.isShowBianjiBase) {
            if (info.isSelectBase) {
                info.isSelectBase = false
                mListId.remove(info)
            } else {
                info.isSelectBase = true
                mListId.add(info)
            }
            if (mListId.size > 0) {
                mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = true
                if (mListId.size == mList.size) {
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = true
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "清空"
                } else {
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
                }
            } else {
                mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
            }
            mAdapter.notifyDataSetChanged()
        } else {
            //跳转到详情
            if (AppUtil.isFastClick()) return
            GoodOrderDetailActivity.newInstance(
                mContext,
                info.id,
                info.type,
                mContext.hashCode().toString(),
                info
            )
        }
    }

    /**
     * Builds the inner list of goods inside one order row. Nested scrolling is off so the inner
     * list does not scroll on its own, and a tap on any good goes to clickItem with the owning
     * order, so it selects or opens that order.
     */
    internal fun initMainItemRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<GoodInfoBean>,
        outInfo: OrderInfoBeanGold,
        outList: ArrayList<OrderInfoBeanGold>,
        outAdapter: BaseRecyclerAdapter<OrderInfoBeanGold>
            ): BaseRecyclerAdapter<GoodInfoBean> {
        var mainRecyclerAdapter: BaseRecyclerAdapter<GoodInfoBean>? = null
        recyclerView.isNestedScrollingEnabled = false
        mainRecyclerAdapter =
            MainItemRecyclerAdapter(
                this,
                list,
                StringUtil.dp2px(6f),
                outInfo,
                R.layout.gold_good_item_order_item,
                list
            )
        mainRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    clickItem(
                        outInfo
                    )
                }
            })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        val mAnimator = recyclerView.itemAnimator
        mAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mainRecyclerAdapter
        return mainRecyclerAdapter
    }

    private fun bianjiVisibility() {
    }

    //获取关联了什么类型的商品
    internal fun getGoodType(info: GoodInfoBean): Int {
        // Returns 0 for every good, so payOrderDialog treats any non-empty goodsList as the
        // direct-pay case.
        return 0
    }

    /**
     * The order being paid: requestPayOrder sets it, and paySuccess marks it paid and reports it.
     */
    private var orderInfo: OrderInfoBeanGold? = null


    /**
     * 订单付款
     */
    private var way = 0
    /**
     * isHbType reflects only the last good in goodsList, since each pass overwrites it. When it is
     * true, way is fixed to 2 and the request goes out at once. Otherwise, including for an empty
     * goodsList, the payment dialog lets the user choose a method, and the type it returns becomes
     * way.
     */
    internal fun payOrderDialog(

        info: OrderInfoBeanGold
    ) {
        val goodsList = info.goodsList
        var isHbType = false
        for (goods in goodsList) {
            if (getGoodType(goods) == 0) {
                isHbType = true
            } else {
                isHbType = false
            }
        }

        if (isHbType) {
            way = 2
            requestPayOrder(

                info
            )
        } else {
            ZhifuDialogFragment.newInstance(

                info.actualPaymentSum, 1
                ,true
            )
                .apply {
                    mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(type: Int) {
                            way = type
                            requestPayOrder(

                                info
                            )
                        }
                    })
                }
                .show(childFragmentManager, ZhifuDialogFragment::class.java.name)
        }
    }

    /**
     * Remembers the order for paySuccess and sends the pay request with the chosen way. A null or
     * empty response string counts as paid at once; any other string is the payment data handed to
     * dealPay.
     */
    private fun requestPayOrder(

        info: OrderInfoBeanGold
    ) {
        orderInfo = info
        mContext.showDialogLoading(true)
        val apiService = BaseRequestUtil.httpApi
        val orderId = info.id
        val observable = apiService.goldPayOrder(orderId, way)

        BaseRequestUtil.requestApiString(
            observable,
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@GoodOrderListFragment,
                        null,
                        1
                    )
                    val payData = t.data
                    if (payData.isNullOrEmpty()) {
                        paySuccess()
                        return
                    }
                    dealPay(payData)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@GoodOrderListFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    /**
     * Starts the client payment for way 0, Alipay through DealPayRunnable on a new thread, or way
     * 1, WeChat; any other way does nothing here. Each branch first checks that the matching app
     * is installed and shows a toast if it is not.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
            return
        }
        when (way) {
            0->{
                //支付宝
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    Thread(DealPayRunnable(this, data)).start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1->{
                //微信
                val api = WXAPIFactory.createWXAPI(
                    mContext.applicationContext,
                    "YOUR_WECHAT_APP_ID", true
                )
                if (api.isWXAppInstalled) {
                    Thread(object : Runnable {
                        override fun run() {
                            api.registerApp("YOUR_WECHAT_APP_ID")
                            val req = PayReq()
                            val json = JSONObject(data)
                            req.appId = "YOUR_WECHAT_APP_ID"
                            // Each field accepts both the lowercase and the camelCase key. The
                            // camelCase check comes second, so it wins when a response carries
                            // both.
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
                            // The adapter's hash string travels with the request and returns as
                            // WxPayEvent.extData, which eventPay compares to pick out payments
                            // started from this fragment.
                            req.extData = mAdapter.hashCode().toString()
                            LogUtil.show("==req.extData:${req.extData}", "BusEvent")
                            api.sendReq(req)
                        }
                    }).start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }

            }
        }
    }



    /**
     * Shows the toast and gives the remembered order status 1, then redraws. It then posts operate
     * type 4 tagged with the host context's hash, so eventInfo in any subscriber matching that tag
     * also sets status 1 on the order id. Nothing beyond the toast happens if no order was
     * remembered.
     */
    fun paySuccess(tipText:String="支付成功") {
        mContext.showToast(tipText)
        if (orderInfo != null) {
            //已付款
            orderInfo!!.status = 1
            mAdapter.notifyDataSetChanged()
            val event = AdapterRefreshOrderEvent(
                mContext.hashCode().toString(),
                4,
                orderInfo!!.id
            )
            EventBusUtil.post(event)
        }
    }

    /**
     * Acts only on events whose extData matches this adapter's hash and whose type is 1. Error
     * code 0 counts as paid, -2 as cancelled, and any other code as failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "BusEvent")
        if (eventBus.extData == mAdapter.hashCode().toString() && eventBus.type == 1) {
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
     * Applies order changes posted with this host context's hash string. Operate type 1 removes
     * the order; types 2, 3, 5 and 4 set its status to 11, 10, 2 and 1. Only the first row with a
     * matching id changes, since each branch returns right after it, and an unknown id or type
     * changes nothing. Events are ignored until the root layout exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshOrderEvent) {
        if (!isInitRoot) return
        if (event.eventType == mContext.hashCode().toString()) {
            when (event.operateType) {
                1 -> {
                    // Reverse walk so removeAt cannot skip a row; the empty view appears once the
                    // last order is gone.
                    for (index in mList.indices.reversed()) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            mList.removeAt(index)
                            mAdapter.notifyDataSetChanged()
                            if (mList.isEmpty()) {
                                showEmptyNoDataView()
                            }
                            return
                        }
                    }
                }
                2 -> {
                    val size = mList.size
                    for (index in 0 until size) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            info.status = 11
                            mAdapter.notifyDataSetChanged()
                            return
                        }
                    }
                }
                3 -> {
                    val size = mList.size
                    for (index in 0 until size) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            info.status = 10
                            mAdapter.notifyDataSetChanged()
                            return
                        }
                    }
                }
                5 -> {
                    //已发货
                    val size = mList.size
                    for (index in 0 until size) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            info.status = 2
                            mAdapter.notifyDataSetChanged()
                            return
                        }
                    }
                }
                4 -> {
                    val size = mList.size
                    for (index in 0 until size) {
                        val info = mList[index]
                        if (info.id == event.operateId) {
                            //已付款
                            info.status = 1
                            mAdapter.notifyDataSetChanged()
                            return
                        }
                    }
                }
            }
        }

    }
}
