// Stand-in for Google Maps' CameraPosition: where the camera looks (its target, the centre of the
// map view) and its zoom level. There is no tilt or bearing in this stand-in.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
