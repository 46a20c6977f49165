/*
 * Drives the main screen: it downloads precipitation data for the region nearest the map centre,
 * hands it to a renderer drawn over a Google map, and keeps the time label, graphs and three slide
 * panels in step. Work moves between background and UI threads through a Scope that onStop cancels
 * and replaces, so every step goes through the current scope field. onViewInitialized sets up the
 * map, the renderer and most observer registrations that later callbacks rely on. onCreate adds a
 * periodic re-download timer and GL context hooks, and onDestroy disposes the timer and map
 * renderer.
 */
package nl.dorvoza.regenmelding.components

import android.Manifest
import android.content.res.Resources
import android.graphics.Point
import android.view.View
import com.github.kittinunf.fuel.core.FuelError
import com.google.android.gms.maps.GoogleMap
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import nl.dorvoza.regenmelding.BackgroundSenderService
import nl.dorvoza.regenmelding.PrecipitationDownloader
import nl.dorvoza.regenmelding.PrecipitationRenderer
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.AlertSynchronizer
import nl.dorvoza.regenmelding.common.DefaultLocationFactory
import nl.dorvoza.regenmelding.common.PrecipitationGoogleMapRenderer
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Store
import nl.dorvoza.regenmelding.common.Temperature
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeAnimation
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.exceptions.UserVisibleException
import nl.dorvoza.regenmelding.helpers.CameraUpdateFactoryHelper
import nl.dorvoza.regenmelding.helpers.Clock
import nl.dorvoza.regenmelding.helpers.PermissionHelper
import nl.dorvoza.regenmelding.helpers.TimeFormatter
import nl.dorvoza.regenmelding.helpers.Toaster
import nl.dorvoza.regenmelding.model.GraphPreference
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.PrecipitationData
import nl.dorvoza.regenmelding.model.Region
import nl.dorvoza.regenmelding.model.Settings
import nl.dorvoza.regenmelding.model.model
import nl.dorvoza.regenmelding.views.SlideView

/**
 * One shared instance acts as downloader feedback, animation observer, settings observer, graph
 * observer and slide view listener, so every callback here lands on the same fields.
 */
