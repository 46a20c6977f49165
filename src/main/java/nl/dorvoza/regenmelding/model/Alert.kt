package nl.dorvoza.regenmelding.model

import android.content.res.Resources
import java.io.Serializable
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.roundToInt
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.seconds
import nl.dorvoza.regenmelding.common.minutes
import nl.dorvoza.regenmelding.common.hours
import org.json.JSONException
import org.json.JSONObject

/**
 * Base alert class. Provides methods to serialize the alert to and from json.
 * Provides base functionality such as equality.
 */
open class Alert(
    var order: Int = 0,
    var active: Boolean = true,
    var timeAdvance: TimeSpan = 30.minutes,
    var cooldown: TimeSpan = 2.hours,
    var trigger: Intensity = Intensity(0.0),
    var location: Location = NamedLocation(),
    var timeActive: TimeActive = TimeActive(8.hours, 0.hours),
    var sound: String? = "content://settings/system/notification_sound",
    var customLocation: NamedLocation = NamedLocation()
) {

    /**
     * Create a new alert for the location token.
     */
    constructor(resources: Resources) : this() {
        // The same token string is parsed twice, so location and customLocation each get their own
        // parsed result.
        val locationToken = resources.getString(R.string.token_location)
        this.location = NamedLocation.fromString(locationToken)
        this.customLocation = NamedLocation.fromString(locationToken)
    }

    /**
     * Parses the alert from a json object.
     * The serialization format uses integers in seconds to indicate time.
     * A time_from and time_until of both 0 means the alert is always active.
     */
    constructor(json: JSONObject) : this() {
        this.active = json.getBoolean("active")
        this.order = json.getInt("order")
        // The JSON stores seconds and TimeSpan holds milliseconds. For example, 1800 becomes
        // 1,800,000 ms, which is 30 minutes.
        this.timeAdvance = json.getInt("time_advance").seconds
        this.cooldown = json.getInt("cooldown").seconds
        this.trigger = Intensity(json.getDouble("trigger"))
        this.location = Location.fromString(json.getString("location"))

        this.customLocation = NamedLocation.fromString(json.getString("custom_location"))

        val fromRaw = json.getInt("time_from")
        val untilRaw = json.getInt("time_until")
        // A stored 0 and 0 always means always active, so a window from 0:00 to 0:00 cannot be
        // stored. This matches toJSON, which writes a null time as 0.
        this.timeActive = if (fromRaw == 0 && untilRaw == 0) {
            TimeActive.alwaysActive
        } else {
            TimeActive(fromRaw.seconds, untilRaw.seconds)
        }

        val sound = json.getString("sound")
        // An empty string means no sound and becomes null. toJSON writes null back as an empty
        // string, so the value survives a round trip.
        this.sound = if (sound != "") sound else null
    }

    /**
     * Copy the values from the other alert.
     */
    constructor(alert: Alert) : this() {
        active = alert.active
        order = alert.order
        timeAdvance = alert.timeAdvance
        cooldown = alert.cooldown
        trigger = alert.trigger
        location = alert.location
        customLocation = alert.customLocation
        timeActive = alert.timeActive
        sound = alert.sound
    }

    /**
     * Get a short summary of the alert. Used in the card in the overview page.
     */
    fun summary(resources: Resources): String {
        return resources.getString(R.string.alert_summary, trigger.toString(resources), timeAdvance.toString(resources))
    }

    /**
     * Format the title for the Alert. Used in the card in the overview page.
     */
    fun title(resources: Resources): String {
        val locationTitle = location.toUIString(resources)
        if (!active)
            return locationTitle + " (" + resources.getString(R.string.inactive) + ")"
        return locationTitle
    }

    /**
     * Locations are compared by their string form, the same form that is written to JSON.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Alert &&
            active == other.active &&
            timeAdvance == other.timeAdvance &&
            cooldown == other.cooldown &&
            trigger == other.trigger &&
            location.toString() == other.location.toString() &&
            customLocation.toString() == other.customLocation.toString() &&
            timeActive == other.timeActive &&
            sound == other.sound)
    }

    override fun hashCode(): Int {
        // Built from the fields that equals compares, in the same form.
        var result = 0
        result = 31 * result + active.hashCode()
        result = 31 * result + timeAdvance.hashCode()
        result = 31 * result + cooldown.hashCode()
        result = 31 * result + trigger.hashCode()
        result = 31 * result + location.toString().hashCode()
        result = 31 * result + timeActive.hashCode()
        result = 31 * result + (sound?.hashCode() ?: 0)
        result = 31 * result + customLocation.toString().hashCode()
        return result
    }

    /**
     * Time span during which the alert is active.
     *
     * All values are optional. (But should both exist or both be null)
     * When both are null the alert is always active.
     */
    data class TimeActive(val from: TimeSpan? = null, val to: TimeSpan? = null) : Serializable {
        /**
         * The from and to are null, meaning there is no set time active.
         */
        val isAlwaysActive: Boolean = from == null && to == null

        /**
         * Formats the time active to a string that is ready for displaying to the user.
         * When isAlwaysActive it gives "always active". When not, it gives "8:00 - 0:00" or whatever is set.
         */
        fun summary(resources: Resources): String {
            return if (isAlwaysActive) {
                resources.getString(R.string.always_active)
            } else {
                // TimeSpan is an offset from midnight, so it is formatted in UTC to avoid a shift
                // by the device zone. For example, 8 hours gives Date(28,800,000), which shows as
                // 8:00.
                val formatter = DateFormat.getTimeInstance(DateFormat.SHORT).also {
                    it.timeZone = TimeZone.getTimeZone("UTC")
                }
                java.lang.String.format(
                    "%s - %s",
                    formatter.format(Date(from!!.millis)),
                    formatter.format(Date(to!!.millis))
                )
            }
        }

        companion object {
            /**
             * This is a shared instance. Because TimeActive is a data class, any TimeActive(null,
             * null) equals it.
             */
            val alwaysActive = TimeActive()
        }
    }

    /**
     * Converts the alert to a JSONObject, as it is stored in the settings and read back.
     * Times are written in seconds; when a time is null, 0 is written.
     */
    internal fun toJSON(): JSONObject {
        try {
            val jsonData = JSONObject()

            jsonData.put("active", active)
            jsonData.put("order", order)
            // Milliseconds are rounded to whole seconds, so sub-second parts are lost. For
            // example, 1,500 ms is written as 2.
            jsonData.put("time_advance", (timeAdvance.millis / 1_000.0).roundToInt())
            jsonData.put("cooldown", (cooldown.millis / 1_000.0).roundToInt())
            jsonData.put("trigger", trigger.value)
            jsonData.put("location", location.toString())
            jsonData.put("custom_location", customLocation.toString())
            // A null time is written as 0. When both times are null, parsing reads them back as
            // alwaysActive.
            jsonData.put("time_from",
                if (timeActive.from == null) 0 else (timeActive.from!!.millis / 1_000.0).roundToInt())
            jsonData.put("time_until",
                if (timeActive.to == null) 0 else (timeActive.to!!.millis / 1_000.0).roundToInt())
            // When no sound is set, an empty string is written.
            jsonData.put("sound", sound ?: "")

            return jsonData
        } catch (e: JSONException) {
            // A JSONException is rethrown as an Error, so a catch of Exception will not stop it.
            throw Error(e)
        }
    }
}
