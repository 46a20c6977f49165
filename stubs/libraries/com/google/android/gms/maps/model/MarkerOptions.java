// Stand-in for Google Maps' MarkerOptions: describes a marker (only its position) before
// GoogleMap.addMarker places it.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
