/*
 * Runs the alert rules against the app's own objects. The service property builds MessagingService
 * once per test, so the synchronizer and the settings come from the app's graph. sync runs
 * synchronize on a background coroutine, waits for it and rethrows any failure. Server state is
 * read back through Host.server, keyed by the device token. Two tests swap the default time zone
 * and restore it in finally, so the rest of the suite keeps its zone.
 */
package nl.dorvoza.regenmelding

import android.os.Parcel
import android.view.View
import android.widget.CheckBox
import android.widget.TimePicker
import com.google.firebase.messaging.FirebaseMessaging
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.components.TimeActiveActivity
import nl.dorvoza.regenmelding.model.Alert
import nl.dorvoza.regenmelding.model.AlertWithServer
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.Location
import nl.dorvoza.regenmelding.model.NamedLocation
import nl.dorvoza.regenmelding.model.TrackingLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The rules the alerts rest on: how an alert is stored and handed between screens, what the
 * synchronizer posts and when, and how an active time is shown and sent.
 */
@RunWith(RobolectricTestRunner::class)
class AlertRulesTest {
    /**
     * The key the server files alerts under: the Firebase token with an "android:" prefix, read
     * anew on each use.
     */
    private val token get() = "android:" + FirebaseMessaging.getInstance().token.result

    /** The app's own synchronizer and settings, from the Dagger graph through MessagingService. */
    private val service by lazy {
        Host.server
        Robolectric.buildService(MessagingService::class.java).create().get()
    }

    private val window = Alert.TimeActive(TimeSpan(27_000_000), TimeSpan(79_200_000)) // 7:30 until 22:00

    @Test
    fun alertsSurviveTheSettingsAndTheTripBetweenScreens() {
        // Most fields differ from the defaults seen in the posted forms (advance 1800 s, trigger
        // 0.0, cooldown 7200 s), so the round trip through the settings checks each of them.
        val tracking = Alert(order = 3, active = false, timeAdvance = TimeSpan(600_000), cooldown = TimeSpan(14_400_000),
            trigger = Intensity(0.35), location = TrackingLocation.GPS, timeActive = window, sound = null,
            customLocation = NamedLocation("Thuis", LatLng(52.1, 5.2)))
        val always = Alert(order = 4, timeActive = Alert.TimeActive.alwaysActive)
        service.settings.alerts = arrayOf(tracking, always)
        val read = service.settings.alerts
        assertEquals(listOf(tracking, always), read.toList())
        assertEquals(listOf(3, 4), read.map { it.order })
        assertEquals(TimeSpan(14_400_000), read[0].cooldown)
        assertSame(TrackingLocation.GPS, read[0].location)
        assertEquals(null, read[0].sound)
        assertTrue(read[1].timeActive.isAlwaysActive)
        // Any location that is neither (GPS) nor a named one is refused.
        assertThrows(Exception::class.java) { Location.fromString("Utrecht") }

        // EditAlertActivity gets and returns the alert as a parcel; "on the server" goes with it.
        val parcel = Parcel.obtain()
        // setOnServer marks the alert as already on the server, so the parcel must carry that flag
        // as well as the fields.
        AlertWithServer(tracking).apply { setOnServer() }.writeToParcel(parcel, 0)
        // Rewinds the parcel so that reading starts where writing began.
        parcel.setDataPosition(0)
        val copy = AlertWithServer.CREATOR.createFromParcel(parcel)
        // The copy read from the parcel compares equal to the plain original alert.
        assertEquals(tracking, copy)
        assertTrue(copy.isOnServer)
        // Changing the cooldown clears the on-server flag, and the copy no longer equals the
        // original.
        copy.cooldown = TimeSpan(1_800_000)
        assertFalse(copy.isOnServer)
        assertFalse(copy == tracking)
    }

