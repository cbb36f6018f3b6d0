/*
 * Shows the logged-in user's saved addresses as a paged list, with pull-to-refresh, load-more and
 * a button to re-locate the device. requestData asks for one page, next passes the page to
 * initViewData, and initViewData merges it into mList, the list the adapter reads from. pageNum is
 * shared state: requestData resets it to 1 on a first load, and initViewData moves it forward
 * after each response. entryType decides what tapping a row does, either opening the editor or
 * posting the chosen address on EventBus and closing.
 */
package dradavio.hzy.app.gold

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.RefreshLocation2
import hzy.app.networklibrary.util.getLocationDesc
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.gold_activity_address_list.*
import kotlinx.android.synthetic.main.gold_item_address_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressListActivity : AppBaseActivity() {
    /**
     * Marker event with no fields; a subscribed instance reloads from page 1 when one is posted.
     */
    class RefreshAddressList

    override fun getEmptyLayout(): View {
        return srl
    }

    /**
     * Holds one of the companion constants; only ENTRY_TYPE_SELECT_ADDRESS changes what a row tap
     * does.
     */
    private var entryType:Int = ENTRY_TYPE_ADDRESS_LIST
    private var shopId:Int = 0
    private var title:String = ""
    /**
     * Copied into each SearchAddressEvent so the receiver can tell which picker sent the address.
     */
    private var eventType:String = ""

    private var mAdapter: BaseRecyclerAdapter<AddressListBean>?=null
    /**
     * The adapter holds this same list and reads list[position], so every change to it must be
     * followed by a notify call.
     */
    private val mList = ArrayList<AddressListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        shopId = intent.getIntExtra("shopId",shopId)
        entryType = intent.getIntExtra("entryType",entryType)

        // The extras are read before super.onCreate runs, so the fields are already set when it is
        // called.
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle(title)
        // The header's right-hand text acts as a create button; id 0 with a null bean opens the
        // editor for a new address.
        layout_header.getFabiaoText().visibility = View.VISIBLE
        layout_header.getFabiaoText().text = "新建地址"
        layout_header.getFabiaoText().setOnClickListener {
            if (AppUtil.isFastClick()){return@setOnClickListener}
            AddressUpdateActivity.newInstance(mContext,0,null)
        }

        mAdapter = initMainRecyclerAdapter(recycler_view,mList)

        address_area_text_top.text = mContext.getLocationDesc()
        chongxindingwei_address_top.setOnClickListener {
            if (AppUtil.isFastClick()){return@setOnClickListener}
            // The "locating" text works as an in-progress flag, so taps are ignored until the
            // location handler replaces it.
            if (address_area_text_top.text.toString() == "定位中..."){ return@setOnClickListener }

            address_area_text_top.text = "定位中..."
            val refreshLocation = RefreshLocation()
            // The TextView travels inside the event so that whoever handles RefreshLocation can
            // write the new location into it.
            refreshLocation.addressTipText = address_area_text_top
            EventBus.getDefault().post(refreshLocation)
        }
        srl.setOnRefreshListener {
            requestData(true)
        }
        srl.setOnLoadmoreListener {
            requestData(false)
        }

        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressList) {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // A refresh restarts at page 1; load-more reuses pageNum, which initViewData has already
        // moved on (after page 1 arrives, pageNum is 2, so load-more asks for page 2).
        if (isFirst) pageNum = 1
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.addressListGold(mContext.getLoginUserId(),pageNum),mContext,this,object :HttpObserver<BasePageInfoBean<AddressListBean>>(mContext){
            override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                // Common completion handling on srl runs first, even when the response carries no
                // data.
                BaseRequestUtil.nextInfoCommon(mContext,this@AddressListActivity,srl)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AddressListActivity,errorInfo,srl)
            }

        })
    }

    private fun initViewData(data: BasePageInfoBean<AddressListBean>) {
        // Whether to replace or append is decided by the page number the server returns, not by
        // isFirst; a response for page 1 clears the old rows.
        val isRefresh = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage//是否最后一页
        // Load-more is switched off once the server reports the last page.
        srl.isEnableLoadmore = !isLastPage

        if (isRefresh) mList.clear()
        // This is taken before addAll so the inserted range starts at the old end; with 10 rows
        // and 10 new ones the call is notifyItemRangeInserted(10, 10).
        val startPosition :Int = mList.size
        mList.addAll(data.list)

        if (isRefresh) mAdapter?.notifyDataSetChanged()
        else mAdapter?.notifyItemRangeInserted(startPosition,data.list.size)

        // The empty view appears only when the merged list is empty, so a page with no rows after
        // earlier pages keeps the old rows visible.
        if (mList.isEmpty()) showEmptyNoDataView()
    }
    protected override fun onDestroy() {
        // RefreshLocation2 is posted each time this screen is destroyed.
        EventBus.getDefault().post(RefreshLocation2())
        super.onDestroy()
    }
    protected override fun onPause() {
        super.onPause()
    }

    protected override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.gold_activity_address_list
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<AddressListBean>): BaseRecyclerAdapter<AddressListBean> {
        val mAdapter = object : BaseRecyclerAdapter<AddressListBean>(R.layout.gold_item_address_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    val view = holder.itemView

                    // The sign label is hidden on every row.
                    view.sign_text.visibility = View.GONE

                    view.address_bianji.setOnClickListener {
                        if (AppUtil.isFastClick()){return@setOnClickListener}
                        AddressUpdateActivity.newInstance(mContext,bean.id,bean)
                    }
                    // The address parts are joined with no separators, and keyWord matches are
                    // coloured with main_color.
                    view.address_area_text.text = AppUtil.putStrSearch(mContext,keyWord,bean.province+bean.city+bean.county+bean.area+bean.address, R.color.main_color)
                    view.address_name_text.text = AppUtil.putStrSearch(mContext,keyWord,bean.linkman, R.color.main_color)
                    view.address_phone_text.text = AppUtil.putStrSearch(mContext,keyWord,bean.mobile, R.color.main_color)
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()){return}
                val bean = list[position]
                // Any entryType other than the select mode opens the editor for the tapped
                // address.
                if (entryType != ENTRY_TYPE_SELECT_ADDRESS){
                    AddressUpdateActivity.newInstance(mContext,bean.id,bean)
                }else{
                    val searchAddressEvent = SearchAddressEvent()
                    searchAddressEvent.addressInfo = bean
                    searchAddressEvent.eventType = eventType
                    EventBus.getDefault().post(searchAddressEvent)
                    // The screen closes right after posting, so the picker returns to the screen
                    // that opened it.
                    finish()
                }
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setShowLastLine(true)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build())
        (recyclerView.itemAnimator!!).changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        /**
         * Packs the four extras that onCreate reads back; entryType should be one of the two
         * constants below.
         */
        fun newInstance(mContext:Context,entryType: Int,title:String,shopId: Int,eventType: String){
            mContext.startActivity(Intent(mContext, AddressListActivity::class.java)
                    .putExtra("title",title)
                    .putExtra("entryType",entryType)
                    .putExtra("shopId",shopId)
                    .putExtra("eventType",eventType))
        }

        /**
         * 地址列表
         */
        const val ENTRY_TYPE_ADDRESS_LIST = 0
        /**
         * 选择地址
         */
        const val ENTRY_TYPE_SELECT_ADDRESS = 1
    }
}
