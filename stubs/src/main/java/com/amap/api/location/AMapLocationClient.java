// Stand-in for AMap's SDK (com.amap.api.location.AMapLocationClient). The device's position comes
// from Android's LocationManager (set by the host); every interval the newest fix is reported on
// the main thread, with address fields from the nearest place in com.amap.api.PlaceTable.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.PlaceTable;

public class AMapLocationClient {
    /** Within this many metres of a place the address names it. */
    private static final double NEAR_PLACE = 1000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private Location newest;
    private boolean listening;

    private final LocationListener updates = this::keep;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) listener.onLocationChanged(location);
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Starts reporting, or restarts it with a report right away when already running. */
    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    /**
     * This ends only the reports. The LocationManager updates keep running until onDestroy,
     * whereas AMap's stopLocation ends positioning.
     */
    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    /** Stops reporting and listening for good. */
    public void onDestroy() {
        stopLocation();
        listener = null;
        if (listening) locationManager.removeUpdates(updates);
        listening = false;
    }

    private boolean permitted() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void keep(Location location) {
        if (location != null && (newest == null || location.getTime() >= newest.getTime())) newest = location;
    }

    private AMapLocation locate() {
        if (!permitted()) return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        if (!listening) {
            listening = true;
            for (String provider : locationManager.getAllProviders()) {
                keep(locationManager.getLastKnownLocation(provider));
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
            }
        }
        if (newest == null) return failure(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用");
        AMapLocation location = new AMapLocation(newest);
        // Every provider other than gps, such as network or fused, is reported as the Wi-Fi type.
        location.locationType = LocationManager.GPS_PROVIDER.equals(newest.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI;
        PlaceTable.Place place = PlaceTable.nearest(location.getLatitude(), location.getLongitude());
        double away = place == null ? Double.MAX_VALUE : place.distanceTo(location.getLatitude(), location.getLongitude());
        if (away <= PlaceTable.AREA_RANGE) {
            location.province = place.province;
            location.city = place.city;
            location.district = place.district;
            location.street = away <= NEAR_PLACE ? place.street : "";
            // A fix at 合肥市人民政府's own coordinates gives 安徽省合肥市蜀山区东流路100号靠近合肥市人民政府. Between 1 km and
            // 30 km from the nearest place, only its area is given, such as 安徽省合肥市蜀山区. Beyond 30
            // km every address field stays empty, where AMap still names the place.
            location.address = place.area() + (away <= NEAR_PLACE ? place.address() + "靠近" + place.name : "");
        }
        return location;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }
}
