/*
 * Runs the bottom panel for requesting a driver: the user picks a start and a destination address,
 * chooses tab 0 or tab 1 (tab 1 adds passenger phone and name), and the panel launches
 * HujiaodaijiaActivity2. Address results arrive as EventBus SearchAddressEvents whose eventType is
 * this instance's hashCode() plus "start", "end", "init" or "default", so only results this
 * fragment asked for are handled. Each result updates the labels, re-measures content_layout so
 * the parent MainFragment can resize its app bar, and moves the map markers there. The root layout
 * is built only once the fragment is visible, and most handlers return early until isInitRoot is
 * set. On every resume after that, the first page of an order list is requested, and a tip dialog
 * appears when it is not empty.
 */
package dradavio.hzy.app.main

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import dradavio.hzy.app.R
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.mine.ChangyongdizhiActivity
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
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainDaijiaBotFragment2 : BaseFragment() {
    /**
     * Read from the arguments in onCreate; 0 when no argument was set.
     */
    private var entryType: Int = 0
    private var defaultAddressEvent: SearchAddressEvent? = null
    private var addressIdHome = 0
    /**
     * Set only when the user picks a start address by hand; from then on "init" results are
     * ignored and isDisallowGeoLocation returns true, so a later location lookup cannot overwrite
     * the manual choice.
     */
    private var isSelectStartAddress = false//是否选择了出发地
    var startAddressEvent: SearchAddressEvent? = null
    var endAddressEvent: SearchAddressEvent? = null
    /**
     * 0 is the plain tab and 1 the tab with passenger fields; at launch 0 becomes order type 1 and
     * any other value becomes 3.
     */
    var tabPosition = 0
    /**
     * Kept so that a resume while the tip dialog is still showing does not open a second copy.
     */
    var fragment: AppTipDialogFragment? = null
    /**
     * Overwritten by the city of the latest start, end, init or default result (empty when that is
     * null) and handed to SearchAddressActivity on each search.
     */
    var city = ""

    /**
     * Passenger contact from DaijiaoPersonInfoEvent; both stay empty until that event arrives and
     * are passed to every launch.
     */
    var phone = ""
    var name = ""

    companion object {
        /**
         * Putting entryType in the arguments Bundle lets it come back after the system recreates
         * the fragment, where onCreate reads it again.
         */
        fun newInstance(entryType: Int = 0): MainDaijiaBotFragment2 {
            val fragment = MainDaijiaBotFragment2()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    public override fun getEmptyLayout(): View {
        return mView.findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is built here only if the fragment is already visible; otherwise
        // setUserVisibleHint builds it when it first becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes that arrive before the view exists are ignored, and the isInitRoot
        // check keeps the root from being built twice.
        if (!isInitView) {
            return
        }
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun isDisallowGeoLocation(): Boolean {
        return isSelectStartAddress
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        if (!isInitRoot) {
            return
        }
        if (event.eventType == "" + hashCode() + "start"
                || event.eventType == "" + hashCode() + "init") {
            // A geocoded "init" result is dropped once the user has chosen a start address by
            // hand.
            if (isSelectStartAddress && event.eventType == "" + hashCode() + "init") {
                return
            }
            city = event.addressCity ?: ""
            startAddressEvent = event
            // For "init" the second argument is true, which stops initViewDataStart from launching
            // the order by itself.
            initViewDataStart(event, event.eventType == "" + hashCode() + "init")
            val parentFragment = parentFragment
            // Only a hand-picked start marks the selection as manual and redraws the start marker.
            if (event.eventType == "" + hashCode() + "start" && parentFragment is MainFragment) {
                isSelectStartAddress = true
                parentFragment.setMapMarkerStart(event, event.latitude, event.longitude, true)
            }
        } else if (event.eventType == "" + hashCode() + "end") {
            city = event.addressCity ?: ""
            endAddressEvent = event
            initViewDataEnd(event)
            val parentFragment = parentFragment
            if (parentFragment is MainFragment) {
                val startAddressEvent = startAddressEvent
                if (startAddressEvent != null) {
                    parentFragment.setMapMarkerStart(startAddressEvent, startAddressEvent.latitude, startAddressEvent.longitude, true)
                }
                parentFragment.setMapMarkerEnd(event, event.latitude, event.longitude)
            }
        } else if (event.eventType == "" + hashCode() + "default") {
            city = event.addressCity ?: ""
            defaultAddressEvent = event
            initViewDataDefaultAddress(event)
            requestAddAddress(event)
            val parentFragment = parentFragment
            if (parentFragment is MainFragment) {
                val startAddressEvent = startAddressEvent
                if (startAddressEvent != null) {
                    parentFragment.setMapMarkerStart(startAddressEvent, startAddressEvent.latitude, startAddressEvent.longitude, true)
                }
                parentFragment.setMapMarkerEnd(event, event.latitude, event.longitude)
            }
        }
    }

    private fun initViewDataDefaultAddress(event: SearchAddressEvent) {
    }

    /**
     * Drops the stored default address and shows the prompt text, with the given phrase
     * highlighted in main_color by AppUtil.putStrSearch.
     */
    private fun resetDefaultAddress() {
        defaultAddressEvent = null
        mView.findViewById<TextViewApp>(R.id.shezhi_jia_address).text = AppUtil.putStrSearch(mContext, "设置家庭地址", "设置家庭地址 一键回家", R.color.main_color, true)
    }

    /**
     * Builds the start sentence with the address name highlighted. When both addresses are set and
     * this is not the geocoded first result, it goes straight to hujiaoDaijia.
     */
    private fun initViewDataStart(event: SearchAddressEvent?, isInit: Boolean) {
        if (event != null) {
            val addressName = event.addressName
            val str = "你将从 $addressName 出发"
            mView.findViewById<TextViewApp>(R.id.chufadi_text).text = AppUtil.putStrSearch(mContext, addressName, str, R.color.main_color, true)
            // Posting waits for the next layout pass, so the height read reflects the new text
            // rather than the old one.
            mView.findViewById<LinearLayout>(R.id.content_layout).post {
                viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.content_layout).height)
            }

            if (!isInit && startAddressEvent != null && endAddressEvent != null) {
                hujiaoDaijia(startAddressEvent!!, endAddressEvent!!)
            }
        }
    }

    /**
     * Shows the destination, re-measures the panel, then launches if both labels have text;
     * otherwise a toast names the missing start or destination.
     */
    private fun initViewDataEnd(event: SearchAddressEvent?) {
        if (event != null) {
            mView.findViewById<TextViewApp>(R.id.mudidi_text).text = event.addressName
            mView.findViewById<LinearLayout>(R.id.content_layout).post {
                viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.content_layout).height)
            }

            // Because endAddressEvent is already set by the caller, the inner check fails only
            // when the address name is empty, which falls through to the destination toast.
            if (startAddressEvent != null && "" != mView.findViewById<TextViewApp>(R.id.chufadi_text).text.toString()) {
                if (endAddressEvent != null && "" != mView.findViewById<TextViewApp>(R.id.mudidi_text).text.toString()) {
                    if (startAddressEvent != null) {
                        hujiaoDaijia(startAddressEvent!!, endAddressEvent!!)
                    }
                    return
                }
            } else {
                mContext.showToast("请选择出发地")
                return
            }
            mContext.showToast("请选择目的地")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Shared launch path: in tab 1 a visible but empty passenger label blocks the launch. If the
     * host is DaijiaFirstActivity with a nonzero zhidingDriverId, that id is passed as an extra
     * argument; the reservation time text is passed as it stands.
     */
    private fun hujiaoDaijia(startEvent: SearchAddressEvent, endEvent: SearchAddressEvent) {
        if (tabPosition == 1 && mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).visibility == View.VISIBLE
                && "" == mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).text.toString()) {
            mContext.showToast("请填写代叫乘客信息")
            return
        }
        if (mContext is DaijiaFirstActivity && (mContext as DaijiaFirstActivity).zhidingDriverId != 0) {
            HujiaodaijiaActivity2.newInstance(mContext, startEvent, endEvent, "", "", true,
                    mView.findViewById<TextViewApp>(R.id.yuyue_time_text).text.toString(),
                    phone, name, if (tabPosition == 0) 1 else 3, (mContext as DaijiaFirstActivity).zhidingDriverId)
            return
        }
        HujiaodaijiaActivity2.newInstance(mContext, startEvent, endEvent, "", "", true,
                mView.findViewById<TextViewApp>(R.id.yuyue_time_text).text.toString(),
                phone, name, if (tabPosition == 0) 1 else 3)
    }

    /**
     * Returns null until the root layout is built, so callers have to handle null.
     */
    fun getContentLayout(): View? {
        if (!isInitRoot) {
            return null
        }
        return mView.findViewById<LinearLayout>(R.id.content_layout)
    }

    /**
     * Passes the screen height minus the panel height to the parent; for example, a 1920 px
     * display and a 600 px panel send 1320. Nothing happens unless the parent is a MainFragment.
     */
    fun viewSetAppbarHeight(height: Int) {
        val heightOther = AppUtil.getDisplayH() - height
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.viewSetAppbarHeight(heightOther)
        }
    }

    override fun initView(mView: View) {
        // Visibility is set first so that the posted measurement below sees the final layout of
        // the first tab.
        initViewType(true)
        mView.findViewById<LinearLayout>(R.id.content_layout).post {
            val contentLayout = mView.findViewById<LinearLayout>(R.id.content_layout)
            val height = contentLayout.height
            LogUtil.show("content_layout.height:$height===" + StringUtil.px2dp(height.toFloat()), "postHeight")
            viewSetAppbarHeight(height)
        }

        // The geocode request is posted so it runs after layout, tagged "init" so its result is
        // treated as a start address that may not trigger a launch.
        mView.findViewById<TextViewApp>(R.id.chufadi_text).post {
            val parentFragment = parentFragment
            if (parentFragment is MainFragment) {
                parentFragment.geoCoderLocation("" + hashCode() + "init")
            }
        }

        mView.findViewById<LinearLayout>(R.id.chufadi_layout).setOnClickListener {
            // AppUtil.isFastClick drops repeated taps, so the search screen is not opened twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            SearchAddressActivity.newInstance(mContext, city, "" + hashCode() + "start")
        }
        mView.findViewById<LinearLayout>(R.id.mudidi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The destination search opens only after a start address exists and its label is not
            // empty.
            if (startAddressEvent != null && "" != mView.findViewById<TextViewApp>(R.id.chufadi_text).text.toString()) {
                SearchAddressActivity.newInstance(mContext, city, "" + hashCode() + "end")
            } else {
                mContext.showToast("请选择出发地")
            }
        }

        // Repeats the hujiaoDaijia checks inline in a fixed order: passenger info in tab 1, then
        // start, then destination, with one toast for the first missing item.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (tabPosition == 1 && mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).visibility == View.VISIBLE
                    && "" == mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).text.toString()) {
                mContext.showToast("请填写代叫乘客信息")
                return@setOnClickListener
            }
            if (startAddressEvent != null && "" != mView.findViewById<TextViewApp>(R.id.chufadi_text).text.toString()) {
                if (endAddressEvent != null && "" != mView.findViewById<TextViewApp>(R.id.mudidi_text).text.toString()) {
                    if (mContext is DaijiaFirstActivity && (mContext as DaijiaFirstActivity).zhidingDriverId != 0) {
                        HujiaodaijiaActivity2.newInstance(mContext, startAddressEvent, endAddressEvent, "", "", true,
                                mView.findViewById<TextViewApp>(R.id.yuyue_time_text).text.toString(),
                                phone, name, if (tabPosition == 0) 1 else 3, (mContext as DaijiaFirstActivity).zhidingDriverId)
                    } else {
                        HujiaodaijiaActivity2.newInstance(mContext, startAddressEvent, endAddressEvent, "", "", true,
                                mView.findViewById<TextViewApp>(R.id.yuyue_time_text).text.toString(),
                                phone, name, if (tabPosition == 0) 1 else 3)
                    }
                    return@setOnClickListener
                }
            } else {
                mContext.showToast("请选择出发地")
                return@setOnClickListener
            }
            mContext.showToast("请选择目的地")
        }

        mView.findViewById<XTabLayout>(R.id.tab_layout).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A null tab counts as position 0; the panel is then re-laid-out and re-measured
                // for the new tab.
                tabPosition = tab?.position ?: 0
                initViewType(false)
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }
        })
    }

    /**
     * Position 0 hides the passenger row, and 1 shows it and attaches a click that opens
     * DaijiaoPersonInfoActivity with the current phone and name. Both positions hide the
     * reservation time row, and other positions change nothing. isFirst skips the height post
     * because initView already posts one.
     */
    private fun initViewType(isFirst: Boolean) {
        mView.run {
            when (tabPosition) {
                0 -> {
                    findViewById<TextViewApp>(R.id.yuyue_time_text).visibility = View.GONE
                    findViewById<View>(R.id.yuyue_time_view).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.daijiao_person_info_text).visibility = View.GONE
                    findViewById<View>(R.id.daijiao_person_view).visibility = View.GONE
                }
                1 -> {
                    findViewById<TextViewApp>(R.id.yuyue_time_text).visibility = View.GONE
                    findViewById<View>(R.id.yuyue_time_view).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.daijiao_person_info_text).visibility = View.VISIBLE
                    findViewById<View>(R.id.daijiao_person_view).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.daijiao_person_info_text).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        DaijiaoPersonInfoActivity.newInstance(mContext, phone, name)
                    }
                }
            }
        }

        if (!isFirst) {
            mView.findViewById<LinearLayout>(R.id.content_layout).post {
                viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.content_layout).height)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DaijiaoPersonInfoActivity.DaijiaoPersonInfoEvent) {
        if (!isInitRoot) {
            return
        }
        phone = event.phone
        name = event.name
        if (!phone.isEmpty() || !name.isEmpty()) {
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).text = "$phone $name"
            if (startAddressEvent != null && endAddressEvent != null) {
                hujiaoDaijia(startAddressEvent!!, endAddressEvent!!)
            }
        } else {
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).text = ""
        }
    }

    /**
     * Opens a time picker seeded with the label's time, or now if the label is empty; a non-empty
     * label has to match yyyy-MM-dd HH:mm because it is parsed directly. The range runs from 30
     * minutes after opening to 10 days ahead.
     */
    private fun changeYuyueTime(textView: TextView) {
        AppUtil.hideInput(mContext)
        val timeStr = textView.text.toString()
        val selectedDate = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        if (!TextUtils.isEmpty(timeStr)) {
            selectedDate.time = sdf.parse(timeStr)
        }
        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.MINUTE, 30)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.DAY_OF_YEAR, 10)
        PickerDialogUtil.initTimePickViewWithHourMinute(mContext,
                object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View) {
                        // The extra second absorbs rounding: if the limit is 10:30:00.000 and the
                        // picker returns 10:29:59.500, adding 1000 ms gives 10:30:00.500, which
                        // passes.
                        val startTime = date.time + 1000//1000毫秒误差
                        // The limit was computed when the picker opened, so a dialog left open for
                        // a long time still checks against that earlier moment.
                        if (startTime < startCalendar.timeInMillis) {
                            mContext.showToast("预约时间须不小于当前时间+30分钟")
                            return
                        }
                        // The accepted time is written in the same pattern it is parsed with, so
                        // reopening the picker seeds it with this value.
                        val newTimeStr = sdf.format(date)
                        textView.text = newTimeStr
                        val startAddressEvent = startAddressEvent
                        val endAddressEvent = endAddressEvent
                        if (startAddressEvent != null && endAddressEvent != null) {
                            hujiaoDaijia(startAddressEvent, endAddressEvent)
                        }
                    }
                }, selectedDate, startCalendar, endDate, "选择预约时间").show()
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Reloads are ignored until the root layout exists.
        if (!isInitRoot) {
            return
        }
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChangyongdizhiActivity.RefreshDefaultAddress) {
        if (!isInitRoot) {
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
        // The order check runs on every resume, but only after the root layout has been built.
        if (!isInitRoot) {
            return
        }
        requestOrderListJinxz()
    }

    private fun requestOrderListJinxz(pageSize: Int = 10) {
        // Requests the first page, ten items by default, for the logged-in user; the other
        // arguments are passed exactly as shown.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi
                .orderList(mContext.getLoginUserId(), 1, null, null, null,
                        null, pageSize, null, null, null, 1), mContext,
                this, object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                // The shared success handling runs before the list is examined, whether or not any
                // orders came back.
                BaseRequestUtil.nextInfoCommon(mContext, this@MainDaijiaBotFragment2, null, 1)
                val data = t.data
                if (data != null) {
                    val list = data.list
                    // Only a non-empty list prompts, and it does not if the previous dialog is
                    // still showing.
                    if (list.isNotEmpty()) {
                        val dialog = fragment?.dialog
                        if (dialog != null && dialog.isShowing) {
                            return
                        }
                        fragment = AppTipDialogFragment.newInstance("您有未完成的订单，是否查看？", true, true, "立即查看", "稍后再看")
                        fragment?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                val bean = list[0]
                                // Order types 1, 2 and 3 on the first item open OrderListActivity
                                // with argument 1; any other type opens it without one.
                                if (bean.type == 2 || bean.type == 3 || bean.type == 1) {
                                    OrderListActivity.newInstance(mContext, 1)
                                } else {
                                    OrderListActivity.newInstance(mContext)
                                }
                            }
                        }
                        // Shown through the host's supportFragmentManager, tagged with the dialog
                        // class name.
                        fragment?.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                }
            }

            override fun error(errorInfo: String) {
                // Failures go through the shared error handler with the same arguments as the
                // success path.
                BaseRequestUtil.errorInfoCommon(mContext, this@MainDaijiaBotFragment2, errorInfo, null, 1)
            }
        })
    }

    private fun requestAddAddress(event: SearchAddressEvent) {
    }

    private fun requestAddressList() {
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_daijia_bot2
    }
}
