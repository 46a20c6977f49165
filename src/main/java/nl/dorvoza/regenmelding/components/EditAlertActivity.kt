/*
 * Shows one alert as an editable preference screen and relays each user change to
 * EditAlertPresenter, which in turn updates the screen through the public setters here. onCreate
 * injects dependencies and attaches the fragment; once the fragment has inflated its XML it
 * registers itself and calls preferencesInitialized, which starts the presenter with the launching
 * intent and wires every listener. Callers launch the screen through ResultContract, which sends
 * the alert in the "alert" extra and turns the returned code back into a Result. A call to
 * finish() is handed to the presenter instead of closing, and the screen closes only through
 * finishWithResult.
 */
package nl.dorvoza.regenmelding.components

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.seconds
import nl.dorvoza.regenmelding.model.AlertWithServer
import nl.dorvoza.regenmelding.views.TimeListPreference

class EditAlertActivity : FragmentActivity() {
    /**
     * Only works inside EditAlertActivity because of the cast below; the preference keys looked up
     * by the activity exist only after setPreferencesFromResource. The activity looks them up in
     * this fragment, which after a recreation is the one restored from the saved state.
     */
    class EditAlertFragment() : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.alert_preferences, rootKey)
            (activity as EditAlertActivity).apply { fragment = this@EditAlertFragment }.preferencesInitialized()
        }
    }

    @Inject
    lateinit var scope: Scope

    @Inject
    lateinit var presenter: EditAlertPresenter

    /**
     * Replaced by the fragment that calls onCreatePreferences. The lazy lookups below bind to
     * whichever instance is held on their first access and keep it for the life of this activity.
     */
    private var fragment = EditAlertFragment()

    /**
     * Each lookup resolves once and is cached. The !! throws if the key is missing from
     * alert_preferences or if the lookup runs before the XML is inflated.
     */
    private val activePreference by lazy {
        fragment.findPreference<CheckBoxPreference>("alert_active")!!
    }
    private val locationCategory by lazy {
        fragment.findPreference<PreferenceCategory>("alert_location_category")!!
    }
    private val trackMePreference by lazy {
        fragment.findPreference<CheckBoxPreference>("alert_trackme")!!
    }
    private val locationUserPreference by lazy {
        fragment.findPreference<Preference>("alert_location_user")!!
    }
    private val explainTrackMePreference by lazy {
        fragment.findPreference<Preference>("alert_location_explain_trackme")!!
    }
    private val timeAdvancePreference by lazy {
        fragment.findPreference<TimeListPreference>("alert_advance")!!
    }
    private val triggerPreference by lazy {
        fragment.findPreference<SeekBarPreference>("alert_trigger")!!
    }
    private val cooldownPreference by lazy {
        fragment.findPreference<TimeListPreference>("alert_cooldown")!!
    }
    private val timeActivePreference by lazy {
        fragment.findPreference<Preference>("alert_timeactive")!!
    }
    private val soundPreference by lazy {
        fragment.findPreference<Preference>("alert_sound")!!
    }
    private val moreInfoPreference by lazy {
        fragment.findPreference<Preference>("alert_moreinfo")!!
    }
    private val deletePreference by lazy {
        fragment.findPreference<Preference>("alert_delete")!!
    }

    /**
     * RESULT_DELETED is 1, so it differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0). The
     * caller can therefore tell a deletion from an edit by the code alone.
     */
    sealed class Result(val resultCode: Int) {
        companion object {
            const val RESULT_DELETED = 1
        }

        object Deleted: Result(RESULT_DELETED)
        class Edited(val alert: AlertWithServer): Result(RESULT_OK)
    }

    class ResultContract: ActivityResultContract<AlertWithServer, Result>() {
        override fun createIntent(context: Context, input: AlertWithServer): Intent {
            return Intent(context, EditAlertActivity::class.java).apply {
                putExtra("alert", input)
            }
        }

        /**
         * Only the two codes sent by finishWithResult are mapped. Any other code, or an OK result
         * without a parcelable "alert" extra, ends in NotImplementedError.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = when(resultCode) {
            RESULT_OK -> {
                if(intent != null) {
                    // From API 33 the typed overload is used. Older versions need the untyped
                    // call, which is deprecated there.
                    val alert  = if(Build.VERSION.SDK_INT >= 33) {
                        intent.getParcelableExtra("alert", AlertWithServer::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<AlertWithServer>("alert")
                    }
                    if(alert != null) {
                        Result.Edited(alert)
                    }  else throw NotImplementedError()
                } else {
                    throw NotImplementedError()
                }
            }
            Result.RESULT_DELETED -> {
                Result.Deleted
            }

            else -> {
                throw NotImplementedError()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate because restoring fragments can reach
        // onCreatePreferences, and so the presenter, during that call.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // The commit is asynchronous, so the preferences are inflated and the presenter starts
        // only after onCreate has returned.
        supportFragmentManager
            .beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends the work launched through scope.ui by the click listeners once the screen is gone.
        scope.cancel()
    }

    /**
     * Called from the fragment once the XML is inflated, so the lazy findPreference lookups above
     * are valid from here on.
     */
    private fun preferencesInitialized() {
        // The view is assigned before initialize so the presenter can already reach this screen
        // while it reads the alert from the intent.
        presenter.view = this
        presenter.initialize(intent)

        activePreference.setOnPreferenceChangeListener { _, newValue ->
            presenter.onActiveChanged(newValue as Boolean)
            // Returning true accepts the new value; false would make the preference keep its old
            // state.
            true
        }

        trackMePreference.setOnPreferenceChangeListener { _, newValue ->
            presenter.onTrackMeChanged(newValue as Boolean)
            true
        }
        // The location, time-active and sound clicks run inside scope.ui. The more-info and delete
        // clicks call the presenter directly.
        locationUserPreference.setOnPreferenceClickListener {
            scope.ui {
                presenter.onLocationClicked()
            }
            true
        }
        timeAdvancePreference.setOnPreferenceChangeListener { _, newValue ->
            presenter.onAdvanceChanged((newValue as String).toLong().seconds)
            true
        }
        triggerPreference.setOnPreferenceChangeListener { _, newValue ->
            presenter.onTriggerChanged(Intensity((newValue as Int).toDouble() / 100.0))
            true
        }
        cooldownPreference.setOnPreferenceChangeListener { _, newValue ->
            presenter.onCooldownChanged(newValue.toString().toLong().seconds)
            true
        }
        timeActivePreference.setOnPreferenceClickListener {
            scope.ui {
                presenter.onTimeActiveClicked()
            }
            true
        }
        moreInfoPreference.setOnPreferenceClickListener {
            presenter.onMoreInfoClicked()
            true
        }
        deletePreference.setOnPreferenceClickListener {
            presenter.onDeleteClicked()
            true
        }
        soundPreference.setOnPreferenceClickListener {
            scope.ui {
                presenter.onSoundClicked()
            }
            true
        }
    }

    fun setActive(active: Boolean) {
        activePreference.isChecked = active
    }

    fun setTrackMe(trackMe: Boolean) {
        trackMePreference.isChecked = trackMe
    }

    /**
     * This method and showLocationUser swap which of the two preferences sits in the category.
     * Removing one that is absent does nothing, and the lazy fields keep the removed preference so
     * it can be added again.
     */
    fun showLocationTracking() {
        locationCategory.removePreference(locationUserPreference)
        locationCategory.addPreference(explainTrackMePreference)
    }

    fun showLocationUser(location: String, coordinates: String) {
        locationCategory.removePreference(explainTrackMePreference)
        locationCategory.addPreference(locationUserPreference)
        locationUserPreference.title = location
        locationUserPreference.summary = coordinates
    }

    fun setAdvance(advanceTime: TimeSpan) {
        timeAdvancePreference.time = advanceTime
    }

    fun setAdvanceSummary(summary: String) {
        timeAdvancePreference.summary = summary
    }

    fun setTrigger(intensity: Intensity) {
        // Converts back to whole percent and truncates. For example 0.129 gives 12.9, stored as
        // 12.
        triggerPreference.value = (intensity.value * 100.0).toInt()
    }

    fun setTriggerSummary(text: String) {
        triggerPreference.summary = text
    }

    fun setCooldown(cooldownTime: TimeSpan) {
        cooldownPreference.time = cooldownTime
    }

    fun setCooldownSummary(summary: String) {
        cooldownPreference.summary = summary
    }

    fun setTimeActiveSummary(text: String) {
        timeActivePreference.summary = text
    }

    fun setSoundSummary(summary: String) {
        soundPreference.summary = summary
    }

    fun setMoreInfoEnabled(enabled: Boolean) {
        moreInfoPreference.isEnabled = enabled
    }

    /**
     * Edited returns the alert under the same "alert" key that parseResult reads. Deleted returns
     * the code alone.
     */
    fun finishWithResult(result: Result) {
        if(result is Result.Edited) {
            val returnIntent = Intent().apply {
                putExtra("alert", result.alert)
            }
            setResult(result.resultCode, returnIntent)
        } else {
            setResult(result.resultCode)
        }
        // Calls super.finish so that the overridden finish, which would only notify the presenter
        // again, is bypassed.
        super.finish()
    }

    override fun finish() {
        // Does not close the activity. Closing happens only when finishWithResult reaches
        // super.finish.
        presenter.onFinish()
    }

    /**
     * Sends the device token and the order value to MoreInfoActivity under the keys "devicetoken"
     * and "order".
     */
    fun startMoreInfoActivity(deviceToken: String, order: Int) {
        val intent = Intent(this, MoreInfoActivity::class.java)
        intent.putExtra("devicetoken", deviceToken)
        intent.putExtra("order", order)
        startActivity(intent)
    }
}