    @Test
    fun theSynchronizerPostsTheActiveAlertsAsFormFields() {
        val zone = TimeZone.getDefault()
        // Kolkata is UTC+5:30, so a window kept as instants would come out shifted; the post must
        // still say 07:30.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            // TimeSpan(90_500) is 90.5 s and is posted as "90", so seconds are truncated. The
            // window ending at TimeSpan(0) is posted as 00:00.
            sync(arrayOf(
                Alert(order = 2, timeAdvance = TimeSpan(90_500), trigger = Intensity(0.35), sound = null,
                    location = NamedLocation("Thuis", LatLng(52.1, 5.2)),
                    timeActive = Alert.TimeActive(TimeSpan(27_000_000), TimeSpan(0))),
                Alert(order = 5, location = TrackingLocation.GPS, timeActive = Alert.TimeActive.alwaysActive),
                Alert(order = 7, active = false)))
        } finally {
            TimeZone.setDefault(zone)
        }
        // Keys are the alert orders. Alert 5 carries the defaults: advance 1800, trigger 0.0,
        // cooldown 7200 and the notification sound. Alert 2's null sound is posted as an empty
        // string.
        assertEquals(mapOf(
            2 to mapOf("locatie" to "(|Thuis|,52.1,5.2)", "tijdvooraf" to "90", "trigger" to "0.35",
                "cooldown" to "7200", "tijdactief" to "07:30-00:00", "geluid" to ""),
            5 to mapOf("locatie" to "(GPS)", "tijdvooraf" to "1800", "trigger" to "0.0", "cooldown" to "7200",
                "tijdactief" to "altijd", "geluid" to "content://settings/system/notification_sound")),
            Host.server.alerts(token))
        // The inactive alert is not posted but is kept.
        assertEquals(listOf(2, 5, 7), service.settings.alerts.map { it.order })
        // Nothing was bought here, so the server holds no purchase token for the device.
        assertEquals(null, Host.server.purchaseToken(token))
    }

    @Test
    fun theSynchronizerPostsOnlyWhatChanged() {
        val alert = Alert(order = 0)
        sync(arrayOf(alert))
        // The count of register2 requests so far; an equal resync must leave it unchanged.
        val posts = posts()
        sync(arrayOf(Alert(alert)))
        assertEquals(posts, posts())
        // A change of the cooldown alone is a change.
        sync(arrayOf(Alert(alert).apply { cooldown = TimeSpan(28_800_000) }))
        assertEquals("28800", Host.server.alerts(token)[0]!!["cooldown"])

        // A new device token takes over from the old one, which the server forgets.
        registerOnServer("android:old")
        service.settings.deviceToken = "android:old"
        sync(service.settings.alerts)
        assertFalse(Host.server.isRegistered("android:old"))
        // The stored token is replaced by the current Firebase one.
        assertEquals(token, service.settings.deviceToken)
    }

    @Test
    fun anActiveTimeIsAClockTimeWhateverTheZone() {
        val zone = TimeZone.getDefault()
        // In New York the window still reads 7:30 AM to 10:00 PM, because it is a time of day and
        // not an instant.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val resources = RuntimeEnvironment.getApplication().resources
            assertEquals("7:30 AM - 10:00 PM", window.summary(resources))
            assertEquals("Always active", Alert.TimeActive.alwaysActive.summary(resources))
        } finally {
            TimeZone.setDefault(zone)
        }
        // TimeActiveActivity shows the window on its pickers and gives it back unchanged.
        val contract = TimeActiveActivity.ResultContract()
        val activity = Robolectric.buildActivity(TimeActiveActivity::class.java,
            contract.createIntent(RuntimeEnvironment.getApplication(), window)).setup().get()
        assertFalse(activity.findViewById<CheckBox>(R.id.checkbox_alwaysactive)!!.isChecked)
        val from = activity.findViewById<TimePicker>(R.id.timepicker_from)!!
        val until = activity.findViewById<TimePicker>(R.id.timepicker_until)!!
        // 27,000,000 ms is 7 h 30 min and 79,200,000 ms is 22 h 0 min, as shown on the pickers.
        assertEquals(listOf(7, 30, 22, 0), listOf(from.hour, from.minute, until.hour, until.minute))
        assertEquals(View.VISIBLE, from.visibility)
        // Finishing without touching the pickers hands back the same window through the contract.
        activity.finish()
        assertEquals(window, contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent))
    }

    // ---- helpers ----

    private fun sync(alerts: Array<Alert>) {
        val synchronizer = service.synchronizer
        // Runs synchronize on a background coroutine while Host.waitUntil polls until it
        // completes. The next lines rethrow any failure so the test fails with it.
        val done = CoroutineScope(Dispatchers.Default).async { synchronizer.synchronize(alerts) }
        Host.waitUntil { done.isCompleted }
        done.getCompletionExceptionOrNull()?.let { throw it }
    }

    /**
     * Counts every request to the register path this server has seen so far.
     */
    private fun posts() = Host.server.requestPaths().count { it == "/alerts/register2" }

    /** Another registration on the server, as the app made it under an older device token. */
    private fun registerOnServer(deviceToken: String) {
        // Posts a registration that has only a devicetoken field straight to the stub server, and
        // requires a 200 answer.
        val connection = URL(Host.server.url() + "/alerts/register2").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("devicetoken=$deviceToken".toByteArray()) }
        check(connection.responseCode == 200)
    }
}
