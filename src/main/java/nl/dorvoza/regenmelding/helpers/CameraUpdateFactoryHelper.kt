/*
 * Builds Google Maps camera updates by passing calls to CameraUpdateFactory. One kind fits given
 * bounds into a view of a stated size, and the other centres on a point at a zoom level.
 */
package nl.dorvoza.regenmelding.helpers

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import javax.inject.Inject

class CameraUpdateFactoryHelper @Inject constructor() {

    /**
     * Padding is in pixels and is kept clear on every side of the width-by-height area that the
     * bounds must fit into.
     */
    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdate {
        return CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
    }

    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate {
        return CameraUpdateFactory.newLatLngZoom(latLng, zoom)
    }
}
