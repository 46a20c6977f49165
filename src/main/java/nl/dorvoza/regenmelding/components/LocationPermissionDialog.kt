/*
 * Shows a location-permission prompt on the current top activity and passes each user choice to
 * its presenter. The cancel button, back and outside taps all go through cancel() and reach
 * presenter.onCancel. The positive button is labelled and wired later by one of the two show
 * methods, for normal or background permission. presenter must be set before the user can act, and
 * the show methods need the dialog already shown.
 */
package nl.dorvoza.regenmelding.components

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import javax.inject.Named
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.databinding.DialogLocationPermissionBinding
import nl.dorvoza.regenmelding.helpers.TopActivity

class LocationPermissionDialog @Inject constructor(
        context: Context,
        private val resources: Resources,
        topActivity: TopActivity,
        @Named("backgroundPermissionOptionLabel") private val backgroundPermissionOptionLabel: String
) : AlertDialog(topActivity.activity!!) {
    lateinit var presenter: LocationPermissionPresenter

    private val view: DialogLocationPermissionBinding

    init {
        setTitle(R.string.location_permission_title)

        view = DialogLocationPermissionBinding.inflate(context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater)

        setView(view.root)

        setButton(BUTTON_NEGATIVE, resources.getString(R.string.cancel), { dialog, _ -> dialog.cancel() })
        // A placeholder label and an empty listener make AlertDialog create the positive button,
        // so getButton can return it once the dialog is shown.
        setButton(BUTTON_POSITIVE, " ", { _, _ -> })

        setOnCancelListener {
            presenter.onCancel()
        }
    }

    fun showNormalLocationPermissionButton() {
        // getButton returns null before the dialog is shown. A click listener set on the button
        // itself replaces the dialog's own handling, so the dialog stays open after the tap.
        getButton(BUTTON_POSITIVE).apply {
            text = resources.getString(R.string.enable_location_permission)
            setOnClickListener { presenter.onLocationPermission() }
        }
    }

    fun showBackgroundLocationPermissionButton() {
        // Like the normal case, but the label names the background option and the click asks for
        // background permission.
        getButton(BUTTON_POSITIVE).apply {
            text = resources.getString(R.string.set_permission_to_x, backgroundPermissionOptionLabel)
            setOnClickListener { presenter.onBackgroundLocationPermission() }
        }
    }
}
