/*
 * Runs a map screen: an AMap TextureMapView under a collapsing AppBarLayout, above a pager whose
 * child fragment and toolbar sizes are chosen by the entryType passed to newInstance. Camera stops
 * and a 20-second request timer fetch the driverList for the camera centre and draw each result as
 * a rotated marker. A second timer and RefreshLocation events on the event bus keep the camera
 * near the user's position. Start and end markers placed by the child trigger drive route queries,
 * whose listener reports distance and duration back to the child, draws route overlays and can set
 * up a car marker that moves along the path. Reverse geocoding followed by a POI search turns the
 * current location into a SearchAddressEvent posted on the event bus.
 */
package dradavio.hzy.app.main

import android.graphics.Bitmap
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.common.XieyiActivity

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hyz.app.gaodemaplibrary.map.DrivingRouteOverlay

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import kotlin.math.abs
import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Builds its root lazily, on first visibility. Until isInitRoot is true, the lifecycle callbacks
 * skip every map-view call.
 */
class MainFragment : BaseFragment() {

    /**
     * Kept from onCreateView so initView can forward it to the map view's onCreate.
     */
    private var savedInstanceState: Bundle? = null
    private var gaodeMap: AMap? = null
    /**
     * True while the MovingPointOverlay animation runs. startMove, startMove(...) and stopMove
     * check it so the animation is not started or stopped twice.
     */
    private var isMoveing = false

    /**
     * Lets the first usable RefreshLocation trigger one reverse geocode in eventInfo. It stays
     * true if the child disallows geolocation, so a later event tries again.
     */
    private var isFirstInit = true
    /**
     * Set by the location timer just before it posts RefreshLocation, so eventInfo can tell a
     * periodic refresh from other location events and recentre only for those.
     */
    private var isAutoLocation = false
    /**
     * While true, requestData clears the driver markers and passes srl to nextInfoCommon, and
     * addMarker draws nothing. requestDataList still sends its request.
     */
    private var isDisAllowRequestData = false
    private var animator: ViewAnimator? = null
    /**
     * Info window view built once by getInfoWindowView and reused. startMove(...) and endMove
     * rewrite its label text.
     */
    private var infoWindowLayout: View? = null
    /**
     * Coordinates of the last driverList request, set before the request is sent. A value of 0.0
     * means no request yet, so onResume refetches only after a first request.
     */
    private var lastLat = 0.0
    private var lastLon = 0.0
    /**
     * Point used by geoCoderLocation. It is refreshed only when the context has a non-zero
     * latitude, so a call made without a fix reuses the previous point.
     */
    private var searchLatlonPoint: LatLonPoint? = null
    private var orderInfo: OrderInfoBean? = null
    /**
     * Once true, the moving marker uses the car icon and the "前往目的地" label, and passenger route
     * results begin the moving-marker setup. resetMarkerMove sets it.
     */
    var isStartMoveXingcheng = false
    /**
     * True while the refresh tip rotation runs; the tip button ignores clicks meanwhile.
     */
    var isRunning = false
    /**
     * Marker animated by smoothMarker. Both are created together in startMove(...) and cleared
     * together in resetMarkerMove.
     */
    private var markerMove: Marker? = null
    private var smoothMarker: MovingPointOverlay? = null
    /**
     * Read from the arguments in onCreate (empty when absent) and handed to the child fragment
     * built in initViewpager.
     */
    private var orderId = ""
    private var yuyueTimeStr = ""
    private var daijiaoPhone = ""
    private var daijiaoName = ""
    /**
     * Tracks whether the app bar is collapsed, so the offset listener logs only when the state
     * changes.
     */
    private var isExpand = true

    /**
     * Created on the first geoCoderLocation call and reused afterwards.
     */
    private var geocoder: GeocodeSearch? = null
    private var mDriveRouteResult: DriveRouteResult? = null // 线路规划来起点和终点数据的东西
    /**
     * Result of the isDriver = true route query. It and its overlay are kept apart from the
     * passenger route, so each can be replaced or removed on its own.
     */
    private var mDriveRouteResultDriver: DriveRouteResult? = null
    private var mDriveRouteOverlay: DrivingRouteOverlay? = null // 线路规划覆盖物

    private var mDriveRouteOverlayDriver: DrivingRouteOverlay? = null // 线路规划覆盖物
    private var startMarker: Marker? = null //  起点图标
    private var endMarker: Marker? = null  // 终点图标
    /**
     * 20,000 ms, passed as both timing arguments to the location timer's startTimer.
     * requestDuration is used the same way for the driver-list timer.
     */
    private val requestLocationDuration = 1000 * 20L
    private val requestDuration = 1000 * 20L
    /**
     * Pages of the view pager. initViewpager puts at most one fragment here, and requestData and
     * the route listener reach the child through index 0.
     */
    val mListFragment = ArrayList<BaseFragment>()
    private lateinit var mAdapterFragment: FragmentAdapter
    /**
     * Accumulated driver-list items: replaced on a first page, appended to on later pages.
     */
    private val mList = ArrayList<PersonInfoBean>()
    private var locationMarker: Marker? = null

    /**
     * Three separate search and listener pairs: passenger route, distance-and-duration-only query,
     * and driver route. Each listener is built on first use and has its fields rewritten on every
     * call, so a reply is handled with the flags of the latest call on that pair.
     */
    private var mRouteSearch: RouteSearch? = null // 搜索工具
    private var mRouteSearchOnly: RouteSearch? = null // 只为了获取距离和时长的 搜索工具
    private var mRouteSearchDriver: RouteSearch? = null
    private var mRouteSearchListener: MyRouteSearchListener? = null// 搜索回调
    private var mRouteSearchListenerOnly: MyRouteSearchListener? = null// 只为了获取距离和时长的 搜索回调
    private var mRouteSearchListenerDriver: MyRouteSearchListener? = null

