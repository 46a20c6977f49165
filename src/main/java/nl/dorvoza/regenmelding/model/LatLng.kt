package nl.dorvoza.regenmelding.model

import java.io.Serializable
import nl.dorvoza.regenmelding.common.distanceTo

/**
 * A class for representing a latitude and longitude on the map.
 */
data class LatLng(val latitude: Double, val longitude: Double) : Serializable {
    fun distanceTo(other: LatLng) = gms.distanceTo(other.gms)

    /**
     * A new Maps LatLng is built on every read. distanceTo goes through this property.
     */
    val gms: com.google.android.gms.maps.model.LatLng
        get() = com.google.android.gms.maps.model.LatLng(latitude, longitude)
}
