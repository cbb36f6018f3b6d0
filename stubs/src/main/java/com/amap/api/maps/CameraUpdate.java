// Stand-in for AMap's SDK (com.amap.api.maps.CameraUpdate): a camera change, worked out against
// the camera and view size at the time it is applied.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float minZoom, float maxZoom) {
        LatLng center = target != null ? target : current.target;
        float z = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            double x1 = AMap.worldX(bounds.southwest.longitude), x2 = AMap.worldX(bounds.northeast.longitude);
            double y1 = AMap.worldY(bounds.northeast.latitude), y2 = AMap.worldY(bounds.southwest.latitude);
            center = new LatLng(AMap.latitudeOf((y1 + y2) / 2), AMap.longitudeOf((x1 + x2) / 2));
            int w = width - 2 * padding, h = height - 2 * padding;
            // Before the view has a size the span can't be fitted: only the centre moves.
            if (w > 0 && h > 0) {
                double scale = Math.min(w / Math.max(x2 - x1, 1e-12), h / Math.max(y2 - y1, 1e-12));
                z = (float) (Math.log(scale / AMap.TILE) / Math.log(2));
            }
        }
        return new CameraPosition(center, Math.max(minZoom, Math.min(maxZoom, z)), current.tilt, current.bearing);
    }
}
