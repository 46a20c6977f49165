// Stand-in for Google Maps' Marker: a point placed on a map by GoogleMap.addMarker. The map view
// draws visible markers as dots; remove() takes the marker off its map.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Told when the marker changes, so its map can forget or redraw it. */
    public interface Owner {
        void onMarkerChanged(Marker marker, boolean removed);
    }

    private final Owner owner;
    private final LatLng position;
    private boolean visible = true;

    public Marker(Owner owner, LatLng position) {
        this.owner = owner;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.onMarkerChanged(this, false);
    }

    public void remove() {
        owner.onMarkerChanged(this, true);
    }
}
