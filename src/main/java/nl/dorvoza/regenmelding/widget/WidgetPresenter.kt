/*
 * Builds the animated rain widget for the home screen: a static map background, a strip of
 * rendered precipitation frames, and the timing that flips between them. update() starts the
 * background fetch in scope.async and, in parallel on the UI scope, downloads precipitation data
 * and renders one PNG per time slot through an off-screen GL context. Both write into the widget
 * file directory. The UI coroutine awaits the background only at the end and hands every filename
 * to the view in one WidgetData.
 */
package nl.dorvoza.regenmelding.widget

import android.content.Context
import android.graphics.Bitmap

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.await
import com.github.kittinunf.fuel.core.deserializers.ByteArrayDeserializer

import java.io.File
import java.io.FileOutputStream

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import nl.dorvoza.regenmelding.PrecipitationDownloader
import nl.dorvoza.regenmelding.PrecipitationRenderer
import nl.dorvoza.regenmelding.common.Common
import nl.dorvoza.regenmelding.common.MapType
import nl.dorvoza.regenmelding.common.STATIC_MAP_HOST
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Store
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.days
import nl.dorvoza.regenmelding.common.map
import nl.dorvoza.regenmelding.exceptions.NetworkException
import nl.dorvoza.regenmelding.exceptions.UserVisibleException
import nl.dorvoza.regenmelding.gl.PixelBufferGLContext
import nl.dorvoza.regenmelding.helpers.Clock
import nl.dorvoza.regenmelding.helpers.TimeFormatter
import nl.dorvoza.regenmelding.model.PrecipitationData
import nl.dorvoza.regenmelding.model.Settings

/**
 * Presenter for a WidgetProvider view; all of its dependencies are injected, and it keeps no state
 * between update calls.
 */
