/*
 * Shows the bottom panel of the ride screen, where the user picks a start and a destination and
 * reaches orders, coupons, support and feedback. Address picks go out to SearchAddressActivity and
 * geocoding in the parent MainFragment, tagged with this instance's hashCode plus a suffix. They
 * come back as SearchAddressEvent over EventBus, which updates the texts and the parent's map
 * markers. Once both ends are known, it opens HujiaodaijiaActivity. The root layout is built only
 * while the page is visible, and every handler checks isInitRoot first. Each resume also checks
 * for open orders and may show a prompt.
 */
package dradavio.hzy.app.main

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.MainActivity
import dradavio.hzy.app.R
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.mine.ChangyongdizhiActivity
import dradavio.hzy.app.mine.DjqListActivity
import dradavio.hzy.app.mine.OrderListActivity

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainDaijiaBotFragment : BaseFragment() {
    /**
     * Becomes true only after the user picks a start through search with a MainFragment parent.
     * From then on, "init" geocode events are ignored and isDisallowGeoLocation returns true.
     * Nothing in this class sets it back to false.
     */
    var isSelectStartAddress = false
    var defaultAddressEvent: SearchAddressEvent? = null
    /**
     * The latest start and end picks; hujiaoDaijia is only reached when both are non-null.
     */
    var startAddressEvent: SearchAddressEvent? = null
    var endAddressEvent: SearchAddressEvent? = null
    /**
     * City of the most recent start, end or default event, or "" when the event had none; it is
     * passed to SearchAddressActivity with each search.
     */
    var city = ""
    var entryType = 0

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_daijia_bot
    }

    /**
     * The cast assumes mView has been inflated, so this must not be called before onCreateView.
     */
    override fun getEmptyLayout(): View = (mView as View).findViewById<NestedScrollView>(R.id.root_layout)
    /**
     * Holds the open-order prompt so a later check can see whether one is still showing.
     */
    var fragment: AppTipDialogFragment? = null
    var addressIdHome = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt yields 0 when the key is absent, matching newInstance's default.
            entryType = it.getInt("entryType")

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A page that starts hidden delays building its root until setUserVisibleHint reports it
        // visible.
        if(isUserVisible()){
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes that arrive before the view exists are ignored, and isInitRoot keeps
        // the root from being built twice.
        if(!isInitView){
            return
        }
        if(isUserVisible()&&!isInitRoot){
            initRootLayout()
        }
    }

    override fun isDisallowGeoLocation(): Boolean {
        //已手动选择起点后不再重新定位到当前位置
        return isSelectStartAddress
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Events that arrive before the root exists are dropped, because the handlers below look
        // up views in mView.
        if(!isInitRoot){
            return
        }
        // Tags are the hashCode string plus a suffix; with hashCode 12345, a start pick comes back
        // as "12345start". Events tagged by any other instance match no branch and are ignored.
        if (event.eventType == "${this.hashCode()}start" || event.eventType == "${this.hashCode()}init") {
            //已选择起点时不处理定位初始化的数据
            if (isSelectStartAddress&&event.eventType ==  "${this.hashCode()}init") {
                return
            }
            // A city of null becomes "", so later searches never receive null.
            city = event.addressCity ?: ""
            startAddressEvent = event
            initViewDataStart(startAddressEvent, event.eventType == "${this.hashCode()}init")
            //更新MainFragment Mark点
            val mFragment = parentFragment
            // Only a user pick locks the start; the "init" result from automatic geocoding leaves
            // the flag unchanged.
            if (event.eventType == "${this.hashCode()}start") {
                if (mFragment != null && mFragment is MainFragment) {
                    isSelectStartAddress = true
                    mFragment.setMapMarkerStart(event, event.latitude, event.longitude,true)
                }
            }
        } else if (event.eventType == "${this.hashCode()}end") {
            city = event.addressCity ?: ""
            endAddressEvent = event
            initViewDataEnd(endAddressEvent)
            //更新MainFragment Mark点
            val mFragment = parentFragment
            if (mFragment != null && mFragment is MainFragment) {
                // When a start exists, its marker is set again together with the new end marker.
                if (startAddressEvent != null) {
                    mFragment.setMapMarkerStart(startAddressEvent!!, startAddressEvent!!.latitude, startAddressEvent!!.longitude,true)
                }
                mFragment.setMapMarkerEnd(event, event.latitude, event.longitude)
            }
        } else if (event.eventType == "${this.hashCode()}default") {
            city = event.addressCity ?: ""
            defaultAddressEvent = event
            initViewDataDefaultAddress(defaultAddressEvent)
            requestAddAddress(defaultAddressEvent!!)
            //更新MainFragment Mark点
            val mFragment = parentFragment
            if (mFragment != null && mFragment is MainFragment) {
                if (startAddressEvent != null) {
                    mFragment.setMapMarkerStart(startAddressEvent!!, startAddressEvent!!.latitude, startAddressEvent!!.longitude,true)
                }
                mFragment.setMapMarkerEnd(event, event.latitude, event.longitude)
            }
        }
    }

    private fun initViewDataDefaultAddress(defaultAddressEvent: SearchAddressEvent?) {
    }

    private fun requestAddAddress(event: SearchAddressEvent) {
    }


    /**
     * Highlights the address name inside the "you will depart from" sentence, then re-measures the
     * panel. For a user pick, it goes straight to hujiaoDaijia when a destination already exists,
     * so re-picking the start after the destination starts the order flow at once.
     */
    private fun initViewDataStart(event: SearchAddressEvent?, isInit: Boolean) {
        event?.let {
            val addressName = it.addressName
            val tipSelect = "你将从 $addressName 出发"
            val chufadiText = (mView as View).findViewById<TextViewApp>(R.id.chufadi_text)
            chufadiText.text = AppUtil.putStrSearch(mContext,
                    addressName, tipSelect, R.color.main_color, true)
        val contentLayout = (mView as View).findViewById<LinearLayout>(R.id.content_layout)
        // The height is read in a posted runnable so it reflects the layout after the new text is
        // applied.
        contentLayout.post {
            val contentLayout1 = (mView as View).findViewById<LinearLayout>(R.id.content_layout)
            val height = contentLayout1.height
            viewSetAppbarHeight(height)
        }
            // The isInit check keeps automatic geolocation from launching the order screen on its
            // own.
            if (!isInit && startAddressEvent != null && endAddressEvent != null) {
                this@MainDaijiaBotFragment.hujiaoDaijia(startAddressEvent!!, endAddressEvent!!)
            }
        }
    }



    private fun resetDefaultAddress() {
        //重置默认地址
        defaultAddressEvent = null
        val shezhijiaAddress = (mView as View).findViewById<TextViewApp>(R.id.shezhi_jia_address)
        val destination = "设置家庭地址"
        shezhijiaAddress.text = AppUtil.putStrSearch(mContext, destination, "$destination 一键回家", R.color.main_color, true)
    }

    /**
     * Shows the destination and re-measures the panel. It launches only when a start event exists
     * and the start text is not empty; otherwise it shows a toast asking for a start.
     */
    private fun initViewDataEnd(event: SearchAddressEvent?) {
        if (event == null) {
            return
        }
        val mudidiText = (mView as View).findViewById<TextViewApp>(R.id.mudidi_text)
        mudidiText.text = event.addressName
        val contentLayout = (mView as View).findViewById<LinearLayout>(R.id.content_layout)
        contentLayout.post {
            val contentLayout1 = (mView as View).findViewById<LinearLayout>(R.id.content_layout)
            val height = contentLayout1!!.height
            viewSetAppbarHeight(height)
        }
        // Both the stored event and the displayed text are checked, so an empty label blocks the
        // launch even when an event is held.
        if (startAddressEvent == null || (mView as View).findViewById<TextViewApp>(R.id.chufadi_text).text.isNullOrEmpty()) {
            mContext.showToast("请选择出发地")
            return
        }
        if (endAddressEvent == null || (mView as View).findViewById<TextViewApp>(R.id.mudidi_text).text.isNullOrEmpty()) {
            mContext.showToast("请选择目的地")
            return
        }
        hujiaoDaijia(startAddressEvent!!, endAddressEvent!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }


    /**
     * If the host is MainActivity with a non-zero zhidingDriverId, that id is passed as an extra
     * argument and the function returns early. Otherwise the shorter overload is used, and both
     * calls pass the same two empty strings and true.
     */
    private fun hujiaoDaijia(startEvent: SearchAddressEvent,endEvent:SearchAddressEvent) {
        val mContext = mContext
        if(mContext is MainActivity){
            if(mContext.zhidingDriverId!=0){
                HujiaodaijiaActivity.newInstance(this@MainDaijiaBotFragment.mContext,startEvent,endEvent,"","",true,mContext.zhidingDriverId)
                return
            }
        }
        HujiaodaijiaActivity.newInstance(this@MainDaijiaBotFragment.mContext,startEvent,endEvent,"","",true)
    }

    /**
     * Returns null before the root is built, so callers cannot reach views too early.
     */
    fun getContentLayout() : View?{
        if(!isInitRoot){
            return null
        }
        return  (mView as View).findViewById<LinearLayout>(R.id.content_layout)
    }

    /**
     * Sends the parent the screen height left above the panel; with a 1920 px display and a 600 px
     * content layout, MainFragment receives 1320. Nothing happens when the parent is not a
     * MainFragment.
     */
    fun viewSetAppbarHeight(contentLayoutHeight : Int){
        var dataHeight = AppUtil.getDisplayH() - contentLayoutHeight
        val parent = this.parentFragment
        if (parent is MainFragment) {
            parent.viewSetAppbarHeight(dataHeight)
        }
    }

    companion object {
        /**
         * entryType is stored in the arguments bundle so it is restored in onCreate.
         */
        fun newInstance(entryType: Int = 0): MainDaijiaBotFragment {
            var fragment = MainDaijiaBotFragment()
            var bundle = Bundle()
            bundle.putInt("entryType",entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(mView: View) {
        val contentLayout = mView.findViewById<LinearLayout>(R.id.content_layout)
        // Posting delays the measurement until after the first layout pass, when height is no
        // longer 0.
        contentLayout!!.post {
            val height = contentLayout.height
            LogUtil.show("content_layout.height:$height===${StringUtil.px2dp(height.toFloat())}", "postHeight")
            viewSetAppbarHeight(height)
        }

        // The geocode request is posted so it runs after layout and is tagged "init". Its result
        // returns through eventInfo, which ignores it once the user has picked a start.
        mView.findViewById<TextViewApp>(R.id.chufadi_text).post {
            val parent = parentFragment
            if(parent!=null&& parent is MainFragment){
                parent.geoCoderLocation("${this@MainDaijiaBotFragment.hashCode()}init")
            }
        }
        mView.findViewById<LinearLayout>(R.id.chufadi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Search results come back tagged "start", which the start branch of eventInfo
            // handles.
            SearchAddressActivity.newInstance(this@MainDaijiaBotFragment.mContext,this@MainDaijiaBotFragment.city,"${hashCode()}start")
        }
        mView.findViewById<LinearLayout>(R.id.mudidi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // A destination can only be searched after a start is set.
            if (startAddressEvent == null || mView.findViewById<TextViewApp>(R.id.chufadi_text).text.isNullOrEmpty()) {
                mContext.showToast("请选择出发地")
                return@setOnClickListener
            }
            SearchAddressActivity.newInstance(this@MainDaijiaBotFragment.mContext,this@MainDaijiaBotFragment.city,"${hashCode()}end")
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
        }

        //叫代驾
        mView.findViewById<TextViewApp>(R.id.daijia_text_bot).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val mContext = mContext
            if(mContext is MainActivity){
                // The same zhidingDriverId rule as hujiaoDaijia: a non-zero id is forwarded, and
                // otherwise the default call is made.
                if(mContext.zhidingDriverId!=0){
                    DaijiaFirstActivity.newInstance(this@MainDaijiaBotFragment.mContext,title = "",zhidingDriverId = mContext.zhidingDriverId)
                    return@setOnClickListener
                }
            }
            DaijiaFirstActivity.newInstance(this@MainDaijiaBotFragment.mContext)
        }
        //优惠券
        mView.findViewById<TextViewApp>(R.id.youhuiquan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            DjqListActivity.newInstance(mContext,false)
        }
        //联系客服
        mView.findViewById<TextViewApp>(R.id.kefu_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The text the dialog hands to onConfirmClick is passed on to callPhoneToActivity.
            KefuPhoneDialogFragment.newInstance().apply {
                mOnDismissListener = (object : BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick(content:String) {
                        AppUtil.callPhoneToActivity(this@MainDaijiaBotFragment.mContext,content)
                    }
                })
                    show(this@MainDaijiaBotFragment.mContext.supportFragmentManager, KefuPhoneDialogFragment::class.java.name)
            }
        }
        //意见反馈
        mView.findViewById<TextViewApp>(R.id.yijianfankui_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            YijianfankuiActivity.newInstance(mContext)
        }

        //行程单
        mView.findViewById<TextViewApp>(R.id.xingcheng_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            OrderListActivity.newInstance(mContext)
        }
    }


    /**
     * Reloads only once the root exists; before that, initData covers the first load.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if(!isInitRoot){
            return
        }
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChangyongdizhiActivity.RefreshDefaultAddress) {
        if(!isInitRoot){
            return
        }
        requestData()
    }
    override fun initData() {
        requestData()
    }

    private fun requestData() {
        requestAddressList()
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        // The order check runs on every resume once the root is built, so the prompt can appear
        // again each time the page returns.
        requestOrderListJinxz()
    }

    //查询订单，有未完成的订单时提示查看
    private fun requestOrderListJinxz(pageSize: Int = 10) {
        // Requests page 1 with pageSize entries for the logged-in user; the remaining null and 1
        // arguments are passed as they stand.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.orderList(
                mContext.getLoginUserId(), 1, null, null, null, null,
                pageSize, null, null, null, 1),mContext,
                this,object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(mContext){
            override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                // requestEntryType = 1 is passed on to the shared handler, which stops this
                // background check from taking over the page's loading state.
                BaseRequestUtil.nextInfoCommon(mContext,this@MainDaijiaBotFragment,null,requestEntryType = 1)
                val data = t.data
                if(data!=null){
                    val orderList = data.list
                    if(orderList.isNotEmpty()){
                        // While an earlier prompt's dialog is still showing, nothing new is
                        // created, so prompts do not stack.
                        if(fragment!=null&&fragment!!.dialog!=null&&fragment!!.dialog.isShowing){
                        }else{
                            fragment = AppTipDialogFragment.newInstance("您有未完成的订单，是否查看？",true,true,"立即查看","稍后再看")
                            fragment?.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener{
                                override fun onConfirmClick() {
                                    // Only the first order in the list decides the target: types
                                    // 1, 2 and 3 open OrderListActivity with 1, and any other type
                                    // opens it with no extra argument.
                                    val orbean = data.list[0] as OrderInfoBean
                                    if (orbean.type == 2|| orbean.type == 3||orbean.type == 1) {
                                        OrderListActivity.newInstance(mContext, 1)
                                    } else {
                                        OrderListActivity.newInstance(mContext)
                                    }
                                }
                            })
                            fragment?.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                }
            }

            override fun error(errorInfo: String) {
                // Errors use the same requestEntryType = 1 as next, so a failed background check
                // is handled the same way.
                BaseRequestUtil.errorInfoCommon(mContext,this@MainDaijiaBotFragment,errorInfo,null,requestEntryType = 1)
            }
        })
    }

    private fun requestAddressList() {
    }
}
