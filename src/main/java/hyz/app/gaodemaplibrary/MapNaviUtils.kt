/*
 * Opens driving routes in the Baidu or AMap app through their URI schemes, checks whether either
 * app is installed, and measures the straight-line distance between two points. The install checks
 * use the application context from App. The route calls use the given context and pin the intent
 * to that app's package.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.amap.api.maps.model.LatLng

import hzy.app.networklibrary.base.App

/**
 * 第三方地图导航（百度、高德 App）和两点距离
 */
object MapNaviUtils {
    private const val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    private const val PN_GAODE_MAP = "com.autonavi.minimap"
    private const val EARTH_RADIUS = 6371000.0

    fun isBaiduMapInstalled(): Boolean = isInstalled(PN_BAIDU_MAP)

    fun isGdMapInstalled(): Boolean = isInstalled(PN_GAODE_MAP)

    private fun isInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which gives the false result.
            App.instance().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 百度地图驾车路线。An origin of 0.0, 0.0 leaves it out, so Baidu starts from the phone's own
     * location. Coordinates are GCJ-02 (AMap's).
     */
    fun openBaiDuNavi(context: Context, slat: Double, slon: Double, sname: String?, dlat: Double, dlon: Double, dname: String) {
        val uri = StringBuilder("baidumap://map/direction?")
        // Both coordinates being zero is the "no origin" case.
        if (slat != 0.0 || slon != 0.0) {
            uri.append("origin=name:").append(Uri.encode(sname ?: "")).append("|latlng:").append(slat).append(",").append(slon).append("&")
        }
        // Names go through Uri.encode so that spaces, | or & in them don't break the query.
        // Numbers are appended as Kotlin prints doubles.
        uri.append("destination=name:").append(Uri.encode(dname)).append("|latlng:").append(dlat).append(",").append(dlon)
        uri.append("&coord_type=gcj02&mode=driving&src=").append(context.packageName)
        // With setPackage, only that app can take the intent, so startActivity throws
        // ActivityNotFoundException when the app is missing. isBaiduMapInstalled is the check for
        // that.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())).setPackage(PN_BAIDU_MAP))
    }

    /**
     * 高德地图驾车路线; the origin rule is as for Baidu.
     */
    fun openGaoDeNavi(context: Context, slat: Double, slon: Double, sname: String?, dlat: Double, dlon: Double, dname: String) {
        val uri = StringBuilder("amapuri://route/plan/?sourceApplication=").append(context.packageName)
        if (slat != 0.0 || slon != 0.0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=").append(Uri.encode(sname ?: ""))
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(Uri.encode(dname))
        uri.append("&dev=0&t=0")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())).setPackage(PN_GAODE_MAP))
    }

    /**
     * 两点间的直线距离（米），球面大圆距离
     */
    fun calculateDistance(start: LatLng, end: LatLng): Double {
        val lat1 = Math.toRadians(start.latitude)
        val lat2 = Math.toRadians(end.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(end.longitude - start.longitude)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        // Haversine formula with a 6371 km radius. min(1.0, …) stops rounding from pushing asin
        // outside its domain. Two points one degree of latitude apart on the same meridian give
        // about 111,195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)))
    }
}
