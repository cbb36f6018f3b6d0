package dradavio.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.common.AppTipDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

class NotifyListFragment : BaseFragment() {
    companion object {
        /**
         * Packs entryType into the arguments Bundle under the key "entryType", and onCreate reads
         * it back from there. A call with no argument stores 0.
         */
        fun newInstance(entryType: Int=0): NotifyListFragment {
            val fragment = NotifyListFragment()
            val b = Bundle()
            b.putInt("entryType", entryType)
            fragment.arguments = b
            return fragment
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }
    private var entryType: Int = 0


    //region=======================================生命周期===========================================


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments Bundle was attached, entryType keeps its default of 0.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")

        }
    }

    /**
     * Builds the root layout here only if the fragment is already visible. Otherwise
     * setUserVisibleHint builds it later, when the page first becomes visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //是否显示
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * The visibility hint can arrive before the view exists, so nothing happens until isInitView
     * is set. The isInitRoot check keeps the root layout from being built a second time when
     * visibility toggles again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //是否初始化完成
        if (!isInitView) {
            return
        }
        //是否显示
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        (mView.findViewById<LinearLayout>(R.id.root_layout)).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))

        // Pull-to-refresh passes true, which resets paging to page 1. Load-more passes false,
        // which keeps the current pageNum, so it fetches the next page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        //加载更多
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })

        //通知列表适配器
        var vList = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // The adapter holds the same mList instance this fragment mutates. Later additions and
        // removals only show after the matching notify call.
        mAdapter = initMainRecyclerAdapter(vList, mList)

    }

    /**
     * Both the first load and a retry show the loading state and then request page 1, so they
     * reset the list in the same way.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * pageNum is only reset here. initViewData raises it after each successful response. For
     * example, refreshing sets it to 1, the response raises it to 2, and the next load-more asks
     * for page 2.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.notifyList(pageNum, null), mContext, this@NotifyListFragment, object : HttpObserver<BasePageInfoBean<NotifyListInfoBean>>(mContext) {
            override fun next(info: BaseResponse<BasePageInfoBean<NotifyListInfoBean>>) {
                // Runs before the payload is handled and is given the refresh layout. When data is
                // null, the list and the adapter are left as they were.
                BaseRequestUtil.nextInfoCommon(mContext, this@NotifyListFragment, mView!!.findViewById(R.id.srl))
                info.data?.let {
                    initViewData(info.data!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@NotifyListFragment, errorInfo, mView!!.findViewById(R.id.srl))
            }

        })

    }


    /**
     * isFirst is taken from the page number in the response, not from the flag the request was
     * made with. A response for page 1 replaces the list, while any later page is appended.
     */
    private fun initViewData(info: BasePageInfoBean<NotifyListInfoBean>) {
        //分页处理
        val isFirst = info.pageNum <= 1
        //下次页数
        pageNum++
        //是否加载更多
        isLastPage = info.isIsLastPage
        //跟新刷新状态
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        //是否重新刷新
        if (isFirst) {
            mList.clear()
        }
        // Worked example: with 10 rows shown and a page-3 response of 10 items, oldSize is 10.
        // Only notifyItemRangeInserted(10, 10) is sent instead of a full rebind.
        var oldSize = mList.size
        mList.addAll(info.list)

        //通知跟新
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()

        } else {

            mAdapter?.notifyItemRangeInserted(oldSize, info.list.size)
        }

        //空数据提示
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

    }


    internal var mAdapter: BaseRecyclerAdapter<NotifyListInfoBean>? = null
    internal val mList = ArrayList<NotifyListInfoBean>()

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<NotifyListInfoBean>): BaseRecyclerAdapter<NotifyListInfoBean> {
        // dp2px converts the 8dp gap to pixels for this screen's density before it is used as the
        // top padding.
        val topPadding = AppUtil.dp2px(8f)
        // With clipToPadding off, the top gap scrolls away with the content instead of staying
        // fixed. The gap is 8dp.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, topPadding, 0, 0)

        //适配器
        val adapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.main_item_message_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    // list is the same object as mList, so position indexes the rows the adapter
                    // currently shows.
                    val info = list[position]

                    var textView = view.findViewById<TextViewApp>(R.id.time_text)
                    textView.text = info.createTime.toSumTime3()

                    textView = view.findViewById(R.id.title_text_daijia)
                    // Both title views get the same text. A null or empty title falls back to the
                    // fixed placeholder, and content does the same.
                    textView.text = if (info.title.isNullOrEmpty()) "通知标题" else info.title

                    textView = view.findViewById(R.id.title_text_yhq)
                    textView.text = if (info.title.isNullOrEmpty()) "通知标题" else info.title

                    textView = view.findViewById(R.id.content_text_yhq)
                    textView.text = if (info.content.isNullOrEmpty()) "通知内容" else info.content

                    var yuliu_shouji_layout = view.findViewById<LinearLayout>(R.id.yuliu_shouji_layout)
                    // Visibility depends only on where the row sits. Rows at positions 0, 2, 4
                    // hide this layout and rows at 1, 3, 5 show it. A row therefore has to be
                    // rebound when its position changes.
                    yuliu_shouji_layout.visibility= if (position%2 == 0) View.GONE else View.VISIBLE

                }
            }
        }


        //点击事件
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                // Taps that come too quickly after the previous one are dropped, so a double tap
                // does not open two detail screens.
                if (AppUtil.isFastClick()) {
                    return
                }

                var info = list[position]
                // The detail screen opens only when entityId is exactly 16 characters long. A
                // shorter, longer, null or empty id makes the tap do nothing.
                if (!info.entityId.isNullOrEmpty() && info.entityId.length == 16){
                    DaijiaDetailActivity.newInstance(mContext,info.entityId.toString())
                }


            }

            // A long-press only asks for confirmation. The row and its position are captured now,
            // and deletion starts only if the user confirms.
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                val dialogFragment = AppTipDialogFragment.newInstance("确定删除该数据吗?")
                dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteData(info,position)
                    }

                }
                dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })


        //采用LinearLayoutManager
        val mLayoutManager = ScrollLinearLayoutManager(mContext)

        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration keeps the full rebinds, such as the one after a delete, from
        // cross-fading the rows.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        adapter.isLongClick = true
        recyclerView.adapter = adapter

        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // The delete flow schedules delayed work through ExecutorObj, and this is where
        // ExecutorObj.destroy is called when the fragment goes away.
        ExecutorObj.destroy()
    }


    internal fun requestDeleteData(info: NotifyListInfoBean, position: Int) {

        // The blocking loading dialog is shown before the request. Both response paths then go
        // through the common handlers, which are given no refresh layout and the value 1.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.deleteNotify(info.id.toString()), mContext, this@NotifyListFragment, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@NotifyListFragment, null, 1)
                // The local row is removed only after the server has confirmed the delete; on
                // error the list is left unchanged. Its index is looked up now, since the list
                // may have shifted since the request was sent.
                val index = mList.indexOf(info)
                if (index >= 0) {
                    mList.removeAt(index)
                    mAdapter?.notifyItemRemoved(index)
                }
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
                ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()
                    }
                })
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@NotifyListFragment, errorInfo, null, 1)
            }

        })


    }

    //endregion
}
