// Stand-in for AMap's SDK (com.amap.api.maps.utils.overlay.MovingPointOverlay): moves a marker
// along a line at an even speed over a total duration, reporting the distance left.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {
    public interface MoveListener {
        /** Metres still to go. */
        void move(double distance);
    }

    private static final long STEP_MS = 100;

    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<LatLng> points = new ArrayList<>();
    private long totalMs, movedMs, resumedAt;
    private boolean moving;
    private MoveListener listener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            movedMs += now - resumedAt;
            resumedAt = now;
            double left = place(totalMs <= 0 ? 1 : Math.min(1, movedMs / (double) totalMs));
            if (listener != null) listener.move(left);
            if (left <= 0) moving = false;
            else handler.postDelayed(this, STEP_MS);
        }
    };

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    /** A new line starts over from its first point. */
    public void setPoints(List<LatLng> points) {
        stopMove();
        this.points = new ArrayList<>(points);
        movedMs = 0;
        place(0);
    }

    /** In seconds. */
    public void setTotalDuration(int seconds) {
        totalMs = seconds * 1000L;
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        if (marker != null) marker.setVisible(visible);
    }

    /** Starts, or goes on from where stopMove left off. */
    public void startSmoothMove() {
        if (moving || points.size() < 2) return;
        moving = true;
        resumedAt = SystemClock.uptimeMillis();
        handler.post(step);
    }

    public void stopMove() {
        if (!moving) return;
        moving = false;
        handler.removeCallbacks(step);
        movedMs += SystemClock.uptimeMillis() - resumedAt;
    }

    public void destroy() {
        stopMove();
        listener = null;
    }

    /** Puts the marker at the given share of the line, facing along it; returns metres left. */
    private double place(double share) {
        if (points.isEmpty()) return 0;
        double total = 0;
        for (int i = 1; i < points.size(); i++) total += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        double togo = total * share;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1), b = points.get(i);
            double length = AMapUtils.calculateLineDistance(a, b);
            if (togo <= length || i == points.size() - 1) {
                double f = length == 0 ? 1 : Math.min(1, togo / length);
                if (marker != null) {
                    marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f));
                    double north = Math.toDegrees(Math.atan2((b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude)), b.latitude - a.latitude));
                    marker.setRotateAngle((float) (360 - north) % 360);
                }
                return total * (1 - share);
            }
            togo -= length;
        }
        if (marker != null) marker.setPosition(points.get(0));
        return total * (1 - share);
    }
}
