/*
 * Shows a paged list of shops fetched for the current city and lets the user pick one. The view is
 * built lazily, only once the fragment is visible to the user. requestData asks the server for a
 * page, and initViewData either replaces the list or appends to it. pageNum holds the next page to
 * fetch. Tapping a row posts a SelectShopInfoEvent tagged with this fragment's eventType and then
 * finishes the host activity, so the list works as a picker.
 */
package dradavio.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import dradavio.hzy.app.R

import com.amap.api.maps.model.LatLng
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hyz.app.gaodemaplibrary.MapNaviUtils

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

class ShopListFragment : BaseFragment() {

    companion object {

        /**
         * Packs the arguments into a Bundle under the keys that onCreate reads back. An entryType
         * that is not given is stored as 0.
         */
        fun newInstance(
            eventType: String,
            city: String,
            entryType: Int = 0
        ): ShopListFragment {
            val fragment = ShopListFragment()
            val bundle = Bundle()
            bundle.putString("city", city)
            bundle.putString("eventType", eventType) //事件类型
            bundle.putInt("entryType", entryType) //入口类型
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * 数据集合
     */
    private val mList: ArrayList<PersonInfoBean> = ArrayList()
    /**
     * 商户列表Adapter
     */
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    private var eventType = "" //事件类型
    /**
     * Sent as the city filter on every request. setLocalCity replaces it.
     */
    private var city = "" //定位上来选择当前城市
    private var entryType = 0 //入口类型

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Runs before any view exists, so these fields are set before initView or requestData
            // can use them.
            city = bundle.getString("city")
            eventType = bundle.getString("eventType")
            entryType = bundle.getInt("entryType", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is not visible yet skips the build here; setUserVisibleHint builds it
        // once the fragment becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before onCreateView has run, so nothing is built until
        // the view exists.
        if (!isInitView) {
            return
        }
        // isInitRoot keeps the root layout from being built a second time when visibility
        // toggles.
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    /**
     * Both listeners reuse requestData: refresh restarts at page 1, and load-more asks for the
     * page in pageNum.
     */
    override fun initView(mView: View) {
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestData(true)
                }
            })
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout?) {
                    requestData(false)
                }
            })
        mAdapter = initMainRecyclerAdapter(
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            mList
        )
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Starts again from page 1 and shows the loading view, the same way initData does.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * 定位时刷新城市, 不同刷新数据
     */
    fun setLocalCity(city: String) {
        // If pageNum is 4 (three pages loaded), this asks for page 1 with a size of 40, so the
        // list shown so far is fetched again in one request. The city is only updated and the
        // request only sent when the new city differs from the current one.
        if (city != this.city) {
            this.city = city
            requestData(true, pageNum * 10)
        }
    }

    /**
     * pageSize is expected to be a multiple of 10, because the page counter is later adjusted by
     * pageSize / 10.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        // A blank keyword is sent as an empty string, like an empty city in the call below; the
        // server takes either as no filter.
        var keyWord: String? = getKeyWord()
        if (keyWord.isNullOrEmpty()) {
            keyWord = null
        }
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.shopList(pageNum, keyWord ?: "", city, pageSize),
            mContext, this,
            object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    // Runs before the data check, so the refresh or load-more state in srl is
                    // handled even when data is null.
                    BaseRequestUtil.nextInfoCommon(mContext, this@ShopListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    val bean = t.data
                    if (bean != null) {
                        initViewData(bean)
                        // initViewData has already added 1 to pageNum. This line adds the extra
                        // pages that a larger request covered. For pageSize 10 it adds 0. For
                        // pageSize 40 it adds 3, so pageNum ends at 5 and the next load-more
                        // fetches rows 41 to 50.
                        pageNum += pageSize / 10 - 1
                    }
                }
                override fun error(errorInfo: String) {
                    // Reports the failure through the shared helper along with srl. pageNum is
                    // left unchanged, so the same page is requested again next time.
                    BaseRequestUtil.errorInfoCommon(mContext, this@ShopListFragment,
                        errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            }
        )
    }

    /**
     * 处理分页数据
     */
    private fun initViewData(bean: BasePageInfoBean<PersonInfoBean>) {
        val num: Int = bean.pageNum
        // Whether the list is replaced or extended depends on the page number the server sends
        // back, not on the isFirst flag of the request.
        val isFirst: Boolean = num <= 1
        pageNum = pageNum + 1
        isLastPage = bean.isIsLastPage
        val srl: SmartRefreshLayout = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Load-more is turned off once the server marks this page as the last one, and turned back
        // on by a later response that is not the last page.
        srl.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // This is the list size before appending, so it is the start position of the inserted
        // range.
        val size: Int = mList.size
        mList.addAll(bean.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        }else {
            mAdapter?.notifyItemRangeInserted(size, bean.list.size)
        }
        // The no-data view is only shown when the list is still empty after the merge. An empty
        // later page therefore leaves the loaded rows on screen.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * 设置Recycler的Adapter
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        val radius = AppUtil.dp2px(6f)
        val mAdapter = object :
            BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_shop_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item: View = holder.itemView
                    // Reads from the same list the fragment fills, so positions match the rows in
                    // mList.
                    val bean = list[position]
                    item.findViewById<ImageView>(R.id.shop_img).setImageURLRound(
                        bean.getCover(), radius)
                    item.findViewById<TextViewApp>(R.id.name_text).text = bean.getName()
                    item.findViewById<TextViewApp>(R.id.address_text).text = bean.getAddress()
                    item.findViewById<TextViewApp>(R.id.phone_text).text = bean.getTel()
                    // A new listener is set on every bind, so a recycled row always dials the
                    // phone number of the shop it is now showing.
                    item.findViewById<LinearLayout>(R.id.phone_layout).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Returns early when AppUtil.isFastClick() reports true, so repeated
                            // taps do not start repeated calls.
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            AppUtil.callPhoneToActivity(mContext, bean.getTel())
                        }
                    })
                    // Measures from the position read through mContext.getLatitude() and
                    // getLongitude() to the shop's coordinates.
                    val distance = MapNaviUtils.calculateDistance(
                        LatLng(mContext.getLatitude(), mContext.getLongitude()),
                        LatLng(bean.getLat(), bean.getLon())
                    )
                    // The value is divided by 1000 and shown with a km suffix, so the code treats
                    // the distance as metres.
                    item.findViewById<TextViewApp>(R.id.juli_text).text = AppUtil.formatPrice(distance / 1000) + "km"
                }
            }
        }
        mAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            // The listener reads the fragment's list by position and its eventType at tap time, so
            // a refresh done earlier is already reflected.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]

                val event = SelectShopInfoEvent()
                event.info = bean
                event.eventType = eventType
                // Only subscribers that check eventType can tell this selection apart from
                // selections made by other instances of this list.
                EventBusUtil.post(event)

                // Finishing right after posting the event makes a tap both the selection and the
                // exit from the screen.
                mContext.finish()
            }
        })

        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Adds a divider between rows, inset on the left and right, with no divider after the last
        // row.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1).build()
        )

        // A change duration of 0 turns off the cross-fade when a row is changed.
        recyclerView.itemAnimator
            .setChangeDuration(0)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Carries the chosen shop together with the eventType given to newInstance. info stays null
     * until the item click sets it.
     */
    class SelectShopInfoEvent() {
        var eventType: String = "" //事件类型
        var info: PersonInfoBean? = null
    }

}
