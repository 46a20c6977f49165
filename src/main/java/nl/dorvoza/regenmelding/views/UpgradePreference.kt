/*
 * A settings row with its own layout; after each bind, a tap on its button runs every callback in
 * observers.
 */
package nl.dorvoza.regenmelding.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import nl.dorvoza.regenmelding.R

class UpgradePreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {
    lateinit var upgradeButton: Button
    /**
     * Being a set, adding the same lambda instance twice registers it once, and entries persist
     * across rebinds.
     */
    val observers = HashSet<() -> Unit>()

    init {
        layoutResource = R.layout.explain_upgrade_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        upgradeButton = holder.findViewById(R.id.upgrade_full_version) as Button
        upgradeButton.setOnClickListener({
            observers.forEach { it() }
        })
    }

}
