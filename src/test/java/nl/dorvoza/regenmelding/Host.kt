package nl.dorvoza.regenmelding

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The host's part of a run: the stub server, the settings that point the app at it, the device's
 * location, and the main Looper kept running while the app's background work finishes; a failure
 * of that work fails the wait.
 */
object Host {
    /**
     * Failures of the app's background threads, which would otherwise only be printed.
     */
    private val failures = ConcurrentLinkedQueue<Throwable>()

    init {
        Thread.setDefaultUncaughtExceptionHandler { _, failure -> failures += failure }
    }

    val server: StubServer by lazy {
        StubServer.start().also {
            System.setProperty("regenmelding.host", it.url())
            System.setProperty("regenmelding.staticmap", it.url())
        }
    }

    /**
     * Grants the location permission and puts the device at the given place.
     */
    fun locateDevice(latitude: Double, longitude: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 10f
            time = System.currentTimeMillis()
        })
    }

    /**
     * Lets the main Looper run, its clock moving 50 ms a step, until the condition holds.
     */
    fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            idleFor(50)
            Thread.sleep(5)
        }
    }

    /**
     * Lets the main Looper run for the given time of its clock.
     */
    fun idleFor(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        failures.poll()?.let { throw AssertionError("The app failed in the background", it) }
    }
}
