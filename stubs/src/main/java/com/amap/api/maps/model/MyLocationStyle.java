// Stand-in for AMap's SDK (com.amap.api.maps.model.MyLocationStyle): how the map shows the device.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int myLocationType = 4;
    private float strokeWidth = 1f;
    private int strokeColor, radiusFillColor;
    private BitmapDescriptor myLocationIcon;
    private boolean showMyLocation = true;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }
}
