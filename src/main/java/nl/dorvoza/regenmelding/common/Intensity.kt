/*
 * Holds rain intensity as a unitless value, which the checks below treat as running up to about 1.
 * That value is converted to millimetres per hour on an exponential curve and to localized label
 * and message strings by fixed thresholds.
 */
package nl.dorvoza.regenmelding.common

import android.content.res.Resources

import nl.dorvoza.regenmelding.R

import kotlin.math.pow

data class Intensity(val value: Double = 0.0) {

    fun toMmPerHour(): Double {
        // Below 0.1 the curve is replaced by a mapping onto 0 up to the rate at 0.1, so a value of
        // 0 gives 0 mm/h instead of 30^-0.4. The recursion stops because 0.1 is not below 0.1.
        if (value < 0.1) {
            return value.map(0.0, 0.1, 0.0, Intensity(0.1).toMmPerHour())
        }
        // The value is mapped from 0..1 onto the exponent range -0.4..1, so a value of 1.0 gives
        // 30^1 = 30 mm/h.
        return 30.0.pow(value.map(0.0, 1.0, -0.4, 1.0))
    }

    fun toMmPerHourString(resources: Resources): String {
        val string = resources.getString(R.string.x_mm_per_hour)
        return String.format(string, toMmPerHour())
    }

    /**
     * Branches are checked from the highest threshold down, so the first match wins. A value of
     * 0.9 gives cloudburst, and only negative values reach "none".
     */
    fun toString(resources: Resources): String {
        return when {
            value > 0.8 -> resources.getString(R.string.intensity_cloudburst)
            value > 0.5 -> resources.getString(R.string.intensity_very_heavy)
            value > 0.3 -> resources.getString(R.string.intensity_heavy)
            value > 0.02 -> resources.getString(R.string.intensity_medium)
            value >= 0.0 -> resources.getString(R.string.intensity_light)
            else -> resources.getString(R.string.intensity_none)
        }
    }

    /**
     * There is no "none" branch here: negative values and values up to 0.02 both get the light
     * message.
     */
    fun toMessageString(resources: Resources): String {
        return when {
            value > 0.8 -> resources.getString(R.string.message_cloudburst)
            value > 0.5 -> resources.getString(R.string.message_very_heavy)
            value > 0.3 -> resources.getString(R.string.message_heavy)
            value > 0.02 -> resources.getString(R.string.message_medium)
            else -> resources.getString(R.string.message_light)
        }
    }
}
