/*
 * Screen for editing the graph preference: graph off, located by GPS, or at a fixed point chosen
 * by panning a map. onCreate injects dependencies, inflates the layout, starts loading the map,
 * wires the listeners and then restores the saved choices. The radio group's listener keeps the
 * open-at-start box, the permission prompt and the map width in step with the chosen mode. onPause
 * writes a new GraphPreference built from the current UI back to settings, so the map field may
 * still be null at that point.
 */
package nl.dorvoza.regenmelding

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import dagger.android.AndroidInjection
import javax.inject.Inject
import javax.inject.Provider
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.getMap
import nl.dorvoza.regenmelding.components.LocationPermissionPresenter
import nl.dorvoza.regenmelding.databinding.ActivityGraphpreferenceBinding
import nl.dorvoza.regenmelding.helpers.PermissionHelper
import nl.dorvoza.regenmelding.model.GraphPreference
import nl.dorvoza.regenmelding.model.Settings
import nl.dorvoza.regenmelding.model.model

class GraphPreferenceActivity : FragmentActivity() {
    @Inject lateinit var permissionHelper: PermissionHelper
    @Inject lateinit var scope: Scope
    @Inject lateinit var settings: Settings
    @Inject lateinit var locationPermissionPresenterProvider: Provider<LocationPermissionPresenter>

    private var map: GoogleMap? = null

    lateinit var view: ActivityGraphpreferenceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are set before anything
        // below reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setTitle(R.string.graph)

        view = ActivityGraphpreferenceBinding.inflate(layoutInflater)
        setContentView(view.root)

        // The map arrives inside scope.ui, so map stays null until then; the camera starts on the
        // saved location at zoom 8.5.
        scope.ui {
            map = getMap().apply {
                moveCamera(CameraUpdateFactory.newLatLngZoom(settings.graphPreference.latlng.gms, 8.5f))
            }
        }

        view.needLocationPermission.setOnClickListener {
            scope.ui {
                // A true result hides the prompt, and a false one leaves it visible and explains
                // why in a dialog.
                val result = locationPermissionPresenterProvider.get().requestLocationPermission(false)
                if (result) {
                    view.needLocationPermission.visibility = View.GONE
                } else {
                    AlertDialog.Builder(this@GraphPreferenceActivity)
                            .setMessage(R.string.need_location_permission)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                }
            }
        }

        // The listener is attached before check() is called below, so restoring the saved mode
        // also fires it and sets the initial visibility and map width.
        view.graphRadiobuttons.setOnCheckedChangeListener { _, checkedId ->
            view.openAtStart.visibility = when (checkedId) {
                R.id.graph_off -> View.GONE
                else -> View.VISIBLE
            }

            view.needLocationPermission.visibility = when {
                // The prompt appears only for GPS mode while fine location permission is missing.
                checkedId == R.id.graph_gps && !permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION) -> View.VISIBLE
                else -> View.GONE
            }

            // The map only takes up space when a fixed location is chosen
            ConstraintSet().apply { clone(view.root) }.apply {
                // A width of 0 lets the constraints size the map, while 1 pixel leaves it
                // effectively hidden.
                constrainWidth(R.id.map_container, if (checkedId != R.id.graph_fixed) 1 else 0)
            }.applyTo(view.root)
        }

        val graphPreference = settings.graphPreference

        view.apply {
            graphRadiobuttons.check(when (graphPreference.status) {
                GraphPreference.GraphMode.OFF -> R.id.graph_off
                GraphPreference.GraphMode.GPS -> R.id.graph_gps
                GraphPreference.GraphMode.FIXED -> R.id.graph_fixed
            })
            openAtStart.isChecked = graphPreference.openAtStart
        }
    }

    override fun onPause() {
        super.onPause()
        // Settings are rebuilt from the current UI state every time the activity pauses, using the
        // map center as the fixed location, or the saved one while the map has not arrived.
        settings.graphPreference = GraphPreference(
                latlng = map?.cameraPosition?.target?.model() ?: settings.graphPreference.latlng,
                status = when (view.graphRadiobuttons.checkedRadioButtonId) {
                    // This mapping is the reverse of the one used to restore the radio selection
                    // in onCreate.
                    R.id.graph_off -> GraphPreference.GraphMode.OFF
                    R.id.graph_gps -> GraphPreference.GraphMode.GPS
                    R.id.graph_fixed -> GraphPreference.GraphMode.FIXED
                    else -> TODO()
                },
                openAtStart = view.openAtStart.isChecked
        )
    }
}
