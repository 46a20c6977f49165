/*
 * Caches the most recently resolved named location: update() asks LocationGetter for a position,
 * then for a geocoded name for that position. If either step yields null or a NetworkException,
 * the earlier cached value stays.
 */
package nl.dorvoza.regenmelding.common

import nl.dorvoza.regenmelding.exceptions.NetworkException
import nl.dorvoza.regenmelding.model.NamedLocation
import nl.dorvoza.regenmelding.model.latlng

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultLocationFactory @Inject constructor(private val locationGetter: LocationGetter) {

    private var _location: NamedLocation? = null

    val location: NamedLocation? get() = _location

    suspend fun update() {
        val location = locationGetter.get() ?: return
        val latLng = location.latlng()
        try {
            // The cached value is replaced only when geocoding returns a non-null result.
            locationGetter.geocode(latLng)?.let { _location = NamedLocation(it, latLng )}
        } catch (ignore: NetworkException) {
        }
    }
}
