// Stand-in for AMap's SDK (com.amap.api.services.route.DrivePath): a driving route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
    private final float distance;
    private final long duration;
    private final List<LatLonPoint> polyline;
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<LatLonPoint> polyline, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
        this.steps = steps;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
