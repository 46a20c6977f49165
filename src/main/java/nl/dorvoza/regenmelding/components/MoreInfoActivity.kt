/*
 * Shows the details screen for a rain alert and is driven by an injected presenter, which calls
 * the public setters to fill it in. Creation injects dependencies, inflates the main layout
 * without showing it, displays a loading layout, links the presenter back to this activity and
 * starts the presenter's initialisation from the launching intent inside the shared UI scope.
 * After that the presenter reports progress, then switches to either the error layout or the main
 * layout. The main binding is created up front so its setters and the GL view work before the main
 * screen is visible.
 */
package nl.dorvoza.regenmelding.components

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.getMap
import nl.dorvoza.regenmelding.databinding.ActivityErrorBinding
import nl.dorvoza.regenmelding.databinding.ActivityLoadingBinding
import nl.dorvoza.regenmelding.databinding.ActivityMoreinfoBinding
import nl.dorvoza.regenmelding.views.GLView

/**
 * Screen the presenter drives through the setters below, swapping between loading, error and main
 * layouts.
 */
class MoreInfoActivity : FragmentActivity() {
    private lateinit var view: ActivityMoreinfoBinding
    private var loadingView: ActivityLoadingBinding? = null

    /**
     * Filled by AndroidInjection.inject, so it must not be read before onCreate has run.
     */
    @Inject lateinit var presenter: MoreInfoPresenter
    @Inject lateinit var scope: Scope

    val glView: GLView get() = view.glview

    suspend fun map(): GoogleMap {
        return getMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate so the injected fields exist before any other
        // lifecycle work touches them.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        view = ActivityMoreinfoBinding.inflate(
            layoutInflater
        )
        val loadingViewTmp = ActivityLoadingBinding.inflate(layoutInflater)
        loadingView = loadingViewTmp
        setContentView(loadingViewTmp.root)

        setTitle(R.string.more_info)

        // Set before initialisation starts, so the presenter can call back into this activity from
        // its first step.
        presenter.view = this

        scope.ui {
            presenter.initialize(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Takes a fraction of the whole, scaled to the bar's max and truncated: 0.25 with a max of 100
     * gives 25.
     */
    fun setProgress(progress: Double) {
        loadingView?.loading?.apply {
            setProgress((max * progress).toInt())
        }
    }

    /**
     * Replaces whatever layout is showing with a freshly inflated error layout.
     */
    fun showError(error: String) {
        val errorViewTmp = ActivityErrorBinding.inflate(layoutInflater)
        setContentView(errorViewTmp.root)

        errorViewTmp.errorText.setText(error)
    }

    fun showMainScreen() {
        setContentView(view.root)
    }

    fun setTimeText(text: String) {
        view.timeText.setText(text)
    }

    fun setExpectedIntensityDescription(text: String) {
        view.expectedIntensityDescription.setText(text)
    }

    /**
     * Intensity is scaled to a 0–100 range and truncated, so 0.427 shows as 42.
     */
    fun setExpectedIntensityProgress(intensity: Intensity) {
        view.expectedIntensityProgress.progress = (intensity.value * 100).toInt()
    }

    fun setTriggerIntensityDescription(text: String) {
        view.triggerIntensityDescription.setText(text)
    }

    fun setTriggerIntensityProgress(intensity: Intensity) {
        view.triggerIntensityProgress.progress = (intensity.value * 100).toInt()
    }

    fun setLastPushText(text: String) {
        view.lastpushText.setText(text)
    }

    fun setNextPushText(text: String) {
        view.nextpushText.setText(text)
    }

    fun moveCamera(map: GoogleMap, location: LatLng, zoom: Float) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom))
    }
}
