/*
 * Shows a paged list of wallet statement rows, either balance or experience depending on
 * entryType, with pull-to-refresh, load-more and an edit mode for removing rows. Data flows from
 * requestData through the HttpObserver into initViewData, which fills mList. mList is the same
 * list the adapter binds from, so every change to it is followed by a notify call. Edit mode works
 * through three pieces: changeTextStatus sets isShowBianjiBase on every row, item taps and the
 * select-all button keep isSelectBase and mListId in step, and requestDeleteComment drops the
 * selected rows from the local list.
 */
package dradavio.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import dradavio.hzy.app.R
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.main.DaijiaDetailActivity

import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.QianbaoListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toMonthDayQianbao
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

/**
 *  个人中心 钱包列表 fragment 余额明细 经验明细
 */
class QianbaoMingxiListFragment : BaseFragment() {

    companion object {



        /**
         * Value of entryType for balance rows; entryType is passed unchanged to the list request.
         */
        const val ENTRY_TYPE_YUE = 0

        /**
         * In the row binder, only this value switches the trailing label to 经验; any other
         * entryType shows 余额.
         */
        const val ENTRY_TYPE_JINGYAN = 1

        /**
         * entryType 0 余额，1 经验
         */
        fun newInstance(entryType: Int = 0,/* 1 经验 */ objectId: Int = 0, isSearch: Boolean = false): QianbaoMingxiListFragment {
            // The arguments travel in a Bundle under the same keys onCreate reads back, so they
            // survive fragment recreation; if a key is renamed on one side only, the value
            // silently falls back to its default.
            val fragment = QianbaoMingxiListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    private var objectId = 0

    internal var entryType = 0  /* 0 余额，1 经验 */

    /**
     * When true, initData skips the first load and the list stays empty until requestSearchData is
     * called.
     */
    private var isSearch = false//是否搜索进来的

    /**
     * The adapter binds from this exact instance, so any add, remove or clear here must be
     * followed by a matching notify call on mAdapter.
     */
    internal val mList=ArrayList<QianbaoListInfoBean>()

    /**
     * Holds the selected row objects themselves, not their ids. Entering or leaving edit mode and
     * finishing a delete all clear it, and item taps remove entries by object equality.
     */
    internal val mListId=ArrayList<QianbaoListInfoBean>()

    /**
     * Loading and empty states are drawn over the refresh layout rather than the whole fragment
     * view.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    internal var mAdapter: BaseRecyclerAdapter<QianbaoListInfoBean>?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments fall back to 0, 0 and false, which means balance rows, not in
            // search mode.
            objectId = it.getInt("objectId", 0)
            entryType = it.getInt("entryType", 0)

            isSearch = it.getBoolean("isSearch", false)
        }
    }



    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // The views below exist only after initRootLayout, so the method does nothing before the
        // first lazy initialisation.
        if (!isInitRoot) return
        mView?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
        //搞骚操作 0/头部滚到默认位置
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(1.0F)
        // autoRefresh runs with no delay while the header drag rate is briefly lowered to 1.0; the
        // next line restores the usual 2.5 for manual pulls.
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh(0)
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(2.5F)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy setup: the root layout is built the first time the fragment becomes visible, but
        // only once its view exists; onCreateView covers the case where it is already visible at
        // creation.
        if (!isInitView) return
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible())//第一个直接显示
            initRootLayout()
        return mView
    }

    fun returnSubTitle(): String {
        // The host's button label follows edit mode, which is shown by the visibility of
        // delete_layout_parent; before initialisation the label is always 管理.
        if (!isInitRoot) return "管理"
        return if (mView?.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility == View.VISIBLE)
            "完成" else "管理"
    }

    /**
     * Stored so that requestDeleteComment can reset the host's button text to 管理 after a delete.
     */
    private var bianjiText: TextView? = null

    /**
     * 点击管理，控制ui
     */
    fun changeTextStatus(textview: TextView) {
        // Toggles edit mode. When the list is empty it returns early, so the button text and
        // layout stay unchanged. Both branches reset the select-all button and clear mListId.
        // Leaving edit mode also clears every row's selection flag, while entering only turns on
        // the selection icons.
        if (!isInitRoot) return
        bianjiText = textview
        mView?.let { view ->
            if (mList.isEmpty()) return
            if (view.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                textview.text = "管理"
                view.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
                view.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
                view.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
                mListId.clear()
                mList.forEach {
                    it.isShowBianjiBase=false
                    it.isSelectBase=false
                }
                mAdapter?.notifyDataSetChanged()
            } else {
                textview.text = "完成"
                view.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
                view.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
                view.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
                mListId.clear()
                mList.forEach {
                    it.isShowBianjiBase=true
                }
                mAdapter?.notifyDataSetChanged()

            }

        }
    }
    override fun initView(mView: View) {


        // Delete requires at least one selected row and asks for confirmation first; only the
        // confirm callback calls requestDeleteComment.
        mView.findViewById<TextViewApp>(R.id.delete_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mListId.isNotEmpty()) {
                    //提示是否确定删除
                    val dialog = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
                    dialog.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {


                            requestDeleteComment()
                        }
                    })
                    dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)

                } else
                    mContext.showToast("请至少选择一个")

            }
        })
        mView.findViewById<TextViewApp>(R.id.quanxuan_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {


                // Select-all uses its own isSelected state as the toggle. mListId is cleared
                // before every row is added, so repeated presses never leave duplicates in it.
                if (!mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected) {

                    mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "清空"
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = true
                    mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = true
                    mListId.clear()
                    mList.forEach {
                        it.isSelectBase=true
                        mListId.add(it)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {

                    mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
                    mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TextViewApp>(R.id.delete_text).isSelected =false
                    mListId.clear()
                    mList.forEach {
                        it.isSelectBase=false
                    }
                    mAdapter?.notifyDataSetChanged()
                }

            }
        })


        //主列表
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)


        // A pull-down refresh restarts from page 1; load-more continues from the current pageNum
        // that initViewData advanced.
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        requestData(true)
                    }
                })
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnLoadmoreListener(object : OnLoadmoreListener {
                    override fun onLoadmore(refreshLayout: RefreshLayout) {
                        requestData(false)
                    }
                })

    }

    /**
     * 从列表中移除已选择的资金流水
     */
    internal fun requestDeleteComment(){

        // Joins the selected rows' ids in selection order with commas; for example, selecting ids
        // 3 and then 7 gives "3,7".
        var deleteIdList=""
        mListId.forEach {  if (deleteIdList.isEmpty()){
            deleteIdList+=it.id
        }else{
            deleteIdList+=",${it.id}"
        }

        }

        mContext.showDialogLoading(false)
        // Edit-mode UI is closed and the host button reset before the list is pruned, so the
        // screen ends in normal mode whatever was selected.
        mView?.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility = View.GONE
        mView?.findViewById<TextViewApp>(R.id.quanxuan_text)?.text = "全选"
        mView?.findViewById<TextViewApp>(R.id.quanxuan_text)?.isSelected = false
        mView?.findViewById<TextViewApp>(R.id.delete_text)?.isSelected = false
        bianjiText?.text="管理"
        mListId.clear()
        (mList.size-1 downTo 0).forEach { i->
            val bean=mList[i]
            // The loop walks from the last index down, so removeAt(i) only shifts rows already
            // visited. For example, with rows [A,B,C] and A and C selected, C is removed at index
            // 2 and then A at index 0, leaving [B]. Every row that remains also has its edit flag
            // turned off.
            bean.isShowBianjiBase=false
            if(bean.isSelectBase){
                mList.removeAt(i)
            }

        }
        // Removals can be scattered through the list, so the whole list is redrawn instead of
        // notifying individual ranges.
        mAdapter?.notifyDataSetChanged()

        if(mList.isEmpty()){
            showEmptyNoDataView()
        }

        bianjiVisibility()

    }


    override fun initData() {

        // In search mode the first load waits for requestSearchData instead of showing the loading
        // view here.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
    }


    /**
     * 展示空视图重试
     */
    override fun retry() {
        // Retrying from the empty view always restarts from page 1.
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // The root layout must exist before the response arrives, because initViewData writes into
        // the views and the adapter.
        if (!isInitRoot) initRootLayout()
        requestData(isFirst)
    }


    private fun initViewData(data: BasePageInfoBean<QianbaoListInfoBean>) {
        // Whether this is the first page comes from the server's pageNum, not from the caller. The
        // local pageNum then points at the next page to fetch: requestData(true) asks for page 1,
        // and this line moves pageNum to 2 for the next load-more.
        val isFirst = data.pageNum <= 1
        pageNum += 1
        isLastPage = data.isIsLastPage

        // Load-more is turned off once the server reports the last page and turned on again by any
        // page that is not last.
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }

        // oldSize is captured before addAll so that only the new rows are announced; for example,
        // 20 existing rows plus 20 new ones give an insert at position 20 with count 20.
        val oldSize = mList.size

        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.list.size)
        }

        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        bianjiVisibility()
    }

    private fun bianjiVisibility() {
    }

    /**
     * 请求接口
     */
    private fun requestData(isFirst: Boolean) {
        // Only a first load resets the page; load-more sends whatever pageNum the previous
        // response left.
        if (isFirst) {
            pageNum = 1
        }

        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.qianbaoMingxiList(pageNum,
                entryType), mContext, this,
                object : HttpObserver<BasePageInfoBean<QianbaoListInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<QianbaoListInfoBean>>) {
                        // Shared success handling gets the refresh layout before the page is
                        // applied. A response with null data leaves the list unchanged.
                        BaseRequestUtil.nextInfoCommon(mContext, this@QianbaoMingxiListFragment, mView?.findViewById(R.id.srl))

                        t.data?.let { fillEntity ->
                            initViewData(fillEntity)
                        }
                    }

                    // Failures go to the shared error handler along with the same refresh layout.
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@QianbaoMingxiListFragment,
                                errorInfo, mView?.findViewById(R.id.srl))
                    }
                })
    }


    /**
     * 初始化 main RecyclerAdapter
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: RecyclerView,
                                        list: ArrayList<QianbaoListInfoBean>): BaseRecyclerAdapter<QianbaoListInfoBean> {


        val mainAdapter = object : BaseRecyclerAdapter<QianbaoListInfoBean>(R.layout.mine_item_qianbao_mingxi, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    val tag = this.hashCode().toString()
                    // The row content shifts right by 22dp plus 12dp, 34dp in total, to make room
                    // for the selection icon shown in edit mode.
                    val width = StringUtil.dp2px(22F) + StringUtil.dp2px(12f)
                    if(bean.isShowBianjiBase){
                        // Views are recycled, so both branches set the offset explicitly, and
                        // duration 0 makes the jump instant during binding.
                        ViewAnimator.animate(itemView.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(0F, width.toFloat())
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()

                        itemView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                    }else{
                        // Slides back to 0 from whatever offset the recycled view still carries.
                        ViewAnimator.animate(itemView.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(itemView.findViewById<LinearLayout>(R.id.content_layout).translationX, 0F)
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()

                        itemView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
                    }
                    // The icon's selected state mirrors the row's isSelectBase flag on every bind.
                    itemView.findViewById<ImageButton>(R.id.select_tip_img).run {
                        isSelected=bean.isSelectBase
                    }

                    itemView.findViewById<TextViewApp>(R.id.name_message).run {
                        text = bean.description ?: ""
                    }



                    itemView.findViewById<TextViewApp>(R.id.time_message).run {
                        text=bean.createTime.toMonthDayQianbao()
                    }

                    itemView.findViewById<TextViewApp>(R.id.num_tip_text).run {
                        // Zero and positive amounts get a leading "+", so 0.0 shows as "+"
                        // followed by formatPrice(0.0); negative amounts are shown exactly as
                        // formatPrice returns them.
                        text =if (bean.money >= 0.0) "+" + AppUtil.formatPrice(bean.money)
                         else AppUtil.formatPrice(bean.money)

                    }

                    itemView.findViewById<TextViewApp>(R.id.num_tip_text).run {
                        // True for zero or positive amounts and false for negative ones, so the
                        // two cases can be styled differently.
                        isSelected =if (bean.money >= 0.0) true else false
                    }

                    itemView.findViewById<HeaderWithViewLayout>(R.id.zhangdan_tip_img).run {

                        // This view is hidden on every row.
                        visibility = View.GONE

                    }


                    if (entryType == ENTRY_TYPE_JINGYAN) {

                        itemView.findViewById<TextViewApp>(R.id.yue_tip_text).run {
                            text="经验: " + AppUtil.formatPrice(bean.currentMoney)

                        }
                    } else {

                        itemView.findViewById<TextViewApp>(R.id.yue_tip_text).run {

                            text = "余额: " + AppUtil.formatPrice(bean.currentMoney)

                        }
                    }

                }
            }
        }


        mainAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // In edit mode a tap toggles the row's selection instead of opening the detail screen.
                val editBean = list[position]
                if (editBean.isShowBianjiBase) {
                    editBean.isSelectBase = !editBean.isSelectBase
                    if (editBean.isSelectBase) mListId.add(editBean) else mListId.remove(editBean)
                    // "All selected" is a count comparison; for example, with 3 rows and 3
                    // selected the button shows 清空 and becomes selected. The delete button stays
                    // highlighted while anything is selected.
                    val isAll = mListId.size == list.size
                    mView?.findViewById<TextViewApp>(R.id.quanxuan_text)?.text = if (isAll) "清空" else "全选"
                    mView?.findViewById<TextViewApp>(R.id.quanxuan_text)?.isSelected = isAll
                    mView?.findViewById<TextViewApp>(R.id.delete_text)?.isSelected = mListId.isNotEmpty()
                    // Only the tapped row is rebound; the item change animation is set to zero
                    // length further down, so the row updates without a flash.
                    mainAdapter.notifyItemChanged(position)
                    return
                }
                // The fast-click guard applies only to opening the detail screen, not to toggling
                // selection in edit mode.
                if (AppUtil.isFastClick()) return

                val bean = list[position]
                if (bean.orderId.isNullOrEmpty() || bean.orderId.length != 16) return
                //订单号为16位时跳转到代驾详情
                DaijiaDetailActivity.newInstance(mContext, bean.orderId)

            }
        })



        // The layout manager is vertical, and the divider is inset 12dp on both sides with no line
        // after the last row.
        val layoutManager = ScrollLinearLayoutManager(baseActivity)
        /** 布局方向 */
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        //添加分隔线
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build())
        //关闭item变化动画
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        // The adapter is attached here and also returned, because other methods notify it through
        // mAdapter.
        recyclerView.adapter = mainAdapter

        return mainAdapter

    }


}
