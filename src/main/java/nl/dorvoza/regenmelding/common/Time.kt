/*
 * Represents a moment as milliseconds since the epoch, with arithmetic against TimeSpan: adding or
 * subtracting a span gives a Time, and subtracting two Times gives the TimeSpan between them.
 */
package nl.dorvoza.regenmelding.common

import java.util.Date

@JvmInline
value class Time(val timestampMillis: Long = 0) {
    operator fun plus(timeSpan: TimeSpan) = Time( timestampMillis + timeSpan.millis)
    operator fun minus(timeSpan: TimeSpan) = Time( timestampMillis - timeSpan.millis)
    operator fun minus(time: Time) = TimeSpan( timestampMillis - time.timestampMillis)

    // Round down to a multiple of the timespan
    fun roundDownTo(timespan: TimeSpan) = this - TimeSpan((timestampMillis % timespan.millis).toInt().toLong())

    /**
     * True when the timestamp divides evenly by the span, so 120000 ms is a multiple of one
     * minute; a zero span throws ArithmeticException.
     */
    fun isMultipleOf(timespan: TimeSpan) = timestampMillis % timespan.millis == 0L

    operator fun compareTo(other: Time): Int = timestampMillis.compareTo(other.timestampMillis)

    /**
     * Seconds since the epoch with the milliseconds kept as a fraction, so 1500 ms gives 1.5.
     */
    val timestamp: Double get() = timestampMillis.toDouble() / 1000.0
    val date: Date get() = Date(timestampMillis)

    companion object {
        /**
         * Time(TimeSpan) is the moment that long after the epoch.
         */
        operator fun invoke(sinceEpoch: TimeSpan) = Time(sinceEpoch.millis)
    }
}
