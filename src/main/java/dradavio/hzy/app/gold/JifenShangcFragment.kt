/*
 * A points-mall screen whose page has four parts: a header shortcut to the exchange-order list, a
 * collapsing app bar whose top strip fades to the main color as it collapses, a four-column grid
 * of categories loaded from the kind-list API, and a view pager holding one goods-list fragment.
 * Building the root layout waits until the fragment is visible; onCreateView or setUserVisibleHint
 * triggers it, and the latter acts only after isInitView is set and while isInitRoot is not.
 * Pull-to-refresh reloads the categories and asks each GoodListFragment page to reload its data.
 * The entry type passed in the arguments decides whether the top bar is shown.
 */
package dradavio.hzy.app.gold

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dradavio.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

import kotlinx.android.synthetic.main.gold_fragment_jinbi_shangc.view.*
import kotlinx.android.synthetic.main.gold_item_kind_type_notify.view.*

import java.util.ArrayList

class JifenShangcFragment : BaseFragment() {

    private var typeXiuxianwanle = 0

    private val typeCanyinmeishi = 1

    private val typeJiudianminsu = 2

    private val typeQichefuwu = 3

    /**
     * Pages of the view pager; the refresh listener also walks this list, so every page added here
     * gets refreshed.
     */
    private val mListFragment = ArrayList<BaseFragment>()

    private lateinit var mAdapterFragment: FragmentAdapter

    /**
     * Backing list shared with the category adapter; it is refilled in place rather than replaced,
     * so the adapter keeps seeing the same instance.
     */
    private val mListKind = ArrayList<KindInfoBean>()
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * Set from the arguments in onCreate; newInstance is the way to supply it.
     */
    private var entryType: Int = ENTRY_TYPE_NORMAL
    /**
     * Current collapse state of the app bar; it flips only on a transition, so each log below
     * fires once per change rather than on every offset event.
     */
    var isExpand = true

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, which equals ENTRY_TYPE_NORMAL, so a fragment
        // created without arguments behaves as the normal entry.
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // When not yet visible, the root is left unbuilt and setUserVisibleHint builds it once the
        // fragment becomes visible.
        if (isUserVisible()){
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.gold_fragment_jinbi_shangc
    }

    override fun initData() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, so nothing is built until the
        // view has been initialised.
        if (!isInitView){
            return
        }
        if (isUserVisible() && !isInitRoot){
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        // Only the main entry shows the top bar, and it pushes view_temp down by the status bar
        // height so the bar sits under the status bar.
        if (entryType == ENTRY_TYPE_MAIN){
            mView.top_layout.visibility = View.VISIBLE
            viewSetLayoutParamsMarginLinear(mView.view_temp, 0, AppUtil.getStatusHeight(mContext), 0, 0)
        }else{
            mView.top_layout.visibility = View.GONE
        }
        mView.layout_header.getFabiaoText().text = "我的兑换"
        mView.layout_header.getFabiaoText().visibility = View.VISIBLE
        mView.layout_header.getFabiaoText().setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            GoodOrderListActivity.newInstance(mContext, 0, 0, "我的兑换")
        }
        mView.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                //verticalOffset : 0 展开状态，值为负 移动的>0
                LogUtil.show("=======verticalOffset=====$verticalOffset======\n" +
                        "Math.abs(verticalOffset * 1F) / appBarLayout.totalScrollRange:${Math.abs(verticalOffset * 1F) /
                                appBarLayout.totalScrollRange}","offset");

                // Alpha is the collapsed fraction: with totalScrollRange 300 and verticalOffset
                // -150 the color is at 0.5, at offset 0 it is fully transparent, and at -300 it is
                // fully opaque.
                mView.top_layout.setBackgroundColor(StringUtil.changeColorAlpha(mView.resources.getColor(R.color.main_color),  Math.abs(verticalOffset * 1F) /
                        appBarLayout.totalScrollRange))

