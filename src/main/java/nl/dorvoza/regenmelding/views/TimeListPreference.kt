/*
 * Presents a list preference whose stored values are whole seconds as readable time spans. The
 * constructor rewrites the entry labels once from their numeric text. The time property converts
 * between the stored seconds string and a millisecond TimeSpan, and also updates the summary when
 * set.
 */
package nl.dorvoza.regenmelding.views

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.getDefStyleAttr

class TimeListPreference: ListPreference {

    var time: TimeSpan
        get() {
            // The stored string "90" yields a TimeSpan of 90000 ms.
            return TimeSpan(this.value.toLong()).times(1000)
        }
        set(time) {
            // Sub-second parts are truncated, so 1500 ms is stored as "1".
            this.value = (time.millis.toDouble() / 1000).toInt().toString()
            this.summary = time.toString(context.resources)
        }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet?,
                defStyleAttr: Int = getDefStyleAttr(context, R.attr.dialogPreferenceStyle,
                        android.R.attr.dialogPreferenceStyle), defStyleRes: Int = 0)
        : super(context, attributeSet, defStyleAttr, defStyleRes) {

        // Each entry label must parse as a whole number of seconds, or toLong throws.
        this.entries = this.entries
                .map { e -> TimeSpan(e.toString().toLong()).times(1000).toString(context.resources) }
                .toTypedArray()

    }

}
