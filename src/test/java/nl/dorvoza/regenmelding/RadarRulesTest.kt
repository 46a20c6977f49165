/*
 * Checks the radar's data on Robolectric in two ways. The first test reads the stub server's
 * two-hour Netherlands feed header itself and compares it field by field with what
 * PrecipitationDownloader builds. The second steps TimeAnimation by its own update interval until
 * it has played one full loop. The feed test reads the Deferred only after waiting for it to
 * finish. The animation test returns as soon as a restart is seen and fails only if 2000 steps
 * show none.
 */
package nl.dorvoza.regenmelding

import java.net.URL
import kotlinx.coroutines.ExperimentalCoroutinesApi
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.TimeAnimation
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.helpers.Base64Helper
import nl.dorvoza.regenmelding.helpers.BitmapFactoryHelper
import nl.dorvoza.regenmelding.helpers.Clock
import nl.dorvoza.regenmelding.model.PrecipitationData
import nl.dorvoza.regenmelding.model.Region
import nl.dorvoza.regenmelding.model.Settings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules the radar rests on: reading the feed and the animation's range.
 */
@RunWith(RobolectricTestRunner::class)
class RadarRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun feedPicturesComeInTimeOrderWithTheirBytesAndLightning() {
        val url = "${Host.server.url()}/neerslag.nl.2uur"
        val header = JSONObject(URL(url).openStream().bufferedReader().readLine())
        // Each entry is an array holding time in seconds, length, lightning offset and lightning
        // count. The list is reversed because the feed lists newest first, while the pictures are
        // expected oldest first.
        val entries = header.getJSONArray("neerslagfotos").let { a -> (0 until a.length()).map { a.getJSONArray(it) } }.reversed()

        val downloader = PrecipitationDownloader(Base64Helper(), BitmapFactoryHelper(context.resources), Scope())
        // The download runs as a Deferred with every feedback call ignored, so only its returned
        // data is checked.
        val download = Scope().async {
            downloader.download(object : PrecipitationDownloader.DownloaderFeedback {
                override fun downloaderProgress(progress: Double) {}
                override fun downloaderPrecipitationDataAvailable(precipitationData: PrecipitationData) {}
                override fun downloaderLightningDataAvailable(lightningData: ByteArray) {}
            }, Region.NETHERLANDS, TimeSpan(2 * 3600_000L))
        }
        Host.waitUntil { download.isCompleted }
        // getCompleted throws unless the Deferred has finished, which is why the wait comes first
        // and the test opts in to the experimental API.
        val data = download.getCompleted()

        val pictures = data.precipitationPictures
        assertEquals(entries.size, pictures.size)
        pictures.zip(entries).forEach { (picture, entry) ->
            assertEquals(entry.getLong(0) * 1000, picture.time.timestampMillis)
            assertEquals(entry.getInt(1), picture.length)
            assertEquals(entry.getInt(2), picture.lightningOffset)
            assertEquals(entry.getInt(3), picture.lightningCount)
            assertTrue(picture.downloaded)
        }
        // Frames follow the flow image back to back in the feed's (newest first) order.
        assertEquals(data.flowLength, pictures.last().offset)
        // Each older picture starts where the next newer one ends. A flow image of 100 bytes and a
        // newest frame of 40 bytes put the newest at 100 and the one before it at 140.
        pictures.zipWithNext().forEach { (earlier, later) -> assertEquals(later.offset + later.length, earlier.offset) }
        // Header times are in seconds and the model's times in milliseconds, hence the factor
        // 1000.
        assertEquals(header.getInt("interval") * 1000L, data.interval.millis)
        assertEquals(header.getLong("le") * 1000, data.lightningEpoch.timestampMillis)
        assertEquals(header.getJSONArray("topleft").getDouble(0), data.left, 0.0)
        assertEquals(header.getJSONArray("bottomright").getDouble(1), data.bottom, 0.0)
    }

    @Test
    fun theAnimationRunsFromThePastToTheFutureThenFadesAndStartsOver() {
        val settings = Settings(context)
        val clock = Clock()
        val animation = TimeAnimation(clock, settings, Scope())
        // The allowed window runs from the past duration before now to the future duration after
        // now, one hour each with default settings.
        val start = clock.now - settings.pastDuration
        val end = clock.now + settings.futureDuration
        // A time far before the window, 30 days back, is brought to its start.
        animation.setTimeManual(start - TimeSpan(30L * 24 * 3600 * 1000))
        // A single step must be enough to bring the far-off time up to the window's start.
        animation.updateWithInterval(animation.updateInterval)
        assertTrue(animation.time.timestampMillis >= start.timestampMillis)
        var sawEnd = false
        var sawFade = false
        repeat(2000) {
            animation.updateWithInterval(animation.updateInterval)
            // Every step stays in the window, with one second of slack before the start and one
            // clock interval after the end.
            assertTrue(animation.time >= start - TimeSpan(1000) && animation.time <= end + settings.clockInterval)
            sawEnd = sawEnd || animation.time >= end
            if (animation.transparency < 1.0) sawFade = true
            // A loop counts as done when a fade has been seen and full opacity returns outside
            // cooldown. By then the end must have been reached, and the time must be back within
            // one clock interval of the start.
            if (sawFade && animation.transparency == 1.0 && !animation.inCooldown) {
                assertTrue(sawEnd)
                assertTrue(animation.time < start + settings.clockInterval)
                return
            }
        }
        throw AssertionError("The animation did not start over")
    }
}
