/*
 * Shows a paged list of ledger entries (description, time, signed amount and a running balance
 * labelled 积分) from the qianbaoMingxiList endpoint. Pull-to-refresh reloads page 1 and load-more
 * asks for the next page. requestData sends each request, and initViewData merges the result into
 * mList, the same list the adapter reads by position. initRootLayout is called only once the
 * fragment is visible to the user: in onCreateView if it is already visible, otherwise later from
 * setUserVisibleHint. Tapping a row opens one of two detail screens, chosen by the entry's
 * transactionType.
 */
package dradavio.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dradavio.hzy.app.R
import dradavio.hzy.app.gold.GoodOrderDetailActivity
import dradavio.hzy.app.main.DaijiaDetailActivity

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.QianbaoListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.toMonthDayQianbao
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.mine_item_jifen_mingxi.view.*

class JifenmxListFragment : BaseFragment() {
    private var mAdapter: BaseRecyclerAdapter<QianbaoListInfoBean>? = null
    private val mList = ArrayList<QianbaoListInfoBean>()

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    private var entryType = 0


    override fun getEmptyLayout(): View = mView.root_layout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getInt returns 0 when the key is missing, so entryType stays at its default in that
            // case.
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        //用户可见页面初始化
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //用户可见页面初始化
        if (!isInitView) {
            // Before the view exists there is nothing to initialize, and onCreateView covers the
            // case of being visible at creation.
            return
        }
        // The isInitRoot check keeps repeated visibility changes from calling initRootLayout a
        // second time.
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        mView.srl.setOnRefreshListener {
            //加载第一页
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            //加载下一页
            requestData(false)
        }

        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            // A load-more request reuses pageNum, which initViewData has already moved one past
            // the last loaded page.
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.qianbaoMingxiList(pageNum),
                mContext, this, object : HttpObserver<BasePageInfoBean<QianbaoListInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<QianbaoListInfoBean>>) {
                // The shared success handling runs before the data is applied; a response with
                // null data leaves the list unchanged.
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenmxListFragment, mView.srl)
                t.data?.run {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenmxListFragment, errorInfo, mView.srl)
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<QianbaoListInfoBean>) {
        // The page number comes from the response, not the local counter. For example, after three
        // pages pageNum is 4; a refresh sends 1, the reply has pageNum 1, so the list is cleared
        // and pageNum becomes 2.
        var isFirstPage = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        // Once the server reports the last page, load-more is turned off until a later response
        // re-enables it.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirstPage) {//第一页需重置list
            mList.clear()
        }
        // oldIndex is taken before addAll so the inserted range starts at the first new row. With
        // 20 rows and 10 new ones, this calls notifyItemRangeInserted(20, 10).
        val oldIndex = mList.size
        mList.addAll(data.list)
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldIndex, data.list.size)
        }

        // The no-data view appears only when the merged list is empty, so an empty later page
        // keeps the rows already shown.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }


    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<QianbaoListInfoBean>): BaseRecyclerAdapter<QianbaoListInfoBean> {
        val recyclerAdapter: BaseRecyclerAdapter<QianbaoListInfoBean> = object : BaseRecyclerAdapter<QianbaoListInfoBean>(R.layout.mine_item_jifen_mingxi, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]

                    itemView.name_message.text = bean.description ?: ""
                    val time = bean.createTime
                    itemView.time_message.text = time.toMonthDayQianbao()
                    val money = bean.money
                    // Zero and positive amounts get an explicit '+'. Negative amounts are shown
                    // exactly as formatPrice returns them.
                    itemView.num_tip_text.text = if (money >= 0) "+${AppUtil.formatPrice(bean.money)}" else AppUtil.formatPrice(bean.money)

                    // The selected state marks amounts of zero or more, so the layout can style
                    // gains apart from deductions.
                    itemView.num_tip_text.isSelected = bean.money >= 0
                    itemView.zhangdan_tip_img.visibility = View.GONE

                    itemView.yue_tip_text.text = "积分: ${AppUtil.formatPrice(bean.currentMoney)}"
                }
            }
        }
        recyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {//点击事件
                // Taps that come too close together are ignored, so a double tap opens one screen.
                if (AppUtil.isFastClick()) {
                    return
                }
                list[position].run {
                    val orderId = this.orderId
                    // Only a 16-character orderId opens a detail screen. A null or empty id, or an
                    // id of any other length, does nothing.
                    if (orderId.isNullOrEmpty() || orderId.length != 16) {
                        return
                    }
                    // Types 4, 6 and 7 open GoodOrderDetailActivity; every other type opens
                    // DaijiaDetailActivity.
                    if (this.transactionType == 4 || this.transactionType == 6 || this.transactionType == 7) {
                        GoodOrderDetailActivity.newInstance(mContext, orderId, 0, "")
                    } else {
                        DaijiaDetailActivity.newInstance(mContext, orderId)
                    }
                }

            }
        })
        val manager = ScrollLinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        val spaceItemDecoration = LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(spaceItemDecoration)
        //防止刷新图片闪动
        recyclerView.itemAnimator!!.apply {
            setChangeDuration(0)
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = recyclerAdapter
        return recyclerAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * 生成Fragment对象
         * @return fragment
         */
        fun newInstance(entryType: Int = 0): JifenmxListFragment {

            // entryType goes into the arguments Bundle, which onCreate reads back.
            val fragment = JifenmxListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
