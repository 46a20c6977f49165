// Stand-in for Google Maps' SupportMapFragment: an androidx Fragment whose view is a plain
// surface in a solid light colour (by map type) with markers drawn as dots; no tiles. It owns one
// GoogleMap. getMapAsync hands that map to the callback on the main Looper once the fragment's
// view exists (calls made earlier wait for onCreateView). One-finger drags on the view pan the
// camera: ACTION_DOWN reports onCameraMoveStarted(REASON_GESTURE), ACTION_MOVE moves the target
// by the pixel delta and reports onCameraMove, ACTION_UP / ACTION_CANCEL report onCameraIdle.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public SupportMapFragment() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            GoogleMap ready = map;
            GoogleMap.post(() -> callback.onMapReady(ready));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
        }
        MapSurface surface = new MapSurface(inflater.getContext(), map);
        map.view = surface;
        GoogleMap ready = map;
        for (OnMapReadyCallback callback : waiting) {
            GoogleMap.post(() -> callback.onMapReady(ready));
        }
        waiting.clear();
        return surface;
    }

    @Override
    public void onDestroyView() {
        if (map != null && map.view == getView()) {
            map.view = null;
        }
        super.onDestroyView();
    }

    private static final class MapSurface extends View {
        private final GoogleMap map;
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX;
        private float lastY;
        private boolean dragging;

        MapSurface(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            markerPaint.setColor(Color.rgb(0xD0, 0x30, 0x30));
        }

        /**
         * Unlike the real map, which draws map tiles, this stub fills the whole view with one flat
         * colour per map type. It then draws each visible marker as a plain red dot of fixed size,
         * with no icon, anchor or info window.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            switch (map.getMapType()) {
                case GoogleMap.MAP_TYPE_SATELLITE:
                case GoogleMap.MAP_TYPE_HYBRID:
                    canvas.drawColor(Color.rgb(0x9C, 0xA8, 0x8C));
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    canvas.drawColor(Color.rgb(0xDD, 0xE8, 0xD0));
                    break;
                case GoogleMap.MAP_TYPE_NONE:
                    canvas.drawColor(Color.rgb(0xF0, 0xF0, 0xF0));
                    break;
                default:
                    canvas.drawColor(Color.rgb(0xEC, 0xE8, 0xDF));
                    break;
            }
            Projection projection = map.getProjection();
            float radius = 6 * getResources().getDisplayMetrics().density;
            for (Marker marker : map.markers) {
                if (marker.isVisible() && marker.getPosition() != null) {
                    double[] xy = projection.toScreen(marker.getPosition());
                    canvas.drawCircle((float) xy[0], (float) xy[1], radius, markerPaint);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    dragging = true;
                    map.gestureStarted();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        float x = event.getX();
                        float y = event.getY();
                        map.gesturePanned(x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        map.gestureEnded();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
