package nl.dorvoza.regenmelding.components

import javax.inject.Inject
import javax.inject.Provider

import nl.dorvoza.regenmelding.PrecipitationRenderer
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.LocationGetter
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.seconds
import nl.dorvoza.regenmelding.common.minutes
import nl.dorvoza.regenmelding.common.hours
import nl.dorvoza.regenmelding.common.map
import nl.dorvoza.regenmelding.gl.PixelBufferGLContext
import nl.dorvoza.regenmelding.helpers.Clock
import nl.dorvoza.regenmelding.helpers.TimeFormatter
import nl.dorvoza.regenmelding.model.GraphPreference
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.PrecipitationData
import nl.dorvoza.regenmelding.model.Settings

/**
 * Presenter that renders the precipitation graph.
 */
class PrecipitationGraphPresenter @Inject constructor(
    private val clock: Clock,
    private val locationGetter: LocationGetter,
    private val settings: Settings,
    private val timeFormatter: TimeFormatter,
    private val scope: Scope,
    private val precipitationRendererFactory: Provider<PrecipitationRenderer>,
    private val pixelBufferFactory: PixelBufferGLContext.Factory) : Presenter<PrecipitationGraphView>(),
        GraphView.ScrubListener,
        Settings.SettingsObserver {

    // Observers that want to be notified about interactions with the graph.
    val observers: MutableSet<GraphObserver> = mutableSetOf()

    // The location the graph is currently showing, or null if graph is not showing
    private var location: LatLng? = null

    // The last loaded precipitation data, used to refresh the graph when the future duration changes.
    private var precipitationData: PrecipitationData? = null

    /**
     * One sample per minute for the last successful load. This is null while a load is in progress
     * or after a load fails, so scrubbing then shows no flag.
     */
    private var graphData: List<PrecipitationDataPoint>? = null

    /**
     * Starting time for the graph.
     */
    private val startTime: Time get() = clock.now - 5.minutes

    /**
     * Ending time for the graph.
     * This is future duration, or a minimum of 1 hour after now, whichever is longer.
     */
    private val endTime: Time
        get() {
            val futureDuration = settings.futureDuration

            // The window is at least one hour. A 30-minute future duration gives one hour, and a
            // 2-hour duration gives two hours.
            var timeSpan = 1.hours

            if (futureDuration > timeSpan) {
                timeSpan = futureDuration
            }

            return clock.now + timeSpan
        }

    override fun onViewInitialized() {
        // Listen to settings changes
        settings.observers.add(this)

        view.now = clock.now
    }

    /**
     * User has started scrubbing in the graph view.
     *
     * We should inform all [observers] about this.
     */
    override fun onScrubStart() {
        // Scrub start is only reported once getGraphData has set a location.
        location?.let { location ->
            observers.forEach { observer ->
                observer.graphDidStartScrubbingForLocation(location)
            }
        }
    }

    /**
     * User is scrubbing a specific time in the graph view.
     *
     * We should show the flag indicating the intensity at that time and notify all the [observers]
     */
    override fun onScrubTime(time: Time) {

        graphData?.let { points ->
            val prev = points.lastOrNull { it.time < time }
            // The comparisons are strict, so scrubbing exactly onto a sample, or before the first
            // or after the last sample, shows no flag. Observers below are still notified.
            val next = points.firstOrNull { it.time > time }

            if (prev != null && next != null) {
                val intensityAtTime = Intensity(map(
                        time.timestamp,
                        prev.time.timestamp, next.time.timestamp,
                        prev.intensity.value, next.intensity.value))

                view.showFlagWithIntensity(time, intensityAtTime)
            }
        }

        observers.forEach { observer ->
            observer.graphViewDidScrubToTime(time)
        }
    }

    /**
     * User has stopped scrubbing in the graph view. Stop showing the flag and inform observers
     */
    override fun onScrubCancel() {
        view.removeFlag()
        observers.forEach { observer ->
            observer.graphDidStopScrubbing()
        }
    }

    val hasData get() = graphData != null

    /**
     * Show the given [precipitationData] in the graph.
     *
     * @return true iff the data was successfully shown.
     */
    suspend fun showPrecipitationData(precipitationData: PrecipitationData): Boolean {
        this.precipitationData = precipitationData
        // Clear the old points first, so scrubbing while this suspends never reads data that
        // belongs to the previous load.
        this.graphData = null
        val graphData = getGraphData(precipitationData) ?: return false
        view.showData(graphData, startTime, endTime)
        // Store the points only after the view has them, so hasData matches what is drawn.
        this.graphData = graphData
        return true
    }

    /**
     * Settings changed, redraw graph if duration changed.
     */
    override fun settingsSettingDidChange(setting: Settings.Setting) {
        if (setting == Settings.Setting.FUTURE_DURATION) {
            // Reloads from the retained data with the new endTime. Nothing happens if no data was
            // ever loaded.
            precipitationData?.let { data -> scope.background { showPrecipitationData(data) } }
        }
    }

    /**
     * Gets the graph data to show in the graph view based on the provided [precipitationData]
     */
    private suspend fun getGraphData(precipitationData: PrecipitationData): List<PrecipitationDataPoint>? {
        val location: LatLng

        when (settings.graphPreference.status) {
            GraphPreference.GraphMode.GPS -> {
                // Without a GPS fix there is no graph, and showPrecipitationData returns false.
                val gpsLocation = locationGetter.get() ?: return null

                location = LatLng(
                        latitude = gpsLocation.latitude,
                        longitude = gpsLocation.longitude)
            }
            GraphPreference.GraphMode.FIXED -> {
                location = settings.graphPreference.latlng
            }
            GraphPreference.GraphMode.OFF -> {
                // We're not going to show any graph data.
                return null
            }
        }

        this.location = location

        // A 1x1 buffer is enough, only intensity values are read back
        val pixelBuffer = pixelBufferFactory.create(width = 1, height = 1)

        val renderer = precipitationRendererFactory.get()
        renderer.initialize(pixelBuffer)
        renderer.setGraphLegend()
        renderer.setTransparency(1.0) // We always want max opacity
        renderer.setData(precipitationData)

        // Very small bounds around the location
        renderer.setBounds(
                bottom = location.latitude,
                top = location.latitude + 0.001,
                left = location.longitude,
                right = location.longitude + 0.001)

        // Create data of all timestamps, each minute
        val graphData = mutableListOf<PrecipitationDataPoint>()

        val startTime = startTime
        // Sample ten minutes past the visible end, so a scrub near the edge still has a later
        // point to interpolate with.
        val endTime = endTime + 10.minutes

        // Step back 10 seconds, then round down to a 5-minute boundary. With now at 12:07:30, the
        // start is 12:02:30, this gives 12:02:20, and sampling begins at 12:00:00. If the start
        // falls exactly on 12:05:00, the 10 seconds push it back to 12:00:00, so a point before
        // the start exists.
        var time = (startTime - 10.seconds).roundDownTo(5.minutes)

        while (time < endTime) {
            renderer.setTime(time)
            renderer.render()

            val value = renderer.readIntensityForGraph()

            val dataPoint = PrecipitationDataPoint(
                    time = time,
                    intensity = value)

            graphData += dataPoint

            // The step is 60 × 1000 ms, which is one minute.
            time += 60.seconds
        }

        renderer.deinitialize()
        pixelBuffer.destroy()
        return graphData
    }

    fun formatTime(time: Time) = timeFormatter.formatTime(time)

    /**
     * A data point which is shown in the graph.
     */
    data class PrecipitationDataPoint(
            /**
             * The time this data point represents.
             */
            val time: Time,

            /**
             * The intensity at this time.
             */
            val intensity: Intensity)

    interface GraphObserver {
        fun graphViewDidScrubToTime(time: Time)
        fun graphDidStartScrubbingForLocation(location: LatLng)
        fun graphDidStopScrubbing()
    }

}
