/*
 * Edits one alert: initialize reads an AlertWithServer from the launching intent and fills the
 * view, each handler changes that alert in place and refreshes the view, and onFinish or
 * onDeleteClicked return the outcome to the caller. initialize must run before any handler,
 * because every handler reads the lateinit alert. Location, active-time and sound are picked in
 * other activities whose results are awaited in suspend functions. After most edits the more-info
 * button is re-enabled or disabled from the alert's isOnServer flag.
 */
package nl.dorvoza.regenmelding.components

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import javax.inject.Inject
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.launchActivityForResult
import nl.dorvoza.regenmelding.helpers.DeviceTokenGetter
import nl.dorvoza.regenmelding.helpers.RingtoneHelper
import nl.dorvoza.regenmelding.model.AlertWithServer
import nl.dorvoza.regenmelding.model.NamedLocation
import nl.dorvoza.regenmelding.model.TrackingLocation

class EditAlertPresenter @Inject constructor(
    private val resources: Resources,
    private val ringtoneHelper: RingtoneHelper,
    private val deviceTokenGetter: DeviceTokenGetter,
) : Presenter<EditAlertActivity>() {

    /**
     * Set only in initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var alert: AlertWithServer

    fun initialize(intent: Intent) {
        view.setTitle(R.string.alert)
        // API 33 and later use the typed getParcelableExtra overload, older versions the untyped
        // one; a missing extra throws, so the screen cannot run without an alert.
        alert = (
            if (Build.VERSION.SDK_INT >= 33)
                intent.getParcelableExtra("alert", AlertWithServer::class.java)
            else
                intent.getParcelableExtra("alert")
            )
            ?: throw Exception("No alert in intent")

        view.setActive(alert.active)
        view.setAdvance(alert.timeAdvance)
        view.setCooldown(alert.cooldown)
        view.setTrigger(alert.trigger)
        updateTriggerSummary()
        view.setTrackMe(alert.location.isTracking)

        // A NamedLocation shows its name and coordinates; any other location is shown as tracking.
        when (val location = alert.location) {
            is NamedLocation -> view.showLocationUser(location.name, location.toCoordinatesString(resources))
            else -> view.showLocationTracking()
        }

        view.setTimeActiveSummary(alert.timeActive.summary(resources))
        val soundUri = alert.sound
        // A null sound shows the no-sound text; a stored URI whose name the helper cannot resolve
        // shows "Invalid sound".
        if (soundUri != null) {
            val parsedUri = Uri.parse(soundUri)
            val name = ringtoneHelper.getName(parsedUri)
            if (name != null)
                view.setSoundSummary(name)
            else
                view.setSoundSummary("Invalid sound")
        }
        else
            view.setSoundSummary(resources.getString(R.string.sound_nosound))

        updateMoreInfoButton()
    }

    /**
     * Only this path returns the edited alert; edits are otherwise not handed back.
     */
    fun onFinish() {
        view.finishWithResult(EditAlertActivity.Result.Edited(alert))
    }

    fun onActiveChanged(active: Boolean) {
        alert.active = active
        updateMoreInfoButton()
    }

    fun onTrackMeChanged(trackMe: Boolean) {
        if (trackMe) {
            alert.location = TrackingLocation.GPS
            view.showLocationTracking()
        } else {
            // Turning tracking off restores customLocation, so the last named pick survives
            // toggling tracking on and off.
            alert.location = alert.customLocation
            view.showLocationUser(alert.customLocation.name, alert.customLocation.toCoordinatesString(resources))
        }
        updateMoreInfoButton()
    }

    suspend fun onLocationClicked() {
        // The current location is the picker's starting value and must be a NamedLocation for the
        // cast to succeed; a null result returns before assignment, leaving the alert unchanged.
        alert.location = view.launchActivityForResult(
            ChooseLocationActivity.ResultContract(), alert.location as NamedLocation
        ) ?: return

        // Keeping customLocation in step means a later tracking toggle returns to this pick.
        alert.customLocation = alert.location as NamedLocation

        val location = alert.location as NamedLocation
        view.showLocationUser(location.name, location.toCoordinatesString(resources))
        updateMoreInfoButton()
    }

    fun onAdvanceChanged(timeAdvance: TimeSpan) {
        alert.timeAdvance = timeAdvance
        view.setAdvanceSummary(timeAdvance.toString(resources))
        updateMoreInfoButton()
    }

    fun onTriggerChanged(trigger: Intensity) {
        this.alert.trigger = trigger
        updateTriggerSummary()
        updateMoreInfoButton()
    }

    private fun updateTriggerSummary() {
        // Produces the rate string followed by the intensity name in parentheses, for example
        // "rate (name)".
        view.setTriggerSummary("${alert.trigger.toMmPerHourString(resources)} (${alert.trigger.toString(resources)})")
    }

    fun onCooldownChanged(cooldown: TimeSpan) {
        this.alert.cooldown = cooldown
        view.setCooldownSummary(cooldown.toString(resources))
        updateMoreInfoButton()
    }

    fun onMoreInfoClicked() {
        // The token lookup and the activity launch both run inside the view's UI scope.
        view.scope.ui {
            view.startMoreInfoActivity(deviceTokenGetter.deviceToken(), alert.order)
        }
    }

    fun onDeleteClicked() {
        // Deleted carries no alert, so edits made on this screen are not returned.
        view.finishWithResult(EditAlertActivity.Result.Deleted)
    }

    override fun onViewInitialized() {}

    private fun updateMoreInfoButton() {
        // Checked after each edit, since the flag is read from the alert's current state.
        view.setMoreInfoEnabled(alert.isOnServer)
    }

    suspend fun onTimeActiveClicked() {
        // A null result means the pick was cancelled; the active time stays as it was.
        val result = view.launchActivityForResult(
            TimeActiveActivity.ResultContract(),
            alert.timeActive
        ) ?: return

        alert.timeActive = result
        view.setTimeActiveSummary(alert.timeActive.summary(resources))
        updateMoreInfoButton()
    }

    suspend fun onSoundClicked() {
        // Notification-sound picker with a silent option, preselecting the current sound when
        // there is one.
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
        val sound = alert.sound
        if (sound != null)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sound))

        val pick = view.launchActivityForResult(ActivityResultContracts.StartActivityForResult(), intent)
        // Only cancellation is checked; any other result code reads the picked URI from data,
        // which is asserted non-null.
        if (pick.resultCode == Activity.RESULT_CANCELED)
            return

        val uri: Uri? = if (Build.VERSION.SDK_INT >= 33) {
            pick.data!!.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
        }
        else {
            pick.data!!.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        }

        // Silent picks no URI, which is stored as no sound
        alert.sound = uri?.toString()

        // If a URI's name cannot be resolved, the sound summary keeps its previous text.
        if (uri == null)
            view.setSoundSummary(resources.getString(R.string.sound_nosound))
        else {
            val name = ringtoneHelper.getName(uri)
            if (name != null)
                view.setSoundSummary(name)
        }
    }

}
