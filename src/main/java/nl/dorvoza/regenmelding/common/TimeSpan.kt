/*
 * Holds a duration in milliseconds and converts it to fractional seconds, minutes and hours or to
 * clock parts. It also supports arithmetic, comparison and a localized text for display.
 */
package nl.dorvoza.regenmelding.common

import android.content.res.Resources

import java.io.Serializable

import nl.dorvoza.regenmelding.R

/**
 * Doesn't support years/months as stored as unit.
 */
@JvmInline
value class TimeSpan(val millis: Long) : Serializable {
    val seconds get() = millis.toDouble()/1000.0
    val minutes get() = millis.toDouble()/1000.0/60.0
    val hours   get() = millis.toDouble()/1000.0/60.0/60.0
    val clockMinutes get() = (millis/1000/60).rem(60).toInt() // Return the minutes part of the timespan (so 102 minutes == hours: 1, minutes: 42)
    /**
     * Hours left over after whole days, so 26 hours gives 2.
     */
    val clockHours   get() = (millis/1000/60/60).rem(24).toInt()
    operator fun plus(other: TimeSpan) = TimeSpan(millis + other.millis)
    operator fun minus(other: TimeSpan) = TimeSpan(millis - other.millis)
    operator fun times(multiplicand: Int) = TimeSpan(millis * multiplicand)
    /**
     * The product is truncated toward zero, so 1000 ms times 1.0005 gives 1000 ms.
     */
    operator fun times(multiplicand: Double) = TimeSpan((millis.toDouble() * multiplicand).toLong())
    operator fun div(denominator: Double) = TimeSpan((millis.toDouble() / denominator).toLong())
    operator fun unaryMinus() = TimeSpan(-millis)
    val sinceEpoch get() = Time(millis)
    operator fun compareTo(other: TimeSpan) = millis.compareTo(other.millis)

    /**
     * Zero returns textForZero when one is given. Otherwise spans of up to 90 whole minutes use
     * the minute strings and longer spans use the hour strings, so 150 minutes reads as 2 hours.
     */
    fun toString(resources: Resources, textForZero: String? = null): String {
        if (millis == 0L && textForZero != null) return textForZero
        val minutes = millis / 1000 / 60
        return if (minutes <= 90) { // 1.5 hours
            if (minutes == 1L) resources.getString(R.string.one_minute)
            else resources.getString(R.string.x_minutes, minutes)
        } else {
            // Hours are truncated, so 91 minutes is formatted as one hour.
            val hours = (millis / 1000) / 60 / 60
            if (hours == 1L) resources.getString(R.string.one_hour)
            else resources.getString(R.string.x_hours, hours)
        }
    }
}
