// Stand-in for AMap's SDK (com.amap.api.services.geocoder.GeocodeSearch). Reverse geocoding is
// answered from com.amap.api.PlaceTable: within the query radius of a place the address names it,
// otherwise it names the district the nearest place lies in (nothing beyond the table's cities).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.PlaceTable;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeAddress address = new RegeocodeAddress(formatAddress(query));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static String formatAddress(RegeocodeQuery query) {
        LatLonPoint p = query.point;
        PlaceTable.Place place = PlaceTable.nearest(p.getLatitude(), p.getLongitude());
        double away = place == null ? Double.MAX_VALUE : place.distanceTo(p.getLatitude(), p.getLongitude());
        if (away > PlaceTable.AREA_RANGE) return "";
        return place.area() + (away <= query.radius ? place.address() + place.name : "");
    }
}
