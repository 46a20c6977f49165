/*
 * Drives the background sender through one tracking cycle under Robolectric. The Manager reads the
 * shared Settings to decide whether the service should run, and the test builds the started
 * service from the intent it captured. The test then moves the simulated device and waits on the
 * stub server until each reported position arrives. Alerts must be written to Settings before each
 * startOrStopServiceAsNecessary call, since that call only looks at what is stored. Host.waitUntil
 * advances the main Looper, so queued main-thread work such as location callbacks gets to run.
 */
package nl.dorvoza.regenmelding

import android.content.Context
import android.location.LocationManager
import nl.dorvoza.regenmelding.model.Alert
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.NamedLocation
import nl.dorvoza.regenmelding.model.Settings
import nl.dorvoza.regenmelding.model.TrackingLocation
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * BackgroundSenderService runs while an alert tracks the device and sends its locations.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundSenderServiceTest {
    /**
     * Reading Host.server starts the stub server on first use and points the app's host properties
     * at it.
     */
    private val server = Host.server
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun sendsEachLocationWhileAnAlertTracks() {
        val settings = Settings(app)
        val manager = BackgroundSenderService.Manager(app, settings)
        // The server keys stored positions by this token, so the assertions read them back with
        // the same value.
        val token = "android:tracked-device"
        settings.deviceToken = token
        // A GPS-tracking alert is what makes the Manager start the service; the named-place alert
        // set later makes it stop.
        settings.alerts = arrayOf(Alert(order = 0, location = TrackingLocation.GPS))
        // Grants both location permissions before the Manager runs and puts the device at 52.09,
        // 5.12.
        Host.locateDevice(52.09, 5.12)

        manager.startOrStopServiceAsNecessary()
        // Robolectric only records the start request; the service is not created until
        // buildService runs it with this intent.
        val intent = shadowOf(app).nextStartedService
        assertEquals(BackgroundSenderService::class.java.name, intent.component!!.className)
        // startCommand(0, 1) passes no flags and start id 1, as a first start would get.
        val service = Robolectric.buildService(BackgroundSenderService::class.java, intent).create().startCommand(0, 1)
        Host.waitUntil { server.lastLocation(token) != null }
        assertArrayEquals(doubleArrayOf(52.09, 5.12), server.lastLocation(token), 1e-9)

        Host.locateDevice(51.92, 4.48)
        // Comparing the latitude alone is enough to see that the second position replaced the
        // first.
        Host.waitUntil { server.lastLocation(token)!![0] == 51.92 }
        assertArrayEquals(doubleArrayOf(51.92, 4.48), server.lastLocation(token), 1e-9)

        // Replacing the only tracking alert with a fixed place leaves nothing to track.
        settings.alerts = arrayOf(Alert(order = 0, location = NamedLocation("Utrecht", LatLng(52.09, 5.12))))
        manager.startOrStopServiceAsNecessary()
        assertEquals(BackgroundSenderService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Android destroys the stopped service, which stops its location updates.
        val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The service itself is the registered listener, and it is the only one while it runs.
        assertEquals(listOf(service.get()), locationManager.locationUpdateListeners)
        service.destroy()
        assertEquals(emptyList<Any>(), locationManager.locationUpdateListeners)
    }
}