    /**
     * One of the ENTRY_TYPE_ constants. It selects layout sizes, the child fragment, the driver
     * icon, and whether camera stops refetch drivers.
     */
    private var entryType = 0
    private var isFromHujiaodj = false
    /**
     * Set by zoomToSpanMarker before its camera animation, so the matching onCameraChangeFinish
     * skips the driver refetch. Cleared at the end of every camera change.
     */
    private var isZoomToSpanMarker = false
    private var timerUtilRequest: TimerUtil? = null
    private var timerUtilLocation: TimerUtil? = null
    /**
     * Set by the relocate button and by showLocation. The next RefreshLocation with a latitude
     * moves the camera there at zoom 16 and clears the flag.
     */
    private var isRetryLocation = false
    private var daijiaType = 0 //  代驾单子的类型

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    /**
     * True for CHUXING_DAN and DAIJIA_DAN. These types use the taller toolbar in
     * viewSetAppbarHeight, request a location in showLocation and run the initial reverse geocode.
     */
    private fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_CHUXING_DAN || entryType == ENTRY_TYPE_DAIJIA_DAN
    }

    /**
     * Unpacks the arguments written by newInstance; the keys must match. With no arguments every
     * field keeps its default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isFromHujiaodj = bundle.getBoolean("isFromHujiaodj")
            daijiaType = bundle.getInt("daijiaType")
            entryType = bundle.getInt("entryType")
            orderId = bundle.getString("orderId") ?: ""
            yuyueTimeStr = bundle.getString("yuyueTimeStr") ?: ""
            daijiaoPhone = bundle.getString("daijiaoPhone") ?: ""
            daijiaoName = bundle.getString("daijiaoName") ?: ""
        }
    }

    /**
     * Builds the root only when the fragment is visible. Otherwise setUserVisibleHint builds it
     * the first time the fragment becomes visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        this.savedInstanceState = savedInstanceState
        if (isUserVisible()) initRootLayout()
        return mView
    }

    /**
     * Before the base view exists nothing is built. After that, the root is built once, on the
     * first visible call.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        if (isUserVisible()) {
            if (!isInitRoot) initRootLayout()
        }
    }

    /**
     * Does nothing before the root exists. The map is made 12 dp taller than the app bar. The
     * toolbar gets the larger of appBarHeight and a per-type minimum: for example, a 72 px status
     * bar plus 468 px for 156 dp gives 540, which beats an appBarHeight of 400. ORDER_DETAIL
     * leaves the toolbar alone.
     */
    fun viewSetAppbarHeight(appBarHeight: Int) {
        if (!isInitRoot) return
        viewSetLayoutParamsWh(mView!!.findViewById<AppBarLayout>(R.id.appBarLayout), -1, appBarHeight)
        viewSetLayoutParamsWh(mView!!.findViewById<TextureMapView>(R.id.mapview), -1, appBarHeight + StringUtil.dp2px(12F))

        if (isFromMain()) {
            viewSetLayoutParamsWh(mView!!.findViewById<MyToolbar>(R.id.toolbar), -1, max(AppUtil.getStatusHeight(mContext) + StringUtil.dp2px(156F), appBarHeight))
        } else if (entryType == ENTRY_TYPE_HUJIAOSIJI_CHUXING) {
            viewSetLayoutParamsWh(mView!!.findViewById<MyToolbar>(R.id.toolbar), -1, max(StringUtil.dp2px(110F), appBarHeight))
        } else if (entryType == ENTRY_TYPE_HUJIAOSIJI_DAIJIA) {
            viewSetLayoutParamsWh(mView!!.findViewById<MyToolbar>(R.id.toolbar), -1, max(StringUtil.dp2px(110F), appBarHeight))
        }
    }

    /**
     * The timers are created first because initMap ends in showLocation, which starts the location
     * timer. The saved state reaches the map view's onCreate before initMap fetches its map.
     */
    override fun initView(mView: View) {
        // Each period marks the next location event as automatic and asks for a fresh location on
        // the event bus; eventInfo handles the reply.
        timerUtilLocation = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                isAutoLocation = true
                EventBusUtil.post(RefreshLocation())
            }
        })

        // Each period refetches drivers around the current camera centre.
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (gaodeMap != null) {
                    requestDataList(gaodeMap!!.getCameraPosition().target.latitude, gaodeMap!!.getCameraPosition().target.longitude)
                }
            }
        })
        // Cancels any earlier schedule, then starts the request timer with requestDuration for
        // both timing arguments.
        timerUtilRequest?.cancelTime()
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        mView.findViewById<TextureMapView>(R.id.mapview).onCreate(savedInstanceState)
        // Default sizes are a toolbar of status bar plus 156 dp and an app bar of screen height
        // minus 186 dp (for example, 2000 px minus 558 px at density 3 gives 1442 px). The
        // branches below override them per entry type.
        viewSetLayoutParamsWh(mView.findViewById<MyToolbar>(R.id.toolbar), -1, AppUtil.getStatusHeight(mContext) + StringUtil.dp2px(156F))

        var appBarHeight = AppUtil.getDisplayH() - StringUtil.dp2px(186F)
        // Both HUJIAOSIJI types get a 110 dp toolbar and an app bar of screen height minus 56 + 12
        // + 132 dp, which is 200 dp in total.
        if (entryType == ENTRY_TYPE_HUJIAOSIJI_CHUXING) {
            viewSetLayoutParamsWh(mView.findViewById<MyToolbar>(R.id.toolbar), -1, StringUtil.dp2px(110F))
            appBarHeight = AppUtil.getDisplayH() - AppUtil.dp2px(56F) - AppUtil.dp2px(12F) - StringUtil.dp2px(120F + 12F)
        }
        if (entryType == ENTRY_TYPE_HUJIAOSIJI_DAIJIA) {
            viewSetLayoutParamsWh(mView.findViewById<MyToolbar>(R.id.toolbar), -1, StringUtil.dp2px(110F))
            appBarHeight = AppUtil.getDisplayH() - AppUtil.dp2px(56F) - AppUtil.dp2px(12F) - StringUtil.dp2px(120F + 12F)
        }

        // Order detail hides both relocate controls and leaves 360 dp of the screen below the app
        // bar.
        if (entryType == ENTRY_TYPE_ORDER_DETAIL) {
            viewSetLayoutParamsWh(mView.findViewById<MyToolbar>(R.id.toolbar), -1, StringUtil.dp2px(64F))
            mView.findViewById<ImageButton>(R.id.chongxindingwei_address).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.chongxindingwei_address_layout).visibility = View.GONE
            appBarHeight = AppUtil.getDisplayH() - StringUtil.dp2px(360F)
        }

        // The map is kept 12 dp taller than the app bar, as in viewSetAppbarHeight.
        viewSetLayoutParamsWh(mView.findViewById<AppBarLayout>(R.id.appBarLayout), -1, appBarHeight)
        viewSetLayoutParamsWh(mView.findViewById<TextureMapView>(R.id.mapview), -1, appBarHeight + StringUtil.dp2px(12F))

        mView.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val offset =  abs(verticalOffset * 1F)
                LogUtil.show("=======verticalOffset=====$verticalOffset======\nMath.abs(verticalOffset * 1F) / appBarLayout.totalScrollRange:${offset / appBarLayout.totalScrollRange}", "offset")
                // Collapsed once the offset's magnitude reaches totalScrollRange. With a range of
                // 500 px, offsets 0 to -499 count as expanded and -500 as collapsed.
                if (appBarLayout.totalScrollRange - abs(verticalOffset) <= 0) {
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                } else {
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                }
            }
        })


        ViewUtil.initCoordinatorRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.appBarLayout))
        // The tip button starts hidden. When clicked it spins and reloads, and it ignores clicks
        // while the spin is running.
        mView.findViewById<ImageButton>(R.id.refresh_tip_img).visibility = View.GONE
        mView.findViewById<ImageButton>(R.id.refresh_tip_img).setOnClickListener {
            if (isRunning) return@setOnClickListener
            refreshTipAnimator(it)
            requestData()
        }
        // Pull-to-refresh reuses requestData, which makes every child fragment reload.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData()
            }
        })
        // Clicks rejected by AppUtil.isFastClick are dropped before the activity is opened.
        mView.findViewById<ImageButton>(R.id.anquan_img_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                XieyiActivity.newInstance(mContext, 5, "用户出行安全注意事项")
            }
        })

        // Asks for a new location with isRetryLocation set, so eventInfo moves the camera to it at
        // zoom 16 when it arrives.
        mView.findViewById<ImageButton>(R.id.chongxindingwei_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                isRetryLocation = true
                EventBusUtil.post(RefreshLocation())
            }
        })
        initMap()
    }

    /**
     * Cancels any running spin, then rotates the view one full turn from its current angle over
     * 2000 ms. isRunning follows the animation's start and stop callbacks.
     */
    fun refreshTipAnimator(view: View) {
        isRunning = false
        animator?.cancel()
        animator = ViewAnimator.animate(view).rotation(view.rotation, view.rotation + 360F).decelerate().onStart(object : AnimationListener.Start {
            override
            fun onStart() {
                isRunning = true
            }
        }).onStop(object : AnimationListener.Stop {
            override
            fun onStop() {
                isRunning = false
            }
        }).duration(2000).start()
    }

    /**
     * requestData runs before the pager is built, so on this first call its loop over child
     * fragments has nothing to visit.
     */
    override fun initData() {
        requestData()
        initViewpager()
    }

    /**
     * Each known entry type adds one child. CHUXING_DAN, DAIJIA_DAN and ORDER_DETAIL also turn off
     * automatic recentring. offscreenPageLimit equals the page count so every page stays alive. An
     * unknown entryType leaves the pager with no pages.
     */
    private fun initViewpager() {
        mListFragment.clear()
        when (entryType) {
            ENTRY_TYPE_CHUXING_DAN -> {
                isDisallowAutoLocation = true
                mListFragment.add(MainDaijiaBotFragment.newInstance())
            }
            ENTRY_TYPE_DAIJIA_DAN -> {
                isDisallowAutoLocation = true
                mListFragment.add(MainDaijiaBotFragment2.newInstance())
            }
            ENTRY_TYPE_HUJIAOSIJI_CHUXING -> mListFragment.add(HujiaodjFragment.newInstance(orderId = orderId, entryType = 0, isFromHujiaodj = isFromHujiaodj))
            ENTRY_TYPE_HUJIAOSIJI_DAIJIA -> mListFragment.add(HujiaodjFragment2.newInstance(orderId = orderId, entryType = 0, isFromHujiaodj = isFromHujiaodj, yuyueTimeStr = yuyueTimeStr, daijiaoPhone = daijiaoPhone, daijiaoName = daijiaoName, daijiaType = daijiaType))
            ENTRY_TYPE_ORDER_DETAIL -> {
                isDisallowAutoLocation = true
                mListFragment.add(DaijiaDetailFragment.newInstance(orderId))
            }
        }

        val viewpager = mView!!.findViewById<NoSlideViewPager>(R.id.viewpager)
        viewpager.offscreenPageLimit = mListFragment.size
        mAdapterFragment = FragmentAdapter(childFragmentManager, mListFragment)
        viewpager.adapter = mAdapterFragment
    }

    /**
     * Forwards resume to the map view. Once a request has set lastLat and lastLon, it refetches
     * there; that request's reply, success or error, restarts the request timer that onPause
     * cancelled.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
        mView!!.findViewById<TextureMapView>(R.id.mapview).onResume()
        if (lastLat != 0.0 && lastLon != 0.0) {
            requestDataList(lastLat, lastLon)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot) return
        timerUtilRequest?.cancelTime()
        mView!!.findViewById<TextureMapView>(R.id.mapview).onPause()
    }

    /**
     * Map state is saved only after the root, and so the map view's onCreate, has run.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!isInitRoot) return
        mView!!.findViewById<TextureMapView>(R.id.mapview).onSaveInstanceState(outState)
    }

    override
    /**
     * Route overlays, both timers and the spin animation are released even if the root was never
     * built. The move listener is detached before the overlay is destroyed, so no move callback
     * runs during teardown.
     */
    fun onDestroy() {
        super.onDestroy()
        removeRouteOverLay(mDriveRouteOverlay)
        removeRouteOverLay(mDriveRouteOverlayDriver)
        timerUtilLocation?.cancelTime()
        timerUtilRequest?.cancelTime()
        animator?.cancel()
        if (!isInitRoot) return
        smoothMarker?.setMoveListener(null)
        smoothMarker?.destroy()
        mView!!.findViewById<TextureMapView>(R.id.mapview).onDestroy()
    }

    /**
     * 不请求请求列表数据
     */
    fun setDisallowRequestData(isDisAllowRequestData: Boolean = true) {
        // Also removes the driver markers already shown; while the flag stays true, addMarker adds
        // none.
        this.isDisAllowRequestData = isDisAllowRequestData
        clearOptions()
    }

    /**
     * Every child fragment reloads first. The rest runs only for ORDER_DETAIL or while requests
     * are disallowed: driver markers are cleared and srl is passed to nextInfoCommon with page
     * argument 1.
     */
    private fun requestData() {
        for (mFragment in mListFragment) {
            mFragment.requestSearchData(true)
        }

        if (entryType != ENTRY_TYPE_ORDER_DETAIL && !isDisAllowRequestData) return

        clearOptions()
        BaseRequestUtil.nextInfoCommon(mContext, this, mView!!.findViewById(R.id.srl), 1)
    }

    /**
     * A zero in either coordinate is treated as no fix and skipped. Coordinates are sent as
     * six-decimal strings, so 30.1234567 becomes "30.123457". A success with data and an error
     * both restart the request timer; a success with null data does not.
     */
    private fun requestDataList(lat: Double, lon: Double) {
        if (lat == 0.0 || lon == 0.0) return
        lastLat = lat
        lastLon = lon
        val decimalFormat = DecimalFormat("#.000000")
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.driverList(decimalFormat.format(lat), decimalFormat.format(lon), 1, 30), mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainFragment, mView!!.findViewById(R.id.srl), 1)
                val info = t.data
                if (info != null) {
                    initViewData(info)
                    timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainFragment, errorInfo, mView!!.findViewById(R.id.srl), 1, false)
                timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
            }
        })
    }

    /**
     * A reply whose pageNum is 1 or less replaces mList and redraws every marker. A later page
     * appends to mList and adds markers only for its own items. Load-more is enabled only while
     * isLastPage is false.
     */
    private fun initViewData(info: BasePageInfoBean<PersonInfoBean>) {
        var isFirstPage = false
        isFirstPage = if (info.getPageNum() <= 1) true else false
        pageNum = pageNum + 1  // 页标加一
        isLastPage = info.isIsLastPage()  // 是否是最后一页
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirstPage) {
            mList.clear()
        }
        mList.addAll(info.getList())

        if (isFirstPage) {
            addMarker(mList, true)
        } else addMarker(info.getList(), false)
    }

    /**
     * Handles location replies on the main thread. Events with latitude 0.0 carry no fix and are
     * ignored by every branch. The branches are independent, so one event can run the one-time
     * reverse geocode, honour a pending relocate request and perform an automatic recentre.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        if (!isInitRoot) return
        if (event.latitude != 0.0) {
            addMarkerLocation(event.latitude, event.longitude)
            if (isFromMain()) {
                if (mListFragment.isNotEmpty()) {
                    val mFragment = mListFragment[0]
                    // The reverse geocode is tagged with the child fragment's hash code plus
                    // "init" as its eventType. It runs only when the child allows geolocation.
                    if (isFirstInit && !mFragment.isDisallowGeoLocation()) {
                        LogUtil.show("RefreshLocation init ", "mapView")
                        isFirstInit = false
                        geoCoderLocation(mFragment.hashCode().toString() + "init")
                    }
                }
            }

        }
        // A relocate request jumps at once, unlike the 1000 ms animated automatic recentre below.
        if (isRetryLocation && event.latitude != 0.0) {
            LogUtil.show("isRetryLocation ", "mapView")
            isRetryLocation = false
            gaodeMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(event.latitude, event.longitude), 16F))
        }
        // The automatic recentre is skipped entirely while isDisallowAutoLocation is set, and
        // isAutoLocation then stays true. If the child disallows geolocation, the location timer
        // is cancelled instead, which stops automatic refreshes until a map touch restarts it.
        if (isAutoLocation && event.latitude != 0.0) {
            if (isDisallowAutoLocation) return
            LogUtil.show("isAutoLocation ", "mapView")
            isAutoLocation = false
            if (mListFragment.isEmpty()) return
            val mFragment = mListFragment[0]
            if (!mFragment.isDisallowGeoLocation()) { // 是否是允许自动移动到中心点
                gaodeMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(event.latitude, event.longitude), 16F), 1000, null)
            } else {
                timerUtilLocation?.cancelTime()
            }
        }
    }

    /**
     * Set in initViewpager for three entry types or from outside through
     * setIsDisAllowAutoLocation; it blocks the automatic recentre in eventInfo.
     */
    private var isDisallowAutoLocation = false

    fun setIsDisAllowAutoLocation(isDisallowAutoLocation: Boolean) {
        this.isDisallowAutoLocation = isDisallowAutoLocation
    }

    /**
     * Driver markers currently on the map. clearOptions removes each from the map and empties the
     * list.
     */
    private val markers = ArrayList<Marker>()
    /**
     * Marker kinds passed to getMarkView: entry_type_poi draws only the icon, and
     * entry_type_location also shows a non-empty title.
     */
    private val entry_type_poi = 1
    private var entry_type_location = 0

    /**
     * Renders the marker view into a bitmap and wraps it as an icon. It returns null when no
     * bitmap is produced; addMarker then skips the item, and setIcon callers pass the null on.
     */
    private fun getMarkerBitmapDescriptor(
            resource: Int, title: String?, entryType: Int, isNeedRotate: Boolean = false,
            bearing: Float = 0F
    ): BitmapDescriptor? {
        val bitmap = AppUtil.loadBitmapFromView(getMarkView(resource, title, entryType, isNeedRotate, bearing))
        return if (bitmap != null) {
            BitmapDescriptorFactory.fromBitmap(bitmap)
        } else null
    }


    /**
     * The entryType parameter shadows the fragment's field, so the label check compares the marker
     * kind, not the screen's entry type. Rotation is applied to the image alone, so the label
     * stays upright.
     */
    private fun getMarkView(
            resource: Int,
            title: String?,
            entryType: Int,
            isNeedRotate: Boolean,
            bearing: Float
    ): View {
        val markerView = mContext.layoutInflater.inflate(R.layout.main_map_item_marker, null)
        markerView.findViewById<ImageView>(R.id.map_marker_img).setImageResource(resource)
        markerView.findViewById<TextViewApp>(R.id.map_marker_text).text = title
        markerView.findViewById<TextViewApp>(R.id.map_marker_text).visibility = if (entryType == entry_type_location && title != null && title.isNotEmpty()) View.VISIBLE else View.GONE
        if (isNeedRotate) {
            markerView.findViewById<ImageView>(R.id.map_marker_img).rotation = bearing
        }
        return markerView
    }

    private fun getMarkerBitmap(
            resource: Int, title: String?, entryType: Int, isNeedRotate: Boolean = false,
            bearing: Float = 0F
    ): Bitmap? {
        return AppUtil.loadBitmapFromView(getMarkView(resource, title, entryType, isNeedRotate, bearing))
    }

    /**
     * Ride icon for the two DAIJIA entry types, car icon for every other type.
     */
    private fun getImageTipResource(info: PersonInfoBean): Int {
        return when (entryType) {
            ENTRY_TYPE_DAIJIA_DAN -> R.drawable.map_ride
            ENTRY_TYPE_HUJIAOSIJI_DAIJIA -> R.drawable.map_ride
            else -> R.drawable.map_car
        }
    }

    /**
     * Order consulted by isDaijiadan when startMove(...) picks the moving marker's icon.
     */
    fun setOrderInfo(orderInfo: OrderInfoBean?) {
        this.orderInfo = orderInfo
    }

    /**
     * True only for a non-null order whose getType() is 1, 2 or 3.
     */
    private fun isDaijiadan(): Boolean {
        return if (orderInfo == null) {
            false
        } else if (orderInfo!!.getType() == 2) {
            true
        } else if (orderInfo!!.getType() == 3) {
            true
        } else orderInfo!!.getType() == 1
    }

    private fun clearOptions() {

        for (m in markers) {
            m.remove()
        }
        markers.clear()
    }

    /**
     * Nothing is drawn for ORDER_DETAIL or while requests are disallowed. Items at 0.0 latitude or
     * longitude are skipped, as are items whose icon cannot be rendered. Each icon is rotated by
     * the item's bearing, and the nickname stays hidden because entry_type_poi is used.
     */
    private fun addMarker(list: ArrayList<PersonInfoBean>, isClearMarker: Boolean) {
        if (entryType == ENTRY_TYPE_ORDER_DETAIL) return
        if (isDisAllowRequestData) return
        if (isClearMarker) clearOptions()
        if (list.isEmpty()) return
        val listPosition = ArrayList<MarkerOptions>()
        for (item in list) {
            if (item.getLat() == 0.0 || item.getLon() == 0.0) continue
            val latLng = LatLng(item.getLat(), item.getLon())
            val markerBitmapDescriptor = getMarkerBitmapDescriptor(getImageTipResource(item), item.getNickname()
                    ?: "", entry_type_poi, isNeedRotate = true, bearing = item.getBearing())
            if (markerBitmapDescriptor != null) {
                val info = Bundle()
                info.putInt("type", 1)
                info.putInt("objectId", item.getId())
                listPosition.add(MarkerOptions().position(latLng).icon(markerBitmapDescriptor).infoWindowEnable(true))
            }
        }

        // All options go to the map in a single addMarkers call, and the returned markers are
        // tracked for clearOptions.
        if (listPosition.isEmpty()) return
        val markers = gaodeMap?.addMarkers(listPosition, false)
        if (markers != null) this.markers.addAll(markers)
    }

    private
    /**
     * Configures the map once: rotation gestures and the compass and zoom buttons are off, and the
     * logo's left margin is set to the screen width. It then installs the listeners for touches,
     * camera stops, info windows, marker clicks and map loading. showLocation runs last to place
     * the camera and start location tracking.
     */
    fun initMap() {
        val gaodeMapView = mView!!.findViewById<TextureMapView>(R.id.mapview)
        gaodeMap = gaodeMapView.getMap()
        gaodeMap!!.mapType = 5

        gaodeMap!!.isTrafficEnabled = false
        gaodeMap!!.uiSettings.isCompassEnabled = false
        gaodeMap!!.uiSettings.isScrollGesturesEnabled = true
        gaodeMap!!.uiSettings.isZoomGesturesEnabled = true
        gaodeMap!!.uiSettings.isRotateGesturesEnabled = false
        gaodeMap!!.uiSettings.setAllGesturesEnabled(true)
        gaodeMap!!.uiSettings.isZoomControlsEnabled = false
        gaodeMap!!.uiSettings.logoPosition = 0
        gaodeMap!!.uiSettings.setLogoLeftMargin(AppUtil.getDisplayW())

        LogUtil.show("gaodeMap.maxZoomLevel:" + gaodeMap!!.maxZoomLevel + "======gaodeMap.minZoomLevel：" + gaodeMap!!.minZoomLevel, "mapView")
        gaodeMap!!.setOnMapTouchListener(object : AMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent) {
                LogUtil.show("setOnMapTouchListener:" + MotionEvent.actionToString(event.action), "mapView")
                // While a finger is down, the parent is told not to intercept touches, so a drag
                // moves the map rather than the scrolling layout, and the location timer is
                // paused. Lifting or cancelling restores interception and restarts the 20 s timer,
                // so recentring never fights a drag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mView!!.findViewById<TextureMapView>(R.id.mapview).getParent().requestDisallowInterceptTouchEvent(true)
                    timerUtilLocation?.cancelTime()
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mView!!.findViewById<TextureMapView>(R.id.mapview).getParent().requestDisallowInterceptTouchEvent(false)
                    timerUtilLocation?.startTimer(mContext, requestLocationDuration, requestLocationDuration)
                }
            }
        })
        // Starting zoom 16, the same fixed level used by every recentre in eventInfo, showLocation
        // and setMapMarkerStart.
        gaodeMap!!.moveCamera(CameraUpdateFactory.zoomTo(16f))
        gaodeMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {

            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                // Only CHUXING_DAN refetches drivers when the camera stops, and not when the stop
                // ends a zoomToSpanMarker animation. The flag is cleared afterwards in either
                // case.
                if (!isZoomToSpanMarker && entryType == ENTRY_TYPE_CHUXING_DAN) {
                    cameraPosition?.let {
                        requestDataList(it.target.latitude, it.target.longitude)
                        LogUtil.show("startJumpAnimation=====onCameraChangeFinish:cameraPosition.zoom:${it.zoom}===", "mapView")
                    }
                }
                LogUtil.show("onCameraChangeFinish======onCameraChangeFinish:cameraPosition.zoom:${cameraPosition?.zoom}===", "mapView")
                isZoomToSpanMarker = false
            }
        })

        // Both methods return null until startMove(...) installs infoWindowAdapter.
        gaodeMap!!.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? = null
            override fun getInfoContents(marker: Marker): View? = null
        })
        // Returning true reports every marker click as handled.
        gaodeMap!!.addOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean = true
        })

        // The first driver fetch happens after the map has loaded, at the camera target of that
        // moment.
        gaodeMap!!.addOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                LogUtil.show("地图加载完成", "mapview")
                addMarkerInScreenCenter()
                requestDataList(gaodeMap!!.cameraPosition.target.latitude, gaodeMap!!.cameraPosition.target.longitude)
            }
        })
        showLocation()
    }

    /**
     * Jumps to the context's last location when it has a non-zero latitude, then shows the
     * location layer with a custom icon and a transparent accuracy circle. For CHUXING_DAN and
     * DAIJIA_DAN it also requests a location with isRetryLocation set. The periodic location timer
     * starts last.
     */
    private fun showLocation() {
        if (mContext.getLatitude() != 0.0)
            gaodeMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mContext.getLatitude(), mContext.getLongitude()), 16F))
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(5)
        myLocationStyle.strokeWidth(0F)
        myLocationStyle.strokeColor(resources.getColor(R.color.transparent))
        myLocationStyle.radiusFillColor(resources.getColor(R.color.transparent))
        myLocationStyle.myLocationIcon(getMarkerBitmapDescriptor(R.drawable.dt_w, "", entry_type_poi))
        myLocationStyle.showMyLocation(true)
        gaodeMap?.setMyLocationStyle(myLocationStyle)
        gaodeMap?.setMyLocationEnabled(true)
        if (isFromMain()) {
            isRetryLocation = true
            EventBusUtil.post(RefreshLocation())
        }
        timerUtilLocation?.startTimer(mContext, requestLocationDuration, requestLocationDuration)
    }

    private fun addMarkerInScreenCenter() {
    }

    private fun addMarkerLocation(lat: Double, lon: Double) {
    }

    private fun startJumpAnimation() {
    }

    /**
     * Reused list of marker positions handed to zoomToSpanMarker; it is cleared before each
     * rebuild.
     */
    private val pointList = ArrayList<LatLng>()

    /**
     * For CHUXING_DAN, the start marker is recreated with a label only when isSelectStart is true
     * ("从这里出发" for a null or empty name). The camera then fits both markers or flies to the start
     * at zoom 16, and a passenger route is requested once both markers exist. Other types recreate
     * the marker and fit both markers, leaving the camera alone when there is no end marker.
     */
    fun setMapMarkerStart(startAddressInfo: SearchAddressEvent, lat: Double, lon: Double, isSelectStart: Boolean = false) {
        if (entryType == ENTRY_TYPE_CHUXING_DAN) {
            pointList.clear()
            startMarker?.remove() //  先移除之前创建的
            startMarker = gaodeMap?.addMarker(MarkerOptions().anchor(0.5F, 0.5F).position(LatLng(lat, lon)).title(startAddressInfo.getAddressName() ?: ""))
            if (isSelectStart) {
                startMarker?.setIcon(getMarkerBitmapDescriptor(R.drawable.dt_qd, if (startAddressInfo.getAddressName()?.isEmpty() != false) "从这里出发" else startAddressInfo.getAddressName(), entry_type_location))
            } else {
                startMarker?.setIcon(getMarkerBitmapDescriptor(R.drawable.dt_qd, "", entry_type_poi))
            }
            startMarker?.setZIndex(2F)
            startMarker?.let { pointList.add(it.position) }
            endMarker?.let { pointList.add(it.position) }
            if (pointList.size > 1) {
                zoomToSpanMarker(pointList)
            } else {
                gaodeMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 16F), 1000, null)
            }

            // Route endpoints are copied from the markers, so the route uses their titles and
            // positions.
            if (startMarker != null && endMarker != null) {
                val mStartMarker = startMarker!!
                val mEndMarker = endMarker!!
                initDriverRoute(SearchAddressEvent().apply {
                    setAddressName(mStartMarker.title ?: "")
                    setLatitude(mStartMarker.position.latitude)
                    setLongitude(mStartMarker.position.longitude)
                }, SearchAddressEvent().apply {
                    setAddressName(mEndMarker.title ?: "")
                    setLatitude(mEndMarker.position.latitude)
                    setLongitude(mEndMarker.position.longitude)
                })
            }
        } else {
            gaodeMap?.let {
                startMarker?.remove() //  先移除之前创建的
                startMarker = it.addMarker(MarkerOptions().anchor(0.5F, 0.5F).position(LatLng(lat, lon)).title(startAddressInfo.getAddressName() ?: "").icon(getMarkerBitmapDescriptor(R.drawable.dt_qd, "", entry_type_poi)))
                startMarker?.setZIndex(2F)
                pointList.clear()
                startMarker?.let { pointList.add(it.position) }
                endMarker?.let { pointList.add(it.position) }
                if (pointList.size > 1) {
                    zoomToSpanMarker(pointList)
                }
            }
        }
    }

    /**
     * Recreates the end marker. For CHUXING_DAN, the start of the fit and of the route is the
     * start marker, or the camera centre with an empty name when there is none, and a passenger
     * route is then requested. Other types only refit the markers.
     */
    fun setMapMarkerEnd(endAddressInfo: SearchAddressEvent, lat: Double, lon: Double) {
        gaodeMap?.let {
            endMarker?.remove() //  先移除之前创建的
            endMarker = it.addMarker(MarkerOptions().anchor(0.5F, 0.5F).position(LatLng(lat, lon)).title(endAddressInfo.getAddressName() ?: "").icon(getMarkerBitmapDescriptor(R.drawable.dt_zd, "", entry_type_poi)))
            endMarker?.setZIndex(2F)
            if (entryType == ENTRY_TYPE_CHUXING_DAN) {
                pointList.clear()
                if (startMarker != null) {
                    pointList.add(startMarker!!.position)
                } else {
                    pointList.add(it.cameraPosition.target)
                }
                endMarker?.let { pointList.add(it.position) }
                if (pointList.size > 1) {
                    zoomToSpanMarker(pointList)
                }

                if (endMarker != null) {
                    var latitude: Double? = null
                    var longitude: Double? = null
                    var startAddressName: String? = null
                    if (startMarker != null) {
                        latitude = startMarker!!.position.latitude
                        longitude = startMarker!!.position.longitude
                        startAddressName = startMarker!!.title
                    } else {
                        val target = it.cameraPosition?.target
                        if (target != null) {
                            latitude = target.latitude
                            longitude = target.longitude
                        }
                    }

                    // Returns without routing when there is neither a start marker nor a camera
                    // target.
                    if (latitude == null) return
                    if (longitude == null) return
                    val event = SearchAddressEvent().apply {
                        setAddressName(startAddressName ?: "")
                        setLatitude(latitude)
                        setLongitude(longitude)
                    }
                    val mEndMarker = endMarker!!
                    initDriverRoute(event, SearchAddressEvent().apply {
                        setAddressName(mEndMarker.title ?: "")
                        setLatitude(mEndMarker.position.latitude)
                        setLongitude(mEndMarker.position.longitude)
                    })
                }
            } else {
                pointList.clear()
                startMarker?.let { pointList.add(it.position) }
                endMarker?.let { pointList.add(it.position) }
                if (pointList.size > 1) {
                    zoomToSpanMarker(pointList)
                }
            }
        }
    }

    /**
     * Needs at least two points. The flag is set before animating so the resulting camera stop
     * does not refetch drivers; the bounds are fitted with 100 padding over 1000 ms.
     */
    private fun zoomToSpanMarker(pointList: ArrayList<LatLng>) {
        if (pointList.size > 1) {
            isZoomToSpanMarker = true
            val bounds = getLatLngBounds(pointList)
            gaodeMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), 1000, null)
        }
    }

    /**
     * Smallest bounds containing every point in the list.
     */
    private fun getLatLngBounds(pointList: ArrayList<LatLng>): LatLngBounds {
        val builder = LatLngBounds.builder();
        for (mPosition: LatLng in pointList) {
            builder.include(mPosition);
        }
        return builder.build();
    }


    ////***************************************************************************************//
