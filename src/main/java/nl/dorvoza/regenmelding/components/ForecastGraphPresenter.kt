/*
 * Downloads a forecast for the current location, shows it on a graph view and answers scrub
 * gestures on that graph with a flag of estimated values. downloadAndShow stores the result in
 * data, which onScrubTime reads, so scrubbing shows nothing until a download has succeeded.
 */
package nl.dorvoza.regenmelding.components

import javax.inject.Inject
import nl.dorvoza.regenmelding.common.ForecastDownloader
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.LocationGetter
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.Temperature
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.map
import nl.dorvoza.regenmelding.helpers.TimeFormatter

class ForecastGraphPresenter @Inject constructor(
    private val downloader: ForecastDownloader,
    private val locationGetter: LocationGetter,
    private val timeFormatter: TimeFormatter
) : Presenter<ForecastGraphView>(), GraphView.ScrubListener {

    private var data: ForecastDownloader.ForecastData? = null
    val hasData get() = data != null

    suspend fun downloadAndShow(): Temperature? {
        // A missing location or a failed download returns null before data is assigned, so any
        // earlier forecast stays shown.
        val location = locationGetter.get(10000.0) ?: return null
        val downloaded = downloader.download(location) ?: return null
        data = downloaded
        view.showData(downloaded)
        return downloaded.temperature
    }

    override fun onScrubStart() {
        // Nothing
    }

    override fun onScrubTime(time: Time) {
        val data = data ?: return
        // Both comparisons are strict, so a scrub time equal to a forecast's time uses the entries
        // on either side of it, and a time outside the forecast range leaves the flag unchanged.
        val before = data.forecasts.lastOrNull { it.time < time } ?: return
        val after = data.forecasts.firstOrNull { it.time > time } ?: return
        // map takes the scrub timestamp within the span between the two neighbouring forecasts and
        // carries it onto the span between their rain values.
        val intensity = Intensity(
            map(
                time.timestamp,
                before.time.timestamp, after.time.timestamp,
                before.rain.value, after.rain.value
            )
        )
        val temperature = Temperature(
            map(
                time.timestamp,
                before.time.timestamp, after.time.timestamp,
                before.temperature.value, after.temperature.value
            )
        )

        view.showFlag(time, intensity, temperature)
    }

    override fun onScrubCancel() {
        view.removeFlag()
    }

    fun formatWeekdayShort(time: Time) = timeFormatter.formatWeekdayShort(time)

    override fun onViewInitialized() {
        // Nothing
    }
}
