/*
 * Drives a passenger's designated-driver order from the first request to the end of the trip,
 * switching one layout between six states. The server's order status picks one initViewType*
 * method. Each of these stops both timers, works out the seconds spent in the state from a server
 * timestamp, swaps which panels are visible and then restarts the timers. A one-second display
 * timer rewrites the host activity's subtitle, and a ten-second polling timer calls requestData,
 * which reprices the order and then fetches order info whose status feeds back into the same
 * dispatch. Markers, routes and driver movement go through a parent MainFragment when there is
 * one, and the driver's position is read from the AMap track client once a terminal id has been
 * found.
 */
package dradavio.hzy.app.main

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.mine.OrderListFragment

import com.amap.api.track.AMapTrackClient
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
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
* 呼叫代驾
* */
class HujiaodjFragment2 : BaseFragment() {

    /**
     * The status constants are compared with the local status field, and newInstance is the only
     * shown way to build the fragment with its arguments.
     */
    companion object {

        /**
         *   代驾类型   0  呼叫代驾  1  等待接单  2 等待代驾到达  3  行程等待     4  行程开始  5  行程结束
         * */
        const val STATUS_HUJIAODAIJIA = 0
        /**
         * These local states run one ahead of the server's status numbers handled in
         * requestOrderInfo. For example, server status 0 opens STATUS_DENGDAIJIEDAN (1), and
         * server status 4 opens STATUS_XINGCHENGJIESHU (5).
         */
        const val STATUS_DENGDAIJIEDAN = 1
        const val STATUS_DENGDAIDAIJIA = 2
        const val STATUS_XINGCHENGDENGDAI = 3
        const val STATUS_XINGCHENGKAISHI = 4
        const val STATUS_XINGCHENGJIESHU = 5

        // 高德轨迹服务 sid
        private const val TRACK_SERVICE_ID = 0L

        /**
         * Packs every parameter into the arguments Bundle under string keys that onCreate reads
         * back, so a key renamed here must be renamed there too. Defaults of 0, false and "" mean
         * a plain call with no appointment time and no contact person.
         */
        fun newInstance(
            orderId: String,
            entryType: Int = 0,
            isFromHujiaodj: Boolean = false,
            yuyueTimeStr: String = "",
            daijiaoPhone: String = "",
            daijiaoName: String = "",
            daijiaType: Int = 0
        ): HujiaodjFragment2 {
            val fragment = HujiaodjFragment2()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("daijiaType", daijiaType)
            bundle.putBoolean("isFromHujiaodj", isFromHujiaodj)//是否从呼叫代驾页面过来
            bundle.putString("orderId", orderId)
            bundle.putString("yuyueTimeStr", yuyueTimeStr)
            bundle.putString("daijiaoPhone", daijiaoPhone)
            bundle.putString("daijiaoName", daijiaoName)
            //相当于Activity中的getIntent().getExtras();
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     *   代驾类型   0  呼叫代驾  1  等待接单  2 等待代驾到达  3  行程等待     4  行程开始  5  行程结束
     * */
    private var status = STATUS_HUJIAODAIJIA
    /**
     * Set only by the sticky eventInfo subscription. While it is null, requestCreateOrder refuses
     * to create an order and no start marker or route is drawn.
     */
    private var startAddressEvent: SearchAddressEvent? = null
    /**
     * When null, initView hides the destination row, and requestCreateOrder stops with a toast.
     */
    private var endAddressEvent: SearchAddressEvent? = null
    private var entryType = 0
    /**
     * An empty string means there is no active order. requestData, requestOrderInfo, the polling
     * timer, onResume, initData and retry all test this before doing network work. It is filled
     * from arguments or from the order info id, and cleared on cancel or on server status 11.
     */
    var orderId = ""//    呼叫orderId
    /**
     * Read only in initView, to show the appointment or contact hint, and in requestCreateOrder,
     * to choose which optional fields are sent.
     */
    private var daijiaType = 0//    代驾类型 1：实时代驾  2：预约代驾 3 代叫代驾
    private var isFromHujiaodj = false//是否从呼叫代驾过来
    /**
     * Route length in metres and time in seconds, stored by setDistanceAndTime. They stay 0 until
     * a route callback arrives, and initViewTypeXingchengdengdai skips its text while either one
     * is 0.
     */
    private var distance = 0
    private var duration = 0
    /**
     * Display timer whose listener updates the subtitle once per tick. Only the status init
     * methods start it, after cancelling it first.
     */
    private var timerUtil: TimerUtil? = null
    /**
     * Polling timer that calls requestData. Its listener cancels it once orderId becomes empty.
     */
    private var timerUtilRequest: TimerUtil? = null
    /**
     * Seconds spent in the current status. Each initViewType* method seeds it from a server
     * timestamp, and each display tick adds one.
     */
    private var timeDuration = 0 //各状态时间 秒数
    private var timeDurationRequest = 0
    /**
     * The last order info, saved by initViewData. isDaijiadan reads it, so initViewData must run
     * before any status layout.
     */
    private var info: OrderInfoBean? = null
    /**
     * Number dialled by the bodahaoma button. It is set to "" whenever the order has no driver,
     * and that button is hidden in the same branch.
     */
    private var driverPhone = ""
    private var yuyueTimeStr = ""//预约时间
    private var daijiaoPhone = ""//代叫代驾联系人电话
    private var daijiaoName = ""//代叫代驾联系人姓名

    /**
     * Together with isDriveRouteZoomToSpan, this lets the driver-to-pickup route be drawn with
     * zoom only once per fragment. Both are set to false after the first successful draw.
     */
    private var isFirstDrawDriveRoute = true//是否第一次画司机-出发地的路线
    private var isDriveRouteZoomToSpan = true//是否第一次画司机-出发地的路线  地图放缩
    /**
     * Shared by the trip-waiting and trip-started layouts, so whichever one runs first draws the
     * start-to-end route, and the other skips it.
     */
    private var isFirstDrawDriverRouteXcz = true//行程中-出发地-目的地-是否第一次画图


    /**
     * 10 * 1000 = 10000 ms. It is passed as both the first delay and the period of
     * timerUtilRequest, so the first poll comes one period after a state change.
     */
    private val requestDuration: Long = 10 * 1000
    /**
     * Lets onResume skip the resume that follows creation, because initData already issued the
     * first request.
     */
    private var isFirstResume = true // fragment切换到前台 是否第一次执行

    //-------------高德轨迹服务-------------------
    private val TAG = "hujiao_onTrackListener"
    private var aMapTrackClient: AMapTrackClient? = null
    /**
     * -1 means the terminal has not been resolved yet. The first successful queryTerminal caches
     * the tid, and both latest-point and distance queries then reuse it without asking again.
     */
    private var terminalId = -1L // 终端ID
    /**
     * Track id of the trip itself. 0 means unknown, and the startQuery* methods return at once for
     * 0.
     */
    private var trackId = 0L // 轨迹id
    /**
     * Track id for the driver's approach to the pickup point. It is captured from order info only
     * while it is still 0, and reset on server status 2 and 4.
     */
    private var trackIdDriver = 0L // 轨迹id
    /**
     * lastLat and lastLon hold the driver point last seen as moved. queryLatestPoint compares each
     * new point with them to choose between stopMove and startMove.
     */
    private var lastLat = 0.0
    private var lastLon = 0.0
    /**
     * Raw server status from the latest order info. requestOrderInfo sets it before dispatching,
     * so isDaidadaoChufadi sees the new value while the layout is being built.
     */
    private var currentOrderStatus = 0//订单状态

    /**
     * Carries the start and end addresses to this fragment through a sticky EventBus post.
     * eventInfo copies both fields, and either may be null.
     */
    class HujiaoDaijiaEvent {
        var startAddressEvent: SearchAddressEvent? = null
        var endAddressEvent: SearchAddressEvent? = null
    }

    /**
     * Builds the static parts of the screen and wires its buttons. It creates both timers without
     * starting them and then shows the call state. The status layouts and timers begin only once
     * initData gets order info.
     */
    override fun initView(mView: View) {
        val confirmText = mView.findViewById<TextViewApp>(R.id.confirm_text)
        confirmText.visibility = View.INVISIBLE
        confirmText.text = "呼叫代驾"
        mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip).visibility =
            View.GONE
        // 代驾类型 1：实时代驾  2：预约代驾 3 代叫代驾
        if (daijiaType == 2) {
            // Appointment orders (type 2) show the appointment time string passed in the
            // arguments.
            mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip).text = yuyueTimeStr
        } else if (daijiaType == 3) {
            // Orders placed for someone else (type 3) show the contact phone and name from the
            // arguments.
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip).visibility =
                View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip).text =
                "$daijiaoPhone $daijiaoName"
        }

        // Must run before any status layout, because startQueryLatestPoint and startQueryDistance
        // do nothing while the client is null.
        initMapTrackClient()
        // Queued on the view's message queue, so it runs after initView returns.
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout)
            .post(InitViewHujiaoRootRunnable(mView, this@HujiaodjFragment2))
        // On each tick, adds one second and rewrites the subtitle for the current status. For
        // example, in STATUS_DENGDAIJIEDAN after 95 ticks it formats 95 seconds as minutes and
        // seconds.
        timerUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                timeDuration++
                when (status) {
                    // The call state has no running clock, so a tick here leaves the subtitle
                    // alone.
                    STATUS_HUJIAODAIJIA -> {
                    }
                    STATUS_DENGDAIJIEDAN -> {
                        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }
                    STATUS_DENGDAIDAIJIA -> {
                        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }
                    STATUS_XINGCHENGDENGDAI -> {
                        setHeaderBotTitle(
                            "代驾已到达出发地，行程等待中 ${FormatTimeUtil.formatTimeMinuteAndSecond(
                                timeDuration
                            )}"
                        )
                    }
                    // Repeats the route summary with the running clock. The distance and duration
                    // come from the last setDistanceAndTime call, and read 0 if no route was
                    // reported.
                    STATUS_XINGCHENGKAISHI -> {
                        // For example, 12345 metres becomes 12.345, which getDistanceKm hands to
                        // AppUtil.formatPrice.
                        val distanceKm = getDistanceKm(distance)
                        setHeaderBotTitle(
                            "全程${distanceKm}公里，预计${getDurationMinute(duration)}分钟到达 ${FormatTimeUtil.formatTimeMinuteAndSecond(
                                timeDuration
                            )}"
                        )
                    }
                    // Hides the subtitle. initViewTypeXingchengJieshuDaijies does not restart this
                    // timer, so this branch runs only if a tick was already on its way.
                    STATUS_XINGCHENGJIESHU -> {
                        setHeaderBotTitle("行程结束", View.GONE)
                    }
                }
            }
        })
        // Every tick polls the server while an order exists. Once orderId is cleared, for example
        // by a cancel, the timer stops itself on its next tick.
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                timeDurationRequest += 5
                // timeDurationRequest grows by 5 per tick here, but the tick spacing is set by
                // requestDuration.
                if (orderId.isNotEmpty()) {
                    requestData()
                } else {
                    timerUtilRequest?.cancelTime()
                }
            }
        })
        // Runs after layout and only when the parent is a MainFragment. Each marker is placed on
        // its own, while the start-to-end route needs both addresses.
        mView.findViewById<NestedScrollView>(R.id.root_layout)
            .post {
                val parentFragment = parentFragment
                if (parentFragment is MainFragment) {
                    // The !! calls are made inside a posted block, so they depend on the fields
                    // not having been reset between the check and the read on the same thread.
                    if (startAddressEvent != null) {
                        parentFragment.setMapMarkerStart(
                            startAddressEvent!!,
                            startAddressEvent!!.latitude,
                            startAddressEvent!!.longitude
                        )
                    }
                    if (endAddressEvent != null) {
                        parentFragment.setMapMarkerEnd(
                            endAddressEvent!!,
                            endAddressEvent!!.latitude,
                            endAddressEvent!!.longitude
                        )
                    }
                    // Draws the preview route. Its distance and duration are presumably reported
                    // back through setDistanceAndTime.
                    if (startAddressEvent != null && endAddressEvent != null) {
                        parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    }
                }
            }
        //初始化地址
        val startAddressEvent1 = startAddressEvent
        val endAddressEvent1 = endAddressEvent
        // Copies the sticky-event addresses into the text rows. A missing start leaves the
        // layout's default text.
        if (startAddressEvent1 != null) {
            mView.findViewById<TextViewApp>(R.id.chufadi_text).text =
                startAddressEvent1.addressName
        }
        if (endAddressEvent1 != null) {
            mView.findViewById<TextViewApp>(R.id.mudidi_text).text =
                endAddressEvent1.addressName
        } else {
            // Without a destination the whole destination row is hidden rather than left blank.
            mView.findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
        }
        mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预留手机号："
        // The reserved-phone row is always hidden here, and each status layout hides it again.
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        // Always opens in the call state, even when an orderId was passed in. The layout switches
        // once initData's request returns order info.
        initViewTypeHujiaodaijia()
        // Each tap handler returns early when AppUtil.isFastClick reports a rapid repeat tap, so
        // one gesture opens at most one screen.
        mView.findViewById<LinearLayout>(R.id.feiyong_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Passes the current route distance in metres and duration in seconds. Both are 0 if
            // no route has been reported yet.
            PriceShowActivity.newInstance(
                mContext,
                PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE,
                orderId,
                "出行费用",
                distance,
                duration,
                1
            )
        }
        mView.findViewById<TextViewApp>(R.id.yuji_tip_text).text = "预计${AppUtil.getRMBTip()}"
        mView.findViewById<TextViewApp>(R.id.yuji_price_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            PriceShowActivity.newInstance(
                mContext,
                PriceShowActivity.ENTRY_TYPE_YUGU,
                orderId,
                "出行费用",
                distance,
                duration,
                1
            )
        }
        // AppUtil.putStrSearch highlights the "30" inside the sentence with the yellow colour
        // resource.
        mView.findViewById<TextViewApp>(R.id.dengtai_time_text).text = AppUtil.putStrSearch(
            mContext, "30", "等待 30 秒后若无应答，将为您适当扩大派单范围",
            R.color.yellow_fc0, true
        )
        // The waiting-for-acceptance cancel button and the later cancel button use two separate
        // listener classes, and each gets this fragment.
        mView.findViewById<TextViewApp>(R.id.quxiao_text_dengdai)
            .setOnClickListener(CancelOrderClickListenerOne(this@HujiaodjFragment2))
        mView.findViewById<TextViewApp>(R.id.quxiao_text)
            .setOnClickListener(CancelOrderClickListenerTwo(this@HujiaodjFragment2))
        mView.findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Dials driverPhone. The button is hidden whenever that value was set to "", so an
            // empty number is normally not dialled.
            AppUtil.callPhoneToActivity(mContext, driverPhone)
        }
        mView.findViewById<TextViewApp>(R.id.jinjiqiuzhu).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The emergency-help button dials the fixed number in the literal, whatever the
            // order's state.
            AppUtil.callPhoneToActivity(mContext, "110")
        }
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the order detail screen and then finishes the host activity, so going back
            // does not return here.
            DaijiaDetailActivity.newInstance(mContext, orderId, "订单详情")

            mContext.finish()
        }
        mView.findViewById<TextViewApp>(R.id.zhifu_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ZhifuDaijiaActivity.newInstance(mContext, orderId)
        }
        // confirm_text starts out INVISIBLE and becomes visible only in setDistanceAndTime. An
        // order therefore cannot be created before a route distance and duration exist.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            requestCreateOrder()
        }
    }

    /**
     * Checks both addresses, shows a loading dialog and sends createOrder. The response is left to
     * RequestCreateOrderObserver2.
     */
    private fun requestCreateOrder() {
        // The "#.000000" pattern forces six decimals. For example, 31.2304 is sent as "31.230400".
        val decimalFormat = DecimalFormat("#.000000")
        val startAddressEvent1 = startAddressEvent
        val endAddressEvent1 = endAddressEvent
        // Both checks come before the loading dialog, so a missing address only shows a toast and
        // never leaves a spinner on screen.
        if (startAddressEvent1 == null) {
            mContext.showToast("出发地不能为空")
            return
        }
        if (endAddressEvent1 == null) {
            mContext.showToast("目的地不能为空")
            return
        }
        // The loading dialog is shown before the request is made.
        mContext.showDialogLoading(true)
        val hostActivity = mContext
        // A designated driver id comes from HujiaodaijiaActivity2 only. In any other host it is 0,
        // which the request turns into null.
        val id = if (hostActivity is HujiaodaijiaActivity2) {
            hostActivity.zhidingDriverId
        } else {
            0
        }
        // Distance is sent in kilometres (12345 m / 1000 = 12.345) and duration as
        // getDurationMinute's string. The appointment time gets ":00" seconds added and is sent
        // only for type 2. Contact name and phone are sent only for type 3, and a driver id only
        // when it is non-zero.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.createOrder(
                //出发地纬度
                startLat = decimalFormat.format(startAddressEvent1.latitude),
                //出发地经度
                startLon = decimalFormat.format(startAddressEvent1.longitude),
                //出发地地址
                startAddr = startAddressEvent1.addressName,
                //出发地城市
                startLocationAddr = startAddressEvent1.addressCity,
                //目的地纬度
                endLat = decimalFormat.format(endAddressEvent1.latitude),
                //目的地经度
                endLon = decimalFormat.format(endAddressEvent1.longitude),
                //目的地地址
                endAddr = endAddressEvent1.addressName,
                //目的地城市
                endLocationAddr = endAddressEvent1.addressCity,
                //预估距离(千米)
                distance = distance.toDouble() / 1000f,
                //预估时间
                duration = getDurationMinute(duration),
                //代驾类型 1:实时代驾, 2:预约代驾, 3:代叫代驾
                type = daijiaType,
                //预约时间
                timeOfAppointment = if (daijiaType == 2) "$yuyueTimeStr:00" else null,
                //代叫代驾联系人姓名
                name = if (daijiaType == 3) daijiaoName else null,
                //代叫代驾联系人电话
                tel = if (daijiaType == 3) daijiaoPhone else null,
                //指定司机id
                driverId = if (id != 0) id else null

            ), mContext, this, RequestCreateOrderObserver2(this, hostActivity, mContext)
        )
    }

    /**
     * Cancels orderId on the server. On success it clears local order state and either returns to
     * the call state or, if not opened from the call page, finishes the host activity.
     */
    internal fun requestCancelOrder() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.cancelOrder(orderId, null, null), mContext,
            this@HujiaodjFragment2, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext, this@HujiaodjFragment2, null, 1
                    )
                    // orderId is cleared before the timer is cancelled. Even if a tick is already
                    // queued, its listener then finds an empty id and stops.
                    orderId = ""
                    timerUtilRequest?.cancelTime()
                    //刷新订单列表
                    EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
                    // Returning to the call state also lifts the disallow flag on the parent, so
                    // it may request data again.
                    if (isFromHujiaodj) {
                        setDisallowRequestData(false)
                        initViewTypeHujiaodaijia()
                    } else {
                        mContext.finish()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@HujiaodjFragment2,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    /**
     * 实时呼叫代驾 - 初次进入
     * */
    private fun initViewTypeHujiaodaijia(info: OrderInfoBean? = null) {
        // Resets the fragment to the order-creation state. Both timers stop, both counters go to
        // 0, and only the call panel stays visible. The info parameter is not read.
        val mView = mView
        // Cancelling both timers here keeps a cancelled order from still updating the subtitle or
        // polling.
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
        timeDuration = 0
        timeDurationRequest = 0
        status =  STATUS_HUJIAODAIJIA
        mView.findViewById<TextViewApp>(R.id.xingchengfy_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.xingchengfy_tip_text).text = "行程费用由商家支付"
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        setHeaderBotTitle("呼叫代驾", View.GONE)
        // Outside the call page the header title becomes an empty string.
        setHeaderTitle(if (isFromHujiaodj) "呼叫代驾" else "")
        refreshMarkerTitle("从这里出发")
        // Every status layout calls this with true, so the parent's automatic location stays
        // switched off for the whole order flow.
        setIsDisAllowAutoLocation(true)
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout)
            .post(ViewTypeHujiaodaijiaRunnable(mView, this@HujiaodjFragment2))
    }

    /**
     * 实时呼叫代驾 - 等待接单
     * */
    private fun initViewTypeDengdaijiedan(info: OrderInfoBean) {
        // Shows the waiting-for-acceptance panel, adopts the server's order id, and restarts both
        // timers from the order's creation time.
        val mView = mView
        timerUtilRequest?.cancelTime()
        // A null id becomes "", which makes the polling timer stop itself on its next tick.
        this@HujiaodjFragment2.orderId = info.id ?: ""
        timerUtil?.cancelTime()
        // createTime is in milliseconds. For example, now - createTime = 95400 ms gives 95.4,
        // which is truncated to 95 seconds.
        timeDuration = ((System.currentTimeMillis() - info.createTime) / 1000f).toInt()
        status = STATUS_DENGDAIJIEDAN
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.VISIBLE
        setHeaderTitle("等待接单")
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout)
            .post(ViewTypeDengdaijiedanRunnable(mView, this@HujiaodjFragment2, info))
        refreshMarkerTitle("等待接单")
        setIsDisAllowAutoLocation(true)
        // The subtitle is set right away so the elapsed time shows before the first timer tick.
        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        // The display timer is given 1000, while polling waits requestDuration before its first
        // call and then repeats at that period.
        timerUtil?.startTimer(mContext, 1000)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
    }

    /**
     * 实时呼叫代驾 - 等待代驾
     * */
    private fun initViewTypeDengdaidaijia(info: OrderInfoBean) {
        // Shows the driver card once a driver has accepted. It counts from receiveTime, starts
        // track queries for the driver's position and draws the driver-to-pickup route.
        val mView = mView
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        // With no driver, timeDuration keeps whatever value the previous state left.
        if ( info.orderDriverList.isNotEmpty()) {
            val orderDriverBean =  info.orderDriverList[0]
            timeDuration = ((System.currentTimeMillis() - orderDriverBean.receiveTime ) / 1000f).toInt()
        }

        status = STATUS_DENGDAIDAIJIA
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.VISIBLE
        //是否接单
        val hasDriver = info.orderDriverList.isNotEmpty()
        if (hasDriver) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriverBean = info.orderDriverList[0]
            val infoBean = orderDriverBean.driverInfo
            // When this layout opens from server status 1, isDaidadaoChufadi is true and the
            // driver-approach track id is used. Under server status 3 the trip track id would be
            // used.
            startQueryLatestPoint(infoBean.userId, if (isDaidadaoChufadi()) trackIdDriver else trackId)
            startQueryDistance(infoBean.userId, if (isDaidadaoChufadi()) trackIdDriver else trackId)
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(infoBean.headIcon)
            // isDaijiadan is true for order types 1, 2 and 3. That branch shows a fixed label at
            // 20sp and hides the car details. Otherwise the plate shows at 24sp with colour and
            // model, and placeholder words stand in for missing values.
            if (isDaijiadan()){
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "星途出行"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            }else{
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text =
                    if (infoBean.carNo.isNullOrEmpty()) "车牌号" else infoBean.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text =
                    if (infoBean.carColor.isNullOrEmpty()) "车型颜色" else "${infoBean.carColor}·${infoBean.carModel}"
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = infoBean.nickname
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = "${infoBean.totalReceiveOrderNum}单"
            // Falls back to the account field, and then to "", when the driver has no tel.
            driverPhone = if (infoBean.tel.isNullOrEmpty()) infoBean.account ?: "" else infoBean.tel
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            // This branch is the no-driver layout: the card is hidden, a default avatar is shown
            // and the dial button is hidden.
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待代驾接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_dj)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            driverPhone = ""
        }

        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("等待代驾")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout)
            .post(ViewTypeDengdaidaijiaRunnable(mView, this@HujiaodjFragment2, info))
        refreshMarkerTitle("等待代驾")
        setIsDisAllowAutoLocation(true)
        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext, 1000)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        //画司机 -- 出发地路线
        val parentFragment = parentFragment
        // The first call is made with the zoom flag set. Both flags are cleared only when the
        // start address exists, so a missing start lets a later poll try again.
        if (isFirstDrawDriveRoute && parentFragment is MainFragment) {
            if ( info.orderDriverList.isNotEmpty()) {
                val orderDriverBean =  info.orderDriverList[0]
                val driverInfoBean = orderDriverBean.driverInfo
                if (startAddressEvent != null) {
                    val driverEvent = SearchAddressEvent().apply {
                        addressName = ""
                        latitude = driverInfoBean.lat
                        longitude = driverInfoBean.lon
                    }
                    parentFragment.initDriverRoute(
                        driverEvent,
                        startAddressEvent!!,
                        true, isDriveRouteZoomToSpan
                    )
                    // Clearing both flags keeps later polls from redrawing the route or zooming
                    // the map again.
                    isFirstDrawDriveRoute = false
                    isDriveRouteZoomToSpan = false
                }
            }
        }
        //画司机实时位置
        if (parentFragment is MainFragment) {
            // On every refresh, this second initDriverRoute call passes the driver's latest
            // coordinates with different flags. That keeps the driver's map position current.
            if ( info.orderDriverList.isNotEmpty()) {
                val orderDriverBean =  info.orderDriverList[0]
                val driverInfoBean = orderDriverBean.driverInfo
                if (startAddressEvent != null) {
                    val driverEvent = SearchAddressEvent().apply {
                        addressName = ""
                        latitude = driverInfoBean.lat
                        longitude = driverInfoBean.lon
                    }
                    parentFragment.initDriverRoute(
                        driverEvent,
                        startAddressEvent!!,
                        false, false, true
                    )
                }
            }
        }
    }

    /**
     * 行程等待
     * */
    private fun initViewTypeXingchengdengdai(info: OrderInfoBean) {
        // Shows the trip-waiting layout, timed from the moment the driver reached the start, and
        // swaps the map from the driver-approach route to the start-to-end route once.
        val mView = mView
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        if ( info.orderDriverList.isNotEmpty()) {
            val orderDriverBean =  info.orderDriverList[0]
            // arriveStartTime marks the driver's arrival at the start. For example, 125000 ms ago
            // shows 125 seconds.
            timeDuration = ((System.currentTimeMillis() - orderDriverBean.arriveStartTime ) / 1000f).toInt()
        }

        status = STATUS_XINGCHENGDENGDAI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.VISIBLE
        //是否接单
        val hasDriver = info.orderDriverList.isNotEmpty()
        if (hasDriver) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriverBean = info.orderDriverList[0]
            val infoBean = orderDriverBean.driverInfo
            if (isDaijiadan()){
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "星途出行"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            }else{
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text =
                    if (infoBean.carNo.isNullOrEmpty()) "车牌号" else infoBean.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text =
                    if (infoBean.carColor.isNullOrEmpty()) "车型颜色" else "${infoBean.carColor}·${infoBean.carModel}"
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = infoBean.nickname
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = "${infoBean.totalReceiveOrderNum}单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(infoBean.headIcon)
            driverPhone = if (infoBean.tel.isNullOrEmpty()) infoBean.account ?: "" else infoBean.tel
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待代驾接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_dj)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            driverPhone = ""
        }

        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("行程等待")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout)
            .post(ViewTypeXingchengdengdaiRunnable(mView, this@HujiaodjFragment2, info))
        refreshMarkerTitle("行程等待")
        setIsDisAllowAutoLocation(true)
        // The route summary is written only when both values are non-zero. Otherwise
        // daijia_tip_text keeps its earlier text.
        if (distance != 0 && duration != 0) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        }
        val time = FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)
        setHeaderBotTitle("代驾已到达出发地，行程等待中 $time")
        timerUtil?.startTimer(mContext, 1000)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        //画出发地 -- 目的地路线
        val parentFragment = parentFragment
        // The first time, it removes the driver-approach overlay and resets marker movement before
        // drawing start to end. The flag is cleared only when both addresses exist.
        if (isFirstDrawDriverRouteXcz && parentFragment is MainFragment) {
            parentFragment.removeDriveRouteOverLay()
            parentFragment.resetMarkerMove()
            if (startAddressEvent != null && endAddressEvent != null) {
                parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                isFirstDrawDriverRouteXcz = false
            }
        }
    }

    /**
     * 行程开始
     * */
    private fun initViewTypeXingchengKaishi(info: OrderInfoBean) {
        // Shows the trip-in-progress layout, timed from startTime. The cancel button is hidden,
        // and driver position and distance are queried on the trip track.
        val mView = mView
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        if ( info.orderDriverList.isNotEmpty()) {
            val orderDriverBean =  info.orderDriverList[0]
            timeDuration = ((System.currentTimeMillis() - orderDriverBean.startTime ) / 1000f).toInt()
        }

        status = STATUS_XINGCHENGKAISHI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        // Cancelling is no longer offered once the trip has started.
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.GONE
        //是否接单
        val hasDriver = info.orderDriverList.isNotEmpty()
        if (hasDriver) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriverBean = info.orderDriverList[0]
            val infoBean = orderDriverBean.driverInfo
            // Under server status 3, isDaidadaoChufadi is false, so the trip track id captured in
            // requestOrderInfo is used. When that id is still 0, both queries return at once.
            startQueryLatestPoint(infoBean.userId, if (isDaidadaoChufadi()) trackIdDriver else trackId)
            startQueryDistance(infoBean.userId, if (isDaidadaoChufadi()) trackIdDriver else trackId)
            if (isDaijiadan()){
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "星途出行"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            }else{
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text =
                    if (infoBean.carNo.isNullOrEmpty()) "车牌号" else infoBean.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text =
                    if (infoBean.carColor.isNullOrEmpty()) "车型颜色" else "${infoBean.carColor}·${infoBean.carModel}"
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = infoBean.nickname
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = "${infoBean.totalReceiveOrderNum}单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(infoBean.headIcon)
            driverPhone = if (infoBean.tel.isNullOrEmpty()) infoBean.account ?: "" else infoBean.tel
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待代驾接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_dj)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            driverPhone = ""
        }
        // Travelled distance and duration come from the server's orderDetail and go through
        // AppUtil.formatPrice, not through the local route values.
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
            "已行驶${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(
                info.orderDetail.duration
            )}分钟"
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("行程开始")

        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout)
            .post(ViewTypeXingchengKaishiRunnable(mView, this@HujiaodjFragment2, info))
        setIsDisAllowAutoLocation(true)
        refreshMarkerTitle("行程开始")
        val time = FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)
        setHeaderBotTitle(
            "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达 $time"
        )
        timerUtil?.startTimer(mContext, 1000)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        //画出发地 -- 目的地路线
        val parentFragment = parentFragment
        if (isFirstDrawDriverRouteXcz && parentFragment is MainFragment) {
            parentFragment.removeDriveRouteOverLay()
            parentFragment.resetMarkerMove()
            if (startAddressEvent != null && endAddressEvent != null) {
                parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                isFirstDrawDriverRouteXcz = false
            }
        }
    }

    /**
     * 行程结束
     * */
    private fun initViewTypeXingchengJieshuDaijies(info: OrderInfoBean) {
        // Shows the finished layout, with the total shown and the pay button visible. The clock
        // counts from arriveTime, but the display timer is not restarted.
        val mView = mView
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        if ( info.orderDriverList.isNotEmpty()) {
            val orderDriverBean =  info.orderDriverList[0]
            timeDuration = ((System.currentTimeMillis() - orderDriverBean.arriveTime ) / 1000f).toInt()
        }

        status = STATUS_XINGCHENGJIESHU
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        // Only the finished state shows the total label next to the amount.
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.GONE
        //是否接单
        val hasDriver = info.orderDriverList.isNotEmpty()
        if (hasDriver) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriverBean = info.orderDriverList[0]
            val infoBean = orderDriverBean.driverInfo
            if (isDaijiadan()){
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "星途出行"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            }else{
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP,24f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text =
                    if (infoBean.carNo.isNullOrEmpty()) "车牌号" else infoBean.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text =
                    if (infoBean.carColor.isNullOrEmpty()) "车型颜色" else "${infoBean.carColor}·${infoBean.carModel}"
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = infoBean.nickname
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = "${infoBean.totalReceiveOrderNum}单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(infoBean.headIcon)

            driverPhone = if (infoBean.tel.isNullOrEmpty()) infoBean.account ?: "" else infoBean.tel
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待代驾接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_dj)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            driverPhone = ""
        }

        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        // The pay button opens ZhifuDaijiaActivity through the listener set in initView.
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
            "全程${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(
                info.orderDetail.duration
            )}分钟"
        setHeaderTitle("行程结束")

        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout)
            .post(ViewTypeXingchengJieshuDaijiesRunnable(mView, this@HujiaodjFragment2, info))
        setIsDisAllowAutoLocation(true)
        refreshMarkerTitle("行程结束")
        setHeaderBotTitle("行程结束", View.GONE)

        // Only polling restarts, so the server can still move the order on (for example to status
        // 10). The subtitle stays hidden from the line above.
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

    }

    /**
     * Turns metres into a kilometre string. For example, 8500 becomes 8.5, which is handed to
     * AppUtil.formatPrice.
     */
    private fun getDistanceKm(distance: Int): String {
        return AppUtil.formatPrice(distance.toDouble() / 1000)
    }

    /**
     * Turns seconds into milliseconds for FormatTimeUtil.getMinuteByMs. For example, 600 seconds
     * becomes 600000 ms.
     */
    private fun getDurationMinute(duration: Int): String {
        return FormatTimeUtil.getMinuteByMs((duration * 1000).toLong())
    }

    /**
     * 设置路线距离与时间
     * */
    fun setDistanceAndTime(distance: Int, duration: Int) {
        // Route callback for start to end. It does nothing before the root layout exists.
        // Otherwise it asks for a price estimate, stores the values, fills the summary text and
        // reveals the confirm button.
        if (!isInitRoot) {
            return
        }
        // The estimate is requested with the new arguments before the fields are overwritten. Its
        // response writes only the estimated-price text.
        requestYuguOrderPriceChuxing(distance.toDouble(), duration)
        this.distance = distance
        this.duration = duration
        mView.findViewById<TextViewApp>(R.id.juli_time_text).text =
            "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        // Writes daijia_tip_text only while it is empty, so a status text that is already there is
        // not replaced by the plain route summary.
        if (mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text.isNullOrEmpty()) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        }
        LogUtil.show("distance:${distance}  duration:${duration}", "route")
        // This is the only shown place that makes the confirm button visible.
        mView.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.VISIBLE
    }

    /**
     * 设置司机 -- 出发地路线距离与预计到达时间
     * */
    fun setDistanceAndTimeDriver(distance: Int, duration: Int) {
        // Route callback for driver to pickup. Its text is used only in STATUS_DENGDAIDAIJIA and
        // is ignored in other states.
        if (!isInitRoot) {
            return
        }
        // Like setDistanceAndTime, it returns before the root layout is initialised.
        if (status == STATUS_DENGDAIDAIJIA) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                "距离你${getDistanceKm(distance)}公里，预计${getDurationMinute(duration = duration)}分钟后到达"
        }
        LogUtil.show("distance:${distance}  duration:${duration}", "route")
    }

    /**
     *  重新计算金额
     * */
    private fun requestRefreshOrderPrice() {
        // Asks the server to reprice the existing order by orderId. Distance is sent as null and
        // duration as "".
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.yuguOrderPriceChuxing(
                distance = null,
                duration = "",
                orderId = orderId,
                type = 1
            ),
            mContext,
            this,
            object : HttpObserver<PredictOrderInfoBean>(mContext) {
                // Success and error both go on to requestOrderInfo, so a failed repricing still
                // refreshes the order status.
                override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                    requestOrderInfo()
                }

                override fun error(errorInfo: String) {
                    requestOrderInfo()
                }
            })
    }

    /**
     * 重新预估金额
     * @param distance  距离 米
     * @param duration  时间 秒
     * */
    private fun requestYuguOrderPriceChuxing(distance: Double, duration: Int) {
        // Estimates a price for a route that has no order yet. Metres become kilometres and
        // seconds become getDurationMinute's string, with no order id sent.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.yuguOrderPriceChuxing(distance / 1000f, getDurationMinute(duration), null, 1),
            mContext,
            this,
            object : HttpObserver<PredictOrderInfoBean>(mContext) {
                override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                    // A response without data leaves the previous estimated price on screen.
                    t.data?.let { bean ->
                        mView.findViewById<TextViewApp>(R.id.yuji_price_text).text =
                            AppUtil.formatPrice(bean.orderSum)
                    }
                }

                // Errors are swallowed, leaving the estimate text unchanged.
                override fun error(errorInfo: String) {

                }
            })
    }

    /**
     * Entry point used by the polling timer, initData, retry, onResume and requestSearchData. Each
     * call reprices and then loads order info, in that order.
     */
    internal fun requestData() {
        if (orderId.isEmpty()) {
            return
        }
        requestRefreshOrderPrice()
    }

    /**
     * Loads the order and sends its status to the matching layout. Statuses 0 to 4 pick the five
     * in-progress layouts, 10 opens the detail screen and 11 handles cancellation. Any other value
     * matches no branch and leaves the layout and timers unchanged.
     */
    private fun requestOrderInfo() {
        if (orderId.isEmpty()) {
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.orderInfo(orderId),
            mContext,
            this,
            object : HttpObserver<OrderInfoBean>(mContext) {
                override fun next(t: BaseResponse<OrderInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@HujiaodjFragment2, null)
                    t.data?.let { bean ->
                        initViewData(bean)
                        // Stored before dispatch so the isDaidadaoChufadi checks in the layouts
                        // see this response's status.
                        currentOrderStatus = bean.status
                        when (bean.status) {
                            0 -> {
                                initViewTypeDengdaijiedan(bean)
                            }
                            1 -> {
                                // The driver-approach track id is captured only once, while it is
                                // 0, so later polls cannot replace it.
                                if (trackIdDriver == 0L) {
                                    trackIdDriver = bean.trackIdDriver
                                }
                                setDisallowRequestData()
                                initViewTypeDengdaidaijia(bean)
                            }
                            2 -> {
                                // Both track ids are cleared when the driver arrives, so status 3
                                // can capture the trip's own track id.
                                trackIdDriver = 0L
                                trackId = 0L
                                setDisallowRequestData()
                                initViewTypeXingchengdengdai(bean)
                            }
                            3 -> {
                                // The trip track id is captured once on the first status-3
                                // response.
                                if (trackId == 0L) {
                                    trackId = bean.trackId
                                }
                                setDisallowRequestData()
                                initViewTypeXingchengKaishi(bean)
                            }
                            4 -> {
                                setDisallowRequestData()
                                initViewTypeXingchengJieshuDaijies(bean)
                                // Cleared after the layout is built, so the finished layout does
                                // not start any track queries.
                                trackIdDriver = 0L
                                trackId = 0L
                            }
                            // A completed order leaves this screen for the detail page and
                            // finishes the host activity.
                            10 -> {
                                setDisallowRequestData()
                                DaijiaDetailActivity.newInstance(
                                    mContext,
                                    orderId,
                                    "订单详情"
                                )
                                mContext.finish()
                            }
                            // A server-side cancel clears orderId, which stops polling, and then
                            // follows the same two paths as requestCancelOrder.
                            11 -> {
                                mContext.showToast("呼叫代驾已取消")
                                orderId = ""
                                if (isFromHujiaodj) {
                                    setDisallowRequestData(false)
                                    initViewTypeHujiaodaijia(bean)
                                } else {
                                    setDisallowRequestData()
                                    mContext.finish()
                                }
                            }
                        }
                    }
                }

                // Failure handling is left to BaseRequestUtil.errorInfoCommon, and the layout
                // stays as it was.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@HujiaodjFragment2, errorInfo, null)
                }
            })
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * 是否代驾单 1：实时代驾  2：预约代驾 3 代叫代驾
     * */
    private fun isDaijiadan(): Boolean {
        // Returns false when no order info has been loaded. It is true for types 1, 2 and 3, and
        // false for any other type, including 0.
        val info = info ?: return false
        return info.type == 2 || info.type == 3 || info.type == 1
    }

    /**
     * Stores the order, passes it to the parent MainFragment and labels the order type. It also
     * shows the appointment time for type 2 and the contact for type 3.
     */
    private fun initViewData(info: OrderInfoBean) {
        this.info = info
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.setOrderInfo(info)
        }
        val mView = mView

        // Type 0 hides the label. Any other value outside 1 to 3 is still shown, using the text of
        // the else branch.
        mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).visibility =
            if (info.type == 0) View.GONE else View.VISIBLE

        // Types 1 to 3 get their own label text, and every other type gets the else-branch text.
        when (info.type) {
            1 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "实时代驾单"
            }
            2 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "预约代驾单"
            }
            3 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代叫代驾单"
            }
            else -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "打车单"
            }
        }
        mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip_jdz).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip_jdz).visibility =
            View.GONE
        // 1：实时代驾  2：预约代驾 3 代叫代驾 0 打车单
        if (info.type == 2) {
            // The appointment time comes from orderDetail through toSumTimeDealSameYear, not from
            // the argument string used in initView.
            mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip_jdz).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip_jdz).text =
                info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
        } else if (info.type == 3) {
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip_jdz).visibility =
                View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip_jdz).text =
                "${info.orderDetail.tel} ${info.orderDetail.name}"
        }

    }

    /**
     * Called by the base class for refreshes. It does nothing before the root layout exists or
     * when there is no order.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot) {
            return
        }
        // Only an existing order triggers a request.
        if (orderId.isNotEmpty()) {
            requestData()
        }
    }

    /**
     * Shows the empty-state loader and requests data only when an order id was given. A new call
     * stays in the call state with no request.
     */
    override fun initData() {
        if (orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun retry() {
        if (orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * Refreshes the order on each return to the foreground except the first one, which initData
     * already covers. With no order it makes sure polling is stopped.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        // isFirstResume is cleared after this check, so only the first resume after the root
        // layout exists is skipped.
        if (!isFirstResume) {
            if (orderId.isNotEmpty()) {
                requestData()
            } else {
                timerUtilRequest?.cancelTime()
            }
        }
        isFirstResume = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the keys written by newInstance. The elvis defaults apply only when arguments
        // is null.
        arguments?.let {
            orderId = arguments?.getString("orderId") ?: ""
            daijiaType = arguments?.getInt("daijiaType") ?: 0
            entryType = arguments?.getInt("entryType") ?: 0
            isFromHujiaodj = arguments?.getBoolean("isFromHujiaodj") ?: false
            yuyueTimeStr = arguments?.getString("yuyueTimeStr") ?: ""
            daijiaoPhone = arguments?.getString("daijiaoPhone") ?: ""
            daijiaoName = arguments?.getString("daijiaoName") ?: ""
        }
    }

    /**
     * Builds the root layout only if the fragment is already visible. Otherwise setUserVisibleHint
     * builds it later.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Building is tied to visibility, so fragments that are never shown do not create their
        // views or timers.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Builds the root layout the first time the fragment becomes visible, once the view has
     * loaded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return //如果没加载完成，就直接return掉，不再往下执行。
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    /**
     * Sticky delivery means an address event posted before this fragment subscribed is still
     * received. It is delivered on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: HujiaodjFragment2.HujiaoDaijiaEvent) {
        startAddressEvent = event.startAddressEvent
        endAddressEvent = event.endAddressEvent
    }


    /**
     * Clears sticky events through EventBusUtil on every start, after the addresses may already
     * have been delivered.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_hujiao_daijia2
    }

    /**
     * Only HujiaodaijiaActivity2 hosts get a header title. With any other host the call does
     * nothing.
     */
    private fun setHeaderTitle(title: String) {
        val hostActivity = mContext
        when (hostActivity) {
            is HujiaodaijiaActivity2 -> {
                hostActivity.setHeaderTitle(title)
            }
        }
    }

    private fun setHeaderBotTitle(title: String, visibility: Int = View.VISIBLE) {
        val hostActivity = mContext
        when (hostActivity) {
            is HujiaodaijiaActivity2 -> {
                hostActivity.setHeaderBotTitle(title, visibility)
            }
        }

    }

    /**
     * Works out where the map should end above the bottom panel and passes that to the parent
     * MainFragment.
     */
    internal fun viewSetAppbarHeight(height: Int) {
        // For example, a 1920 px display at 3x density, where 56dp is 168 and 12dp is 36, with a
        // 600 px panel gives 1920 - 168 - 36 - 600 = 1116.
        val mapTop =
            AppUtil.getDisplayH() - AppUtil.dp2px(56f) - AppUtil.dp2px(12f) - height
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.viewSetAppbarHeight(mapTop)
        }
    }

    private fun refreshMarkerTitle(title: String) {
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.refreshMarkerTitle(title)
        }
    }

    private fun setIsDisAllowAutoLocation(isDisallowAutoLocation: Boolean) {
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.setIsDisAllowAutoLocation(isDisallowAutoLocation)
        }
    }

    /**
     * The default of true tells the parent not to request data while an order is active. Returning
     * to the call state passes false.
     */
    private fun setDisallowRequestData(isDisAllowRequestData: Boolean = true) {
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.setDisallowRequestData(isDisAllowRequestData)
        }
    }

    /**
     * Stops both timers so neither fires after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
    }
    //-----------------------------查询轨迹---------------------------------

    /**
     * 初始化
     */
    private fun initMapTrackClient() {
        // Creates the client only once and reuses it for every track query.
        if (aMapTrackClient == null) {
            // 初始化轨迹服务客户端
            aMapTrackClient = TrackUtil.getMapTrackClient(mContext)
        }
    }

    /**
     * 查询司机最新位置
     */
    private fun startQueryLatestPoint(driverUserId: Int, trackId: Long) {
        // Gets the driver's latest point on the given track. It returns at once for track id 0 and
        // uses the cached terminal when there is one. Otherwise it looks up the terminal by the
        // driver's user id as a string, caches the id on success, and then queries.
        if (trackId == 0L) {
            return
        }
        // Any positive id counts as resolved. The initial -1 forces a lookup.
        if (terminalId > 0) {
            queryLatestPoint(trackId)
        } else {
            // 查询终端
            if (aMapTrackClient != null) {
                // The lookup result is only logged when it fails or finds no terminal, so no query
                // follows and the next poll tries again.
                aMapTrackClient!!.queryTerminal(
                    QueryTerminalRequest(TRACK_SERVICE_ID, "${driverUserId}"),
                    object : SimpleOnTrackListener() {
                        override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                            queryTerminalResponse ?: return
                            // A response that is not successful is logged with its error message.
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
                    })
            }
        }
    }

    /**
     * True when the last server status was 1, the value of STATUS_DENGDAIJIEDAN. requestOrderInfo
     * treats server status 1 as the waiting-for-driver state.
     */
    private fun isDaidadaoChufadi(): Boolean {
        return currentOrderStatus == STATUS_DENGDAIJIEDAN
    }

    /**
     * True when the last server status equals 3, the value of STATUS_XINGCHENGDENGDAI.
     */
    private fun isDaidadaoMudidi(): Boolean {
        return currentOrderStatus == STATUS_XINGCHENGDENGDAI
    }

    /**
     * 查询最新轨迹点
     *
     */
    private fun queryLatestPoint(trackId: Long) {
        // Asks the track service for the newest point on the track. A track id of 0 is sent as -1.
        // The next flag is 1 when LogUtil.DEBUG is false and 0 when it is true.
        if (aMapTrackClient != null) {
            // Both the service id and the cached terminalId are sent, so this must run after a
            // terminal has been resolved.
            val request = LatestPointRequest(
                TRACK_SERVICE_ID, terminalId,
                if (trackId == 0L) {
                    -1L
                } else {
                    trackId
                }, if (!LogUtil.DEBUG) 1 else 0, null
            )
            aMapTrackClient!!.queryLatestPoint(request, object : SimpleOnTrackListener() {
                override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
                    latestPointResponse ?: return
                    // Failures are only logged. The driver marker keeps its previous motion state.
                    if (latestPointResponse.isSuccess) {
                        val latestPoint = latestPointResponse.latestPoint //搜到的点
                        val point = latestPoint.point //代驾司机当前点
                        // Exact equality with the last stored point counts as not moved and tells
                        // the parent to stop the marker's motion. Any change starts motion and
                        // stores the new point.
                        if (lastLat == point!!.lat && lastLon == point.lng) {
                            LogUtil.show("查询实时位置成功，实时位置和上次一样，未动：point.lat:${point.lat}  point.lng:${point.lng}", TAG)
                            val parentFragment = parentFragment
                            when (parentFragment) {
                                is MainFragment -> {
                                    parentFragment.stopMove()
                                }
                            }
                        } else {
                            LogUtil.show("查询实时位置成功，实时位置 变化：point.lat:${point.lat}  point.lng:${point.lng}", TAG)
                            val parentFragment = parentFragment
                            when (parentFragment) {
                                is MainFragment -> {
                                    parentFragment.startMove()
                                }
                            }
                            // The stored point is updated only in the moved branch, so a still
                            // driver leaves the stored point as it was.
                            lastLat = point.lat
                            lastLon = point.lng
                        }
                    } else {
                        LogUtil.show("查询实时位置失败，" + latestPointResponse.errorMsg, TAG)
                    }
                }
            })
        }
    }


    /**
     * 获取距离
     */
    private fun startQueryDistance(driverUserId: Int, trackId: Long) {
        // Same terminal-resolution flow as startQueryLatestPoint, but it ends in queryDistance.
        // The terminalId cached by either method serves both.
        if (trackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryDistance(trackId)
        } else {
            // 查询终端
            if (aMapTrackClient != null) {
                aMapTrackClient!!.queryTerminal(
                    QueryTerminalRequest(TRACK_SERVICE_ID, "$driverUserId"),
                    object : SimpleOnTrackListener() {
                        override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                            queryTerminalResponse ?: return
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
                    })
            }
        }
    }

    /**
     * 获取距离
     */
    private fun queryDistance(trackId: Long) {
        // Queries the distance travelled on the track over the last twelve hours, up to now.
        val end = System.currentTimeMillis()
        // 12 * 60 * 60 * 1000 = 43200000 ms. That fits in an Int before it is subtracted from the
        // Long end time.
        val start = end - 12 * 60 * 60 * 1000
        // A track id of 0 is sent as -1. Both flags are 1 in release and 0 when LogUtil.DEBUG is
        // true.
        val request = DistanceRequest(
            TRACK_SERVICE_ID,
            terminalId,
            start,
            end,
            if (trackId == 0L) {
                -1L
            } else {
                trackId
            },
            if (!LogUtil.DEBUG) 1 else 0,
            if (!LogUtil.DEBUG) 1 else 0,
            100
        )
        // Safe call on the client, so this does nothing if the client was never created.
        aMapTrackClient?.queryDistance(request, object : SimpleOnTrackListener() {
            override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
                distanceResponse ?: return
                if (distanceResponse.isSuccess) {
                    // The distance is only written to the log. It does not change the fragment's
                    // distance field or any text.
                    val distance = distanceResponse.distance // 里程，单位：米
                    LogUtil.show("行驶里程查询成功，共行驶: ${distance}m", TAG)
                } else {
                    LogUtil.show("行驶里程查询失败，" + distanceResponse.errorMsg, TAG)
                }


            }
        })
    }
}