class WidgetPresenter @Inject constructor(
        private val downloader: PrecipitationDownloader,
        private val renderer: PrecipitationRenderer,
        private val settings: Settings,
        private val context: Context,
        private val clock: Clock,
        private val timeFormatter: TimeFormatter,
        private val pixelBufferFactory: PixelBufferGLContext.Factory,
        private val store: Store,
        private val scope: Scope) : Presenter<WidgetProvider>() {

    /**
     * Nothing is prepared up front; each refresh happens entirely in update().
     */
    override fun onViewInitialized() {
    }

    fun update() {
        view.showProgress(0.0)

        // The framing width and height drive the map request, the GL buffer size and the bounds,
        // so the three stay aligned.
        val region = settings.region
        val width = region.framing_width
        val height = region.framing_height
        val dataDir = WidgetFileProvider.getWidgetFileDir(context)

        // The directory must exist before either coroutine writes into it; if it is already there,
        // mkdir does nothing.
        dataDir.mkdir()
        val backgroundImage = scope.async {
            val mapType = settings.mapType
            // Region code, zoom, size and map type are all in the name, so changing any of them
            // misses the cache and fetches a new file.
            val backgroundFilename = "background-${region.code}-${region.zoom.toInt()}-${width}x$height-$mapType.png"
            val f = File(dataDir, backgroundFilename)

            // Reuse a cached background for up to 50 days.
            val timeValid = f.exists() && (clock.now - Time(TimeSpan(f.lastModified()))) <= 50.days

            // A missing file always counts as stale. Otherwise its age is the current time minus
            // its modification time.
            if (!timeValid) {
                // Center, zoom and size match the getStaticMapsCorners call below. Without that,
                // the rain overlay would not line up with the map.
                val url = "$STATIC_MAP_HOST/maps/api/staticmap?" +
                        "center=${region.latlng.latitude},${region.latlng.longitude}" +
                        "&zoom=${region.zoom.toInt()}" +
                        "&size=${width}x$height" +
                        "&scale=2" +
                        "&key=YOUR_GOOGLE_MAPS_API_KEY" +
                        "&maptype=" + when (mapType) {
                    MapType.MAP -> "roadmap"
                    MapType.HYBRID -> "hybrid"
                    MapType.SATELLITE -> "satellite"
                    MapType.TERRAIN -> "terrain"
                }

                // Download as bytes. A failed download is shown as a network error.
                val data = withContext(Dispatchers.IO) {
                    try {
                        Fuel.get(url).await(ByteArrayDeserializer())
                    } catch (e: FuelError) {
                        // Only FuelError is wrapped; other exceptions propagate unchanged.
                        throw NetworkException(e)
                    }
                }

                // Store download.
                withContext(Dispatchers.IO) {
                    // The cached file is overwritten in place.
                    FileOutputStream(f).use { out ->
                        out.write(data)
                    }
                }
            }

            // Only the name inside dataDir is returned, not a full path.
            backgroundFilename
        }

        scope.ui {
            try {
                // Download data.
                val data = downloader.download(object : PrecipitationDownloader.DownloaderFeedback {
                    override fun downloaderProgress(progress: Double) {
                        // The download fills the first half of the progress bar, and rendering
                        // fills the second.
                        view.showProgress(progress / 2)
                    }

                    // Streaming callbacks are ignored; only the data returned by download is used.
                    override fun downloaderLightningDataAvailable(lightningData: ByteArray) {
                    }
                    override fun downloaderPrecipitationDataAvailable(precipitationData: PrecipitationData) {
                    }
                }, settings.region, settings.pastDuration)

                // Create GL context.
                val glContext = pixelBufferFactory.create(width, height)

                // The renderer needs the GL context before any setter. It is torn down with
                // deinitialize before the context is destroyed.
                renderer.initialize(glContext)
                renderer.setLegend(settings.legend)
                renderer.setData(data)
                renderer.setTransparency(settings.transparency)

                val bounds = Common.getStaticMapsCorners(region.latlng.gms, region.zoom.toInt(), width, height)
                renderer.setBounds(bounds.north, bounds.south, bounds.west, bounds.east)

                /*
                 * Prepare time slots.
                 */

                val now = clock.now.roundDownTo(data.interval)
                val times = arrayListOf<Time>()
                val startTime = now - settings.pastDuration
                val endTime = now + settings.futureDuration

                var time = startTime
                while (time < endTime) {
                    times.add(time)
                    time += data.interval
                }

                val images = arrayListOf<WidgetImage>()

                for ((index, time) in times.withIndex()) {
                    renderer.setTime(time)
                    renderer.render()

                    // Create and store bitmap.
                    val bitmap = glContext.getBitmap()
                    // Frames are named by index, so each update overwrites the previous run's
                    // files.
                    val filename = "widget$index.png"
                    withContext(Dispatchers.IO) {
                        val f = File(dataDir, filename)
                        FileOutputStream(f).use { out ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                        }

                        // The bitmap is recycled only after compress has written it.
                        bitmap.recycle()
                    }

                    val formatted = timeFormatter.formatTime(time)
                    // The slot equal to now counts as not future.
                    val isFuture = time > now

                    val image = WidgetImage(formatted, isFuture, filename)
                    images.add(image)

                    // Show the first and last frames three times.
                    if (index == 0 || index == times.size - 1) {
                        // With 36 slots, images ends up with 40 entries.
                        images.add(image)
                        images.add(image)
                    }

                    // The slot's timestamp is passed to map with the start and end timestamps to
                    // place progress between 0.5 and 1.0.
                    view.showProgress(map(time.timestamp, startTime.timestamp, endTime.timestamp, 0.5, 1.0))
                }

                renderer.deinitialize()
                glContext.destroy()

                // If the background coroutine threw, await rethrows that exception here.
                val backgroundImageFilename: String = backgroundImage.await()
                // The data interval divided by the speed setting becomes the flip delay in
                // milliseconds.
                val interval = (data.interval / settings.speed).millis.toInt()
                // The upgrade label is shown whenever the store does not verify "full_version".
                view.showData(WidgetData(backgroundImageFilename, !store.verify("full_version"), interval, images))
            } catch(e: UserVisibleException) {
                // Only UserVisibleException reaches the view; other errors are not caught here.
                view.showError(e)
            }
        }
    }

    /**
     * Everything the widget needs for one refresh, with the background and frame images given as
     * file names.
     */
    data class WidgetData(
            val backgroundImageFilename: String,
            val showUpgradeLabel: Boolean,
            val flipInterval: Int,
            val images: List<WidgetImage>)

    /**
     * One flip frame: a formatted time label, whether that time lies after now, and its PNG name.
     */
    data class WidgetImage(
            val time: String,
            val isFuture: Boolean,
            val imageFilename: String)
}
