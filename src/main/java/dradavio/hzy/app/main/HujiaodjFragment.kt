/*
 * Runs the ride-ordering screen: before an order exists it shows start and destination addresses
 * with an estimated price and a create button, and once an order id is known it polls the server
 * and swaps between layouts according to the order's status code. Addresses arrive through a
 * sticky EventBus event and are handed to the parent MainFragment, which owns the map markers and
 * routes, while header text goes to the host HujiaodaijiaActivity. Two TimerUtil instances share
 * the work: one ticks every second to refresh an elapsed-time subtitle, and one fires every 10
 * seconds to refresh price and then order info. While a driver is assigned or driving, the AMap
 * track client looks up the driver's terminal, then queries the latest point and recent distance.
 */
package dradavio.hzy.app.main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.mine.OrderListFragment

import com.amap.api.track.AMapTrackClient
import com.amap.api.track.query.entity.LatestPoint
import com.amap.api.track.query.entity.Point
import com.amap.api.track.query.model.DistanceRequest
import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.LatestPointRequest
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.QueryTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse

import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener
import hyz.app.gaodemaplibrary.map.TrackUtil

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 呼叫代驾
 */
class HujiaodjFragment : BaseFragment() {

    /**
     * Looks the scroll root up in mView, so it only works after the layout has been inflated.
     */
    override fun getEmptyLayout() = mView.findViewById<NestedScrollView>(R.id.root_layout)
    /**
     * When true, a cancelled order resets this fragment to the ordering form and re-enables the
     * parent's requests instead of finishing the host activity.
     */
    private var isFromHujiaodj = false

    private var entryType = 0
    /**
     * An empty value means there is no active order. requestData, requestOrderInfo, onResume and
     * the polling timer all check it, and the polling timer cancels itself once it is empty. It
     * comes from the arguments, from a status-0 response, and is cleared on cancellation.
     */
    var orderId = ""
    /**
     * Filled only by eventInfo. It is read for the address texts, map markers, route drawing and
     * order creation, and may stay null if no event arrives.
     */
    private var startAddressEvent: SearchAddressEvent? = null
    private var endAddressEvent: SearchAddressEvent? = null

    /**
     * newInstance always puts all three keys, so the reads here find values when the fragment was
     * built through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            orderId = it.getString("orderId")
            entryType = it.getInt("entryType")
            isFromHujiaodj = it.getBoolean("isFromHujiaodj")
        }
    }

    /**
     * Sticky payload carrying the chosen start and destination; either side may be null, and
     * initView then skips the matching marker, text or route.
     */
    class HujiaoDaijiaEvent {
        var startAddressEvent: SearchAddressEvent? = null
        var endAddressEvent: SearchAddressEvent? = null
    }

    /**
     * Because the subscription is sticky, an event posted before this fragment subscribes is still
     * delivered. The addresses must be stored before initView runs, because initView copies them
     * into the text views and the posted map runnable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: HujiaoDaijiaEvent) {
        startAddressEvent = event.startAddressEvent
        endAddressEvent = event.endAddressEvent
    }


    /**
     * The root layout is built lazily. If the fragment is not visible yet, setUserVisibleHint
     * builds it later when it becomes visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * A visibility hint can arrive before the view exists, so nothing happens until isInitView is
     * set. isInitRoot keeps the root from being built twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView) return
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    /**
     * Sticky events are cleared once the fragment has started, so the address event consumed by
     * eventInfo is not delivered again to a later subscriber.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * The local val shadows the property so the smart cast works. With any other host the call
     * does nothing.
     */
    private fun setHeaderTitle(title: String) {
        val mContext = mContext
        if (mContext is HujiaodaijiaActivity) {
            mContext.setHeaderTitle(title)
        }
    }

    /**
     * A visibility of View.GONE hides the subtitle, as happens in the form and ended states. The
     * default shows it.
     */
    private fun setHeaderBotTitle(title: String, visibility: Int = View.VISIBLE) {
        val mContext = mContext
        if (mContext is HujiaodaijiaActivity) {
            mContext.setHeaderBotTitle(title, visibility)
        }
    }

