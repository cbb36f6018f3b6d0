/*
 * Lets the user pick an address from a map and a list of nearby or matching points of interest,
 * then sends the pick back over EventBus and closes. When the map camera settles, its centre is
 * reverse geocoded. The formatted address from that becomes mAdapter.keyWord, which then drives a
 * paged PoiSearch keyword query. Typed keywords skip the geocoding step and search at once. The
 * fields query, isGeocodeResult and isGeocodeByMapCenter are shared by the two result listeners to
 * drop stale replies and to keep a camera move made for a typed search from starting a new reverse
 * geocode. Tapping a list row posts a SearchAddressEvent tagged with eventType and finishes the
 * screen.
 */
package hyz.app.gaodemaplibrary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.RefreshLocation2
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.map_activity_search_address_gaode.*
import kotlinx.android.synthetic.main.map_item_address.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//搜索地址
class SearchAddressActivity : BaseActivity() {

    /**
     * Taken from mapview in initMap and used null-safely everywhere after that.
     */
    private var gaodeMap: AMap? = null
    /**
     * Created on the first empty-keyword search in poiSearch, then reused for every later reverse
     * geocode.
     */
    private var geocoder: GeocodeSearch? = null
    /**
     * Set to true just before a RefreshLocation event is posted; eventInfo moves the camera to the
     * first fix with a non-zero latitude and then clears it, so later fixes don't recentre the
     * map.
     */
    private var isRetryLocation = false  //移动到定位点
    private  var locationMarker: Marker? = null
    private lateinit var mAdapter: BaseRecyclerAdapter<PoiItem>
    /**
     * Picker indices for province, city and district. initAddressOption fills option1 and option2
     * from the city name on a background thread; only the picker sets option3.
     */
    private var option1 = 0        //城市列表的坐标
    private var option2 = 0
    private var option3 = 0
    private var poiSearch: PoiSearch? = null
    /**
     * The most recent POI query. PoiSearchResultListener keeps the query that was current when it
     * was built and drops any reply once this field points to a newer one.
     */
    private var query: PoiSearch.Query? = null
    /**
     * Centre of the map from the last onCameraChangeFinish; while it is null, an empty-keyword
     * search sends no request.
     */
    private  var searchLatlonPoint: LatLonPoint? = null
    private var searchHint = "搜索"  //搜索提示
    private var city  = ""  //选择的城市
    private var eventType = ""  //监听标记 区分不同的页面
    //监听是不是拖动地图获取位置检索周边的数据，让地图移动到第一条数据
    private var isGeocodeByMapCenter = true
    /**
     * Backing list shared with mAdapter; PoiSearchResultListener clears or appends to it, then
     * notifies the adapter.
     */
    private var mList: ArrayList<PoiItem> = ArrayList()
    /**
     * True when the keyword came from reverse geocoding or is empty, false when the user typed it;
     * only a false value lets the first result move the camera.
     */
    private var isGeocodeResult = true
    /**
     * Ids of the chosen province, city and district, kept next to the picker indices above.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""



    override fun getLayoutId(): Int {
        return R.layout.map_activity_search_address_gaode
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    /**
     * MapView needs each Activity lifecycle callback forwarded to it, so pause, resume, save,
     * create and destroy each call the matching mapview method.
     */
    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapview.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // All three extras must be present, because the fields are non-null Strings; newInstance
        // always puts all three.
        searchHint = intent.getStringExtra("searchHint")
        eventType = intent.getStringExtra("eventType")
        city = intent.getStringExtra("city")
        super.onCreate(savedInstanceState)
        mapview.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    /**
     * initMap runs first, which sets up the camera listener and starts a location request before
     * the list and adapter exist. If the intent gave no city, the stored location city is used,
     * and the picker indices are resolved from it.
     */
    override fun initView() {
        initMap()
        if (city.isEmpty()){
            city = mContext.getCityLocation()
        }
        initAddressOption(city)
        pageNum = 0


        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp, true, true)

