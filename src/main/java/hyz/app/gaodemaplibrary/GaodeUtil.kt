/*
 * Turns AMap location fixes into saved location data and app-wide events. initLocation starts a
 * high-accuracy client that repeats about every 3 s and hands each result to a listener such as
 * LocationListener. That listener saves coordinates, street, province, city and district through
 * the Context setters, then posts a RefreshLocation on the default EventBus. A failed fix also
 * posts one, with zero coordinates.
 */
package hyz.app.gaodemaplibrary

import android.app.Activity

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrict
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getProvince
import hzy.app.networklibrary.util.setBearing
import hzy.app.networklibrary.util.setCity
import hzy.app.networklibrary.util.setCityLocation
import hzy.app.networklibrary.util.setDistrict
import hzy.app.networklibrary.util.setDistrictLocation
import hzy.app.networklibrary.util.setLatitude
import hzy.app.networklibrary.util.setLocationDesc
import hzy.app.networklibrary.util.setLongitude
import hzy.app.networklibrary.util.setProvince
import hzy.app.networklibrary.util.setProvinceLocation

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

/**
 * 高德地图
 */
class GaodeUtil {

    /**
     * The client holds this as its callback; the weak reference lets the activity be collected,
     * after which every fix is dropped without an event.
     */
    class LocationListener(activity: Activity) : AMapLocationListener {
        private val weakReference = WeakReference<Activity>(activity)

        override fun onLocationChanged(location: AMapLocation?) {
            val activity = weakReference.get()
            if (activity == null || location == null) return
            LogUtil.show("高德地图----${activity.getString(R.string.app_name)}===返回码===========" + location.errorCode, "address")
            if (location?.errorCode == 0) {
                val lat = location.latitude
                val lon = location.longitude
                val address = location.address
                LogUtil.show(
                    "高德地图----${activity.getString(R.string.app_name)}" +
                            "======纬度====" + lat +
                            "==============经度====" + lon + "========定位类型===========" + location.locationType + "====" + address+"==="+
                            location!!.province + "---" +
                            location!!.city + "--" + location!!.district + "-" + location!!.street + "===" +"方向："+location!!.bearing,
                    "address"
                )
                val context = activity
                // Coordinates, bearing and street are saved before the address check, so they
                // update even when a region part is missing.
                context.setLatitude(lat)
                context.setLongitude(lon)
                context.setBearing(location!!.bearing)
                //当前街道
                context.setLocationDesc(location!!.street)
                // If any of province, city or district is null or empty, the address falls back to
                // the fixed string and the *Location values keep their earlier contents. Otherwise
                // they are saved and the address joins all four parts, e.g. province P, city C,
                // district D and street S give PCDS.
                val province_city_area = if (location?.province.isNullOrEmpty()
                    || location?.city.isNullOrEmpty()
                    || location?.district.isNullOrEmpty()
                ) "安徽省合肥市"
                else {
                    //保存当前定位的省市区
                    context.setProvinceLocation(location!!.province)
                    context.setCityLocation(location!!.city)
                    context.setDistrictLocation(location!!.district)
                    // The plain province, city and district are written only while one of them is
                    // empty, so once all three hold values, later fixes leave them unchanged.
                    if (context.getProvince().isEmpty() || context.getCity().isEmpty() || context.getDistrict().isEmpty()) {
                        context.setProvince(location!!.province)
                        context.setCity(location!!.city)
                        context.setDistrict(location!!.district)
                    }
                    "${location?.province}${location?.city}${location?.district}${location?.street}"
                }
                //发送定位事件 更新当前城市的位置信息
                val refreshLocation = RefreshLocation()
                // Coordinates and city are read back from storage, so city and area carry the last
                // saved *Location values even when this fix skipped saving them. addressDesc gets
                // the SDK's full address.
                refreshLocation.latitude = context.getLatitude()
                refreshLocation.longitude = context.getLongitude()
                refreshLocation.address = province_city_area
                refreshLocation.addressCity = context.getCityLocation()
                refreshLocation.city=context.getCityLocation()
                refreshLocation.area = context.getDistrictLocation()
                refreshLocation.addressDesc = address
                EventBus.getDefault().post(refreshLocation)
            } else {
                LogUtil.show(
                    "高德地图-定位失败---errorCode:${location.errorCode}" +
                            "======errorInfo:${location.errorInfo}", "address"
                )
                //发送定位失败事件
                val refreshLocation = RefreshLocation()
                // The failure event carries zero coordinates and fixed failure text, but city and
                // area still hold the last saved location values.
                refreshLocation.latitude = 0.0
                refreshLocation.longitude = 0.0
                refreshLocation.address = ""
                refreshLocation.addressDesc = "定位失败"
                refreshLocation.addressCity = "定位失败"
                val context = activity
                refreshLocation.city=context.getCityLocation()
                refreshLocation.area = context.getDistrictLocation()
                EventBus.getDefault().post(refreshLocation)
            }
        }
    }

    /**
     * Creates and starts a client on App.instance() and returns it. Nothing here stops it, so the
     * caller keeps the client to stop or release it.
     */
    fun initLocation(
        listener: AMapLocationListener?
    ): AMapLocationClient {
        val mapLocClient: AMapLocationClient
        //声明定位客户端类
        mapLocClient = AMapLocationClient(App.instance())
        mapLocClient.setLocationListener(listener)
        val option = AMapLocationClientOption()

        //设置精度，高精度定位会同时判定Wi-Fi、GPS状态并开启响应服务，推荐应用对精度要求较高的场景使用
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位时间间隔，单位是毫秒，尽量控制位置请求次数，频繁获取会相应消耗时间，电量和流量
        option.interval = 3000
        //启用返回地址描述
        option.isNeedAddress = true
        //设置是否开启模拟定位
        option.isMockEnable = true
        option.httpTimeOut = 10 * 1000
        //设置是否开启缓存机制
        option.isLocationCacheEnable = false
        option.isSensorEnable = true

        // The option is applied before startLocation so the first request already uses it.
        mapLocClient.setLocationOption(option)
        mapLocClient.startLocation()
        return mapLocClient
    }

}
