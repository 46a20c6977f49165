/*
 * Holds the name and coordinates being chosen and keeps the name in step with the map through
 * reverse geocoding with LocationGetter, until the name counts as custom. initialize needs view to
 * be set and a "location" extra in the intent. onMapMoved limits geocoding by skipping points
 * closer than 500 by distanceTo to the last geocoded point. It also runs at most one geocoding
 * chain at a time and keeps only the newest waiting point.
 */
package nl.dorvoza.regenmelding.components

import android.content.Intent
import android.os.Build
import javax.inject.Inject
import nl.dorvoza.regenmelding.common.LocationGetter
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.exceptions.NetworkException
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.NamedLocation

class ChooseLocationPresenter @Inject constructor(
    private val locationGetter : LocationGetter,
    private val scope : Scope
) : Presenter<ChooseLocationActivity>(){

    private var busyGeocoding = false
    private var hasCustomName = false
    private var lastGeocodedLocation : LatLng? = null
    private var queuedGeocodingRequest : LatLng? = null

    private var locationName = ""
    private var locationLatLng = LatLng(0.0, 0.0)

    fun initialize(intent : Intent)
    {
        val location = if (Build.VERSION.SDK_INT >= 33)
            intent.getSerializableExtra("location", NamedLocation::class.java)!!
        else
            intent.getSerializableExtra("location") as NamedLocation
        locationName = location.name
        locationLatLng = location.latLng
        view.setLocationNameText(location.name)

        // If the geocoded name differs from the one passed in, including a null result, the name
        // counts as custom and map moves stop overwriting it; after a NetworkException it stays
        // non-custom.
        scope.ui {
            try {
                val geocodedName = locationGetter.geocode(locationLatLng)

                if (geocodedName != locationName)
                    hasCustomName = true

            }
            catch(e : NetworkException) { /* Ignore exception here */ }
        }

        // Launched on its own so that placing the map does not wait for the geocode above.
        scope.ui {
            view.setMapPosition(location.latLng, 10f)
        }
    }

    fun onFinish()
    {
        view.finishWithLocation(NamedLocation(locationName, locationLatLng))
    }

    fun onLocationNameChanged(name: String)
    {
        locationName = name
        hasCustomName = true
    }

    fun onMapMoved(latlng: LatLng)
    {
        // The position is stored even when the name is custom, so onFinish returns where the map
        // was left.
        locationLatLng = latlng

        if (hasCustomName)
            return

        lastGeocodedLocation?.let {
            if (it.distanceTo(latlng) < 500)
            {
                // No change, ignore
                return
            }
        }

        // Set before the request runs, so a queued point also counts for the 500 check.
        lastGeocodedLocation = latlng

        // Example: if B and then C arrive while A is being geocoded, C replaces B in the queue,
        // and only C is geocoded after A.
        if (busyGeocoding)
        {
            // Busy already, only save last location and geocode this
            queuedGeocodingRequest = latlng
        }
        else
        {
            busyGeocoding = true
            scope.ui {
                doGeocode(latlng)
                busyGeocoding = false
            }
        }
    }

    private suspend fun doGeocode(latlng : LatLng)
    {
        try
        {
            locationGetter.geocode(latlng)?.let {
                // Checked again because the user may have typed while the request was running.
                if (!hasCustomName)
                {
                    locationName = it
                    view.setLocationNameText(it)
                }
            }
        }
        catch(e : NetworkException) { /* Leave name unchanged, geocode failed */ }

        // After a result or a failure, the queued point is geocoded next, still under the same
        // busy flag.
        queuedGeocodingRequest?.let {
            // Cleared before recursing, so each queued point is geocoded once and the chain ends
            // when no point is waiting.
            queuedGeocodingRequest = null
            doGeocode(it)
        }
    }

    override fun onViewInitialized()
    {}
}