        search_edit.hint = searchHint
        // Emoji input is filtered out and a keyword can be at most 12 characters.
        search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(12))
        search_imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.hideInput(mContext as Activity)
                val keyWord = search_edit.text.toString()
                // An empty box counts as a map-based search: requestData then takes the reverse
                // geocode branch for the current map centre instead of a keyword search.
                isGeocodeResult = keyWord.isEmpty()
                mAdapter.keyWord = keyWord
                requestData()
            }
        })
        search_edit.addTextChangedListener(object : TextWatcher {
            // Every edit starts a new search. Replies to earlier keystrokes are thrown away by the
            // query identity check in PoiSearchResultListener.
            override fun afterTextChanged(s: Editable?) {
                val keyWord = search_edit.text.toString()
                isGeocodeResult = keyWord.isEmpty()
                mAdapter.keyWord = keyWord
                requestData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        //切换城市
        address_area_text_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.hideInput(this@SearchAddressActivity)
                showChoose(address_area_text_top)
            }
        })
        // When the city is still empty, the placeholder text is shown and the text view travels
        // inside the RefreshLocation event for whoever handles that event.
        address_area_text_top.setText(city)
        if (city.isEmpty()){
            address_area_text_top.setText("定位中...")
            val refreshLocation = RefreshLocation()
            refreshLocation.addressTipTextCity = address_area_text_top
            EventBus.getDefault().post(refreshLocation)
        }
        chongxindingwei_address_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The placeholder text doubles as a busy flag: while it shows, further taps do
                // nothing.
                if (address_area_text_top.text.toString() == "定位中..."){
                    return
                }
                isRetryLocation = true
                address_area_text_top.setText("定位中...")
                val refreshLocation = RefreshLocation()
                refreshLocation.addressTipTextCity = address_area_text_top
                EventBus.getDefault().post(refreshLocation)
            }
        })
        search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext as Activity)
                    val keyWord = search_edit.text.toString()
                    isGeocodeResult = keyWord.isEmpty()
                    mAdapter.keyWord = keyWord
                    requestData()
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the search starts.
                return false
            }
        })
        // The adapter is built over mList itself, so changes the listeners make to mList show
        // after notifyDataSetChanged.
        mAdapter = initRecyclerAdapter(mContext, recycler_view, mList)

        // Pull-to-refresh stays off. Load-more is turned on only by PoiSearchResultListener after
        // a page with 20 kept items.
        srl.isEnableRefresh = false
        srl.isEnableLoadmore = false
        initSrlScroll(srl, nest_scroll_view)
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Passing false keeps pageNum and the current list, so the next page is appended.
                requestData(false)
            }
        })
        initData()
    }

    //解决scroll+recycleview 列表不能上拉加载
    private fun initSrlScroll(smart_refreshLayout: SmartRefreshLayout, nestScrollView: NestedScrollView) {
        // SmartRefreshLayout can't see that the inner RecyclerView has reached its end, because
        // the NestedScrollView does the scrolling, so this decider checks the scroll view instead.
        smart_refreshLayout.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                return false
            }

            override fun canLoadmore(content: View?): Boolean {

                // Load-more is offered only when more than 10 items are loaded.
                if (mList.size > 10) {
                    if (!nestScrollView.canScrollVertically(0)) {
                        return true
                    }

                    val scrollY = nestScrollView.scrollY //滚动的距离
                    val h = nestScrollView.measuredHeight //可见界面的高度
                    val v = nestScrollView.getChildAt(0)
                    // The bottom is reached when scrollY equals child height minus view height
                    // plus both paddings. For example, a 2000 px child in an 800 px view with no
                    // padding is at the bottom when scrollY is 1200.
                    return (scrollY == (v.measuredHeight - h) + nestScrollView.paddingBottom + nestScrollView.paddingTop) //滚动的距离 == 总共要滚动的距离
                }
                return false
            }
        })

    }


    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    override fun onDestroy() {
        // RefreshLocation2 is posted before super.onDestroy and before the map is destroyed.
        EventBus.getDefault().post(RefreshLocation2())
        super.onDestroy()
        mapview.onDestroy()
    }

    /**
     * Two paths. With a keyword, it runs a 20-item PoiSearch page in the chosen city. Without one,
     * it reverse geocodes searchLatlonPoint, and GeoListener then sets the address as the keyword
     * and calls requestData again, which lands in the keyword path. isFirst resets pageNum to 0;
     * each successful page raises it by one, so the first load-more asks for page 1.
     */
    private fun poiSearch(isFirst: Boolean = true) {
        if (isFirst) pageNum = 0
        if (mAdapter.keyWord.isNotEmpty()) {
            val keyWord = mAdapter.keyWord
            // This local shadows the field, falling back to the stored location city when no city
            // has been chosen.
            val city = if (city.isEmpty()) mContext.getCityLocation() else city
            query = PoiSearch.Query(keyWord,"",city)
            query?.pageSize=20
            query?.pageNum = pageNum
            // A new PoiSearch is built for each request. The listener is created after query is
            // assigned, so it captures this request's query.
            poiSearch = PoiSearch(mContext,query)
            poiSearch?.setOnPoiSearchListener(PoiSearchResultListener(this@SearchAddressActivity,isFirst))
            poiSearch?.searchPOIAsyn()
        } else {
            if (geocoder == null) {
                geocoder = GeocodeSearch(mContext)
                geocoder?.setOnGeocodeSearchListener(GeoListener(this@SearchAddressActivity))
            }
            if (searchLatlonPoint != null) {
                // Reverse geocodes the map centre within a 1000 radius, in the AMAP coordinate
                // type.
                val query = RegeocodeQuery(searchLatlonPoint, 1000F, GeocodeSearch.AMAP)
                geocoder?.getFromLocationAsyn(query)
            }
        }
    }

    /**
     * 初始化地图
     */
    private fun initMap() {
        // The touch listener stops the parent scroll view from taking over the touch stream
        // between finger down and up or cancel, so dragging the map pans it instead of scrolling
        // the page.
        gaodeMap = mapview.map
        gaodeMap?.apply {
            mapType = 5
            isTrafficEnabled = false
            uiSettings.isCompassEnabled = false
            uiSettings.isScrollGesturesEnabled = true  //滑动手势
            uiSettings.isZoomGesturesEnabled = true  //缩放手势
            uiSettings.isRotateGesturesEnabled = false  //旋转手势
            uiSettings.isAllGesturesEnabled = true  //全部手势
            uiSettings.isZoomControlsEnabled = false   //显示地图上的zoom 按钮
            uiSettings.logoPosition = 0
            uiSettings.setLogoLeftMargin(AppUtil.getDisplayW())
            LogUtil.show("gaodeMap.maxZoomLevel:" + maxZoomLevel + "======gaodeMap.minZoomLevel：" + minZoomLevel, "mapView")
            setOnMapTouchListener(object : AMap.OnMapTouchListener {
                override fun onTouch(motionEvent: MotionEvent) {
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        mapview.parent.requestDisallowInterceptTouchEvent(true)
                    } else if (motionEvent.action == MotionEvent.ACTION_UP
                            || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                        mapview.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            })
            moveCamera(CameraUpdateFactory.zoomTo(14f))
            setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                // Each settle of the camera clears the keyword and reverse geocodes the new
                // centre, unless isGeocodeByMapCenter was set to false for a move made by a typed
                // search. That skip lasts for one settle only, because the flag is set back to
                // true right after.
                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    if (null != cameraPosition) {
                        if (isGeocodeByMapCenter) {
                            searchLatlonPoint = LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude)
                            isGeocodeResult = true
                            mAdapter.keyWord = ""
                            requestData()
                            startJumpAnimation()
                        }
                        isGeocodeByMapCenter = true
                        LogUtil.show("onCameraChangeFinish:cameraPosition.zoom:" + cameraPosition.zoom + "===", "mapView")
                    }
                }

                override fun onCameraChange(cameraPosition: CameraPosition?) {

                }
            })
            gaodeMap?.addOnMapLoadedListener {
                addMarkerInScreenCenter()
            }
            showLocation()
        }


    }

    /**
     * 定位我的位置
     */
    private fun showLocation() {
        // A stored latitude of exactly 0.0 is taken to mean no stored fix, so the camera only
        // jumps there at zoom 14 when a value exists.
        if (mContext.getLatitude()!=0.0){
            gaodeMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mContext.getLatitude(), mContext.getLongitude()), 14f))
        }
        // The accuracy circle is made invisible by a zero stroke and transparent colours, and the
        // location dot uses the dt_w drawable with no title.
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(5)
        myLocationStyle.strokeWidth(0f)
        myLocationStyle.strokeColor(resources.getColor(R.color.transparent))
        myLocationStyle.radiusFillColor(resources.getColor(R.color.transparent))
        myLocationStyle.myLocationIcon(getMarkerBitmapDescriptor(R.drawable.dt_w, "", false))
        myLocationStyle.showMyLocation(true)
        gaodeMap?.myLocationStyle = myLocationStyle
        gaodeMap?.isMyLocationEnabled = true
        address_area_text_top.setText("定位中...")
        // Marks the coming fix as one that should recentre the map; see eventInfo.
        isRetryLocation = true
        val refreshLocation = RefreshLocation()
        refreshLocation.addressTipTextCity = address_area_text_top
        EventBus.getDefault().post(refreshLocation)

    }

    /**
     * Runs on the main thread. Fixes with a latitude of 0.0 are ignored for both the location
     * marker and the camera move.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //什么线程执行
    fun eventInfo(event: RefreshLocation) {
        if (event.latitude != 0.0){
            addMarkerLocation(event.latitude,event.longitude)
        }
        if (isRetryLocation && event.latitude != 0.0){
            isRetryLocation = false
            gaodeMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(event.latitude, event.longitude), 14f))
        }
    }

    private fun startJumpAnimation() {
    }

    private fun addMarkerLocation(lat:Double,lon:Double) {
    }

    private fun addMarkerInScreenCenter() {
    }

    /**
     * 响应逆地理编码
     */
    private class GeoListener(activity: SearchAddressActivity) : GeocodeSearch.OnGeocodeSearchListener {
        /**
         * The SDK callback holds the activity only weakly; if it has been collected, get() returns
         * null and the reply is ignored.
         */
        val weakReference = WeakReference<SearchAddressActivity>(activity)
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            val activity = weakReference.get()
            activity?.run {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // A non-empty formatted address restarts the search with that address as the
                    // keyword. isGeocodeResult stays true, so the first result won't move the
                    // camera away from where the user dragged it.
                    if (result?.regeocodeAddress != null && result.regeocodeAddress.formatAddress != null) {
                        val keyWord = result.regeocodeAddress.formatAddress
                        if (keyWord != null && keyWord.isNotEmpty()) {
                            isGeocodeResult = true
                            mAdapter.keyWord = keyWord
                            requestData()
                            return
                        }
                        LogUtil.show("result.regeocodeAddress.formatAddress:$keyWord", "mapview")
                        srl.finishLoadmore()
                        showEmptyContentView()
                        if (mList.isEmpty()) {
                            this.showEmptyNoDataView("无搜索结果")
                        }
                    } else {
                        // With no address object, the loading view is closed, but the no-data view
                        // is not shown even when the list is empty.
                        srl.finishLoadmore()
                        showEmptyContentView()
                    }
                } else {
                    LogUtil.show("逆地理编码失败", "mapview")
                    srl.finishLoadmore()
                    showEmptyContentView()
                    if (mList.isEmpty()) {
                        this.showEmptyNoDataView("无搜索结果")
                    }
                }
            }
        }

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

        }
    }

    /**
     * poi search 结果回调
     */
    private class PoiSearchResultListener(activity: SearchAddressActivity,val isFirst: Boolean) : PoiSearch.OnPoiSearchListener {
        /**
         * query is copied when the listener is built; onPoiSearched compares it by identity to
         * activity.query, so only the newest request changes the list.
         */
        private val weakReference = WeakReference<SearchAddressActivity>(activity)
        private val query = activity.query
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            val activity = weakReference.get()
            if (null != activity && query === activity.query) {
                // Any result, including a null one, ends the loading view and load-more spinner.
                activity.srl.finishLoadmore()
                activity.showEmptyContentView()
                if (result != null && AMapException.CODE_AMAP_SUCCESS == rCode) {
                        // Raised only on success, so a failed load-more asks again for the same
                        // page.
                        activity.pageNum++
                        var list = ArrayList<PoiItem>()
                        result.pois?.forEach {
                            // Items without coordinates are dropped. Each kept item's distance is
                            // overwritten with the distance from the device location, rounded down
                            // to an Int by toInt.
                            if (it.latLonPoint != null) {
                                val deviceLatLng = LatLng(
                                        activity.getLatitude(),
                                        activity.getLongitude()
                                )
                                it.distance = MapNaviUtils.calculateDistance(
                                        deviceLatLng, LatLng(it.latLonPoint.latitude, it.latLonPoint.longitude)).toInt()
                                LogUtil.show("两点距离:" + it.distance + "m======" + AppUtil.formatPrice(it.distance / 1000.0) + "KM",
                                        "distance"
                                )
                                list.add(it)
                            }
                        }
                        // Fewer than 20 kept items means no further page, and load-more is
                        // switched off.
                        activity.isLastPage = list.size < 20
                        activity.srl.isEnableLoadmore=!activity.isLastPage
                        // Kept items are ordered by PoiSortComparator before they reach the list.
                        Collections.sort(list, PoiSortComparator())
                        // An appended page with no kept items leaves the list and adapter
                        // untouched.
                        if (list.isNotEmpty() || isFirst) {
                            // A first page replaces the old list, even when it has no usable
                            // items.
                            if (isFirst) activity.mList.clear()
                            activity.mList.addAll(list)
                            if (isFirst&&activity.mList.isNotEmpty()){
                                val first = activity.mList[0]
                                if (!activity.isGeocodeResult&&activity.mAdapter.keyWord.isNotEmpty()){
                                    // This makes the camera-finish that follows the 1000 ms
                                    // animation skip its reverse geocode, which would otherwise
                                    // replace the typed keyword with an address.
                                    activity.isGeocodeByMapCenter=false
                                    activity.gaodeMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(first.latLonPoint.latitude, first.latLonPoint.longitude),14f),1000,null)
                                }
                            }
                            activity.mAdapter.notifyDataSetChanged()

                        }
                        if (activity.mList.isEmpty()) {
                            activity.showEmptyNoDataView("无搜索结果")
                        }
                    } else {
                        // On failure, an empty list shows the no-data view; otherwise the old
                        // items stay and only a toast is shown.
                        if (activity.mList.isEmpty()) {
                            activity.showEmptyNoDataView("无搜索结果")
                        } else activity.showToast("搜索失败")
                    }
            }
        }

        override fun onPoiItemSearched(result: PoiItem?, rCode: Int) {
        }
    }

    private fun requestData(isFirst: Boolean = true) {
        // The loading view is shown only when emptyContentVisible() is false, so a search over a
        // list already on screen doesn't blank it.
        if (!emptyContentVisible())
            showEmptyLoading()
        poiSearch(isFirst)
    }

    /**
     * 收起键盘，并传回地址信息
     * @param addressProvince 省
     * @param addressCity 市
     * @param addressArea 区县
     * @param addressName 地址名称
     * @param longitude 经度
     * @param latitude 纬度
     * @param address 地址
     */
    private fun postEvent(
            addressProvince: String,
            addressCity: String,
            addressArea: String,
            addressName: String,
            longitude: Double,
            latitude: Double,
            address: String
    ) {
        // The event carries eventType so that subscribers can tell which screen asked. It is
        // posted before the keyboard is hidden and the activity finishes.
        val searchAddressEvent = SearchAddressEvent()
        searchAddressEvent.addressProvince = addressProvince
        searchAddressEvent.addressCity = addressCity
        searchAddressEvent.addressArea = addressArea
        searchAddressEvent.addressName = addressName
        searchAddressEvent.longitude = longitude
        searchAddressEvent.latitude = latitude
        searchAddressEvent.address = address
        searchAddressEvent.eventType = eventType
        EventBus.getDefault().post(searchAddressEvent)

        AppUtil.hideInput(this)
        finish()
    }

    private fun initRecyclerAdapter(activity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<PoiItem>): BaseRecyclerAdapter<PoiItem> {
        // Turned off so the RecyclerView moves with the enclosing NestedScrollView instead of
        // scrolling on its own.
        recyclerView.isNestedScrollingEnabled = false
        val df = DecimalFormat("0.00")
        val recyclerAdapter = object : BaseRecyclerAdapter<PoiItem>(R.layout.map_item_address, list) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.run {
                        // Title and snippet are passed through AppUtil.putStrSearch with the
                        // current keyWord and main_color.
                        name.text = AppUtil.putStrSearch(activity, keyWord, bean.title, R.color.main_color)
                        address.text = AppUtil.putStrSearch(activity, keyWord, bean.snippet, R.color.main_color)
                        // The address line is hidden when the snippet is null or empty.
                        address.visibility = if (bean.snippet?.isNotEmpty() == true) View.VISIBLE else View.GONE
                        // distance is in metres and is shown in km with two decimals; for example,
                        // 1534 becomes 1.534 and displays as "1.53KM".
                        distance.text = (df.format(bean.distance / 1000f) + "KM")
                        layout_address.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                // Only rows with coordinates post an event;
                                // PoiSearchResultListener already drops items without them.
                                if (bean.getLatLonPoint() != null) {
                                    postEvent(
                                            bean.provinceName,
                                            bean.cityName,
                                            bean.adName,
                                            bean.title,
                                            bean.latLonPoint.longitude,
                                            bean.latLonPoint.latitude,
                                            bean.snippet
                                    )
                                }
                            }
                        })
                    }
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(
                LinearItemDecoration.Builder(activity).setColorResource(R.color.gray_e1).
                setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12)
                        .setSpan(R.dimen.dp_05).setShowLastLine(false).build())
        val itemAnimator = recyclerView.itemAnimator
        // 取消改变动画
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = recyclerAdapter
        return recyclerAdapter
    }





    private fun initAddressOption(city: String) {
        // The area list is loaded and searched off the main thread. The first second-level entry
        // whose name equals city sets option1, option2 and their ids; for example, a match at
        // province 3, city 2 gives option1 = 3 and option2 = 2. If there is no match, the indices
        // keep their values.
        ExecutorObj.newExecutorService().execute(object : Runnable {
            override fun run() {
                OptionData.getAreaList(mContext)
                if (city.isNotEmpty()){
                    provinceLoop@ for (i in 0 until OptionData.areaList1.size){
                        val areaOption = OptionData.areaList1[i]
                        for (j in 0 until areaOption.child.size) {
                            val areaOption2 = areaOption.child[j] as Area
                            if (areaOption2.name == city){
                                option1 = i
                                option1Id = areaOption.id
                                option2 = j
                                option2Id = areaOption2.id
                                // The labeled break leaves both loops at the first match.
                                break@provinceLoop
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 城市选择弹出框
     */
    private fun showChoose(tvCity: TextView) {
        // The picker opens at the stored indices. A selection changes the state only when the
        // chosen city differs from the current one; it then stores the new indices and ids, shows
        // the name, and searches again with the current keyword.
        AppUtil.hideInput(this@SearchAddressActivity)
        OptionData.getAreaList(mContext)
        val pvOptions = PickerDialogUtil.initCityPickView(mContext, option1, option2, option3,
                OptionData.areaList1, OptionData.areaList2, null,
                OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, v ->
                    if (city != OptionData.areaList2[options1][options2].name) {
                        option1 = options1
                        val name = OptionData.areaList1[options1].name
                        val name2 = OptionData.areaList2[options1][options2].name
                        val name3 = OptionData.areaList3[options1][options2][options3].name
                        option1Id = OptionData.areaList1[options1].id
                        option2Id = OptionData.areaList2[options1][options2].id
                        option3Id = OptionData.areaList3[options1][options2][options3].id
                        city = OptionData.areaList2[options1][options2].name
                        tvCity.setText(city)
                        option2 = options2
                        option3 = options3
                        requestData()
                    }
                }, "选择城市", R.color.black)
        pvOptions.show()
    }

    /**
     * 生成带文字的Marker图像
     * @param resId  图画的id
     * @param title  需要给图画的标题
     */
    private fun getMarkerBitmapDescriptor(resId: Int, title: String?, isShowTitle: Boolean): BitmapDescriptor? {
        // The marker layout is inflated and rendered to a bitmap; null is returned when
        // AppUtil.loadBitmapFromView gives no bitmap.
        var myView = getMarkView(resId, title, isShowTitle)
        val bitmap = AppUtil.loadBitmapFromView(myView)
        return if (bitmap != null) {
            BitmapDescriptorFactory.fromBitmap(bitmap)
        } else null
    }

    /**
     * 生成Marker的视图
     * @param resId  图画的id
     * @param title  需要给图画的标题
     */
    private fun getMarkView(resId: Int, title: String?, isShowTitle: Boolean): View {
        // Inflated with no parent, because the view is only turned into a bitmap and never
        // attached.
        val myView = mContext.layoutInflater.inflate(R.layout.map_map_item_marker, null);
        myView.findViewById<ImageView>(R.id.map_marker_img).setImageResource(resId)
        myView.findViewById<TextView>(R.id.map_marker_text).setText(title)
        myView.findViewById<TextView>(R.id.map_marker_text).visibility = if (isShowTitle) View.VISIBLE else View.GONE
        return myView
    }


    companion object {
        /**
         * Puts all three extras that onCreate reads; searchHint defaults to "搜索地址".
         */
        fun newInstance(mContext: Context, city: String, eventType: String, searchHint: String = "搜索地址") {
            mContext.startActivity(
                    Intent(mContext, SearchAddressActivity::class.java)
                            .putExtra("searchHint", searchHint)
                            .putExtra("city", city)
                            .putExtra("eventType", eventType)
            )
        }
    }
}
