// Stand-in for AMap's SDK (com.amap.api.maps.model.Poi): a named point for the navigation page.
package com.amap.api.maps.model;

public final class Poi {
    /**
     * This stub drops the arguments, unlike AMap's Poi, which keeps the name, coordinate and id.
     */
    public Poi(String name, LatLng coordinate, String poiId) {
    }
}
