// Stand-in for AMap's SDK (com.amap.api.maps.AMapUtils).
package com.amap.api.maps;

import com.amap.api.PlaceTable;
import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        return (float) PlaceTable.distance(start.latitude, start.longitude, end.latitude, end.longitude);
    }

    private AMapUtils() {
    }
}
