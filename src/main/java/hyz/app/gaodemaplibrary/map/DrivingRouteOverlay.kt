/*
 * Puts one driving route on an AMap map as a polyline plus markers, and keeps every object it adds
 * so that removeFromMap or a later addToMap can clear them. The line comes from the DrivePath's
 * polyline. Markers come from the start of each step, the through points and the two ends; an end
 * is drawn only when its bitmap was set. zoomToSpan frames the same points whether or not the
 * overlay is on the map.
 */
package hyz.app.gaodemaplibrary.map

import android.content.Context
import android.graphics.Color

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
 * 驾车路线覆盖物：把一条规划好的路线画到地图上（路线、起终点、途经点、可选的路段节点）。
 * Set the bitmaps and flags first, then addToMap; removeFromMap takes everything off again.
 */
class DrivingRouteOverlay(
    private val mContext: Context,
    private val aMap: AMap?,
    private val drivePath: DrivePath,
    private val startPoint: LatLonPoint?,
    private val endPoint: LatLonPoint?,
    private val throughPoints: List<LatLonPoint>? = null
) {
    private var polylineBitmap: BitmapDescriptor? = null
    private var startBitmap: BitmapDescriptor? = null
    private var endBitmap: BitmapDescriptor? = null
    /**
     * Both flags default to true, so node markers and a textured line are on unless turned off.
     */
    private var nodeIconVisible = true
    private var isColorfulline = true

    private var polyline: Polyline? = null
    /**
     * Every marker this overlay added, so removeFromMap can take each one off. A null returned by
     * addMarker is never stored.
     */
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

    /** 路段节点：a default marker where each step of the route begins. */
    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    /** true: the line is drawn with the polyline bitmap's colours; false (or no bitmap): one plain colour. */
    fun setIsColorfulline(colorful: Boolean) {
        isColorfulline = colorful
    }

    private fun toLatLng(point: LatLonPoint) = LatLng(point.getLatitude(), point.getLongitude())

    /**
     * Rebuilt from drivePath on each call; addToMap and zoomToSpan both use it.
     */
    private fun routePoints(): List<LatLng> = drivePath.polyline.map { toLatLng(it) }

    fun addToMap() {
        val map = aMap ?: return
        // Clears whatever an earlier addToMap drew, so calling addToMap twice leaves one route,
        // not two.
        removeFromMap()
        val options = PolylineOptions().addAll(routePoints())
            .width(8 * mContext.resources.displayMetrics.density)
        val texture = polylineBitmap
        // The texture is used only when the colourful flag is on and a bitmap is set; otherwise
        // the line gets the fixed ROUTE_COLOR.
        if (isColorfulline && texture != null) {
            options.setCustomTexture(texture)
        } else {
            options.color(ROUTE_COLOR)
        }
        polyline = map.addPolyline(options)

        if (nodeIconVisible) {
            for (step in drivePath.steps) {
                // A step with no points gets no node marker.
                val first = step.polyline.firstOrNull() ?: continue
                addMarker(map, MarkerOptions().position(toLatLng(first)))
            }
        }
        throughPoints?.forEach {
            addMarker(map, MarkerOptions().position(toLatLng(it)).title("途经点"))
        }
        val start = startPoint
        val startIcon = startBitmap
        if (start != null && startIcon != null) {
            // Anchor 0.5, 0.5 centres the icon on the point instead of using the default anchor.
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
        // With no route points and neither end there is nothing to frame, so the camera stays
        // where it is.
        if (points.isEmpty()) return
        val builder = LatLngBounds.builder()
        for (point in points) {
            builder.include(point)
        }
        val padding = (50 * mContext.resources.displayMetrics.density).toInt()
        // Animates over 1000 ms, keeping the padding clear on every side. No callback is passed.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), 1000, null)
    }

    companion object {
        private val ROUTE_COLOR = Color.parseColor("#537EDC")
    }
}
