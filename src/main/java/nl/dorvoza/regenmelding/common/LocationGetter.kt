/*
 * Gets a device location on the UI context and looks up a place name on the background context.
 * get listens on every enabled provider until a fix beats the desired accuracy or the timeout
 * passes, keeping the best fix seen meanwhile. If nothing qualifies, it falls back to that fix,
 * then to last known locations. geocode turns geocoder I/O failures into NetworkException.
 */
package nl.dorvoza.regenmelding.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import java.io.IOException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import nl.dorvoza.regenmelding.exceptions.NetworkException
import nl.dorvoza.regenmelding.model.LatLng

class LocationGetter @Inject constructor(
    private val context: Context,
    private val scope: Scope
) {
    /**
     * Returns null without fine location permission or when no location turns up. desiredAccuracy
     * is in metres, like Location.accuracy.
     */
    suspend fun get(desiredAccuracy: Double = 1000.0, timeOut: TimeSpan = 10.seconds) = withContext(scope.uiContext) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            null
        } else {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Written by the listener and read after the timeout, so the fallback can use a fix
            // that was too coarse.
            var mostAccurateLocation: Location? = null

            // Yields null if nothing resumes in time, e.g. every fix at 1500 m against the default
            // 1000 m.
            val timedLocation = withTimeoutOrNull(timeOut.millis) {
                var listener: LocationListenerCompat? = null
                try {
                    suspendCancellableCoroutine<Location> { continuation ->
                        var locationPicked = false

                        listener = object : LocationListenerCompat {
                            override fun onLocationChanged(location: Location) {
                                if (mostAccurateLocation != null) {
                                    if (location.accuracy < mostAccurateLocation!!.accuracy) {
                                        mostAccurateLocation = location
                                    }
                                } else {
                                    mostAccurateLocation = location
                                }

                                // Updates keep arriving until removeUpdates runs, so the flag
                                // stops a later accurate fix from resuming twice.
                                if (location.accuracy < desiredAccuracy && !locationPicked) {
                                    continuation.resume(location)
                                    locationPicked = true
                                }
                            }
                        }

                        // Zero minimum time and distance pass every update to the listener.
                        for (provider in locationManager.getProviders(true)) {
                            locationManager.requestLocationUpdates(provider, 0, 0f, listener!!)
                        }
                    }
                } catch (e: TimeoutCancellationException) {
                    null
                } finally {
                    if (listener != null) {
                        locationManager.removeUpdates(listener!!)
                    }
                }
            }

            // Fall back to the best location seen so far, then to any last known location
            timedLocation ?: mostAccurateLocation ?: locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: run {
                // Takes the first non-null last known location of any provider, including disabled
                // ones.
                locationManager.allProviders.forEach { provider ->
                    val location = locationManager.getLastKnownLocation(provider)
                    if (location != null) {
                        return@withContext location
                    }
                }

                null
            }
        }
    }

    suspend fun geocode(latlng: LatLng) = withContext(scope.backgroundContext) {
        try {
            // Asks for at most one address and returns its locality, or null when none is found.
            val addresses = Geocoder(context).getFromLocation(latlng.latitude, latlng.longitude, 1)!!

            addresses.firstOrNull()?.locality
        } catch (e: IOException) {
            throw NetworkException(e)
        }
    }
}
