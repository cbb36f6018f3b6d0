// Stand-in for AMap's SDK (com.amap.api.maps.AMap). AMap's renderer can't run here: this map keeps
// the camera, markers, lines, settings and listeners, calls the listeners back as AMap does, and
// draws its markers, lines and info window on the plain TextureMapView.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AMap {
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** Pixels across the world at zoom 0 (Web Mercator tiles). */
    static final double TILE = 256;

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private final List<OnMapLoadedListener> mapLoadedListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mapType = 1;
    /**
     * These are only stored. No base map, traffic layer or my-location dot is drawn, though AMap
     * renders all three.
     */
    private boolean trafficEnabled, myLocationEnabled, loaded, dragging;
    private MyLocationStyle myLocationStyle;
    private OnMapTouchListener touchListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private Runnable animation;
    private CancelableCallback animationCallback;
    private float lastX, lastY;

    AMap(TextureMapView view) {
        this.view = view;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMaxZoomLevel() {
        return 20f;
    }

    public float getMinZoomLevel() {
        return 3f;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void addOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    /** Called once, after the map view is first laid out. */
    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListeners.add(listener);
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        changeCamera(apply(update));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    /** The camera reaches the new position when the duration is over; a newer move cancels it. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        cancelAnimation();
        final CameraPosition to = apply(update);
        animationCallback = callback;
        // No in-between camera positions are drawn, and no onCameraChange arrives until the delay
        // ends. AMap moves the camera gradually and reports along the way.
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                changeCamera(to);
                if (callback != null) callback.onFinish();
            }
        };
        handler.postDelayed(animation, durationMs);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
            if (o.getPosition() != null) bounds.include(o.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    /** For the stand-in's markers and lines: redraw after a change. */
    public void overlayChanged() {
        view.invalidate();
    }

    /** For the stand-in's markers and lines: drop a removed one. */
    public void overlayRemoved(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        if (overlay == infoWindowMarker) infoWindowMarker = null;
        view.invalidate();
    }

    /** For the stand-in's markers: builds the marker's window as AMap does; false if there is none. */
    public boolean showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            // getInfoContents is used here as the whole window, with none of the default frame
            // AMap puts around it.
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && (marker.getTitle() == null || marker.getTitle().isEmpty())) return false;
        if (infoWindowMarker != null && infoWindowMarker != marker) infoWindowMarker.hideInfoWindow();
        infoWindowMarker = marker;
        // With no adapter view but a title, the window counts as shown, yet nothing is drawn,
        // because draw needs a view. AMap would draw its default window with the title and
        // snippet.
        infoWindow = window;
        view.invalidate();
        return true;
    }

    private CameraPosition apply(CameraUpdate update) {
        return update.apply(camera, view.getWidth(), view.getHeight(), getMinZoomLevel(), getMaxZoomLevel());
    }

    private void changeCamera(final CameraPosition position) {
        camera = position;
        view.invalidate();
        // Each move gives one onCameraChange and one onCameraChangeFinish, back to back on a later
        // main-loop pass.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    private void cancelAnimation() {
        if (animation == null) return;
        handler.removeCallbacks(animation);
        CancelableCallback callback = animationCallback;
        animation = null;
        animationCallback = null;
        if (callback != null) callback.onCancel();
    }

    void onLayout() {
        if (loaded || view.getWidth() == 0) return;
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMapLoadedListener l : new ArrayList<>(mapLoadedListeners)) l.onMapLoaded();
            }
        });
    }

    /** A drag pans the camera; a tap on a marker goes to the marker click listeners. */
    boolean onTouch(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
        // Only one-finger panning is handled. Pinch zoom, rotation, tilt and double-tap zoom,
        // which AMap supports, do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                if (!uiSettings.isScrollGesturesEnabled()) break;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) break;
                cancelAnimation();
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                double scale = scale();
                // The map follows the finger. At zoom 10 there are 262144 px per world width, so a
                // 100 px drag to the right moves the target about 0.137° west.
                camera = new CameraPosition(new LatLng(latitudeOf(worldY(camera.target.latitude) - dy / scale),
                        longitudeOf(worldX(camera.target.longitude) - dx / scale)), camera.zoom, camera.tilt, camera.bearing);
                view.invalidate();
                if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(camera);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit != null) {
                        boolean consumed = false;
                        for (OnMarkerClickListener l : new ArrayList<>(markerClickListeners)) consumed |= l.onMarkerClick(hit);
                        if (!consumed) hit.showInfoWindow();
                    }
                }
                break;
        }
        return true;
    }

    private Marker markerAt(float x, float y) {
        for (Marker m : byZIndex(true)) {
            Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(view.getContext());
            if (!m.isVisible() || icon == null || m.getPosition() == null) continue;
            float left = screenX(m.getPosition()) - icon.getWidth() * m.getAnchorU();
            float top = screenY(m.getPosition()) - icon.getHeight() * m.getAnchorV();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) return m;
        }
        return null;
    }

    void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(screenX(points.get(i - 1)), screenY(points.get(i - 1)), screenX(points.get(i)), screenY(points.get(i)), paint);
            }
        }
        for (Marker m : byZIndex(false)) {
            Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(view.getContext());
            if (!m.isVisible() || icon == null || m.getPosition() == null) continue;
            float x = screenX(m.getPosition()), y = screenY(m.getPosition());
            canvas.save();
            canvas.rotate(-m.getRotateAngle(), x, y);
            canvas.drawBitmap(icon, x - icon.getWidth() * m.getAnchorU(), y - icon.getHeight() * m.getAnchorV(), null);
            canvas.restore();
        }
        Marker m = infoWindowMarker;
        if (m != null && m.isInfoWindowShown() && m.isVisible() && infoWindow != null && m.getPosition() != null) {
            infoWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
            Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(view.getContext());
            float iconAbove = icon == null ? 0 : icon.getHeight() * m.getAnchorV();
            canvas.save();
            canvas.translate(screenX(m.getPosition()) - infoWindow.getMeasuredWidth() / 2f, screenY(m.getPosition()) - iconAbove - infoWindow.getMeasuredHeight());
            infoWindow.draw(canvas);
            canvas.restore();
        }
    }

    private List<Marker> byZIndex(boolean topFirst) {
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        if (topFirst) Collections.reverse(sorted);
        return sorted;
    }

    void destroy() {
        cancelAnimation();
        handler.removeCallbacksAndMessages(null);
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        markerClickListeners.clear();
        mapLoadedListeners.clear();
        cameraChangeListener = null;
        touchListener = null;
    }

    private double scale() {
        return TILE * Math.pow(2, camera.zoom);
    }

    /**
     * This projection ignores the camera's bearing and tilt, which AMap applies when drawing.
     */
    private float screenX(LatLng p) {
        return (float) ((worldX(p.longitude) - worldX(camera.target.longitude)) * scale() + view.getWidth() / 2.0);
    }

    private float screenY(LatLng p) {
        return (float) ((worldY(p.latitude) - worldY(camera.target.latitude)) * scale() + view.getHeight() / 2.0);
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
