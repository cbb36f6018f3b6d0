/*
 * Shows a user's coupons in a pull-to-refresh list. Without an order id it fetches all of them
 * page by page; with one it fetches that order's coupons in a single request. onCreate reads the
 * arguments from newInstance, and the root layout is built lazily once the fragment is visible,
 * either in onCreateView or later in setUserVisibleHint. Refresh, load-more, retry and the coupon
 * event all call requestData, whose responses initViewData merges into mList while moving the
 * pageNum and isLastPage state that shapes the next request. Tapping a row opens that coupon's
 * detail screen.
 */
package dradavio.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DjqListFragment : BaseFragment(){

    companion object {
        /**
         * Packs the arguments into a Bundle; the defaults of an empty orderId and entryType 0
         * select the paged list of all the user's coupons.
         */
        fun newInstance(isFromPay: Boolean,
                        orderId: String = "",
                        entryType: Int = 0): DjqListFragment {
            val fragment = DjqListFragment()
            val bundle = Bundle()

            bundle.putInt("entryType", entryType)
            bundle.putString("orderId", orderId)
            bundle.putBoolean("isFromPay", isFromPay)
            fragment.arguments = bundle

            return fragment
        }
    }

    private var orderId = ""//订单id
    private var entryType = 0
    private var mAdapter: BaseRecyclerAdapter<CouponListInfoBean>? = null
    private val mList = ArrayList<CouponListInfoBean>()
    private var isFromPay = false//是否是从支付来

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the fields keep their defaults, and a missing orderId becomes "" so
        // the paged list is used.
        arguments?.let {
            orderId = it.getString("orderId") ?: ""
            entryType = it.getInt("entryType")
            isFromPay = it.getBoolean("isFromPay")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment created while hidden skips setup here; setUserVisibleHint does it when the
        // fragment first becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Hint changes that arrive before the view exists are ignored, and the isInitRoot check
        // keeps the root layout from being set up twice.
        if (!isInitView) {
            return
        }

        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {

        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))

        // Pulling down reloads from page 1; pulling up asks for the page after those already
        // shown.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{

            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData(true)
            }
        })

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener{

            override fun onLoadmore(refreshlayout: RefreshLayout) {
                requestData(false)
            }
        })

        val mRecyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(mRecyclerView, mList)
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
     * Handles the detail screen's coupon event on the main thread, and only after the list has
     * been set up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DjqDetailActivity.UserCouponEvent) {

        if (!isInitRoot) {
            return
        }

        // An event carrying info changes nothing; only one without info reloads, asking in one
        // request for pageNum pages of 10 rows, e.g. pageNum 3 reloads page 1 with size 30 so the
        // reload still covers the rows already scrolled through.
        event.info?.apply {
        } ?: let {
            requestData(isFirst = true, pageSize = pageNum*10)
        }
    }

    /**
     * isFirst resets paging to page 1; pageSize differs from 10 only for the enlarged reload from
     * eventInfo.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }

        if (orderId.isNotEmpty()) {
            // The order endpoint returns a plain list, so it is wrapped as page 1 and marked as
            // the last page; initViewData then replaces the list and disables load-more.
            BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.couponListByOrderId(orderId), mContext, this as BaseView,
                    object : HttpObserver<List<CouponListInfoBean>>(mContext) {

                        override fun next(t: BaseResponse<List<CouponListInfoBean>>) {

                            BaseRequestUtil.nextInfoCommon(mContext, this@DjqListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))

                            // A response without data leaves the list as it was.
                            t.data?.apply {
                                val bean = BasePageInfoBean<CouponListInfoBean>().also {
                                    it.pageNum = 1
                                    it.isMore = 0
                                    it.isIsLastPage = true
                                    it.list.clear()
                                    it.list.addAll(this)
                                }
                                initViewData(bean)
                            }
                        }

                        override fun error(errorInfo: String) {
                            BaseRequestUtil.errorInfoCommon(mContext, this@DjqListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                        }
                    })
        } else {
            BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.couponList(mContext.getLoginUserId(), pageNum, 1, pageSize), mContext, this as BaseView,
                    object : HttpObserver<BasePageInfoBean<CouponListInfoBean>>(mContext) {

                        override fun next(t: BaseResponse<BasePageInfoBean<CouponListInfoBean>>) {

                            BaseRequestUtil.nextInfoCommon(mContext, this@DjqListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))

                            t.data?.apply {
                                initViewData(this)
                                if (isFirst) {
                                    // Runs after initViewData has incremented pageNum and
                                    // overrides it so paging continues after the enlarged first
                                    // page: pageSize 30 gives pageNum 4, so the next load-more
                                    // asks for page 4 of 10 rows, rows 31 to 40.
                                    this@DjqListFragment.pageNum = pageSize / 10 + 1
                                }
                            }
                        }

                        override fun error(errorInfo: String) {
                            BaseRequestUtil.errorInfoCommon(mContext, this@DjqListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                        }
                    })
        }
    }

    private fun initViewData(data: BasePageInfoBean<CouponListInfoBean>) {
        // Replacing or appending is decided by the page number the response reports, not by the
        // request's isFirst flag.
        val isFirst = data.pageNum <= 1

        // pageNum counts the next page to request; it is reset to 1 in requestData when isFirst,
        // and after an enlarged reload it is set past the pages that reload covered.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more stays enabled only while the response says this is not the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isFirst) {
            mList.clear()
        }

        // The old size is where the new rows start, e.g. 10 existing rows plus a page of 10
        // notifies positions 10 to 19 as inserted.
        val num = mList.size
        mList.addAll(data.list)

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(num, data.list.size)
        }

        // Checked after the merge, so the empty view appears only when the whole list is still
        // empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<CouponListInfoBean>): BaseRecyclerAdapter<CouponListInfoBean> {

        // A 12dp bottom padding with clipToPadding off leaves a gap below the last card while rows
        // still scroll through the padded area.
        val originalDp = AppUtil.dp2px(12f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0,0,0,originalDp)

        val adapter = object : BaseRecyclerAdapter<CouponListInfoBean>(R.layout.mine_item_djq_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {

                if (holder is MainViewHolder) {

                    holder.itemView.apply {

                        // Falls back to a fixed default title when the coupon has no name, shows
                        // the bare name when discountVal is exactly 0.0, and otherwise shows the
                        // name followed by the formatted discount and 折.
                        findViewById<TextViewApp>(R.id.title_text).text = list[position].run {
                            if (name.isNullOrEmpty()) {
                                "飞鹿旅行优惠券"
                            } else if (discountVal == 0.0) {
                                name ?: "飞鹿旅行优惠券"
                            } else {
                                "$name · ${AppUtil.formatPrice(discountVal)}折"
                            }
                        }

                        findViewById<TextViewApp>(R.id.price_tip_text2).text = "最高可抵扣${AppUtil.formatPrice(list[position].maxDeductionMoney)}元"
                        findViewById<TextViewApp>(R.id.price_tip_text).text = "满${AppUtil.formatPrice(list[position].useCondition)}元可用"

                        findViewById<TextViewApp>(R.id.zhekou_text).text = AppUtil.formatPrice(list[position].discountVal)
                        findViewById<TextViewApp>(R.id.zhekou_tip_text).text = "折"

                        // The validity period shows the start and end dates in yyyy.MM.dd, joined
                        // by a hyphen.
                        findViewById<TextViewApp>(R.id.time_text).text = "${list[position].startTime.toCustomFormat(getSimpleDateFormat("yyyy.MM.dd"))}-${list[position].endTime.toCustomFormat(getSimpleDateFormat("yyyy.MM.dd"))}"

                    }

                }
            }

        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps repeated within the fast-click window are dropped, so the detail screen
                // opens only once.
                if (AppUtil.isFastClick()) {
                    return
                }

                val bean: CouponListInfoBean = list[position]

                // The full coupon goes to the detail screen along with its id and this fragment's
                // isFromPay flag.
                DjqDetailActivity.newInstance(mContext, bean.id, isFromPay, bean)
            }
        })

        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL

        //屏蔽RecyclerView的默认动画
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
