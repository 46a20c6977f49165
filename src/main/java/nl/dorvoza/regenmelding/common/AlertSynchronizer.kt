/*
 * Sends the user's rain alerts to the server, but only when the alerts, the device token or the
 * purchase state differ from what Settings last recorded. synchronize checks this through
 * shouldPostAlerts, builds form parameters for each active alert plus the tokens, and POSTs them
 * with Fuel. Only a 200 response writes the alerts, token and upgrade flag back to Settings; any
 * other status throws and leaves Settings unchanged.
 */
package nl.dorvoza.regenmelding.common

import android.util.Log

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.awaitResponse
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject
import javax.inject.Named

import kotlin.time.DurationUnit

import nl.dorvoza.regenmelding.helpers.DeviceTokenGetter
import nl.dorvoza.regenmelding.model.Alert
import nl.dorvoza.regenmelding.model.Settings

class AlertSynchronizer @Inject constructor(
        @Named("user-agent") private val userAgent: String,
        private val store: Store,
        private val tokenGetter: DeviceTokenGetter,
        private val settings: Settings
) {

    /**
     * Passing the stored alerts makes alertsHaveChanged compare them with themselves, so this
     * posts only on a token or purchase change.
     */
    suspend fun synchronize() = synchronize(settings.alerts)

    suspend fun synchronize(alerts: Array<Alert>) {
        if(! shouldPostAlerts(alerts)) return

        // First save the current device token in case it matters
        val oldDeviceToken = settings.deviceToken

        // Then get the updated device token
        val deviceToken = tokenGetter.deviceToken()

        // Keys carry each alert's order, e.g. order 2 gives "melding.2.locatie".
        val parameters = arrayListOf<Pair<String,String>>()

        // Inactive alerts send nothing, yet are still compared and saved as part of the array.
        val activatedAlerts = alerts.filter { it.active }
        for(alert in activatedAlerts) {
            // Example: from 25200000 ms and to 68400000 ms give "07:00-19:00".
            val timeActiveString = if(alert.timeActive.isAlwaysActive) {
                "altijd"
            } else {
                // UTC and Locale.US keep the text independent of the device's zone and language.
                val format = SimpleDateFormat("HH:mm", Locale.US).also { it.timeZone = TimeZone.getTimeZone("UTC") }
                // Throws if an alert that is not always active lacks a from or to time.
                val from = format.format(Date(alert.timeActive.from!!.millis))
                val to = format.format(Date(alert.timeActive.to!!.millis))
                "$from-$to"
            }
            // Add this alert's parameters for the server
            parameters.add("melding.${alert.order}.locatie" to alert.location.toString())
            // Durations go as whole seconds; toInt drops any fraction.
            parameters.add("melding.${alert.order}.tijdvooraf" to alert.timeAdvance.seconds.toInt().toString())
            parameters.add("melding.${alert.order}.trigger" to alert.trigger.value.toString())
            parameters.add("melding.${alert.order}.cooldown" to alert.cooldown.seconds.toInt().toString())
            parameters.add("melding.${alert.order}.tijdactief" to timeActiveString)
            parameters.add("melding.${alert.order}.geluid" to (alert.sound ?: ""))
        }

        parameters.add("devicetoken" to deviceToken)
        val token = store.purchaseToken("full_version")
        if(token != null) parameters.add("purchasetoken" to token)
        // The server is told to drop the previous token only when one was saved and it differs.
        if(oldDeviceToken != null && deviceToken != oldDeviceToken) parameters.add("invalidate" to oldDeviceToken)

        val (_,response,_) = Fuel
                .post("$HOST/alerts/register2", parameters)
                .header("User-Agent", userAgent)
                .also { Log.v("Regenmelding", "POST: $it") }
                .awaitResponse(StringDeserializer())

        if(response.statusCode == 200) {
            settings.alerts = alerts

            // If all succeeds we can store this new device token
            settings.deviceToken = deviceToken
            // Records whether a purchase token was sent, so upgradeStatusHasChanged can spot a
            // later mismatch.
            settings.serverUpgraded = token != null
        } else throw(Exception("Wrong status code: ${response.statusCode}"))
    }

    /**
     * Checks stop at the first true, so the token is only fetched here when the alerts are
     * unchanged.
     */
    private suspend fun shouldPostAlerts(alerts: Array<Alert>) : Boolean {
        if(alertsHaveChanged(alerts)) return true
        if(deviceTokenHasChanged()) return true
        if(upgradeStatusHasChanged()) return true
        return false
    }

    private suspend fun upgradeStatusHasChanged(): Boolean {
        val serverReportsUpgraded = settings.serverUpgraded
        val locallyUpgraded = store.purchaseToken("full_version") != null
        val wronglyUpgraded = serverReportsUpgraded != locallyUpgraded
        return wronglyUpgraded
    }

    /**
     * Comparison is by position using Alert equality, so reordered alerts count as changed.
     */
    private fun alertsHaveChanged(alerts: Array<Alert>): Boolean {
        val savedAlerts = settings.alerts
        if(alerts.size != savedAlerts.size) return true
        for(i in alerts.indices) if(alerts[i] != savedAlerts[i]) return true

        return false
    }

    private suspend fun deviceTokenHasChanged(): Boolean {
        // With no saved token this reports no change; the first post then depends on the alerts or
        // purchase state.
        val oldDeviceToken = settings.deviceToken ?: return false
        val newDeviceToken = tokenGetter.deviceToken()
        return newDeviceToken != oldDeviceToken
    }

}
