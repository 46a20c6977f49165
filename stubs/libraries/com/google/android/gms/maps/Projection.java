// Stand-in for Google Maps' Projection: converts between the map view's pixels and LatLng for
// one camera position and view size, using Web Mercator with 256 px tiles (at zoom z the world is
// 256 * 2^z px wide). The camera target sits at the centre of the view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_SIZE = 256.0;
    static final double MAX_LATITUDE = 85.0511287798066;

    private final double world;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.world = worldSize(camera.zoom);
        this.centerX = lonToX(camera.target.longitude, world);
        this.centerY = latToY(camera.target.latitude, world);
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng northWest = fromScreen(0, 0);
        LatLng southEast = fromScreen(width, height);
        double west = northWest.longitude;
        double east = southEast.longitude;
        if (width >= world) {
            // The view shows the whole width of the world.
            west = -180.0;
            east = Math.nextDown(180.0);
        }
        return new VisibleRegion(new LatLngBounds(
                new LatLng(southEast.latitude, west), new LatLng(northWest.latitude, east)));
    }

    /** The LatLng at view pixel (x, y); y is clamped to the world's north and south edges. */
    LatLng fromScreen(double x, double y) {
        double worldX = centerX + x - width / 2.0;
        double worldY = Math.max(0.0, Math.min(world, centerY + y - height / 2.0));
        return new LatLng(yToLat(worldY, world), xToLon(worldX, world));
    }

    /** The view pixel {x, y} of a LatLng, taking the copy of the world nearest the centre. */
    double[] toScreen(LatLng point) {
        double dx = lonToX(point.longitude, world) - centerX;
        dx -= world * Math.rint(dx / world);
        double dy = latToY(point.latitude, world) - centerY;
        return new double[] {width / 2.0 + dx, height / 2.0 + dy};
    }

    static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    static double lonToX(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    static double latToY(double latitude, double world) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (0.5 - Math.log(Math.tan(Math.PI / 4.0 + phi / 2.0)) / (2.0 * Math.PI)) * world;
    }

    static double xToLon(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    static double yToLat(double y, double world) {
        double n = Math.PI * (1.0 - 2.0 * y / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
