/*
 * Shows the radar screen as a passive view. onCreate injects the fields, inflates the binding,
 * adds the preferences fragment on a fresh start and wires the three buttons to the presenter.
 * Only then does it hand itself to the presenter and call the presenter's onCreate. Each later
 * lifecycle callback goes to the presenter after the framework's own. The presenter drives the
 * show, hide and set methods, which only change views. The map that getMap remembers is what lets
 * showMarker place its single marker.
 */
package nl.dorvoza.regenmelding.components

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.getMap
import nl.dorvoza.regenmelding.databinding.ActivityMainBinding
import nl.dorvoza.regenmelding.model.LatLng

/**
 * The radar screen. MainPresenter drives it; this class only shows what it is told and passes on
 * the lifecycle and the buttons.
 */
class MainActivity : FragmentActivity() {
    @Inject lateinit var presenter: MainPresenter
    @Inject lateinit var scope: Scope

    private lateinit var view: ActivityMainBinding
    /**
     * Set by getMap and null until then, so showMarker adds nothing before the map is ready.
     */
    private var googleMap: GoogleMap? = null
    /**
     * The one marker on the map; showMarker removes the previous marker before it adds a new one.
     */
    private var marker: Marker? = null

    val precipitationGraphView get() = view.precipitationGraph
    val forecastGraphView get() = view.forecastGraph
    val settingsSlideView get() = view.preferencesSlide
    val forecastSlideView get() = view.forecastSlide
    val graphSlideView get() = view.graphSlide
    val glView get() = view.glmainview

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, as dagger.android asks of activities, so
        // presenter and scope are set before anything below uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        view = ActivityMainBinding.inflate(layoutInflater)
        setContentView(view.root)
        // The settings panel is the preferences fragment inside the settings slide view.
        if (savedInstanceState == null) {
            // Only on a fresh start: after a recreation the fragment manager restores the fragment
            // by itself. commitNow makes the fragment present as soon as this returns.
            supportFragmentManager.beginTransaction().replace(R.id.preferences_container, PreferencesFragment()).commitNow()
        }

        view.pauseButton.setOnClickListener { presenter.onPauseButtonPressed() }
        view.menuButton.setOnClickListener { presenter.onMenuButtonPressed() }
        view.tryAgainButton.setOnClickListener { presenter.onTryAgainPressed() }

        // The view is set before presenter.onCreate, so the presenter has its view from its first
        // call on.
        presenter.view = this
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Remembers the map so that showMarker can add to it later.
     */
    suspend fun getMap(): GoogleMap = getMap(R.id.map).also { googleMap = it }

    fun setDarkUI(dark: Boolean) {
        listOf(settingsSlideView, forecastSlideView, graphSlideView).forEach { it.setDarkUI(dark) }
        val textColor = if (dark) Color.BLACK else Color.WHITE
        view.timeLabel.setTextColor(textColor)
        view.temperatureLabel.setTextColor(textColor)
    }

    fun setAdVisibility(visible: Boolean) {
        view.ad.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showError(message: String, canTryAgain: Boolean) {
        view.errorMessage.text = message
        view.tryAgainButton.visibility = if (canTryAgain) View.VISIBLE else View.GONE
        view.errorView.visibility = View.VISIBLE
    }

    fun hideError() {
        view.errorView.visibility = View.GONE
    }

    fun showProgressBar() {
        view.downloadProgress.progress = 0
        view.downloadProgress.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        view.downloadProgress.visibility = View.GONE
    }

    /**
     * progress runs from 0 to 1.
     */
    fun setProgress(progress: Double) {
        // Scales the 0..1 value onto the bar's max and truncates it: with a max of 100, 0.456
        // gives 45.
        view.downloadProgress.progress = (view.downloadProgress.max * progress).toInt()
    }

    fun setTemperature(text: String) {
        view.temperatureLabel.text = text
    }

    fun showTemperature() {
        view.temperatureLabel.visibility = View.VISIBLE
    }

    fun hideTemperature() {
        view.temperatureLabel.visibility = View.GONE
    }

    /**
     * Future times are shown in italics; the label fades with the animation's transparency.
     */
    fun showTime(text: String, isFuture: Boolean, transparency: Double) {
        view.timeLabel.text = text
        view.timeLabel.setTypeface(null, if (isFuture) Typeface.ITALIC else Typeface.NORMAL)
        view.timeLabel.alpha = transparency.toFloat()
    }

    fun showPlayButton() {
        view.pauseButton.setImageResource(R.drawable.play)
    }

    fun showPauseButton() {
        view.pauseButton.setImageResource(R.drawable.pause)
    }

    fun showMarker(location: LatLng) {
        // Removing first keeps at most one marker on the map. If getMap has not run yet, addMarker
        // is not called and marker stays null.
        marker?.remove()
        marker = googleMap?.addMarker(MarkerOptions().position(location.gms))
    }

    fun hideMarker() {
        marker?.remove()
        marker = null
    }

    fun setTimeAndButtonsXPosition(x: Float) {
        view.timeAndButtons.x = x
    }

    fun showThrobber(visible: Boolean) {
        view.syncing.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
