// Stand-in for AMap's SDK (com.amap.api.maps.model.MyLocationStyle): how the map shows the device.
package com.amap.api.maps.model;

/**
 * Each setter ignores its value in this stub; AMap applies it.
 */
public final class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
