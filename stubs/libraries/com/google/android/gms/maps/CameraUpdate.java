// Stand-in for Google Maps' CameraUpdate: a camera move made by CameraUpdateFactory and applied
// by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0, 0, 0);
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this(null, 0f, bounds, width, height, padding);
    }

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after this update. */
    CameraPosition apply() {
        if (bounds == null) {
            return new CameraPosition(target, GoogleMap.clampZoom(zoom));
        }
        // Fit the bounds into width x height less the padding on every side: measure them at
        // zoom 0, then take the largest zoom at which both sides still fit, centred on them.
        double world0 = Projection.worldSize(0);
        double west = Projection.lonToX(bounds.southwest.longitude, world0);
        double east = Projection.lonToX(bounds.northeast.longitude, world0);
        if (east < west) {
            east += world0; // crosses the 180th meridian
        }
        double north = Projection.latToY(bounds.northeast.latitude, world0);
        double south = Projection.latToY(bounds.southwest.latitude, world0);
        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double scale = Math.min(availableWidth / Math.max(east - west, 1e-9),
                availableHeight / Math.max(south - north, 1e-9));
        float fitZoom = GoogleMap.clampZoom((float) (Math.log(scale) / Math.log(2.0)));
        LatLng center = new LatLng(Projection.yToLat((north + south) / 2.0, world0),
                Projection.xToLon((west + east) / 2.0, world0));
        return new CameraPosition(center, fitZoom);
    }
}
