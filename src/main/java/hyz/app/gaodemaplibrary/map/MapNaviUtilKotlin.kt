/*
 * Opens the AMap navigation route screen for a drive between two addresses, turning each
 * SearchAddressEvent into a Poi built from its name and coordinates, with built-in voice and no
 * waypoints.
 */
package hyz.app.gaodemaplibrary.map

import android.content.Context

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType

import hzy.app.networklibrary.basbean.SearchAddressEvent

object MapNaviUtilKotlin {
    fun startNavi(
        mContext: Context,
        startAddress: SearchAddressEvent,
        endAddress: SearchAddressEvent
    ) {
        // A null address name becomes an empty string, and the Poi id argument is left empty.
        val start = Poi(
            startAddress.addressName ?: "",
            LatLng(startAddress.latitude, startAddress.longitude),
            ""
        )
        val end = Poi(
            endAddress.addressName ?: "",
            LatLng(endAddress.latitude, endAddress.longitude), ""
        )
        val amapNaviPage = AmapNaviPage.getInstance()

        // 使用内置语音
        val useInnerVoice = true
        // 构造导航参数
        val naviParams = AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE)
        naviParams.useInnerVoice = useInnerVoice
        // 调起导航组件
        amapNaviPage.showRouteActivity(mContext, naviParams, null)
    }
}
