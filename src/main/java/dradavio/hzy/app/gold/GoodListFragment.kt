/*
 * Shows a paged two-column staggered grid of goods loaded from jifenGoodList, with pull-to-refresh
 * and load-more driven by the srl refresh layout. The arguments set in newInstance are read in
 * onCreate and decide three things: the category filter, whether the extra entry flag is sent, and
 * whether the first automatic load is skipped for search. The content is built lazily:
 * onCreateView or setUserVisibleHint call initRootLayout once the fragment is visible, and
 * requestData returns early until isInitRoot is set. Each successful response goes through
 * initViewData, which advances the inherited pageNum, turns load-more on or off and either
 * replaces or appends to mList. The adapter binds each bean as a goods card or a coupon card
 * depending on its type, and opens the matching detail activity on click.
 */
package dradavio.hzy.app.gold

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dradavio.hzy.app.R

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.initRecyclerStaggerGridLayoutManager
import hzy.app.networklibrary.util.toSumTime3

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.gold_item_good_list.view.*

class GoodListFragment : BaseFragment() {


    // A value of 0 means no category filter, and requestData then sends null instead of 0.
    private var categoryId: Int = 0
    //1表示从商城首页跳转进入
    private var entryType: Int = ENTRY_TYPE_NORMAL
    // When true, initData skips the automatic first load, so data arrives only through
    // requestSearchData.
    private var isSearch = false
    // The adapter holds this same list by reference, and initViewData changes it in place so the
    // adapter's position-based notifications match its contents.
    private val mList = ArrayList<GoodInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<GoodInfoBean>? = null

