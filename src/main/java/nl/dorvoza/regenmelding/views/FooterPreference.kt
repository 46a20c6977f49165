/*
 * A settings preference that inflates a footer layout and, on every bind, fills its version text
 * from Common.getVersion.
 */
package nl.dorvoza.regenmelding.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.Common

class FooterPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    init {
        // The footer layout must hold a TextView with id version_text, or the cast in
        // onBindViewHolder throws.
        layoutResource = R.layout.preference_footer
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(R.id.version_text) as TextView).text = context.getString(R.string.version_x, Common.getVersion(context))
    }
}
