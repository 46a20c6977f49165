/*
 * Sends the device's coarse location to the alerts server while this service runs. onStartCommand
 * registers the service as a low-power location listener and sends the last known fix at once.
 * Each later update goes through onLocationChanged to sendLocationInBackground, which posts the
 * coordinates with the stored device token off the main thread. onDestroy removes the listener.
 * Manager starts or stops the service depending on whether any saved alert uses tracking.
 */
package nl.dorvoza.regenmelding

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.IBinder
import android.util.Log

import androidx.core.location.LocationListenerCompat

import com.github.kittinunf.fuel.core.await
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.github.kittinunf.fuel.httpPost

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlin.text.Charsets

import kotlinx.coroutines.withContext

import nl.dorvoza.regenmelding.common.Common
import nl.dorvoza.regenmelding.common.HOST
import nl.dorvoza.regenmelding.common.containsTracking
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.minutes
import nl.dorvoza.regenmelding.model.Settings

class BackgroundSenderService : Service(), LocationListenerCompat {
    @Inject
    lateinit var settings: Settings
    @Inject
    lateinit var scope: Scope

    /**
     * Passed to requestLocationUpdates as the minimum interval, and minDistance as the minimum
     * distance in metres, so updates stay sparse.
     */
    private val minTime = 15.minutes
    private val minDistance = 500.0f

    override fun onCreate() {
        // Injection runs before super.onCreate, so settings and scope are set before any start
        // command arrives.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val locationManager = applicationContext.getSystemService(LOCATION_SERVICE) as LocationManager
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_COARSE
        criteria.powerRequirement = Criteria.POWER_LOW
        // The true argument limits the choice to enabled providers. If none is enabled the result
        // is null, and the service stays started without receiving updates.
        val provider = locationManager.getBestProvider(criteria, true)
        if (provider != null) {
            try {
                // Each start command registers again. Registering the same listener replaces its
                // earlier request rather than adding a second one.
                locationManager.requestLocationUpdates(provider, minTime.millis, minDistance, this)
                locationManager.getLastKnownLocation(provider)?.let {
                    sendLocationInBackground(it)
                }
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        val locationManager = applicationContext.getSystemService(LOCATION_SERVICE) as LocationManager
        try {
            locationManager.removeUpdates(this)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun sendLocationInBackground(location: Location) {
        // Any failure is caught and only printed, so a location that fails to send is dropped
        // without a retry.
        scope.background {
            val deviceToken = settings.deviceToken
            try {
                // The token is read at send time. For example, lat 52.1 and lon 5.3 give
                // "...&lat=52.1&lon=5.3".
                val url = "$HOST/alerts/update_location?devicetoken=${deviceToken}&lat=${location.latitude}&lon=${location.longitude}"
                val request = url.httpPost()
                        .header("User-Agent" to Common.getUserAgent(this@BackgroundSenderService))
                withContext(scope.backgroundContext) {
                    request.await(StringDeserializer(Charsets.UTF_8))
                }
                // This line is reached only if the request completed without throwing.
                Log.v("Regenmelding", "Sending location: ${location.latitude}, ${location.longitude}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        sendLocationInBackground(location)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    class Manager @Inject constructor(
            private val context: Context,
            private val settings: Settings
    ) {
        /**
         * Starting an already running service calls onStartCommand again, which re-registers its
         * listener. Stopping it ends in onDestroy, which removes its listener.
         */
        fun startOrStopServiceAsNecessary() {
            var intent = Intent(context, BackgroundSenderService::class.java)
            if (settings.alerts.containsTracking()) {
                context.startService(intent)
            } else {
                context.stopService(intent)
            }
        }
    }
}