    // Hands srl to the base class as its empty layout.
    override fun getEmptyLayout() = mView.srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was created without newInstance, arguments is null and the field
        // defaults stay: category 0, normal entry and no search.
        arguments?.let {
            categoryId = it.getInt("categoryId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }


    // True only for ENTRY_TYPE_MAIN; in that case requestData passes 1 as the third query
    // argument, and otherwise passes null.
    private fun isJinbi(): Boolean {
        return entryType == ENTRY_TYPE_MAIN
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Without an initialised root layout there is no list to scroll and no refresh to trigger.
        if (!isInitRoot) return
        mView.recycler_view.smoothScrollToPosition(0)
        // The max drag rate is lowered to 1 only for the programmatic autoRefresh(0) call and then
        // put back to 2.5, so manual pulls keep the larger limit.
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes that arrive before the view exists are ignored; onCreateView covers
        // that case by checking isUserVisible itself.
        if (!isInitView) return
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is visible when it is created builds its content at once; otherwise it
        // waits for setUserVisibleHint(true).
        if (isUserVisible())
            initRootLayout()

        return mView
    }

    override fun initView(mView: View) {
        mView.root_layout.setBackgroundColor(mView.resources.getColor(R.color.gray_f5))
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        // The third argument is false only for the main entry type.
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, entryType != ENTRY_TYPE_MAIN)

        // A refresh restarts from page 1, while load-more asks for the current pageNum, which
        // initViewData has already advanced.
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData(true)
            }
        })

        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    override fun initData() {
        if (isSearch) return
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
    }


    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    // This forces the root layout to be built even when the fragment was never shown. The loading
    // state appears only when the list is empty, so existing results stay on screen while new ones
    // load.
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot) initRootLayout()
        if (mList.isEmpty())
            showEmptyLoading()
        requestData(isFirst)
    }

    // Sets no request in motion before the root layout exists. With isFirst the page resets to 1.
    // A categoryId of 0 becomes null. On success, nextInfoCommon runs before the data is applied,
    // and a response with null data changes no list content. On failure, errorInfoCommon receives
    // srl.
    fun requestData(isFirst: Boolean) {
        if (!isInitRoot) return
        if (isFirst)
            pageNum = 1
        val observable = BaseRequestUtil.httpApi.jifenGoodList(pageNum, if (categoryId == 0) null else categoryId, if (isJinbi()) 1 else null)
        BaseRequestUtil.requestApiPageList(observable, mContext, this, object : HttpObserver<BasePageInfoBean<GoodInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<GoodInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@GoodListFragment, this@GoodListFragment.mView.srl)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@GoodListFragment, errorInfo, this@GoodListFragment.mView.srl)
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<GoodInfoBean>) {
        // This decision uses the page number echoed by the server, not the local counter. For
        // example, a refresh sends page 1 and gets pageNum 1 back, so the list is cleared and the
        // local pageNum becomes 2. The next load-more sends 2, gets 2 back, and the new items are
        // appended.
        val cleanList = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        this.mView.srl.setEnableLoadmore(!isLastPage)

        if (cleanList)
            mList.clear()
        // The size is taken before addAll, so the inserted range starts at the first new item. For
        // example, 20 existing items plus 20 new ones are reported as an insert at 20 with count
        // 20.
        val listSize = mList.size
        mList.addAll(data.list)
        if (cleanList)
            mAdapter?.notifyDataSetChanged()
        else
            mAdapter?.notifyItemRangeInserted(listSize, data.list.size)
        // The no-data view appears only when the whole list is empty after merging, which means an
        // empty first page or a reload that returned nothing.
        if (mList.isEmpty())
            showEmptyNoDataView()
    }


    companion object {
        const val ENTRY_TYPE_MAIN = 1
        const val ENTRY_TYPE_NORMAL = 0
        /**
         * These values are the ones getGoodType returns and the bind code switches on.
         */
        const val GOOD_TYPE_JIFEN = 0
        const val GOOD_TYPE_MONEY = 1
        const val GOOD_TYPE_JIFEN_AND_MONEY = 2
        /**
         * Every argument that onCreate reads is written here, so fragments made through this
         * factory never fall back to the defaults.
         */
        fun newInstance(entryType: Int, categoryId: Int = 0, isSearch: Boolean = false): GoodListFragment {
            val fragment = GoodListFragment()
            val bundle = Bundle()
            bundle.putInt("categoryId", categoryId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodInfoBean>): BaseRecyclerAdapter<GoodInfoBean> {
        // The 8dp side padding, combined with clipToPadding set to false, lets cards scroll
        // through the padding area. The corner value is the 6dp radius applied to the top corners
        // of each card image.
        recyclerView.setPadding(StringUtil.dp2px(8f), 0, StringUtil.dp2px(8f), 0)
        recyclerView.clipToPadding = false
        val conner = StringUtil.dp2px(6f)

        val mAdapter = object : BaseRecyclerAdapter<GoodInfoBean>(R.layout.gold_item_good_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // A type of 1 shows the goods layout and hides the coupon layout. Any other
                    // type does the reverse and reads couponInfo.
                    if (bean.type == 1) {
                        itemView.good_info_layout.visibility = View.VISIBLE
                        itemView.yhq_info_layout.visibility = View.GONE
                        itemView.money_tip_text.text = AppUtil.getRMBTip()
                        // The first real photo is used. When the list is empty, the placeholder
                        // drawable is loaded with the same rounding.
                        val mPhotoList = AppUtil.getPhotoRealList(bean.photo)
                        if (mPhotoList.isNotEmpty()) {
                            itemView.img_shop_peijian.setImageURLRound(mPhotoList[0], conner, true, 0, 0,
                                    R.drawable.corner_white_small_dp6, RoundedCornersTransformation2.CornerType.TOP)
                        } else
                            itemView.img_shop_peijian.setImageURLRound(R.drawable.corner_white_small_dp6, conner, true, 0, 0,
                                    R.drawable.corner_white_small_dp6, RoundedCornersTransformation2.CornerType.TOP)
                        itemView.title_text_shop_peijian.text = bean.name
                        // The integral-only branch hides the currency sign and shows the integral.
                        // The other two branches show the price, and the last one also shows the
                        // required integral.
                        when (getGoodType(bean)) {
                            GOOD_TYPE_JIFEN -> {
                                itemView.money_tip_text.visibility = View.GONE
                                itemView.price_text_shop_peijian.text = AppUtil.formatPrice(bean.integral)
                                itemView.jifen_tip_text.visibility = View.VISIBLE
                                itemView.jifen_tip_text.text = "积分"
                                itemView.jifen_money_tip_text.visibility = View.GONE
                                itemView.duihuan_tip_text.text = "兑换"
                            }
                            GOOD_TYPE_MONEY -> {
                                itemView.money_tip_text.visibility = View.VISIBLE
                                itemView.price_text_shop_peijian.text = AppUtil.formatPrice(bean.price)
                                itemView.jifen_tip_text.visibility = View.INVISIBLE
                                itemView.jifen_money_tip_text.visibility = View.GONE
                                itemView.duihuan_tip_text.text = "购买"
                            }
                            //目前没有这种方式
                            else -> {
                                itemView.money_tip_text.visibility = View.VISIBLE
                                itemView.price_text_shop_peijian.text = AppUtil.formatPrice(bean.price)
                                itemView.jifen_tip_text.visibility = View.INVISIBLE
                                itemView.jifen_money_tip_text.visibility = View.VISIBLE
                                itemView.jifen_money_tip_text.text = "须使用${AppUtil.formatPrice(bean.integral)}积分"
                                itemView.duihuan_tip_text.text = "购买"
                            }
                        }
                    } else {
                        val couponInfo = bean.couponInfo
                        itemView.good_info_layout.visibility = View.GONE
                        itemView.yhq_info_layout.visibility = View.VISIBLE
                        itemView.money_tip_text_yhq.text = AppUtil.getRMBTip()
                        itemView.img_shop_yhq.setImageURLRound(R.drawable.sp_yhq_bj, conner, true, 0, 0,
                                R.drawable.sp_yhq_bj, RoundedCornersTransformation2.CornerType.TOP)
                        // A null or empty coupon name falls back to a fixed label. The tip line
                        // prefers the shop name, and when shopInfo is null it uses the coupon name
                        // with the same fallback.
                        itemView.title_text_shop_yhq.text = if (couponInfo.name.isNullOrEmpty()) "城豹有礼代金券" else couponInfo.name
                        val shopInfo = bean.shopInfo
                        if (shopInfo != null) {
                            itemView.title_text_tip.text = if (shopInfo.name.isNullOrEmpty()) "城豹有礼代金券" else shopInfo.name
                        } else
                            itemView.title_text_tip.text = if (couponInfo.name.isNullOrEmpty()) "城豹有礼代金券" else couponInfo.name

                        itemView.money_text_tip.text = "最高可抵扣${AppUtil.formatPrice(couponInfo.maxDeductionMoney)}元"
                        // discountVal is divided by 10 before formatting, so 85 becomes 8.5.
                        itemView.zhekou_text.text = AppUtil.formatPrice(couponInfo.discountVal / 10f)
                        itemView.zhekou_tip_text.text = "折"
                        itemView.youxiaoqi_text_tip.text = "有效期至 ${couponInfo.endTime.toSumTime3(true)}"


                        // Coupon cards always show the integral as the price, whatever the
                        // coupon's money values are.
                        itemView.money_tip_text_yhq.visibility = View.GONE
                        itemView.price_text_shop_yhq.text = AppUtil.formatPrice(bean.integral)
                        itemView.jifen_tip_text_yhq.visibility = View.VISIBLE
                        itemView.jifen_tip_text_yhq.text = "积分"
                        itemView.jifen_money_tip_text_yhq.visibility = View.GONE
                        itemView.duihuan_tip_text_yhq.text = "兑换"
                    }

                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)

            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeat taps are dropped before the bean is read.
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                when (bean.type) {
                    // Goods go to GoodDetailActivity with 1 when getGoodType gives GOOD_TYPE_JIFEN
                    // and 0 otherwise, and a null name is replaced by a fallback title. Every
                    // other type opens GoodYhqDetailActivity, keyed by the bean id rather than
                    // goodsId.
                    1 -> GoodDetailActivity.newInstance(mContext, if (getGoodType(bean) == GOOD_TYPE_JIFEN) 1 else 0, bean.goodsId, bean.name
                            ?: "兑换商品", info = bean)
                    else -> GoodYhqDetailActivity.newInstance(mContext as Context, bean.id, bean, "兑换代金券")
                }
            }
        })
        // Two columns laid out vertically.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        initRecyclerStaggerGridLayoutManager(layoutManager, recyclerView)//为RecyclerView设置LayoutManager与数据适配器
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0//将刷新时的闪烁动画效果去掉
        recyclerView.layoutManager = (layoutManager)
        recyclerView.adapter = (mAdapter)
        return mAdapter
    }

    // Returns GOOD_TYPE_JIFEN whatever the bean holds, so binding shows integral prices and clicks
    // pass 1 to GoodDetailActivity.
    fun getGoodType(info: GoodInfoBean): Int {
        return GOOD_TYPE_JIFEN
    }

    override fun getLayoutId() = R.layout.common_fragment_recycler_srl
}