@Singleton class MainPresenter @Inject constructor(
    private val settings: Settings,
    private val downloader: PrecipitationDownloader,
    private val resources: Resources,
    private val timeAnimation: TimeAnimation,
    private val clock: Clock,
    private val store: Store,
    private val toaster: Toaster,
    private val timeFormatter: TimeFormatter,
    private val permissionHelper: PermissionHelper,
    private val precipitationRenderer: PrecipitationRenderer,
    private val precipitationGraphPresenter: PrecipitationGraphPresenter,
    private val forecastGraphPresenter: ForecastGraphPresenter,
    private val defaultLocationFactory: DefaultLocationFactory,
    private val cameraUpdateFactory: CameraUpdateFactoryHelper,
    private val backgroundSenderService: BackgroundSenderService.Manager,
    private val alertSynchronizer: AlertSynchronizer,
    private val scopeProvider: Provider<Scope>,
    private val locationPermissionPresenterProvider: Provider<LocationPermissionPresenter>
):  Presenter<MainActivity>(),
    PrecipitationDownloader.DownloaderFeedback,
    TimeAnimation.TimeAnimationObserver,
    Settings.SettingsObserver,
    PrecipitationGraphPresenter.GraphObserver,
    SlideView.SlideViewListener {

    /**
     * Assigned only inside the UI block of onViewInitialized; any use before that block has run
     * throws, as with every lateinit property.
     */
    private lateinit var googleMap: GoogleMap

    /**
     * Stays null until the map is ready, which is why render requests go through a safe call.
     */
    private var mapRenderer: PrecipitationGoogleMapRenderer? = null
    private var timer: Disposable? = null
    /**
     * Null until the first download starts, so the periodic timer in onCreate does nothing before
     * then.
     */
    private var lastDownloadAttempt: Time? = null
    /**
     * Tracks only the user's pause button, kept apart from lifecycle pauses so onResume and the
     * end of scrubbing don't restart an animation the user stopped.
     */
    private var isPaused = false
    /**
     * Past duration covered by the current data; starting at zero means any positive past duration
     * counts as not yet downloaded.
     */
    private var downloadedTime = TimeSpan(0)
    /**
     * Region used for downloads, replaced by checkIfRegionIsCurrent when the map camera settles
     * nearer another region.
     */
    private var currentRegion = settings.region
    /**
     * This and the next two fields remember what the time label last showed, so
     * timeAndTransparencyChanged redraws it only on a visible change.
     */
    private var previousClockTime = Time()
    private var previousIsFuture = false
    private var previousTransparency: Double = 1.0
    private var data: PrecipitationData? = null
    /**
     * Replaced with a fresh instance in onStop, so code should read this field each time rather
     * than keep a reference.
     */
    private var scope = scopeProvider.get()

    override fun onViewInitialized() {
        view.precipitationGraphView.setPresenter(precipitationGraphPresenter)
        view.forecastGraphView.setPresenter(forecastGraphPresenter)

        // The download starts before the map is set up; its results reach the map through renderer
        // calls that skip a null mapRenderer.
        download()
        timeAnimation.observers.add(this)

        scope.ui {
            googleMap = view.getMap()

            val mapRenderer = PrecipitationGoogleMapRenderer(
                    googleMap,
                    precipitationRenderer,
                    scopeProvider
            )

            // When the camera stops moving, the region under the map centre is checked and may
            // trigger a new download.
            mapRenderer.idleObserver = {
                checkIfRegionIsCurrent()
            }
            this@MainPresenter.mapRenderer = mapRenderer
            // Only after the field is assigned can updateBounds run, because the GL and resume
            // hooks also reach the renderer through this field.
            this@MainPresenter.mapRenderer?.updateBounds()

            googleMap.uiSettings.isRotateGesturesEnabled = false
            googleMap.uiSettings.isTiltGesturesEnabled = false
            googleMap.uiSettings.isZoomControlsEnabled = false
            googleMap.uiSettings.isMyLocationButtonEnabled = false

            val mapType = settings.mapType
            view.setDarkUI(mapType.isDarkUIMapType)
            googleMap.mapType = mapType.google

            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            val latLngBounds = settings.latLngBounds
            // A home screen saved by setCurrentScreenAsHomeScreen wins over the region's default
            // centre and zoom.
            if (latLngBounds != null) {
                googleMap.moveCamera(cameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, 0))
            } else {
                val region = settings.region
                val center = region.latlng
                googleMap.moveCamera(cameraUpdateFactory.newLatLngZoom(center.gms, region.zoom))
            }

            if (settings.showMyLocation) {
                if (permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    googleMap.isMyLocationEnabled = true
                    defaultLocationFactory.update()
                } else {
                    // Without the fine location permission the setting is switched off instead of
                    // enabling a location layer that cannot work.
                    settings.showMyLocation = false
                }
            }

            view.settingsSlideView.peek()
            // Ads show unless the store verifies the full version purchase.
            view.setAdVisibility(!store.verify("full_version"))

            // Check for alerts.
            try {
                alertSynchronizer.synchronize()
            } catch (x: FuelError) {
                // Just ignore synchronization errors.
            }

        }

        // These observers are registered after the UI block has been queued.
        settings.observers.add(this)
        precipitationGraphPresenter.observers.add(this)
        view.forecastSlideView.observers.add(this)
        view.graphSlideView.observers.add(this)
        view.settingsSlideView.observers.add(this)

        backgroundSenderService.startOrStopServiceAsNecessary()
    }

    internal fun download() {
        // Recorded before the request starts, so a failed download also counts as an attempt for
        // the re-download timer.
        lastDownloadAttempt = clock.now

        view.hideError()
        view.showProgressBar()

        scope.background {
            try {
                // This presenter is passed as feedback, so progress and partial results arrive
                // through the downloader callbacks below while this call runs.
                val data = downloader.download(this@MainPresenter, currentRegion, settings.pastDuration)
                this@MainPresenter.data = data

                // Read again from settings after the call; if it changed during the download, this
                // can differ from the duration that was requested.
                downloadedTime = settings.pastDuration

                scope.ui {
                    view.hideProgressBar()
                    // An outage keeps the data but shows a message whose flag differs from the one
                    // passed for download failures below.
                    if (data.outage) {
                        val message = resources.getString(R.string.outage)
                        view.showError(message, false)
                    }
                }

                // Render precipitation graph.
                reloadPrecipitationGraph(data)

                // Render forecast graph.
                val temperature: Temperature? = forecastGraphPresenter.downloadAndShow()

                // Null is taken as no forecast, in which case the temperature and forecast panel
                // stay as they are.
                if (temperature != null) {

                    scope.ui {
                        view.setTemperature(temperature.toRoundedString())

                        // Shows the temperature and peeks the forecast only when neither the graph
                        // nor the forecast panel is open, so an open panel is not covered.
                        if (! view.graphSlideView.isVisible && ! view.forecastSlideView.isVisible) {
                            // Show now if none of the slideviews are.
                            view.showTemperature()

                            view.forecastSlideView.peek()
                        }
                    }

                }
            } catch (e: UserVisibleException) {
                // Only UserVisibleException is caught here; the message is shown and the flag
                // passed is true, unlike the outage message.
                scope.ui {
                    view.hideProgressBar()
                    view.showError(e.getUserMessage(resources), true)
                }
            }

        }
    }

    /**
     * Called from the map renderer's idle observer. Re-downloads only when the nearest region
     * differs, so small pans within one region cost nothing.
     */
    internal fun checkIfRegionIsCurrent() {
        val closestRegion = Region.getClosestRegion(googleMap.cameraPosition.target.model())
        if (closestRegion != currentRegion) {
            currentRegion = closestRegion
            download()
        }
    }

    override fun settingsSettingDidChange(setting: Settings.Setting) {
        when (setting) {
            // Effective transparency is the animation's fade times the user's setting, matching
            // timeAndTransparencyChanged and the GL initializer.
            Settings.Setting.TRANSPARENCY -> scope.background {
                precipitationRenderer.setTransparency(timeAnimation.transparency * settings.transparency)
                mapRenderer?.requestRender()
            }
            Settings.Setting.LEGEND -> scope.background {
                precipitationRenderer.setLegend(settings.legend)
                mapRenderer?.requestRender()
            }
            Settings.Setting.SHOW_MY_LOCATION -> {
                if (! settings.showMyLocation) {
                    googleMap.isMyLocationEnabled = false
                } else {
                    scope.ui {
                        val presenter = locationPermissionPresenterProvider.get()
                        // The permission request happens on the UI thread; if it is not granted,
                        // the setting is switched back off and a toast explains why.
                        val hasPermissions = presenter.requestLocationPermission(false)
                        if (hasPermissions) {
                            googleMap.isMyLocationEnabled = true
                            defaultLocationFactory.update()
                        } else {
                            settings.showMyLocation = false
                            toaster.show(R.string.need_location_permission)
                        }
                    }
                }
            }
            Settings.Setting.LIGHTNING -> {
                precipitationRenderer.showLightning = settings.lightning
                mapRenderer?.requestRender()
            }
            Settings.Setting.MAP_TYPE -> {
                val mapType = settings.mapType
                googleMap.mapType = mapType.google
                view.setDarkUI(mapType.isDarkUIMapType)
            }
            Settings.Setting.PAST_DURATION -> {
                // Only a longer past duration needs new data; for example, with 3 hours
                // downloaded, choosing 2 hours reuses the data and choosing 6 downloads again.
                if (settings.pastDuration > downloadedTime) {
                    download()
                }
            }
            Settings.Setting.GRAPH -> {
                // Redraws the graph from the last data when graph preferences change; without data
                // there is nothing to redraw yet.
                data?.let { reloadPrecipitationGraph(it) }
            }
            else -> {}
        }
    }

    override fun downloaderProgress(progress: Double) {
        // NOTE: This will be invoked from a background thread.
        view.setProgress(progress)
    }

    /**
     * Partial data reaches the renderer as it arrives, so the map can draw before the whole
     * download finishes.
     */
    override fun downloaderPrecipitationDataAvailable(precipitationData: PrecipitationData) {
        scope.background {
            precipitationRenderer.setData(precipitationData)
            mapRenderer?.requestRender()
        }
    }

    override fun downloaderLightningDataAvailable(lightningData: ByteArray) {
        scope.background {
            precipitationRenderer.setLightningData(lightningData)
        }
    }

    override fun timeAndTransparencyChanged(time: Time, transparency: Double) {
        // The shown time is rounded to the clock interval, while the exact time still goes to the
        // renderer below for smooth animation.
        val roundedTime = time.roundDownTo(settings.clockInterval)
        // The label is also redrawn when the time crosses from past to future, even within the
        // same rounded value.
        val isFuture = time > clock.now
        if (roundedTime != previousClockTime
                || isFuture != previousIsFuture
                || transparency != previousTransparency) {

            // Only update the shown time when the rounded value changes.
            previousClockTime = roundedTime
            previousIsFuture = isFuture
            previousTransparency = transparency

            val formatted = timeFormatter.formatTime(roundedTime)
            view.showTime(formatted, isFuture, transparency)
        }

        // Update map after resetting the clock.
        scope.background {
            // Runs on every animation tick, not only when the label changes.
            precipitationRenderer.setTime(time)
            precipitationRenderer.setTransparency(transparency * settings.transparency)
            mapRenderer?.requestRender()
        }
    }

    fun onCreate() {
        // The timer ticks every 10 seconds, and the staleness check below uses 10 × 1000 × 60 =
        // 600,000 in TimeSpan units, the ten minutes the next comment names.
        val interval = 10L  // in seconds

        // Download again when the last attempt is more than ten minutes old.
        timer = Observable.interval(interval, TimeUnit.SECONDS).subscribe {
            // Observable.interval emits on RxJava's computation scheduler by default, so the
            // download is posted to the UI scope because it touches views.
            lastDownloadAttempt?.let {last ->
                if (last < clock.now - TimeSpan(interval * 1000 * 60)) {
                    scope.ui { download() }
                }
            }
        }

        // Runs whenever a GL context is created and copies the renderer state back from presenter
        // fields, so the new context shows the same data, time, transparency, legend and
        // lightning.
        view.glView.glContextInitializer = { context ->
            precipitationRenderer.initialize(context)
            precipitationRenderer.setLegend(settings.legend)
            data?.let {
                precipitationRenderer.setData(it)
            }
            mapRenderer?.updateBounds()
            precipitationRenderer.setTime(timeAnimation.time)
            precipitationRenderer.setTransparency(timeAnimation.transparency * settings.transparency)
            precipitationRenderer.showLightning = settings.lightning

            precipitationRenderer.render()
        }
        // Paired with the initializer above so renderer resources follow the lifetime of the GL
        // context.
        view.glView.glContextDeinitializer = {
            precipitationRenderer.deinitialize()
        }
    }

    fun onPause() {
        timeAnimation.stop()
    }

    fun onResume() {
        // Bounds are refreshed on resume because the map may have changed while the screen was
        // hidden.
        scope.background {
            if (!isPaused) {
                timeAnimation.start()
            }
            this@MainPresenter.mapRenderer?.updateBounds()
        }
    }

    fun onStop() {
        // Cancelling drops queued background and UI work from the old scope; a new scope is taken
        // so later calls still have one to run in.
        scope.cancel()
        scope = scopeProvider.get()
    }

    /**
     * The re-download timer is made in onCreate, so it runs until here.
     */
    fun onDestroy() {
        timer?.dispose()
        // The renderer was created with the scope provider, not this presenter's scope, so onStop
        // does not stop it and it is disposed here.
        this.mapRenderer?.dispose()
    }

    fun onPauseButtonPressed() {
        // Toggles the user's pause; the button switches between play and pause icons to match.
        isPaused = !isPaused
        if (isPaused) {
            view.showPlayButton()
            timeAnimation.stop()
        } else {
            view.showPauseButton()
            timeAnimation.start()
        }
    }

    fun onMenuButtonPressed() {
        view.settingsSlideView.toggle()
    }

    fun onTryAgainPressed() {
        download()
    }

    override fun graphDidStartScrubbingForLocation(location: LatLng) {
        view.showMarker(location)
    }

    override fun graphViewDidScrubToTime(time: Time) {
        // Scrubbing takes over the time, so the animation is stopped before the manual time is
        // set.
        timeAnimation.stop()
        timeAnimation.setTimeManual(time)
    }

    override fun graphDidStopScrubbing() {
        view.hideMarker()
        // Animation resumes after scrubbing only if the user had not paused it.
        if (!isPaused) {
            timeAnimation.start()
        }
    }

    /**
     * Keeps the three panels from overlapping: on narrow screens opening one panel hides or peeks
     * the others, and when fitsBothSlideViews is true the graph and forecast can show together.
     */
    override fun slideViewWillAppear(slideView: SlideView) {
        if (slideView == view.settingsSlideView) {
            view.graphSlideView.hide()
            // The forecast is peeked only if it has data and the screen is too narrow to show it
            // beside the graph.
            if (forecastGraphPresenter.hasData && !fitsBothSlideViews) {
                view.forecastSlideView.peek()
            }

        } else if (slideView == view.forecastSlideView) {
            // Make sure the graph is completely hidden.
            if (!fitsBothSlideViews) {
                view.settingsSlideView.peek()
                view.graphSlideView.hide()
            }

            view.hideTemperature()

        } else if (slideView == view.graphSlideView) {
            // When the graph opens, we need to close the forecast.
            if (!fitsBothSlideViews) {
                view.forecastSlideView.hide()
                view.hideTemperature()
            }


        }
    }

    /**
     * The parameter named view shadows the presenter's view, hence this.view for the activity. The
     * time and buttons follow the right edge of the settings panel as it slides.
     */
    override fun slideViewViewDidMove(slideView: SlideView, view: View) {
        if (slideView == this.view.settingsSlideView) {
            this.view.setTimeAndButtonsXPosition(view.x + view.width)
        }
    }

    override fun slideViewWillDisappear(slideView: SlideView) {
        if (slideView == view.settingsSlideView) {
            unhideGraphSlideView()

        } else if (slideView == view.forecastSlideView) {
            unhideGraphSlideView()
            view.showTemperature()

        } else if (slideView == view.graphSlideView) {
            // Unhide the forecast.
            if (forecastGraphPresenter.hasData) {
                if (!fitsBothSlideViews) {
                    view.forecastSlideView.peek()
                }

                view.showTemperature()
            }
        }
    }

    /**
     * New data always starts with a hidden graph; the graph opens only when the presenter reports
     * that it showed something, settings are closed and the forecast is closed or fits beside it.
     */
    private fun reloadPrecipitationGraph(data: PrecipitationData) {
        scope.ui {
            // Always start with a hidden graph on new data.
            view.graphSlideView.hide()

            // If precipitation graph is disabled don't show it.
            if (settings.graphPreference.status == GraphPreference.GraphMode.OFF) {
                return@ui
            }

            val didShow = precipitationGraphPresenter.showPrecipitationData(data)
            if (didShow &&
                    // If settings view is opened, we don't need to display the graph.
                    !view.settingsSlideView.isVisible &&

                    // Unless forecast fits, don't open the graph either.
                    (fitsBothSlideViews || !view.forecastSlideView.isVisible)) {

                // The graph preference decides between opening the graph fully and only peeking
                // it.
                if (settings.graphPreference.openAtStart)
                    view.graphSlideView.show()
                else
                    view.graphSlideView.peek()
            }
        }

    }

    /**
     * Peeks the graph after another panel closes, under the same rules used when data is reloaded,
     * and only when the graph is enabled, has data and is not already visible.
     */
    private fun unhideGraphSlideView() {
        if (settings.graphPreference.status != GraphPreference.GraphMode.OFF) {
            if (precipitationGraphPresenter.hasData && !view.settingsSlideView.isVisible && !view.graphSlideView.isVisible) {
                // Unless forecast fits, don't open the graph.
                if (fitsBothSlideViews || !view.forecastSlideView.isVisible) {
                    view.graphSlideView.peek()
                }
            }
        }
    }

    fun showThrobber(visible: Boolean) {
        view.showThrobber(visible)
    }

    fun setCurrentScreenAsHomeScreen() {
        // The saved bounds are used by onViewInitialized on the next start instead of the region's
        // default camera.
        settings.latLngBounds = googleMap.projection.visibleRegion.latLngBounds

        val position = googleMap.cameraPosition.target
        // The home region becomes the region nearest the map centre.
        settings.region = Region.getClosestRegion(position.model())

        view.settingsSlideView.peek()
        toaster.show(R.string.homescreen_set)
    }

    fun hideAd() {
        // Disable the ad visually.
        view.setAdVisibility(false)
    }

    /**
     * True when the screen is wider than both panels together; for example, 1080 pixels against
     * graph and forecast widths of 500 each gives 1080 > 1000, so both fit.
     */
    private val fitsBothSlideViews:
        Boolean
        get() {
            val display = view.windowManager.defaultDisplay
            val size = Point()
            // Measured on each read, so a rotation or resize is picked up without caching.
            display.getSize(size)

            return size.x > view.graphSlideView.width + view.forecastSlideView.width
        }

}
