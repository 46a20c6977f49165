/*
 * Checks MoreInfoActivity against alerts that exist on the stub server. register sends the alerts
 * through the app's own synchronizer. moreInfoIntent lets EditAlertActivity build the launch
 * intent, so the test uses the same extras the app does. The activity then fetches the alert's
 * info from the server, fills its texts and progress bar, and positions the map once its GL
 * surface is handed over. One test changes the default time zone during launch to check that the
 * active-hours window is shown in UTC. The last test opens an order that was never registered, to
 * reach the error layout.
 */
package nl.dorvoza.regenmelding

import android.content.Intent
import android.graphics.SurfaceTexture
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.messaging.FirebaseMessaging
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.components.EditAlertActivity
import nl.dorvoza.regenmelding.components.MoreInfoActivity
import nl.dorvoza.regenmelding.model.Alert
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.NamedLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * MoreInfoActivity for an alert registered on the stub server through the app's own
 * AlertSynchronizer.
 */
@RunWith(RobolectricTestRunner::class)
class MoreInfoTest {
    private val server = Host.server
    /**
     * The server stores alerts under the prefixed token, so the info request URIs below use this
     * form.
     */
    private val deviceToken = "android:" + FirebaseMessaging.getInstance().token.result

    /** Registers the alerts as the app does, through the AlertSynchronizer the app's graph injects. */
    private fun register(vararg alerts: Alert) {
        // A fresh MessagingService supplies the injected synchronizer, settings and scope.
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        // Synchronization runs on the scope's background path, and the wait below treats the
        // stored token as the sign that it has finished.
        service.scope.background { service.synchronizer.synchronize(arrayOf(*alerts)) }
        Host.waitUntil { service.settings.deviceToken == deviceToken }
    }

    /** The intent EditAlertActivity builds for "more info". */
    private fun moreInfoIntent(order: Int): Intent {
        // The activity is built without running its lifecycle; only its startMoreInfoActivity is
        // used.
        val editAlert = Robolectric.buildActivity(EditAlertActivity::class.java).get()
        editAlert.startMoreInfoActivity(deviceToken, order)
        // Robolectric records the started intent instead of launching it, so it can be handed to
        // buildActivity.
        return shadowOf(editAlert).nextStartedActivity
    }

    @Test
    fun moreInfoShowsTheAlertFromTheServer() {
        // A trigger of 0.35 should read as "Heavy" and show as progress 35 below.
        val alert = Alert(order = 1, trigger = Intensity(0.35), location = NamedLocation("Utrecht", LatLng(52.09, 5.12)))
        register(alert)

        // Created but not yet started, so the loading progress bar can be checked before any data
        // arrives.
        val controller = Robolectric.buildActivity(MoreInfoActivity::class.java, moreInfoIntent(1)).create()
        val activity = controller.get()
        assertNotNull(activity.findViewById<ProgressBar>(R.id.loading))
        controller.start().resume().visible()
        // nextpush_text being filled marks the server's answer as applied.
        Host.waitUntil { activity.findViewById<TextView>(R.id.nextpush_text)?.text?.isNotEmpty() == true }

        // Android hands the GL view its surface once the window shows it; Robolectric does not.
        activity.glView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 400, 400)
        // The presenter creates its map renderer only after the surface is available.
        Host.waitUntil { activity.presenter.mapRenderer != null }

        // A one-slot array lets the callback pass the map out of the lambda.
        val map = arrayOfNulls<GoogleMap>(1)
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map[0] = it }
        Host.waitUntil { map[0] != null }
        assertEquals(52.09, map[0]!!.cameraPosition.target.latitude, 1e-9)
        // The camera should be centred on the alert at zoom 9.
        assertEquals(9f, map[0]!!.cameraPosition.zoom)
        // The info request must carry the prefixed token and order 1.
        assertTrue(server.requestUris().any { it.startsWith("/alerts/getinfo?devicetoken=$deviceToken&order=1") })
        assertTrue(activity.findViewById<TextView>(R.id.time_text)!!.text.endsWith("above Utrecht"))
        assertEquals("Heavy", activity.findViewById<TextView>(R.id.trigger_intensity_description)!!.text.toString())
        // The trigger of 0.35, times 100.
        assertEquals(35, activity.findViewById<ProgressBar>(R.id.trigger_intensity_progress)!!.progress)
        assertTrue(activity.findViewById<TextView>(R.id.expected_intensity_description)!!.text.isNotEmpty())
        assertTrue(activity.findViewById<TextView>(R.id.lastpush_text)!!.text.isNotEmpty())
    }

    @Test
    fun outsideItsHoursTheAlertSaysWhenItPushes() {
        // A window (in UTC) that starts two hours from now, so no push was sent and none is due.
        val hour = (System.currentTimeMillis() / 3_600_000 + 2) % 24
        // TimeSpan takes milliseconds since midnight; the end hour also wraps, so a start at 23
        // gives an end at 0.
        val window = Alert.TimeActive(TimeSpan(hour * 3_600_000), TimeSpan((hour + 1) % 24 * 3_600_000))
        register(Alert(order = 0, timeActive = window, location = NamedLocation("Utrecht", LatLng(52.09, 5.12))))

        // The device is not on UTC; the window must still show as the UTC times of day it stands for.
        val deviceZone = TimeZone.getDefault()
        // Asia/Kolkata is offset by a half hour from UTC, so a wrong conversion would shift the
        // minutes as well as the hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        // The try keeps the changed zone from leaking into other tests, even if the wait times
        // out.
        val activity = try {
            Robolectric.buildActivity(MoreInfoActivity::class.java, moreInfoIntent(0)).setup().get().also { activity ->
                Host.waitUntil { activity.findViewById<TextView>(R.id.nextpush_text)?.text?.isNotEmpty() == true }
            }
        } finally {
            TimeZone.setDefault(deviceZone)
        }

        // Expected times are formatted in UTC, in the US 12-hour form the activity's text uses.
        val format = SimpleDateFormat("h:mm a", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val (from, until) = listOf(window.from!!, window.to!!).map { format.format(Date(it.millis)) }
        // Newer Android time formats put a narrow no-break space, U+202F, before AM or PM;
        // replacing it lets the comparison use plain spaces.
        assertEquals("Alerts only between $from and $until", activity.findViewById<TextView>(R.id.nextpush_text)!!.text.toString().replace('\u202F', ' '))
        // The window has not opened yet, so the server has sent nothing for this alert.
        assertEquals("No alert sent yet", activity.findViewById<TextView>(R.id.lastpush_text)!!.text.toString())
    }

    @Test
    fun unknownAlertShowsTheErrorLayout() {
        // No test here registers order 4, so the server has no such alert.
        val activity = Robolectric.buildActivity(MoreInfoActivity::class.java, moreInfoIntent(4)).setup().get()
        // The error layout replaces the content, and its text view appearing marks the switch.
        Host.waitUntil { activity.findViewById<TextView>(R.id.errorText) != null }
        assertEquals("Got invalid status from server", activity.findViewById<TextView>(R.id.errorText)!!.text.toString())
    }
}
