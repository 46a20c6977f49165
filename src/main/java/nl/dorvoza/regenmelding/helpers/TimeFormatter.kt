/*
 * Formats Time values and TimeSpans as display strings in the default locale. Time values are
 * rendered in the default time zone through DateUtils or SimpleDateFormat. A TimeSpan is read as
 * milliseconds from the epoch, so it prints as a clock time that does not depend on the zone.
 */
package nl.dorvoza.regenmelding.helpers

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Formatter
import java.util.Locale
import javax.inject.Inject
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeSpan

class TimeFormatter @Inject constructor(
    private val context: Context
) {
    
    fun formatTime(time: Time): String {
        return DateUtils.formatDateTime(context, time.timestampMillis, DateUtils.FORMAT_SHOW_TIME)
    }
    
    // A time span is shown as a time of day in UTC
    fun formatTime(time: TimeSpan): String {
        // Start and end are the same instant, so only one time is printed. For example, 5,400,000
        // ms shows as 01:30 or 1:30 AM, depending on the device's 24-hour setting.
        return DateUtils.formatDateRange(
            context,
            Formatter(StringBuilder(), Locale.getDefault()),
            time.millis,
            time.millis,
            DateUtils.FORMAT_SHOW_TIME,
            "UTC"
        ).toString()
    }

    /**
     * Pattern E gives the locale's abbreviated weekday, such as Mon in English.
     */
    fun formatWeekdayShort(time: Time): String {
        return SimpleDateFormat("E", Locale.getDefault()).format(time.date)
    }

    fun formatDateTime(time: Time): String {
        return DateUtils.formatDateTime(context, time.timestampMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
    }
}
