/*
 * Wraps a temperature as a Double, ordered by that value and printed with one decimal or rounded
 * to whole degrees, followed by a degree sign.
 */
package nl.dorvoza.regenmelding.common

import kotlin.math.roundToInt

@JvmInline
value class Temperature (val value: Double = 0.0): Comparable<Temperature> {
    override fun compareTo(other: Temperature) = value.compareTo(other.value)
    override fun toString() = "%.1f".format(value) + "°"
    fun toRoundedString() = value.roundToInt().toString() + "°"
}
