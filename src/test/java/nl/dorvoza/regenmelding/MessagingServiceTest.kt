/*
 * Feeds push payloads straight into MessagingService.onMessageReceived and checks the resulting
 * notifications through the shadow NotificationManager. receive builds each payload as a single
 * "json" data field from name-value pairs. The device token is the Firebase instance's token with
 * "android:" in front. A test stores that token in the service's settings before sending messages
 * addressed to it. The last test takes another path: onNewToken makes the service register its
 * alerts on the stub server again under the new token.
 */
package nl.dorvoza.regenmelding

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.components.MainActivity
import nl.dorvoza.regenmelding.model.Alert
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.NamedLocation
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push messages reach MessagingService, created by the host and injected by the app.
 */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    private val server = Host.server
    /**
     * This is the same prefixed form the service compares against the devicetoken field of a
     * payload.
     */
    private val deviceToken = "android:" + FirebaseMessaging.getInstance().token.result
    /**
     * Each test gets a fresh service instance, together with the settings and time formatter it
     * carries.
     */
    private val service = Robolectric.buildService(MessagingService::class.java).create().get()
    private val notifications = shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    )

    /**
     * Puts all fields into one JSON string under the "json" key; numbers and booleans keep their
     * JSON types.
     */
    private fun receive(vararg fields: Pair<String, Any>) =
        service.onMessageReceived(RemoteMessage(mapOf("json" to JSONObject(fields.toMap()).toString())))

    @Test
    fun rainAlertForThisDeviceIsNotifiedAndOtherTokensAreNot() {
        service.settings.deviceToken = deviceToken
        // Rain fifteen minutes ahead, given in seconds since the epoch because that is how the
        // payload carries time.
        val rainTime = System.currentTimeMillis() / 1000 + 15 * 60
        val message = arrayOf(
            "intensity" to 0.4, "time" to rainTime, "duration" to 150, "duration_more" to true,
            "location" to "Utrecht", "sound" to "content://media/ring/7"
        )

        // A payload addressed to another token must produce no notification.
        receive("devicetoken" to "android:someone-else", *message)
        assertEquals(0, notifications.size())

        receive("devicetoken" to deviceToken, *message)
        val notification = notifications.allNotifications.single()
        // Converts to milliseconds for Time, so the expected text comes from the app's own
        // formatter.
        val time = service.timeFormatter.formatTime(nl.dorvoza.regenmelding.common.Time(rainTime * 1000))
        // Uses the default locale and one decimal place, matching how the notification texts show
        // the rate.
        val mmPerHour = String.format("%.1f", Intensity(0.4).toMmPerHour())
        assertEquals("Rain at $time", notification.extras.getString(Notification.EXTRA_TITLE))
        // Intensity 0.4 is named heavy; a duration of 150 with duration_more set reads as more
        // than 2 hours, since 150 / 60 rounds down to 2.
        assertEquals("Rain (heavy, $mmPerHour mm/h) in Utrecht", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(
            "Heavy rain ($mmPerHour mm/h) expected at $time in Utrecht.\nIt will last more than 2 hour(s).",
            notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
        )
        // The notification should expire ten minutes after the rain time: for rain 15 minutes
        // ahead that is about 25 minutes from now, and 5 s of slack covers the time between
        // posting and this check.
        val expectedTimeout = (rainTime + 10 * 60) * 1000 - System.currentTimeMillis()
        assertTrue(Math.abs(notification.timeoutAfter - expectedTimeout) < 5_000)
        // Tapping the notification opens the main screen.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun messageTextsFollowLocationAndDurationAndTheTimeoutFollowsTheRainTime() {
        service.settings.deviceToken = deviceToken
        // Rain four minutes in the past still gives a notification, and its timeout comes out at
        // only about six minutes.
        val rainTime = System.currentTimeMillis() / 1000 - 4 * 60
        val time = service.timeFormatter.formatTime(nl.dorvoza.regenmelding.common.Time(rainTime * 1000))
        val mmPerHour = String.format("%.1f", Intensity(0.9).toMmPerHour())
        fun bigText() = notifications.allNotifications.single().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
        // Location "(GPS)" becomes "at your location" in the text, and an empty sound is accepted.
        val message = arrayOf("devicetoken" to deviceToken, "intensity" to 0.9, "time" to rainTime, "location" to "(GPS)", "sound" to "")

        // A duration of 119 reads as about 1 hour, since 119 / 60 rounds down to 1.
        receive(*message, "duration" to 119)
        assertEquals("Cloudburst ($mmPerHour mm/h) expected at $time at your location.\nIt will last about 1 hour(s).", bigText())
        val expectedTimeout = (rainTime + 10 * 60) * 1000 - System.currentTimeMillis()
        assertTrue(Math.abs(notifications.allNotifications.single().timeoutAfter - expectedTimeout) < 5_000)

        // Without a duration field the second sentence is left out; single() still finds one
        // notification, so the new one replaces the earlier one.
        receive(*message)
        assertEquals("Cloudburst ($mmPerHour mm/h) expected at $time at your location.", bigText())
    }

    @Test
    fun expiryMessageDeactivatesTheAlertAndNotifies() {
        // Orders 2 and 3 identify the alerts, and the settings store them with home first.
        val utrecht = Alert(order = 2, location = NamedLocation("Utrecht", LatLng(52.09, 5.12)))
        val home = Alert(order = 3, location = NamedLocation("Home", LatLng(52.0, 5.0)))
        service.settings.alerts = arrayOf(home, utrecht)

        // Order 5 matches no stored alert, so nothing changes and nothing is posted.
        receive("expired" to true, "order" to 5)
        assertEquals(listOf(true, true), service.settings.alerts.map { it.active })
        assertEquals(0, notifications.size())

        receive("expired" to true, "order" to 2)

        // Only the alert with order 2, second in the array, is deactivated, and the array order is
        // kept.
        assertEquals(listOf(true, false), service.settings.alerts.map { it.active })
        val notification = notifications.allNotifications.single()
        assertEquals("Rain alert for Utrecht expired", notification.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun newTokenSynchronizesTheAlerts() {
        service.settings.alerts = arrayOf(Alert(order = 0, location = NamedLocation("Utrecht", LatLng(52.09, 5.12))))
        service.settings.deviceToken = "android:old"

        // Passes the bare token; the service stores the prefixed form, and the wait below watches
        // for that.
        service.onNewToken(FirebaseMessaging.getInstance().token.result)

        Host.waitUntil { service.settings.deviceToken == deviceToken }
        // The server keeps the location as a string: the name between pipes, then latitude and
        // longitude.
        assertEquals("(|Utrecht|,52.09,5.12)", server.alerts(deviceToken)[0]!!["locatie"])
    }
}
