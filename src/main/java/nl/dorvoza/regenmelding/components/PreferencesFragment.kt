/*
 * Hosts the settings screen built from R.xml.preferences and hands user actions to the injected
 * presenter, which drives the screen back through the public methods here. onCreatePreferences
 * wires click listeners to the XML items and then registers this fragment as the presenter's view.
 * Alert rows are rebuilt on each showAlerts call, and the single add-alert item is kept in a field
 * so it can be re-added after the category is cleared. ListPreference summaries are refreshed on
 * resume and on request to show the selected entry.
 */
package nl.dorvoza.regenmelding.components

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.dorvoza.regenmelding.GraphPreferenceActivity
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.launchActivityForResult
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.model.AlertWithServer
import nl.dorvoza.regenmelding.model.Settings
import nl.dorvoza.regenmelding.views.UpgradePreference

class PreferencesFragment : PreferenceFragmentCompat() {
    @Inject
    lateinit var presenter: PreferencesPresenter

    @Inject
    lateinit var scope: Scope

    private var addAlertPreference: Preference? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so presenter and scope are set before any later
        // lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)

        // The XML item must be an UpgradePreference, or the cast throws; its observers receive the
        // upgrade button's clicks.
        findPreference<Preference>("explain_upgrade")!!.let {
            (it as UpgradePreference).observers.add { presenter.onUpgradeClicked() }
        }

        // Kept in a field because showAlerts clears the alerts category, which detaches this item,
        // and must add the same instance back.
        addAlertPreference = findPreference<Preference>("add_alert")!!
        addAlertPreference!!.setOnPreferenceClickListener {
            // The presenter call runs inside scope.ui rather than directly in the click callback.
            scope.ui {
                presenter.onAddAlertClicked()
            }
            true
        }

        findPreference<Preference>("graph")!!.setOnPreferenceClickListener {
            startActivity(Intent(it.context, GraphPreferenceActivity::class.java))
            true
        }
        findPreference<Preference>("set_homescreen")!!.setOnPreferenceClickListener {
            presenter.onSetHomescreenClicked()
            true
        }

        // Registered last, so the presenter only calls back once the XML is loaded and
        // addAlertPreference is set.
        presenter.view = this
    }

    fun setUpgradeButtonEnabled(enabled: Boolean) {
        findPreference<Preference>("explain_upgrade")!!.let {
            (it as UpgradePreference).upgradeButton.isEnabled = enabled
        }
    }

    override fun onResume() {
        super.onResume()

        // Walks top-level items and the children of top-level groups only; preferences nested two
        // groups deep are not refreshed.
        for (i in 0 until preferenceScreen.preferenceCount) {
            val child = preferenceScreen.getPreference(i)
            if (child is PreferenceGroup) {
                for (j in 0 until child.preferenceCount) {
                    val preference = child.getPreference(j)
                    updatePreference(preference)
                }
            } else {
                updatePreference(child)
            }
        }
    }

    /**
     * Only ListPreference items change: their summary becomes the label of the selected value, and
     * any other type is left as is.
     */
    private fun updatePreference(preference: Preference) {
        if (preference is ListPreference) {
            preference.summary = preference.entry
        }
    }

    fun updatePreference(setting: Settings.Setting) {
        // A key with no matching item on the screen is ignored, not treated as an error.
        findPreference<Preference>(setting.key)?.let {
            updatePreference(it)
        }
    }

    fun hideUpgrade() {
        // Only valid while the category is still on the screen: once removed, the lookup returns
        // null and the !! throws.
        val upgradePreference = findPreference<Preference>("upgrade_category")!!
        preferenceScreen.removePreference(upgradePreference)
    }

    fun showAlerts(alerts: List<AlertWithServer>, showAddButton: Boolean) {
        val category = findPreference<Preference>("alerts")!! as PreferenceCategory
        category.removeAll()

        // New rows get a context themed with AppTheme so they match the XML-defined items.
        val themeWrapper = ContextThemeWrapper(activity, R.style.AppTheme)

        // Starts at 0, so with orders 2 and 5 the add item gets order 6, and with no alerts, or
        // only zero or negative orders, it gets order 1.
        var maxOrder = 0
        for (alert in alerts) {
            val preference = Preference(themeWrapper)
            preference.order = alert.order
            if (alert.order > maxOrder) {
                maxOrder = alert.order
            }
            preference.setOnPreferenceClickListener {
                presenter.onAlertSelected(alert)
                true
            }
            preference.title = alert.title(resources)
            preference.summary = alert.summary(resources)
            category.addPreference(preference)
        }

        if (showAddButton) {
            // Requires onCreatePreferences to have run, since the field is set there.
            addAlertPreference!!.order = maxOrder + 1
            category.addPreference(addAlertPreference!!)
        }
    }

    suspend fun editAlert(alert: AlertWithServer): EditAlertActivity.Result {
        // Suspends until EditAlertActivity returns, passing the alert as input and returning the
        // Result its contract parses.
        return requireActivity().launchActivityForResult(EditAlertActivity.ResultContract(), alert)
    }

    fun setShowMyLocationChecked(checked: Boolean) {
        // The item under this key must be a CheckBoxPreference, or the cast throws.
        findPreference<Preference>(Settings.Setting.SHOW_MY_LOCATION.key)!!.let {
            (it as CheckBoxPreference).isChecked = checked
        }
    }
}
