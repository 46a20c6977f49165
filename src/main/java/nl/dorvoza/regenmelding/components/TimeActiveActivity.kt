/*
 * Screen for choosing the hours during which an alert is active, returning an Alert.TimeActive to
 * its caller. The injected presenter reads the launching intent, and the activity exposes setters
 * and the fromTime and toTime properties so the presenter can drive the checkbox and two time
 * pickers. Closing goes through the presenter: finish() is routed to it, and only finishWithResult
 * really ends the activity. ResultContract builds the launch intent and reads the result, both
 * through the "time_active" extra.
 */
package nl.dorvoza.regenmelding.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.minutes
import nl.dorvoza.regenmelding.common.hours
import nl.dorvoza.regenmelding.databinding.ActivityTimeactiveBinding
import nl.dorvoza.regenmelding.model.Alert

class TimeActiveActivity : ComponentActivity() {
    @Inject
    lateinit var presenter: TimeActivePresenter

    private lateinit var view: ActivityTimeactiveBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The binding must exist before the presenter is attached, since presenter callbacks reach
        // the lateinit view field.
        view = ActivityTimeactiveBinding.inflate(layoutInflater)
        setContentView(view.root)

        presenter.view = this
        presenter.initialize(intent)

        // Registered after initialize, so a checked state set during initialization does not call
        // onAlwaysActiveChanged.
        view.checkboxAlwaysactive.setOnCheckedChangeListener { _, isChecked ->
            presenter.onAlwaysActiveChanged(isChecked)
        }
    }

    fun setAlwaysActiveChecked(checked: Boolean) {
        view.checkboxAlwaysactive.isChecked = checked
    }

    fun setPickersVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so hidden pickers and labels take no layout space.
        val visibility = if (visible) View.VISIBLE else View.GONE
        view.timepickerFrom.visibility = visibility
        view.timepickerUntil.visibility = visibility
        view.labelFrom.visibility = visibility
        view.labelUntil.visibility = visibility
    }

    var fromTime: TimeSpan
        get() = view.timepickerFrom.currentHour.hours + view.timepickerFrom.currentMinute.minutes
        set(value) {
            // clockHours wraps spans of a day or more; 27,000,000 ms is 450 minutes, so hour 7 and
            // minute 30.
            view.timepickerFrom.currentHour = value.clockHours
            view.timepickerFrom.currentMinute = value.clockMinutes
        }

    var toTime: TimeSpan
        get() = view.timepickerUntil.currentHour.hours + view.timepickerUntil.currentMinute.minutes
        set(value) {
            // Wraps values the same way as fromTime's setter.
            view.timepickerUntil.currentHour = value.clockHours
            view.timepickerUntil.currentMinute = value.clockMinutes
        }

    override fun finish() {
        // Does not call super.finish: the presenter decides when to close, and closing then goes
        // through finishWithResult.
        presenter.onFinish()
    }

    fun finishWithResult(result: Alert.TimeActive) {

        val returnIntent = Intent()
        returnIntent.putExtra("time_active", result)
        setResult(Activity.RESULT_OK, returnIntent)
        // Calls super.finish directly, because the overridden finish would only notify the
        // presenter again and never close.
        super.finish()
    }

    class ResultContract : ActivityResultContract<Alert.TimeActive, Alert.TimeActive?>() {
        override fun createIntent(context: Context, input: Alert.TimeActive): Intent {
            val intent = Intent(context, TimeActiveActivity::class.java)
            intent.putExtra("time_active", input)
            return intent
        }

        /**
         * resultCode is ignored: any result that carries an intent is parsed, and a null intent
         * yields null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Alert.TimeActive? {
            return if (intent != null) {
                // On API 33 and later the typed overload is used; on both paths a missing extra
                // throws, through !! or the non-null cast.
                if (Build.VERSION.SDK_INT >= 33) {
                    intent.getSerializableExtra("time_active", Alert.TimeActive::class.java)!!
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra("time_active") as Alert.TimeActive
                }
            } else {
                null
            }
        }
    }
}
