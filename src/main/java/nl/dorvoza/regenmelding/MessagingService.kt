/*
 * Turns Firebase push messages into local rain-alert notifications, and resynchronizes alerts when
 * the push token changes. Each message carries a JSON payload under the "json" key. An "expired"
 * payload switches off the matching stored alert and posts an expiry notice. Any other payload
 * describes rain intensity, time, duration and location, and is shown only if its device token
 * matches the stored one. Both paths post with notification id 0, so each new notification
 * replaces the last.
 */
package nl.dorvoza.regenmelding

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.android.AndroidInjection
import java.util.Locale
import javax.inject.Inject
import nl.dorvoza.regenmelding.common.AlertSynchronizer
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.minutes
import nl.dorvoza.regenmelding.common.seconds
import nl.dorvoza.regenmelding.components.MainActivity
import nl.dorvoza.regenmelding.helpers.Clock
import nl.dorvoza.regenmelding.helpers.TimeFormatter
import nl.dorvoza.regenmelding.model.Settings
import org.json.JSONObject

class MessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var scope: Scope

    @Inject
    lateinit var settings: Settings

    @Inject
    lateinit var synchronizer: AlertSynchronizer

    @Inject
    lateinit var timeFormatter: TimeFormatter

    override fun onCreate() {
        // Injection runs before super.onCreate so the lateinit fields are set before any callback
        // reads them; reading one uninjected throws UninitializedPropertyAccessException.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        // The new token itself is not used here; synchronize runs through scope.background
        // instead.
        scope.background {
            synchronizer.synchronize()
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent for MainActivity is
        // reused by both notification paths.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The !! throws NullPointerException if the data map has no "json" entry, and JSONObject
        // throws JSONException on malformed text.
        val json = message.data["json"]!!
        val jsonObj = JSONObject(json)

        if (jsonObj.optBoolean("expired", false)) {
            // Expired notification
            val order = jsonObj.getInt("order")
            val alerts = settings.alerts
            // Only the first alert with a matching order is changed; if none matches, nothing is
            // posted but the method still returns.
            val alert = alerts.firstOrNull { s -> s.order == order }

            if (alert != null) {
                alert.active = false
                // The list is assigned back so the changed active flag goes through the settings
                // setter.
                settings.alerts = alerts

                val notification = NotificationCompat.Builder(this, "channel")
                    .setContentTitle(getString(R.string.expired_title, alert.location.toUIString(resources)))
                    .setContentText(getString(R.string.expired_short))
                    .setStyle(
                        NotificationCompat.BigTextStyle().bigText(
                            getString(
                                R.string.expired_long,
                                alert.location.toUIString(resources)
                            )
                        )
                    )
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.notification)
                    .build()
                NotificationManagerCompat.from(this).notify(0, notification)
            }
            return
        }

        val intensity = Intensity(jsonObj.getDouble("intensity"))
        // "time" is given in seconds
        val time = Time(jsonObj.getInt("time").seconds)
        // Duration defaults to 0, which leaves the duration line out of the long message;
        // "duration_more" picks the "more than" wording over "approx".
        val durationMinutes = jsonObj.optInt("duration", 0)
        val durationIsMoreThan = jsonObj.optBoolean("duration_more", false)
        val deviceToken = jsonObj.getString("devicetoken")
        val location = jsonObj.getString("location")
        val notificationSound = jsonObj.getString("sound")

        // The check comes after parsing, so a missing required field throws even for a message
        // that would be dropped.
        if (deviceToken != settings.deviceToken) {
            return
        }

        val shortIntensity = intensity.toMessageString(resources)
        val intensityLower = intensity.toString(resources).lowercase(Locale.getDefault())
        val mmPerHour = intensity.toMmPerHour()
        val timeString = timeFormatter.formatTime(time)
        // Determine location for text
        val locationText = if (location == "(GPS)") getString(R.string.at_your_location) else "in $location"

        // Long message
        val longMsg = getString(R.string.message_long, shortIntensity, mmPerHour, timeString, locationText) +
            if (durationMinutes > 0) {
                // durationMinutes / 60 is integer division: 150 minutes gives 2, and 45 gives 0.
                val approx = if (durationIsMoreThan) getString(R.string.morethan) else getString(R.string.approx)
                "\n" + getString(R.string.duration, approx, durationMinutes / 60)
            } else {
                ""
            }

        // Short message
        val shortMsg = getString(R.string.message_short, mmPerHour, locationText, intensityLower)
        val title = getString(R.string.message_title, timeString)
        Log.i("Regenmelding", longMsg)

        // The timeout is the rain time plus 10 minutes minus now, so rain due 20 minutes from now
        // keeps the notification for 30 minutes.
        val notification = NotificationCompat.Builder(this, "channel")
            .setContentTitle(title)
            .setContentText(shortMsg)
            .setTicker(shortMsg)
            .setStyle(NotificationCompat.BigTextStyle().bigText(longMsg))
            .setContentIntent(pendingIntent)
            .setTimeoutAfter(time.plus(10.minutes).minus(clock.now).millis)
            .setSmallIcon(R.drawable.notification)
            .setSound(Uri.parse(notificationSound))
            .build()
        NotificationManagerCompat.from(this).notify(0, notification)
    }
}