//  逆地理编码  经纬度转地址
    ////***************************************************************************************//
    fun geoCoderLocation(eventType: String) {
        // The listener is built with the first call's eventType; each call then overwrites
        // geoListener.eventType, so a reply is tagged with the latest call's type. With no fix
        // ever seen, searchLatlonPoint stays null and no query is sent. The chain is reverse
        // geocode, then poiSearch on the address, then initViewDataAddress.
        if (geocoder == null) {
            geocoder = GeocodeSearch(mContext)
            geoListener = GeoListener(this, eventType)
            geocoder!!.setOnGeocodeSearchListener(geoListener!!)
        }
        if (mContext.getLatitude() != 0.0) searchLatlonPoint = LatLonPoint(mContext.getLatitude(), mContext.getLongitude())
        geoListener?.eventType = eventType
        if (searchLatlonPoint != null) {
            val query = RegeocodeQuery(searchLatlonPoint, 1000F,
                    GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocoder!!.getFromLocationAsyn(query)// 设置异步逆地理编码请求
        }
    }

    private var geoListener: GeoListener? = null

    /**
     * Holds the fragment weakly so a pending geocoder callback does not keep it reachable; replies
     * that arrive after it is collected are dropped. A failed lookup is only logged, and a null or
     * empty address stops the chain.
     */
    private class GeoListener(mainFragment: MainFragment, var eventType: String) : GeocodeSearch.OnGeocodeSearchListener {
        val weakReference = WeakReference(mainFragment)

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
        }

        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            weakReference.get()?.let {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    val regeocodeAddress = result?.getRegeocodeAddress()
                    if (regeocodeAddress != null) {
                        val address = regeocodeAddress.getFormatAddress() // 逆转之后的具体地址
                        LogUtil.show("逆地理编码成功====address:" + address, "mapview")
                        if (address != null && address.isNotEmpty()) {
                            it.poiSearch(address, eventType)
                        }
                    }
                } else {
                    LogUtil.show("逆地理编码失败", "mapview")
                }
            }
        }
    }


    ////***************************************************************************************//
