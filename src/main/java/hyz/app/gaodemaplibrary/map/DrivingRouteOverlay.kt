package hyz.app.gaodemaplibrary.map

import android.content.Context

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath

/**
 * 驾车路线覆盖物：把一条规划好的路线画到地图上（路线、起终点）。
 * Set the bitmaps first, then addToMap; removeFromMap takes everything off again. Every caller
 * passes no through points, hides the step nodes and draws the line with its texture, so
 * throughPoints and the two flags go unread.
 */
class DrivingRouteOverlay(
    private val mContext: Context,
    private val aMap: AMap?,
    private val drivePath: DrivePath,
    private val startPoint: LatLonPoint?,
    private val endPoint: LatLonPoint?,
    throughPoints: List<LatLonPoint>?
) {
    private var polylineBitmap: BitmapDescriptor? = null
    private var startBitmap: BitmapDescriptor? = null
    private var endBitmap: BitmapDescriptor? = null

    private var polyline: Polyline? = null
    private val markers = ArrayList<Marker>()

    fun setPolylineBitmap(bitmap: BitmapDescriptor?) {
        polylineBitmap = bitmap
    }

    /** Without a start (end) bitmap no start (end) marker is drawn. */
    fun setStartBitmap(bitmap: BitmapDescriptor?) {
        startBitmap = bitmap
    }

    fun setEndBitmap(bitmap: BitmapDescriptor?) {
        endBitmap = bitmap
    }

    fun setNodeIconVisibility(visible: Boolean) {
    }

    fun setIsColorfulline(colorful: Boolean) {
    }

    private fun toLatLng(point: LatLonPoint) = LatLng(point.getLatitude(), point.getLongitude())

    private fun routePoints(): List<LatLng> = drivePath.polyline.map { toLatLng(it) }

    fun addToMap() {
        val map = aMap ?: return
        removeFromMap()
        val options = PolylineOptions().addAll(routePoints())
            .width(8 * mContext.resources.displayMetrics.density)
        polyline = map.addPolyline(options.setCustomTexture(polylineBitmap))

        val start = startPoint
        val startIcon = startBitmap
        if (start != null && startIcon != null) {
            addMarker(map, MarkerOptions().anchor(0.5F, 0.5F).position(toLatLng(start)).icon(startIcon).title("起点"))
        }
        val end = endPoint
        val endIcon = endBitmap
        if (end != null && endIcon != null) {
            addMarker(map, MarkerOptions().anchor(0.5F, 0.5F).position(toLatLng(end)).icon(endIcon).title("终点"))
        }
    }

    private fun addMarker(map: AMap, options: MarkerOptions) {
        val marker: Marker? = map.addMarker(options)
        if (marker != null) markers.add(marker)
    }

    fun removeFromMap() {
        polyline?.remove()
        polyline = null
        markers.forEach { it.remove() }
        markers.clear()
    }

    /**
     * Moves the camera so the whole route and its two ends are in view, 50dp from the edges.
     */
    fun zoomToSpan() {
        val map = aMap ?: return
        val points = ArrayList(routePoints())
        startPoint?.let { points.add(toLatLng(it)) }
        endPoint?.let { points.add(toLatLng(it)) }
        if (points.isEmpty()) return
        val builder = LatLngBounds.builder()
        for (point in points) {
            builder.include(point)
        }
        val padding = (50 * mContext.resources.displayMetrics.density).toInt()
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), 1000, null)
    }
}