    /**
     * Turns the content height into the parent's app bar height. Display height minus 56dp, minus
     * 12dp, minus height. Example at density 3 on a 1920px display with height 600: 1920 - 168 -
     * 36 - 600 = 1116. Nothing happens unless the parent is a MainFragment.
     */
    fun viewSetAppbarHeight(height: Int) {
        val appbarHeight = AppUtil.getDisplayH() - AppUtil.dp2px(56.0f) - AppUtil.dp2px(12.0f) - height
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is MainFragment) {
            parentFragment.viewSetAppbarHeight(appbarHeight)
        }
    }

    /**
     * Sets the caption on the parent map's marker to match the current state, for example "等待司机"
     * while waiting for the driver.
     */
    private fun refreshMarkerTitle(title: String) {
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is MainFragment) {
            parentFragment.refreshMarkerTitle(title)
        }
    }

    /**
     * Every state setter passes true here, so the parent map does not re-center on the user's
     * location while this screen controls the markers.
     */
    private fun setIsDisAllowAutoLocation(isDisallowAutoLocation: Boolean) {
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is MainFragment) {
            parentFragment.setIsDisAllowAutoLocation(isDisallowAutoLocation)
        }
    }

    /**
     * The default true is used whenever an order is active. false is passed only when a cancelled
     * order resets the form, so the parent resumes its own requests.
     */
    private fun setDisallowRequestData(isDisAllowRequestData: Boolean = true) {
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is MainFragment) {
            parentFragment.setDisallowRequestData(isDisAllowRequestData)
        }
    }

    /**
     * Local UI states used by the 1-second timer's when. requestOrderInfo maps the server's status
     * codes onto them: 0→DENGDAIJIEDAN, 1→DENGDAIDAIJIA, 2→XINGCHENGDENGDAI, 3→XINGCHENGKAISHI,
     * 4→XINGCHENGJIESHU.
     */
    companion object {
        const val STATUS_HUJIAODAIJIA = 0
        const val STATUS_DENGDAIJIEDAN = 1
        const val STATUS_DENGDAIDAIJIA = 2
        const val STATUS_XINGCHENGDENGDAI = 3
        const val STATUS_XINGCHENGKAISHI = 4
        const val STATUS_XINGCHENGJIESHU = 5

        // 轨迹服务 sid
        private const val TRACK_SERVICE_ID = 0L

        /**
         * Bundles all three arguments so onCreate can read them back. An empty orderId opens the
         * ordering form with no polling.
         */
        fun newInstance(orderId: String, entryType: Int = 0, isFromHujiaodj: Boolean = false): HujiaodjFragment {
            val fragment = HujiaodjFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putBoolean("isFromHujiaodj", isFromHujiaodj)
            args.putString("orderId", orderId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_hujiao_daijia
    }

    /**
     * Order matters here. The confirm button stays invisible until setDistanceAndTime reports a
     * planned route. The track client is created before any driver query. Both timers are built
     * before initViewTypeHujiaodaijia, which cancels them. Address texts are filled from whatever
     * eventInfo has already stored.
     */
    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.INVISIBLE
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "立即用车"
        initMapTrackClient()

        // Posting defers the runnable to the view's message queue, so it runs after initView has
        // returned.
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).post(HujiaodjInitViewRunnable(mView, this))

        // Each tick adds one to timeDuration, which the state setters seeded as whole seconds
        // since a server timestamp. It then rewrites the subtitle for the current status.
        // STATUS_HUJIAODAIJIA has no branch, so the form's subtitle is left alone.
        timerUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                timeDuration++

                when (status) {
                    STATUS_DENGDAIDAIJIA -> {
                        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }
                    STATUS_XINGCHENGDENGDAI -> {
                        setHeaderBotTitle("司机已到达出发地，行程等待中 " + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }
                    STATUS_XINGCHENGKAISHI -> {
                        setHeaderBotTitle("全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达 " + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }
                    STATUS_XINGCHENGJIESHU -> {
                        setHeaderBotTitle("行程结束", View.GONE)
                    }
                    STATUS_DENGDAIJIEDAN -> {
                        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }
                }
            }

        })
        // Polls the order while an id exists. After a cancellation clears orderId, the next tick
        // stops this timer rather than sending a request with no id.
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (orderId.isNotEmpty()) {
                    requestData()
                } else {
                    timerUtilRequest?.cancelTime()
                }
            }

        })



        // Deferred to the view queue so the parent is asked to place markers after this setup
        // finishes. The start-to-destination route is drawn only when both addresses are present.
        mView.findViewById<NestedScrollView>(R.id.root_layout).post(object : Runnable {
            override fun run() {
                val parentFragment = parentFragment
                if (parentFragment != null && parentFragment is MainFragment) {
                    if (startAddressEvent != null) {

                        parentFragment.setMapMarkerStart(startAddressEvent!!, startAddressEvent!!.latitude, startAddressEvent!!.longitude)
                    }
                    if (endAddressEvent != null) {
                        parentFragment.setMapMarkerEnd(endAddressEvent!!, endAddressEvent!!.latitude, endAddressEvent!!.longitude)
                    }

                    if (startAddressEvent != null && endAddressEvent != null) {
                        parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    }
                }
            }
        })
        //设置起点
        if (startAddressEvent != null) {
            mView.findViewById<TextViewApp>(R.id.chufadi_text).text = startAddressEvent!!.addressName
        }
        // With no destination, the whole destination row is hidden rather than left blank.
        if (endAddressEvent != null) {
            mView.findViewById<TextViewApp>(R.id.mudidi_text).text = endAddressEvent!!.addressName
        } else {
            mView.findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
        }
        mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预留手机号："

        // The reserved-phone row is hidden here and again by every order state.
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE

        // Always starts in the ordering form. If orderId came from the arguments, the first
        // requestOrderInfo response switches to the matching order state.
        initViewTypeHujiaodaijia()


        // AppUtil.isFastClick guards every click handler in this method, so a rapid second tap is
        // dropped.
        mView.findViewById<LinearLayout>(R.id.feiyong_layout).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // distance and duration are still 0 until the route callback has run.
                PriceShowActivity.newInstance(mContext!!, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, orderId, "出行费用", distance, duration, 0)
            }
        })
        mView.findViewById<TextViewApp>(R.id.yuji_tip_text).text = "预计${AppUtil.getRMBTip()}"
        // Opens the same price screen in its estimate mode, passing the same distance, duration
        // and orderId as the fee row.
        mView.findViewById<TextViewApp>(R.id.yuji_price_text).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                PriceShowActivity.newInstance(mContext!!, PriceShowActivity.ENTRY_TYPE_YUGU, orderId, "出行费用", distance, duration, 0)
            }
        })
        // Sets the waiting hint shown while no driver has accepted, passing the whole sentence,
        // the substring "30" and a yellow color resource to AppUtil.putStrSearch.
        mView.findViewById<TextViewApp>(R.id.dengtai_time_text).text = AppUtil.putStrSearch(mContext!!, "30", "等待 30 秒后若无应答，将为您适当扩大派单范围", R.color.yellow_fc0, true)
        // Each cancel control gets its own listener class, one for the waiting-for-acceptance
        // layout and one for the driver layout.
        mView.findViewById<TextViewApp>(R.id.quxiao_text_dengdai).setOnClickListener(HujiaodjCancelClickListener(this))
        mView.findViewById<TextViewApp>(R.id.quxiao_text).setOnClickListener(HujiaodjCancelClickListener2(this))
        mView.findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // driverPhone is the driver's tel or account, or empty when no driver is attached.
                AppUtil.callPhoneToActivity(mContext, driverPhone)
            }
        })
        mView.findViewById<TextViewApp>(R.id.jinjiqiuzhu).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Dials the fixed number given here, independent of the order.
                AppUtil.callPhoneToActivity(mContext, "110")
            }
        })

        // Opens the order detail screen, then finishes the host activity so back navigation skips
        // this screen.
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                DaijiaDetailActivity.newInstance(mContext!!, orderId, "订单详情")
                mContext!!.finish()
            }
        })
        // Opens payment without finishing, so onResume polls again on return and picks up a
        // changed status.
        mView.findViewById<TextViewApp>(R.id.zhifu_text).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ZhifuDaijiaActivity.newInstance(mContext!!, orderId)
            }
        })

        // The button is only visible once a route has been planned, so the request carries a real
        // distance and duration.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                requestCreateOrder()
            }
        })

    }

    /**
     * Validates both addresses first, because a missing one would otherwise reach the request.
     * Coordinates are formatted to six decimals with "#.000000", so 31.2 becomes "31.200000" and
     * 0.5 becomes ".500000". Distance in meters goes as kilometers: 12500 → 12.5. Duration in
     * seconds is converted with getDurationMinute. The response is handled by
     * RequestCreateOrderObserver.
     */
    private fun requestCreateOrder() {

        val df = DecimalFormat("#.000000")
        val startAddressEvent = startAddressEvent
        val endAddressEvent = endAddressEvent
        var zhidingDriverId = 0
        if (startAddressEvent == null) {
            mContext!!.showToast("出发地不能为空")
            return
        } else if (endAddressEvent == null) {
            mContext!!.showToast("目的地不能为空")
            return
        }
        // A designated driver id can only come from the host activity. With any other host it
        // stays 0.
        if (mContext is HujiaodaijiaActivity) {
            zhidingDriverId = (mContext as HujiaodaijiaActivity).getZhidingDriverId()
        }
        // The loading dialog is shown before the request starts.
        mContext!!.showDialogLoading(true)
        // Arguments are positional. The literals between the duration and the driver id are passed
        // unchanged on every call.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.createOrder(
                df.format(startAddressEvent.latitude),
                df.format(startAddressEvent.longitude),
                startAddressEvent.addressName,
                startAddressEvent.addressCity,
                df.format(endAddressEvent.latitude),
                df.format(endAddressEvent.longitude),
                endAddressEvent.addressName,
                endAddressEvent.addressCity,
                distance / 1000.0,
                getDurationMinute(duration),
                0,
                null,
                null,
                null,
                1,
                0,
                if (zhidingDriverId != 0) {
                    // 0 means no designated driver and is sent as null.
                    zhidingDriverId
                } else {
                    null
                }
            ), mContext!!, this, RequestCreateOrderObserver(this, mContext, mContext!!)
        )
    }


    /**
     * 取消订单
     */
    fun requestCancelOrder() {

        // Cancels the current orderId. On success it clears orderId and stops polling before
        // changing views, then posts a refresh event for order lists. It then either resets to the
        // ordering form and re-enables parent requests, or finishes the activity, depending on
        // isFromHujiaodj.
        mContext!!.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.cancelOrder(orderId, null, null), mContext!!, this, object : HttpObserver<String>(
                mContext!!
            ) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@HujiaodjFragment, null, 1)
                    // Clearing the id before the view reset means later timer ticks, onResume and
                    // requestData all skip their requests.
                    orderId = ""
                    timerUtilRequest?.cancelTime()
                    EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
                    if (isFromHujiaodj) {
                        setDisallowRequestData(false)
                        initViewTypeHujiaodaijia()
                    } else {
                        mContext!!.finish()
                    }
                }

                override fun error(errorInfo: String) {
                    // A failed cancellation keeps orderId and the polling timer unchanged, so the
                    // screen stays in its current state.
                    BaseRequestUtil.errorInfoCommon(mContext, this@HujiaodjFragment, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * Receives the planned trip in meters and seconds; the units follow from getDistanceKm
     * dividing by 1000 and getDurationMinute multiplying by 1000 to get milliseconds. The estimate
     * request uses the arguments directly, and the fields are stored afterwards for the price
     * screens, order creation and later subtitles. Example: 12500 and 1800 give 12.5 km, and
     * 1,800,000 ms goes to getMinuteByMs.
     */
    fun setDistanceAndTime(distance: Int, duration: Int) {
        if (!isInitRoot) return

        requestYuguOrderPriceChuxing(distance.toDouble(), duration)

        this.distance = distance
        this.duration = duration


        mView.findViewById<TextViewApp>(R.id.juli_time_text).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        // The tip text is filled only when empty, so a driver-distance or trip text already shown
        // is not overwritten.
        val text = mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text
        if (text == null || text.isEmpty()) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        }
        LogUtil.show("distance:$distance  duration:$duration", "route")

        // Revealing the button here ties order creation to a known route.
        mView.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.VISIBLE
    }
    /**
     * Reports the driver's distance to the start. The text changes only while waiting for the
     * driver, so calls in other states only log.
     */
    fun setDistanceAndTimeDriver(distance: Int, duration: Int) {
        if (!isInitRoot) return

        if (status==STATUS_DENGDAIDAIJIA) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "距离你${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟后到达"
        }
        LogUtil.show("distance:$distance  duration:$duration", "route")

    }

    /**
     * Meters to kilometers before formatting: 12500 becomes 12.5, and 0 becomes 0.0.
     */
    private fun getDistanceKm(distance: Int) = AppUtil.formatPrice(distance / 1000.0)
    /**
     * The multiplication is done in Long, so a large seconds value does not overflow Int on its
     * way to milliseconds.
     */
    private fun getDurationMinute(duration: Int) = FormatTimeUtil.getMinuteByMs(duration * 1000L)

    /**
     * Both timers are null until initView builds them, which is why every use goes through ?.
     */
    private var timerUtil: TimerUtil? = null
    private var timerUtilRequest: TimerUtil? = null
    /**
     * Resets to the ordering form. It stops both timers, zeroes the elapsed counter, shows only
     * the form layout, hides the subtitle, and clears the header title unless isFromHujiaodj.
     */
    private fun initViewTypeHujiaodaijia(info: OrderInfoBean? = null) {
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
        timeDuration = 0
        status = STATUS_HUJIAODAIJIA
        mView.findViewById<TextViewApp>(R.id.xingchengfy_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.xingchengfy_tip_text).text = "行程费用由商家支付"

        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE

        setHeaderBotTitle("立即用车", View.GONE)
        setHeaderTitle(if (isFromHujiaodj) "立即用车" else "")
        refreshMarkerTitle("从这里出发")
        setIsDisAllowAutoLocation(true)


        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).post(HujiaodjHujiaodaijiaRunnable(mView, this))
    }

    /**
     * Server status 0. Elapsed time counts from the order's creation: created 60,500 ms ago gives
     * 60500/1000f = 60.5, truncated to 60. The 1-second timer and the polling timer are restarted
     * after the layout switch.
     */
    private fun initViewTypeDengdaijiedan(info: OrderInfoBean) {
        timerUtilRequest?.cancelTime()
        // A null id becomes "", and the next polling tick then cancels the polling timer.
        orderId = info.id?:""
        timerUtil?.cancelTime()
        timeDuration = ((System.currentTimeMillis() - info.createTime) / 1000.0f).toInt()
        status = STATUS_DENGDAIJIEDAN
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.VISIBLE
        setHeaderTitle("等待接单")
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).post(HujiaodjDengdaijiedanRunnable(mView, this, info))

        refreshMarkerTitle("等待接单")
        setIsDisAllowAutoLocation(true)
        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext as Activity, 1000L)
        // Both timing arguments are the 10-second interval, so the next poll comes one interval
        // after this response.
        timerUtilRequest?.startTimer(mContext as Activity, requestDuration, requestDuration)
    }

    /**
     * Server status 1. The counter restarts from the driver's receive time. Without a driver
     * entry, timeDuration keeps its previous value and the driver block shows placeholders.
     */
    private fun initViewTypeDengdaidaijia(info: OrderInfoBean) {
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        if (info.orderDriverList.isNotEmpty()) {
            val orderDriverBean = info.orderDriverList[0]
            timeDuration = ((System.currentTimeMillis() - orderDriverBean.receiveTime) / 1000.0f).toInt()
        }
        status = STATUS_DENGDAIDAIJIA
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.VISIBLE
        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val driverInfo = info.orderDriverList[0].driverInfo
            // currentOrderStatus is set before this call, so the track id is trackIdDriver while
            // that status equals Constant.ORDER_STATUS_DAIDAODA_CHUFADI, and trackId otherwise. A
            // 0 id makes both queries return at once.
            startQueryLatestPoint(if (isDaidadaoChufadi()) trackIdDriver else trackId, driverInfo.userId)
            startQueryDistance(if (isDaidadaoChufadi()) trackIdDriver else trackId, driverInfo.userId)
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(driverInfo.headIcon)
            // isDaijiadan is true for order types 1, 2 and 3. Those show a fixed label in the
            // plate field and hide car info; other types show plate, color and model, with
            // placeholders when they are empty.
            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "蓝海代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text = if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else (driverInfo.carColor + "·" + driverInfo.carModel)
            }

            mView.findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.nickname
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = driverInfo.totalReceiveOrderNum.toString() + "单"
            // Prefers tel and falls back to account, then to "". The dial button reads this.
            driverPhone = if (driverInfo.tel.isNullOrEmpty()) (driverInfo.account ?: "") else driverInfo.tel
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待司机接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_dj)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            driverPhone = ""
        }
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("等待司机")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(HujiaodjDengdaidaijiaRunnable(mView, this, info))
        refreshMarkerTitle("等待司机")
        setIsDisAllowAutoLocation(true)
        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))

        timerUtil?.startTimer(mContext as Activity, 1000L)
        timerUtilRequest?.startTimer(mContext as Activity, requestDuration, requestDuration)

        // The route from the driver's reported position to the start is drawn once, with
        // zoom-to-span only that first time. Both flags are cleared only after the start address
        // is known, so with no start the attempt repeats on the next poll.
        if (isFirstDrawDriveRoute) {
            val parentFragment = parentFragment
            if (parentFragment != null && parentFragment is MainFragment && info.orderDriverList.isNotEmpty()) {
                val driverInfo = info.orderDriverList[0].driverInfo
                if (startAddressEvent != null) {
                    val addressEvent = SearchAddressEvent()
                    addressEvent.addressName = ""
                    addressEvent.latitude = driverInfo.lat
                    addressEvent.longitude = driverInfo.lon
                    parentFragment.initDriverRoute(addressEvent, startAddressEvent!!, true, isDriveRouteZoomToSpan)
                    isFirstDrawDriveRoute = false
                    isDriveRouteZoomToSpan = false
                }
            }

        }
        // Runs on every status-1 response, including the first one, redrawing from the driver's
        // current position with a different flag set from the one-time draw above.
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is MainFragment && info.orderDriverList.isNotEmpty()) {
            val driverInfo = info.orderDriverList[0].driverInfo
            if (startAddressEvent != null) {
                val addressEvent = SearchAddressEvent()
                addressEvent.addressName = ""
                addressEvent.latitude = driverInfo.lat
                addressEvent.longitude = driverInfo.lon
                parentFragment.initDriverRoute(addressEvent, startAddressEvent!!, false, false, true)
            }
        }
    }

    /**
     * Server status 2. The counter restarts from arriveStartTime, and the cancel button stays
     * visible. No track queries are made in this state, since requestOrderInfo cleared both track
     * ids just before.
     */
    private fun initViewTypeXingchengdengdai(info: OrderInfoBean) {
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        if (info.orderDriverList.isNotEmpty()) {
            val orderDriverBean = info.orderDriverList[0]
            timeDuration = ((System.currentTimeMillis() - orderDriverBean.arriveStartTime) / 1000.0f).toInt()
        }
        status = STATUS_XINGCHENGDENGDAI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.VISIBLE

        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val driverInfo = info.orderDriverList[0].driverInfo

            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "蓝海代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text = if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else (driverInfo.carColor + "·" + driverInfo.carModel)
            }

            mView.findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.nickname
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = driverInfo.totalReceiveOrderNum.toString() + "单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(driverInfo.headIcon)
            driverPhone = if (driverInfo.tel.isNullOrEmpty()) (driverInfo.account ?: "") else driverInfo.tel
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待司机接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_dj)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            driverPhone = ""
        }
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("行程等待")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(HujiaodjXingchengdengdaiRunnable(mView, this, info))
        refreshMarkerTitle("行程等待")
        setIsDisAllowAutoLocation(true)

        // The whole-trip figure is shown only when a route was planned in this session; otherwise
        // the tip keeps its earlier text.
        if (distance != 0 && duration != 0) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        }
        setHeaderBotTitle("司机已到达出发地，行程等待中 " + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext as Activity, 1000L)
        timerUtilRequest?.startTimer(mContext as Activity, requestDuration, requestDuration)

        //首次进入时重新绘制起点到终点路线
        if (isFirstDrawDriverRouteXcz) {
            val parentFragment = parentFragment
            if (parentFragment != null && parentFragment is MainFragment) {
                // Before the start-to-destination route is drawn, the driver overlay and marker
                // motion from the previous state are cleared. This happens once per fragment; the
                // flag stays true until both addresses are known.
                parentFragment.removeDriveRouteOverLay()

                parentFragment.resetMarkerMove()

                if (startAddressEvent != null && endAddressEvent != null) {
                    parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    isFirstDrawDriverRouteXcz = false
                }
            }
        }
    }

    /**
     * Server status 3. The counter restarts from startTime, cancel is hidden, and the track
     * queries start with trackId, which requestOrderInfo set from the first status-3 response.
     */
    private fun initViewTypeXingchengKaishi(info: OrderInfoBean) {
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        if (info.orderDriverList.isNotEmpty()) {
            val orderDriverBean = info.orderDriverList[0]
            timeDuration = ((System.currentTimeMillis() - orderDriverBean.startTime) / 1000.0f).toInt()
        }
        status = STATUS_XINGCHENGKAISHI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.GONE

        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val driverInfo = info.orderDriverList[0].driverInfo
            startQueryLatestPoint(if (isDaidadaoChufadi()) trackIdDriver else trackId, driverInfo.userId)
            startQueryDistance(if (isDaidadaoChufadi()) trackIdDriver else trackId, driverInfo.userId)
            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "蓝海代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text = if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else (driverInfo.carColor + "·" + driverInfo.carModel)
            }

            mView.findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.nickname
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = driverInfo.totalReceiveOrderNum.toString() + "单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(driverInfo.headIcon)
            driverPhone = if (driverInfo.tel.isNullOrEmpty()) (driverInfo.account ?: "") else driverInfo.tel
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待司机接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_dj)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            driverPhone = ""
        }
        // Shows the trip's progress from info.orderDetail, formatted with AppUtil.formatPrice
        // without any unit conversion.
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "已行驶${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("行程开始")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(HujiaodjXingchengKaishiRunnable(mView, this, info))
        setIsDisAllowAutoLocation(true)
        refreshMarkerTitle("行程开始")
        // distance and duration come from the route planned in this session and stay 0 if none was
        // planned.
        setHeaderBotTitle("全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达 " + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext as Activity, 1000L)
        // The once-only route draw below shares isFirstDrawDriverRouteXcz with the arrival state,
        // so it is skipped if that state already drew the route.
        timerUtilRequest?.startTimer(mContext as Activity, requestDuration, requestDuration)

        //首次进入时重新绘制起点到终点路线
        if (isFirstDrawDriverRouteXcz) {
            val parentFragment = parentFragment
            if (parentFragment != null && parentFragment is MainFragment) {
                parentFragment.removeDriveRouteOverLay()

                parentFragment.resetMarkerMove()

                if (startAddressEvent != null && endAddressEvent != null) {
                    parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    isFirstDrawDriverRouteXcz = false
                }
            }
        }
    }

    /**
     * Server status 4. The counter is set from arriveTime, the money caption and pay button
     * appear, and cancel is hidden.
     */
    private fun initViewTypeXingchengJieshuDaijies(info: OrderInfoBean) {
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        if (info.orderDriverList.isNotEmpty()) {
            val orderDriverBean = info.orderDriverList[0]
            timeDuration = ((System.currentTimeMillis() - orderDriverBean.arriveTime) / 1000.0f).toInt()
        }
        status = STATUS_XINGCHENGJIESHU
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.GONE

        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val driverInfo = info.orderDriverList[0].driverInfo
            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "蓝海代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text = if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else (driverInfo.carColor + "·" + driverInfo.carModel)
            }

            mView.findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.nickname
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = driverInfo.totalReceiveOrderNum.toString() + "单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(driverInfo.headIcon)
            driverPhone = if (driverInfo.tel.isNullOrEmpty()) (driverInfo.account ?: "") else driverInfo.tel
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待司机接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_dj)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            driverPhone = ""
        }
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
        setHeaderTitle("行程结束")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(HujiaodjXingchengJieshuDaijiesRunnable(mView, this, info))
        setIsDisAllowAutoLocation(true)
        refreshMarkerTitle("行程结束")
        // The subtitle is hidden with View.GONE in this state.
        setHeaderBotTitle("行程结束", View.GONE)
        // Only polling restarts here. The 1-second timer stays stopped, so the subtitle is not
        // updated again.
        timerUtilRequest?.startTimer(mContext as Activity, requestDuration, requestDuration)
    }


    /**
     * Compares the server status from the last response, so the answer changes only after
     * requestOrderInfo runs.
     */
    private fun isDaidadaoChufadi() = currentOrderStatus == Constant.ORDER_STATUS_DAIDAODA_CHUFADI
    private fun isDaidadaoMudidi() = currentOrderStatus == Constant.ORDER_STATUS_DAIDAODA_MUDIDI

    /**
     * Last driver point seen by queryLatestPoint. They start at 0.0, so the first successful point
     * counts as movement unless it is exactly (0, 0).
     */
    private var lastLat = 0.0
    private var lastLon = 0.0

    /**
     * The latest order from the server, or null before the first response, in which case
     * isDaijiadan returns false.
     */
    private var info: OrderInfoBean? = null

    private fun isDaijiadan(): Boolean {
        if (info == null) {
            return false
        }
        return info!!.type == 2
                || info!!.type == 3
                || info!!.type == 1
    }

    /**
     * Raw server status of the last response, set before the state setter runs.
     */
    private var currentOrderStatus = 0

    /**
     * Stores the order for isDaijiadan and shares it with a MainFragment parent before any state
     * setter runs.
     */
    private fun initViewData(info: OrderInfoBean) {
        this.info = info
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is MainFragment) {
            parentFragment.setOrderInfo(info)
        }
    }

    /**
     * Elapsed whole seconds shown in the subtitle; the state setters re-seed it from server
     * timestamps and each timer tick adds one.
     */
    private var timeDuration = 0//计时器
    private var status = STATUS_HUJIAODAIJIA
    /**
     * Planned trip length in meters, set only by setDistanceAndTime.
     */
    private var distance = 0
    /**
     * Planned trip duration in seconds, set only by setDistanceAndTime.
     */
    private var duration = 0
    /**
     * Set from the first status-3 response only, so later responses do not replace it. Statuses 2
     * and 4 reset it to 0.
     */
    private var trackId = 0L
    /**
     * Set from the first status-1 response only. Statuses 2 and 4 reset it to 0.
     */
    private var trackIdDriver = 0L
    private var driverPhone = "" //司机手机号
    /**
     * None of these three flags is set back to true in this class, so each draw happens at most
     * once per fragment instance.
     */
    private var isFirstDrawDriveRoute = true//第一次绘制指向路线,true为绘制
    private var isDriveRouteZoomToSpan = true //第一次移动缩放,true为绘制
    private var isFirstDrawDriverRouteXcz = true//第一次绘制起点到终点路线,true为绘制 行程中

    //订单轮询间隔，10秒
    private val requestDuration = 10 * 1000L
    /**
     * Shared entry for the polling timer, onResume, initData, retry and requestSearchData. The
     * price refresh always runs before the order fetch.
     */
    fun requestData() {
        if (orderId.isEmpty()) return
        requestRefreshOrderPrice()
    }


    /**
     * Asks the estimate endpoint about the existing order and discards the result. Both outcomes
     * go on to requestOrderInfo, so a failed price refresh does not hold up the status update.
     */
    private fun requestRefreshOrderPrice() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.yuguOrderPriceChuxing(null, "", orderId, 0),
            mContext!!,
            this,
            object : HttpObserver<PredictOrderInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<PredictOrderInfoBean>) {

                    requestOrderInfo()
                }

                override fun error(errorInfo: String) {
                    requestOrderInfo()
                }
            })
    }

    /**
     * Estimates a planned trip from kilometers and minutes: 12500 m becomes 12.5. On success only
     * the displayed price changes; an error leaves the previous text.
     */
    private fun requestYuguOrderPriceChuxing(distance: Double, duration: Int) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.yuguOrderPriceChuxing(distance / 1000.0f, getDurationMinute(duration), null, 0),
            mContext!!,
            this,
            object : HttpObserver<PredictOrderInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                    val data = t.data
                    if (data != null) {
                        mView.findViewById<TextViewApp>(R.id.yuji_price_text).text = AppUtil.formatPrice(data.orderSum)
                    }
                }

                override fun error(errorInfo: String) {
                }
            })
    }

    /**
     * The first onResume is skipped because initData has already started a request.
     */
    private var isFirstResume = true //是否首次Resume


    /**
     * Fetches the order and picks the layout from info.status. initViewData and currentOrderStatus
     * are set first, because isDaijiadan and the track id choice read them. Codes without a branch
     * leave the screen unchanged. A null data body changes nothing.
     */
    private fun requestOrderInfo() {
        if (orderId.isEmpty()) return
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.orderInfo(orderId),
            mContext!!,
            this,
            object : HttpObserver<OrderInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<OrderInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@HujiaodjFragment, null)
                    val info = t.data
                    if (info != null) {
                        initViewData(info)
                        currentOrderStatus = info.status
                        when (info.status) {
                            0->{
                                initViewTypeDengdaijiedan(info)

                            }
                            1 -> {

                                // Keeps the first driver track id. Later status-1 responses do not
                                // overwrite it.
                                if (trackIdDriver == 0L) {
                                    trackIdDriver = info.trackIdDriver
                                }
                                setDisallowRequestData()
                                initViewTypeDengdaidaijia(info)
                            }

                            2 -> {
                                // Clearing both ids means the next status-3 response takes a fresh
                                // trackId and queries stop until then.
                                trackId = 0L
                                trackIdDriver = 0L
                                setDisallowRequestData()
                                initViewTypeXingchengdengdai(info)
                            }

                            3 -> {

                                if (trackId == 0L) {
                                    trackId = info.trackId
                                }
                                setDisallowRequestData()
                                initViewTypeXingchengKaishi(info)

                            }

                            4 -> {

                                trackId = 0L
                                trackIdDriver = 0L
                                setDisallowRequestData()
                                initViewTypeXingchengJieshuDaijies(info)
                            }

                            // Status 10 leaves this screen for the order detail and finishes the
                            // host activity.
                            10 -> {

                                setDisallowRequestData()
                                DaijiaDetailActivity.newInstance(mContext!!, orderId, "订单详情")
                                mContext!!.finish()
                            }
                            // Clearing orderId first makes the polling timer stop itself on its
                            // next tick.
                            11 -> {
                                orderId = ""
                                mContext!!.showToast("出行已取消")
                                if (isFromHujiaodj) {
                                    setDisallowRequestData(false)
                                    initViewTypeHujiaodaijia(info)
                                } else {
                                    setDisallowRequestData()
                                    mContext!!.finish()
                                }
                            }
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    // Errors go to the shared handler, and the screen keeps its last state.
                    BaseRequestUtil.errorInfoCommon(mContext, this@HujiaodjFragment, errorInfo, null)
                }
            })
    }

    /**
     * Refetches only after the root is built and while an order exists.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot) return
        if (orderId.isNotEmpty()) {
            requestData()
        }
    }

    /**
     * The loading view is shown only when there is an order to fetch.
     */
    override fun initData() {
        if (orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * Same as initData, used after a failed load.
     */
    override fun retry() {
        if (orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * On later resumes, refreshes a live order or stops polling if the order was cleared. The flag
     * is cleared even when the root is not built yet.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
        if (!isFirstResume) {
            if (orderId.isNotEmpty()) {
                requestData()
            } else {
                timerUtilRequest?.cancelTime()
            }
        }
        isFirstResume = false
    }


    /**
     * Stops both timers so no tick touches this fragment's views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
    }


    /**
     * Created in initView and reused for every terminal, point and distance query.
     */
    private var aMapTrackClient: AMapTrackClient? = null

    /**
     * 初始化
     */
    private fun initMapTrackClient() {
        // Only the first call creates the client; later calls keep it.
        if (aMapTrackClient == null) {
            aMapTrackClient = TrackUtil.getMapTrackClient(mContext as Context)
        }
    }

    /**
     * 查询实时位置
     */
    private val TAG = "hujiao_onTrackListener"
    /**
     * Terminal id shared by the point and distance queries. It is -1 until the first successful
     * lookup by the driver's user id, after which both queries skip the lookup.
     */
    private var terminalId = -1L
    /**
     * Skips when the track id is 0. Otherwise it uses the cached terminal, or looks it up and
     * queries the point only once the lookup succeeds and the terminal exists. Other outcomes are
     * only logged.
     */
    private fun startQueryLatestPoint(trackId: Long, driverUserId: Int) {
        if (trackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryLatestPoint(trackId)
        } else {
            aMapTrackClient?.queryTerminal(
                QueryTerminalRequest(
                    TRACK_SERVICE_ID, driverUserId.toString()
                ), object : SimpleOnTrackListener() {
                    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                        if (queryTerminalResponse == null) {
                            return
                        }
                        if (queryTerminalResponse.isSuccess) {
                            if (queryTerminalResponse.isTerminalExist) {
                                terminalId = queryTerminalResponse.tid
                                queryLatestPoint(trackId)
                            } else {
                                LogUtil.show("终端不存在", TAG)
                            }
                        } else {
                            LogUtil.show("终端查询失败，" + queryTerminalResponse.errorMsg, TAG)
                        }
                    }
                }
            )
        }

    }

    /**
     * Asks for the driver's latest point on the given track. The debug flag picks between 0 and 1
     * for one request field. An unchanged position tells the parent to stop its marker motion; a
     * changed one starts it and stores the new point.
     */
    private fun queryLatestPoint(trackId: Long) {
        aMapTrackClient?.queryLatestPoint(
            LatestPointRequest(
                TRACK_SERVICE_ID,
                terminalId,
                if (trackId == 0L) -1 else trackId,
                if (LogUtil.DEBUG) 0 else 1,
                null

            ), object : SimpleOnTrackListener() {
                override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
                    if (latestPointResponse == null) {
                        return
                    }
                    if (latestPointResponse.isSuccess) {
                        val latestPoint: LatestPoint = latestPointResponse.latestPoint
                        val point: Point = latestPoint.point
                        // Exact double comparison, so any change in the reported coordinates
                        // counts as movement.
                        if (lastLat == point.lat && lastLon == point.lng) {
                            LogUtil.show("查询实时位置成功，实时位置和上次一样，未动：point.lat:${point.lat}  point.lng:${point.lng}", TAG)
                            val parentFragment = parentFragment
                            if (parentFragment is MainFragment) {
                                parentFragment.stopMove()
                            }
                        } else {
                            LogUtil.show("查询实时位置成功，实时位置 变化：point.lat:${point.lat}  point.lng:${point.lng}", TAG)
                            val parentFragment = parentFragment
                            if (parentFragment is MainFragment) {
                                parentFragment.startMove()
                            }
                            lastLat = point.lat
                            lastLon = point.lng
                        }
                    } else {
                        LogUtil.show("查询实时位置失败，" + latestPointResponse.errorMsg, TAG)
                    }
                }

            })
    }


    /**
     * Same lookup-then-query pattern as startQueryLatestPoint, ending in queryDistance.
     */
    private fun startQueryDistance(trackId: Long, driverUserId: Int) {
        if (trackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryDistance(trackId)
        } else {
            aMapTrackClient?.queryTerminal(
                QueryTerminalRequest(
                    TRACK_SERVICE_ID, driverUserId.toString()
                ), object : SimpleOnTrackListener() {
                    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                        if (queryTerminalResponse == null) {
                            return
                        }
                        if (queryTerminalResponse.isSuccess) {
                            if (queryTerminalResponse.isTerminalExist) {
                                terminalId = queryTerminalResponse.tid
                                queryDistance(trackId)
                            } else {
                                LogUtil.show("终端不存在", TAG)
                            }
                        } else {
                            LogUtil.show("终端查询失败，" + queryTerminalResponse.errorMsg, TAG)
                        }
                    }
                }
            )
        }

    }

    /**
     * 轨迹里程查询，查询最近12小时
     */
    private fun queryDistance(trackId: Long) {
        // The window covers the last 12 hours: 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in
        // Int before it is subtracted from the Long time.
        val currentTime = System.currentTimeMillis()
       val distanceRequest = DistanceRequest(
            TRACK_SERVICE_ID,
            terminalId,
            currentTime - 12 * 60 * 60 * 1000,
            currentTime,
            if (trackId == 0L) -1 else trackId,
            if (LogUtil.DEBUG) 0 else 1,
            if (LogUtil.DEBUG) 0 else 1, 100
        )


        // The result is only logged. Nothing on screen or in the fields changes.
        aMapTrackClient?.queryDistance(distanceRequest, object : SimpleOnTrackListener() {
            override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
                if (distanceResponse == null) {
                    return
                }
                if (distanceResponse.isSuccess) {
                    LogUtil.show(
                        "行驶里程查询成功，共行驶: "
                                + distanceResponse.distance + "m", TAG
                    )
                } else {
                    LogUtil.show("行驶里程查询失败，" + distanceResponse.errorMsg, TAG)
                }
            }

        })
    }
}