//  POI搜索
    ////***************************************************************************************//
    private fun poiSearch(address: String, eventType: String) {
        // Searches the address text within the context's city, asking for page 0 with 10 results
        // per page; the listener uses only the first hit.
        var searchPageSize = 10
        val query = PoiSearch.Query(address, "", mContext.getCityLocation()) // 搜索City
        query.setPageSize(searchPageSize)
        query.setPageNum(0)
        val poiSearch = PoiSearch(mContext, query)
        poiSearch.setOnPoiSearchListener(PoiSearchResultListener(this, eventType))
        poiSearch.searchPOIAsyn()
    }

    /**
     * Each search gets its own listener, so its eventType stays fixed even if later searches
     * start. Null results, failures and empty lists post nothing.
     */
    private class PoiSearchResultListener(mainFragment: MainFragment, val eventType: String) : PoiSearch.OnPoiSearchListener {
        private val weakReference = WeakReference(mainFragment)

        override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            weakReference.get()?.let {
                if (result != null) {
                    if (AMapException.CODE_AMAP_SUCCESS == rCode) { // 搜索poi的结果
                        val poiItems = result.getPois() // 取得第一页的poiitem数据，页数从数字0开始
                        if (poiItems != null && poiItems.isNotEmpty()) {
                            it.initViewDataAddress(poiItems[0], eventType)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the POI's region names, title, coordinates and snippet into a SearchAddressEvent
     * tagged with eventType and posts it on the default bus.
     */
    private fun initViewDataAddress(info: PoiItem?, eventType: String) {
        if (info == null) return
        EventBus.getDefault().post(SearchAddressEvent().apply {
            setAddressProvince(info.provinceName)
            setAddressCity(info.cityName)
            setAddressArea(info.adName)
            setAddressName(info.title)
            setLongitude(info.latLonPoint.longitude)
            setLatitude(info.latLonPoint.latitude)
            setAddress(info.snippet)
            setEventType(eventType)
        })
    }

    /**
     * Re-renders the start icon with a label; an empty title leaves the label hidden.
     */
    fun refreshMarkerTitle(title: String) {
        startMarker?.setIcon(getMarkerBitmapDescriptor(R.drawable.dt_qd, title, entry_type_location))
    }


    /**
     * 开始进行路线规划搜索
     *
     * @param startAddress 出发的地址。
     * @param endAddress   目的地地址。
     */
    fun initDriverRoute(startAddress: SearchAddressEvent,
                        endAddress: SearchAddressEvent,
                        isDriver: Boolean = false,
                        isZoomToSpan: Boolean = true,
                        isOnlyGetDriveRoute: Boolean = false) {
        // 实例化路线规划类。
        if (isDriver) {
            // isDriver selects the driver pair whatever isOnlyGetDriveRoute is. Otherwise
            // isOnlyGetDriveRoute chooses between the distance-only pair and the passenger pair.
            // Each branch updates its listener's fields before sending, so the reply is read with
            // this call's addresses and flags.
            if (mRouteSearchDriver == null || mRouteSearchListenerDriver == null) {
                mRouteSearchDriver = RouteSearch(mContext)
                mRouteSearchListenerDriver = MyRouteSearchListener(this, startAddress, endAddress, isDriver, isZoomToSpan, isOnlyGetDriveRoute)
                mRouteSearchDriver!!.setRouteSearchListener(mRouteSearchListenerDriver) // 设置数据返回监听
            }

            mRouteSearchListenerDriver?.startAddress = startAddress
            mRouteSearchListenerDriver?.endAddress = endAddress
            mRouteSearchListenerDriver?.isDriver = isDriver
            mRouteSearchListenerDriver?.isZoomToSpan = isZoomToSpan
            mRouteSearchListenerDriver?.isOnlyGetDriveRoute = isOnlyGetDriveRoute

            // 初始化query对象，fromAndTo是包含起终点信息，startPoint表示起点，endPoint表示终点。
            val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(startAddress.getLatitude(), startAddress.getLongitude()),
                    LatLonPoint(endAddress.getLatitude(), endAddress.getLongitude()))// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "")
            mRouteSearchDriver!!.calculateDriveRouteAsyn(query) // 异步路径规划驾车模式查询
        } else {
            if (isOnlyGetDriveRoute) {
                if (mRouteSearchOnly == null || mRouteSearchListenerOnly == null) {
                    mRouteSearchOnly = RouteSearch(mContext)
                    mRouteSearchListenerOnly = MyRouteSearchListener(this, startAddress, endAddress, isDriver, isZoomToSpan, isOnlyGetDriveRoute)
                    mRouteSearchOnly!!.setRouteSearchListener(mRouteSearchListenerOnly) // 设置数据返回监听
                }

                mRouteSearchListenerOnly?.startAddress = startAddress
                mRouteSearchListenerOnly?.endAddress = endAddress
                mRouteSearchListenerOnly?.isDriver = isDriver
                mRouteSearchListenerOnly?.isZoomToSpan = isZoomToSpan
                mRouteSearchListenerOnly?.isOnlyGetDriveRoute = isOnlyGetDriveRoute

                // 初始化query对象，fromAndTo是包含起终点信息，startPoint表示起点，endPoint表示终点。
                val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(startAddress.getLatitude(), startAddress.getLongitude()),
                        LatLonPoint(endAddress.getLatitude(), endAddress.getLongitude()))// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "")
                mRouteSearchOnly!!.calculateDriveRouteAsyn(query) // 异步路径规划驾车模式查询
            } else {
                if (mRouteSearch == null || mRouteSearchListener == null) {
                    mRouteSearch = RouteSearch(mContext)
                    mRouteSearchListener = MyRouteSearchListener(this, startAddress, endAddress, isDriver, isZoomToSpan, isOnlyGetDriveRoute)
                    mRouteSearch!!.setRouteSearchListener(mRouteSearchListener) // 设置数据返回监听
                }

                mRouteSearchListener?.startAddress = startAddress
                mRouteSearchListener?.endAddress = endAddress
                mRouteSearchListener?.isDriver = isDriver
                mRouteSearchListener?.isZoomToSpan = isZoomToSpan
                mRouteSearchListener?.isOnlyGetDriveRoute = isOnlyGetDriveRoute

                // 初始化query对象，fromAndTo是包含起终点信息，startPoint表示起点，endPoint表示终点。
                val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(startAddress.getLatitude(), startAddress.getLongitude()),
                        LatLonPoint(endAddress.getLatitude(), endAddress.getLongitude()))// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "")
                mRouteSearch!!.calculateDriveRouteAsyn(query) // 异步路径规划驾车模式查询
            }
        }
    }

    /**
     * One instance serves every query of its search pair, and its var fields are rewritten before
     * each query. The fragment is held weakly, so a pending route search does not keep it
     * reachable.
     */
    private class MyRouteSearchListener(mainFragment: MainFragment, var startAddress: SearchAddressEvent, var endAddress: SearchAddressEvent,
                                        var isDriver: Boolean,
                                        var isZoomToSpan: Boolean,
                                        var isOnlyGetDriveRoute: Boolean) : RouteSearch.OnRouteSearchListener {
        private val weakReference = WeakReference(mainFragment)

        /**
         * Failures, empty path lists and a null first path are only logged. Only paths[0] is used.
         * Driver results replace the driver overlay and, when isZoomToSpan is set, fit it and
         * prepare the moving marker without starting it.
         */
        override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, rCode: Int) {
            weakReference.get()?.let {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (driveRouteResult != null && driveRouteResult.paths != null) {
                        if (driveRouteResult.paths.size > 0) {
                            if (isDriver) {
                                it.mDriveRouteResultDriver = driveRouteResult
                                val drivePath = driveRouteResult.paths[0]
                                if (drivePath == null) {
                                    LogUtil.show("路径规划异常：$rCode")
                                    return
                                }
                                LogUtil.show("drivePath.distance:" + drivePath.distance + "  drivePath.duration:" + drivePath.duration)
                                // The previous driver line is removed before the new overlay is
                                // added, so repeated driver queries do not stack lines.
                                it.mDriveRouteOverlayDriver?.removeFromMap()
                                it.mDriveRouteOverlayDriver = DrivingRouteOverlay(it.mContext, it.gaodeMap, drivePath, driveRouteResult.startPos, driveRouteResult.targetPos, null)
                                it.mDriveRouteOverlayDriver?.setPolylineBitmap(BitmapDescriptorFactory.fromResource(R.drawable.map_cus_texture_driver))
                                it.mDriveRouteOverlayDriver?.setNodeIconVisibility(false) //设置节点marker是否显示
                                it.mDriveRouteOverlayDriver?.setIsColorfulline(true) //是否用颜色展示交通拥堵情况，默认true
                                it.mDriveRouteOverlayDriver?.addToMap()
                                if (isZoomToSpan) {
                                    it.mDriveRouteOverlayDriver?.zoomToSpan()
                                    val polyline = drivePath.polyline//获得设置点
                                    it.startMove(polyline, drivePath.distance, drivePath.duration, false)
                                }
                            } else {
                                val drivePath = driveRouteResult.paths[0]
                                if (drivePath == null) {
                                    LogUtil.show("路径规划异常：$rCode")
                                    return
                                }

                                LogUtil.show("drivePath.distance:" + drivePath.distance + "  drivePath.duration:" + drivePath.duration)
                                // Distance and duration are truncated to Int before reaching the
                                // child (1234.7 becomes 1234). Distance-only queries call
                                // setDistanceAndTimeDriver, others setDistanceAndTime, and only
                                // HujiaodjFragment or HujiaodjFragment2 receive them.
                                if (it.mListFragment.isNotEmpty()) {
                                    val mFragment = it.mListFragment[0]
                                    if (mFragment is HujiaodjFragment) {
                                        if (isOnlyGetDriveRoute) {
                                            mFragment.setDistanceAndTimeDriver(drivePath.distance.toInt(), drivePath.duration.toInt())
                                        } else {
                                            mFragment.setDistanceAndTime(drivePath.distance.toInt(), drivePath.duration.toInt())
                                        }
                                    } else if (mFragment is HujiaodjFragment2) {
                                        if (isOnlyGetDriveRoute) {
                                            mFragment.setDistanceAndTimeDriver(drivePath.distance.toInt(), drivePath.duration.toInt())
                                        } else {
                                            mFragment.setDistanceAndTime(drivePath.distance.toInt(), drivePath.duration.toInt())
                                        }
                                    }
                                }

                                // Distance-only queries stop after reporting, leaving markers and
                                // overlays as they are.
                                if (isOnlyGetDriveRoute) return
                                it.mDriveRouteResult = driveRouteResult
                                // The overlay draws its own labelled start and end icons, so the
                                // plain markers are taken off the map first.
                                it.startMarker?.remove() // 移除之前的起点
                                it.endMarker?.remove() // 移除之前的终点

                                it.mDriveRouteOverlay?.removeFromMap() // 先移除之前连成的线
                                it.mDriveRouteOverlay = DrivingRouteOverlay(it.mContext, it.gaodeMap, drivePath, driveRouteResult.startPos, driveRouteResult.targetPos, null)
                                // The start label falls back to "从这里出发" for a null or empty name.
                                // The end label becomes empty instead, which getMarkView hides.
                                it.mDriveRouteOverlay?.setStartBitmap(it.getMarkerBitmapDescriptor(R.drawable.dt_qd, if (startAddress.getAddressName()?.isEmpty() != false) "从这里出发" else startAddress.getAddressName(), it.entry_type_location))
                                it.mDriveRouteOverlay?.setEndBitmap(it.getMarkerBitmapDescriptor(R.drawable.dt_zd, if (endAddress.getAddressName().isNullOrEmpty()) "" else endAddress.getAddressName(), it.entry_type_location))
                                it.mDriveRouteOverlay?.setPolylineBitmap(BitmapDescriptorFactory.fromResource(R.drawable.map_cus_texture))
                                it.mDriveRouteOverlay?.setNodeIconVisibility(false) //设置节点marker是否显示
                                it.mDriveRouteOverlay?.setIsColorfulline(true) //是否用颜色展示交通拥堵情况，默认true
                                it.mDriveRouteOverlay?.addToMap()
                                // Passenger routes begin the moving-marker setup only after
                                // resetMarkerMove has set isStartMoveXingcheng.
                                if (isZoomToSpan) {
                                    it.mDriveRouteOverlay?.zoomToSpan()
                                    if (it.isStartMoveXingcheng) {
                                        val polyline = drivePath.polyline//获得设置点
                                        it.startMove(polyline, drivePath.distance, drivePath.duration, false)
                                    }
                                }
                            }
                        } else {
                            LogUtil.show("路径规划异常：$rCode")
                        }
                    } else {
                        LogUtil.show("路径规划异常：$rCode")
                    }
                } else {
                    LogUtil.show("路径规划异常：$rCode")
                }
            }
        }

        override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, rCode: Int) {}
        override fun onBusRouteSearched(busRouteResult: BusRouteResult?, rCode: Int) {}

        override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, rCode: Int) {}
    }

    private fun removeRouteOverLay(mRouteOverLay: DrivingRouteOverlay?) {
        mRouteOverLay?.removeFromMap()
    }


    /**
     * Stops and hides the moving marker, removes only the driver route, and refits the camera to
     * the passenger route if one is drawn.
     */
    fun removeDriveRouteOverLay() {
        endMove()
        removeRouteOverLay(mDriveRouteOverlayDriver)
        mDriveRouteOverlay?.zoomToSpan()
    }

    // 返回的是Km
    private fun getDistanceKm(distance: Float): String {
        // Divides meters by 1000 before formatting, so 2500 becomes 2.5.
        return AppUtil.formatPrice(distance.toDouble() / 1000)
    }

    // 返回的是分钟单位
    private fun getDurationMinute(duration: Int): String {
        // Multiplies by 1000 first, so the value is read as seconds: 90 becomes 90,000 ms for
        // getMinuteByMs.
        return FormatTimeUtil.getMinuteByMs(duration * 1000L)
    }

    /**
     * 设置精灵的动画，和轨迹
     */
    private fun startMove(listPoint: List<LatLonPoint>, totalDistance: Float, totalDuration: Long, isStartMove: Boolean) {
        // Ignored while a move runs. The marker and overlay are built only the first time: the car
        // icon is used once isStartMoveXingcheng is set, otherwise isDaijiadan picks ride or car.
        // Later calls only replace the path and total duration. Both callers pass isStartMove =
        // false, so this only prepares, and the public startMove() begins the animation.
        if (isMoveing) return
        if (smoothMarker == null) {
            markerMove = gaodeMap?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(if (isStartMoveXingcheng) {
                R.drawable.map_car
            } else {
                if (isDaijiadan()) R.drawable.map_ride else R.drawable.map_car
            })).anchor(0.5f, 0.5f))
            smoothMarker = MovingPointOverlay(gaodeMap, markerMove)
            if (infoWindowLayout != null) {
                infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).visibility = View.VISIBLE
                infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).text = if (isStartMoveXingcheng) "前往目的地" else "司机正在赶来"
            }
        }
        // Converts the search library's points into map LatLng values for the overlay.
        val subList = ArrayList<LatLng>()
        for (point in listPoint) {
            subList.add(LatLng(point.getLatitude(), point.getLongitude()))
        }

        // 设置滑动的轨迹左边点
        smoothMarker?.setPoints(subList)
        // 设置滑动的总时间
        smoothMarker?.setTotalDuration(totalDuration.toInt())
        // Switches to the adapter that returns the cached label view, then opens that window on
        // the moving marker.
        gaodeMap?.setInfoWindowAdapter(infoWindowAdapter)
        markerMove?.showInfoWindow()
        smoothMarker?.setMoveListener(object : MovingPointOverlay.MoveListener {
            // The remaining duration is proportional to the remaining distance. For a 3000 m path
            // lasting 600 with 1500 left, it gives 300. A zero total distance gives 0 rather than
            // dividing by zero. The value is only logged.
            override fun move(distance: Double) {
                // 按剩余距离估算剩余时长
                val remainDuration = if (totalDistance > 0) (totalDuration * distance / totalDistance).toInt() else 0
                LogUtil.show("remainDistance:" + getDistanceKm(distance.toFloat()) + "  remainDuration:" + getDurationMinute(remainDuration), "mapView")
            }
        })
        smoothMarker?.setVisible(true)
        if (isStartMove) {
            smoothMarker?.startSmoothMove()
            isMoveing = true
        }
    }

    /**
     * Starts the prepared animation. Does nothing before startMove(...) has built the overlay, or
     * while a move is already running.
     */
    fun startMove() {
        if (!isMoveing && smoothMarker != null) {
            smoothMarker?.startSmoothMove()
            isMoveing = true
        }
    }

    /**
     * Pauses only a running move and clears isMoveing so startMove can resume it.
     */
    fun stopMove() {
        if (isMoveing && smoothMarker != null) {
            isMoveing = false
            smoothMarker?.stopMove()
        }
    }

    /**
     * Hides and removes the moving marker and hides the overlay, but keeps smoothMarker and leaves
     * isMoveing as it is.
     */
    private fun endMove() {
        markerMove?.hideInfoWindow()
        if (infoWindowLayout != null) {
            infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).visibility = View.VISIBLE
            infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).text = if (isStartMoveXingcheng) "前往目的地" else "司机正在赶来"
        }
        markerMove?.remove()
        smoothMarker?.stopMove()
        smoothMarker?.setVisible(false)
    }

    /**
     * Full reset into the destination phase: tears down the overlay and clears both references, so
     * the next startMove(...) builds a fresh marker with the car icon.
     */
    fun resetMarkerMove() {
        isStartMoveXingcheng = true
        endMove()
        smoothMarker?.setMoveListener(null)
        smoothMarker?.destroy()
        smoothMarker = null
        markerMove = null
        isMoveing = false
    }

    /**
     * Window and contents callbacks return the same cached view, so every marker's info window is
     * that one label.
     */
    private val infoWindowAdapter = object : AMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker): View? = getInfoWindowView(marker)
        override fun getInfoWindow(marker: Marker): View? = getInfoWindowView(marker)
    }

    /**
     * Inflated on first use with the image hidden and the label shown; the label text reflects
     * isStartMoveXingcheng at that moment.
     */
    private fun getInfoWindowView(marker: Marker): View? {
        if (infoWindowLayout == null) {
            infoWindowLayout = mContext.layoutInflater.inflate(R.layout.main_map_item_marker, null)
            infoWindowLayout!!.findViewById<ImageView>(R.id.map_marker_img).visibility = View.GONE
            infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).visibility = View.VISIBLE
            infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).text = if (isStartMoveXingcheng) "前往目的地" else "司机正在赶来"
        }

        return infoWindowLayout
    }


    /**
     * Values stored under the "entryType" argument and compared against the entryType field
     * throughout the class.
     */
    companion object {
        const val ENTRY_TYPE_CHUXING_DAN = 0
        const val ENTRY_TYPE_HUJIAOSIJI_CHUXING = 1
        const val ENTRY_TYPE_ORDER_DETAIL = 2
        const val ENTRY_TYPE_DAIJIA_DAN = 3  // 顺带代驾的那个
        const val ENTRY_TYPE_HUJIAOSIJI_DAIJIA = 4  // 顺带代驾的那个

        /**
         * Writes every argument under the same keys that onCreate reads back.
         */
        fun newInstance(entryType: Int, orderId: String = "", isFromHujiaodj: Boolean = false, yuyueTimeStr: String = "", daijiaoPhone: String = "", daijiaoName: String = "", daijiaType: Int = 0): MainFragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isFromHujiaodj", isFromHujiaodj)
            bundle.putString("orderId", orderId)
            bundle.putString("yuyueTimeStr", yuyueTimeStr)
            bundle.putInt("daijiaType", daijiaType)
            bundle.putString("daijiaoPhone", daijiaoPhone)
            bundle.putString("daijiaoName", daijiaoName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_main
}
