// Stand-in for Google Maps' GoogleMap. Real maps render only through Play services, which no host
// here has, so this map draws no tiles: it keeps what the app sets (camera, map type, my-location
// flag, UI settings, markers, camera listeners) and computes what the app reads (camera position,
// projection and visible region) from the camera and the size of its SupportMapFragment's view.
// moveCamera applies at once; its started(REASON_DEVELOPER_ANIMATION) / move / idle callbacks are
// posted to the main Looper, as a real map reports them after the move. Drags on the view pan the
// camera and report started(REASON_GESTURE) / move / idle as they happen.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Used for a size when there is no view to measure. */
    static final int DEFAULT_SIZE = 512;

    private static Handler mainHandler;

    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private final Marker.Owner markerOwner = (marker, removed) -> {
        if (removed) {
            markers.remove(marker);
        }
        redraw();
    };
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;

    /** The view showing this map; set by SupportMapFragment. */
    View view;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply();
        redraw();
        post(() -> {
            if (moveStartedListener != null) {
                moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            }
            if (moveListener != null) {
                moveListener.onCameraMove();
            }
            if (idleListener != null) {
                idleListener.onCameraIdle();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerOwner, options.getPosition());
        markers.add(marker);
        redraw();
        return marker;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    // Gestures, called by the map view's touch handling.

    void gestureStarted() {
        if (moveStartedListener != null) {
            moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
    }

    /** The content follows the finger: a drag by (dx, dy) px moves the target by (-dx, -dy) px. */
    void gesturePanned(double dx, double dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreen(width() / 2.0 - dx, height() / 2.0 - dy);
        camera = new CameraPosition(target, camera.zoom);
        redraw();
        if (moveListener != null) {
            moveListener.onCameraMove();
        }
    }

    void gestureEnded() {
        if (idleListener != null) {
            idleListener.onCameraIdle();
        }
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The view's size once laid out; before that the screen's, and without a view a default. */
    int width() {
        if (view == null) {
            return DEFAULT_SIZE;
        }
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return metrics.widthPixels > 0 ? metrics.widthPixels : DEFAULT_SIZE;
    }

    int height() {
        if (view == null) {
            return DEFAULT_SIZE;
        }
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return metrics.heightPixels > 0 ? metrics.heightPixels : DEFAULT_SIZE;
    }

    private void redraw() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /** Runs r on the main Looper later; with no main Looper at all (plain JVM), runs it now. */
    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
            return;
        }
        synchronized (GoogleMap.class) {
            if (mainHandler == null || mainHandler.getLooper() != main) {
                mainHandler = new Handler(main);
            }
        }
        mainHandler.post(r);
    }
}