                // Fully collapsed once the remaining scroll range reaches zero; any smaller offset
                // counts as expanded.
                if (appBarLayout.totalScrollRange - Math.abs(verticalOffset) <= 0) {
                    if (isExpand) {
                        isExpand = false;
                        //完全折叠的代码位置
                        LogUtil.show("完全折叠", "expand");
                    }
                } else {
                    if (!isExpand) {
                        isExpand = true;
                        LogUtil.show("展开", "expand");
                    }
                }
            }

        })

        // The adapter is created before the request so the response can notify it.
        mAdapterKind = initMainKindRecyclerAdapter(mView.recycler_view_kind, mListKind)

        requestKindList()

        mView.wodeduihuan.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

        }
        mView.duihuanguize.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
        }
        mView.jinbimingxi.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
        }

        mView.wodejinbi.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
        }

        ViewUtil.initCoordinatorRecycler(mView.srl, mView.appBarLayout, true, false)

        // Categories and goods pages refresh together from one pull.
        mView.srl.setOnRefreshListener {
            requestKindList()
            for (fragment in mListFragment) {
                if (fragment is GoodListFragment){
                    fragment.requestData(true)
                }
            }
        }

        initViewpager()
    }

    private fun initViewpager() {
        // Cleared first so calling this again does not stack duplicate pages.
        mListFragment.clear()
        val goodListFragment = GoodListFragment.newInstance(GoodListFragment.ENTRY_TYPE_MAIN)
        mListFragment.add(goodListFragment)

        // Keeping every page offscreen means none is destroyed when swiped away, so each stays in
        // mListFragment's live set for refresh.
        mView.viewpager.offscreenPageLimit = mListFragment.size
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapterFragment = FragmentAdapter(childFragmentManager, mListFragment)

        mView.viewpager.adapter = mAdapterFragment
    }

    private fun requestKindList(){
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.kindList(0), mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext){
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenShangcFragment, mView.srl, 1)
                val list = t.data
                // A null data field leaves the current categories untouched; an empty list clears
                // them and hides the grid.
                if (list != null){
                    mListKind.clear()
                    mListKind.addAll(list)
                    mAdapterKind?.notifyDataSetChanged()
                    if (mListKind.isEmpty()){
                        mView.recycler_view_kind.visibility = View.GONE
                    }else{
                        mView.recycler_view_kind.visibility = View.VISIBLE
                    }
                }
            }

            // Errors go to the shared handler with the same refresh layout as the success path.
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenShangcFragment, errorInfo,
                        mView.srl, 1)
            }
        })
    }

    /**
     * Pixel sizes are converted once here and captured by the binding code instead of being
     * recomputed for each item.
     */
    private fun initMainKindRecyclerAdapter(recyclerView: RecyclerView, kindList: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        val imageSize = StringUtil.dp2px(58F)
        val paddingTop = StringUtil.dp2px(12F)
        val paddingBottom = StringUtil.dp2px(4F)
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.gold_item_kind_type_notify, kindList){
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView

                    // kindList is the shared mListKind, so positions match the list refilled by
                    // requestKindList.
                    val bean = kindList[position]

                    itemView.kind_root_layout.setPadding(0, paddingTop, 0, paddingBottom)

                    viewSetLayoutParamsWh(itemView.kind_img, imageSize, imageSize)
                    itemView.kind_img.setCircleImageUrl(bean.url)
                    // Text size is given in sp, so it follows the user's font scale.
                    itemView.kind_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                    itemView.kind_text.text = bean.name
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeat taps are dropped so the category screen is not opened twice.
                if (AppUtil.isFastClick()) return
                val bean = kindList[position]
                // Opens the goods list for the tapped category, passing its id and name.
                GoodListActivity.newInstance(mContext, bean.id, bean.name)
            }

        })
        val layoutManager = GridLayoutManager(mContext, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        // A zero change duration disables the change animation when notifyDataSetChanged rebinds
        // every item.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {

        const val ENTRY_TYPE_NORMAL = 0

        const val ENTRY_TYPE_MAIN = 1

        /**
         * Stores the entry type in the arguments bundle so it is read back in onCreate.
         */
        fun newInstance(entryType: Int): JifenShangcFragment {
            val fragment = JifenShangcFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
