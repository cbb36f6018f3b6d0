/*
 * Lazily creates one shared AMapTrackClient on the application context and returns it configured
 * for tracking.
 */
package hyz.app.gaodemaplibrary.map

import android.content.Context

import com.amap.api.track.AMapTrackClient

object TrackUtil {
    private var aMapTrackClient: AMapTrackClient? = null

    fun getMapTrackClient(mContext: Context): AMapTrackClient? {
        if (aMapTrackClient == null) {
            aMapTrackClient = AMapTrackClient(mContext.applicationContext)
        }
        // These settings are reapplied on every call, not only when the client is first created.
        aMapTrackClient?.run {
            // 设置定位周期和上报周期
            setInterval(2, 20)
            // 设置本地位置缓存大小
            setCacheSize(100)
            // 设置定位模式
            setLocationMode(1)
        }

        return aMapTrackClient
    }
}
