/*
 * Backs the screen for choosing when an alert is active. initialize reads the window from the
 * intent and fills the checkbox and the pickers. The checkbox keeps alwaysActive in step, and
 * onFinish returns either the always-active value or the pickers' from and to times.
 */
package nl.dorvoza.regenmelding.components

import android.content.Intent
import javax.inject.Inject
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.getSerializable
import nl.dorvoza.regenmelding.model.Alert

class TimeActivePresenter @Inject constructor() : Presenter<TimeActiveActivity>() {
    /**
     * Starts true; initialize and the checkbox overwrite it, and onFinish decides on it alone.
     */
    private var alwaysActive = true

    override fun onViewInitialized() {
    }

    /**
     * Shows the TimeActive given as the "time_active" extra.
     */
    fun initialize(intent: Intent) {
        val timeActive = intent.getSerializable<Alert.TimeActive>("time_active")!!
        alwaysActive = timeActive.isAlwaysActive
        view.setAlwaysActiveChecked(alwaysActive)
        view.setPickersVisible(!alwaysActive)
        if (!alwaysActive) {
            view.fromTime = timeActive.from!!
            view.toTime = timeActive.to!!
        }
    }

    fun onAlwaysActiveChanged(isChecked: Boolean) {
        alwaysActive = isChecked
        view.setPickersVisible(!isChecked)
    }

    fun onFinish() {
        view.finishWithResult(if (alwaysActive) Alert.TimeActive.alwaysActive else Alert.TimeActive(view.fromTime, view.toTime))
    }
}
