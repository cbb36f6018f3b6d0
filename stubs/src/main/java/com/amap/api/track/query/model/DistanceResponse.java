// Stand-in for AMap's track SDK (com.amap.api.track.query.model.DistanceResponse).
package com.amap.api.track.query.model;

public class DistanceResponse extends BaseResponse {
    private final double distance;

    public DistanceResponse(double distance, String errorMsg) {
        super(errorMsg);
        this.distance = distance;
    }

    /** Metres. */
    public double getDistance() {
        return distance;
    }
}
