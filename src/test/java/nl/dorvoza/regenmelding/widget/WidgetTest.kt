/*
 * Drives the widget through Robolectric's app-widget shadow: each test creates a widget, then
 * polls with Host.waitUntil until the hosted view shows the radar flipper or an error message. All
 * tests share the Host.server stub, whose error switches restoreServer clears after each test.
 * They also share the widget folder in the app cache, where frame PNGs and static-map backgrounds
 * stay from one test to the next.
 */
package nl.dorvoza.regenmelding.widget

import android.appwidget.AppWidgetManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import java.io.File
import java.io.FileNotFoundException
import nl.dorvoza.regenmelding.Host
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.helpers.TimeFormatter
import nl.dorvoza.regenmelding.model.Settings
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The home-screen widget, updated as Android updates it (APPWIDGET_UPDATE to
 * WidgetProvider through Robolectric's app-widget host).
 */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val server = Host.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Recreating the views on each update lets getViewFor show the newest layout, so flipper(id)
     * turns non-null once the loading layout is replaced.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app)).apply { setAlwaysRecreateViewsDuringUpdate(true) }
    private val interval = TimeSpan(300_000) // the stub feed's frame interval

    @After
    fun restoreServer() {
        // Host.server is shared, so a test that fails midway must not leave errors switched on for
        // the next one.
        server.feedError500 = false
        server.staticMapError500 = false
    }

    private fun flipper(id: Int): ViewFlipper? = widgets.getViewFor(id).findViewById(R.id.radar_flipper)

    /** The frame labels the widget should show when updated at the given moment. */
    private fun expectedLabels(now: Time): List<String> {
        val settings = Settings(app)
        val start = now.roundDownTo(interval) - settings.pastDuration
        // Example: 60 minutes past plus 30 ahead, at a 5-minute interval, gives 18 frames; the
        // integer division drops any partial interval.
        val count = ((settings.pastDuration + settings.futureDuration).millis / interval.millis).toInt()
        val times = (0 until count).map { TimeFormatter(app).formatTime(start + TimeSpan(interval.millis * it)) }
        // The flipper holds the first and the last frame twice more at each end, so 18 frames give
        // 22 labels.
        return listOf(times.first(), times.first()) + times + listOf(times.last(), times.last())
    }

    @Test
    fun updateShowsTheRadarFramesOverTheStaticMap() {
        // A 5-minute boundary may pass while waiting, so labels computed from either moment are
        // accepted.
        val before = Time(System.currentTimeMillis())
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.widget_layout)
        // Right after creation, before any download has finished, the loading layout is shown.
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.loading_progress))

        Host.waitUntil { flipper(id) != null }
        val after = Time(System.currentTimeMillis())
        val view = widgets.getViewFor(id)
        val flipper = flipper(id)!!
        val frames = (0 until flipper.childCount).map { flipper.getChildAt(it) }
        val labels = frames.map { it.findViewById<TextView>(R.id.time_label)!!.text.toString() }
        assertTrue(labels == expectedLabels(before) || labels == expectedLabels(after))
        // Each frame's PNG and the static map were served to the image views by WidgetFileProvider.
        assertTrue(frames.all { it.findViewById<ImageView>(R.id.radar_data)!!.drawable != null })
        assertNotNull(view.findViewById<ImageView>(R.id.widget_background)!!.drawable)
        // labels.size - 5 is the frame count less one, so 22 labels check widget17.png.
        assertTrue(File(app.cacheDir, "widget/widget${labels.size - 5}.png").exists())
        assertTrue(server.requestUris().any { it.startsWith("/maps/api/staticmap?center=52.126744,5.284424&zoom=7&size=450x450") })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.upgrade_label)!!.visibility)
        assertEquals((interval / Settings(app).speed).millis.toInt(), flipper.flipInterval)
    }

    @Test
    fun failedDownloadShowsTheErrorAndRefreshUpdatesAgain() {
        server.feedError500 = true
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.widget_layout)
        Host.waitUntil { widgets.getViewFor(id).findViewById<View>(R.id.error_message) != null }
        val message = widgets.getViewFor(id).findViewById<TextView>(R.id.error_message)!!
        assertEquals(app.getString(R.string.network_error), message.text.toString())

        server.feedError500 = false
        // The refresh button triggers another update, now with the feed answering.
        widgets.getViewFor(id).findViewById<View>(R.id.refresh_button)!!.performClick()
        Host.waitUntil { flipper(id) != null }

        // The static map failing, with none kept from before, is shown the same way.
        server.staticMapError500 = true
        // Deleting the background saved for the first widget leaves no earlier copy to fall back
        // on.
        File(app.cacheDir, "widget/background-nl-7-450x450-MAP.png").delete()
        val other = widgets.createWidget(WidgetProvider::class.java, R.layout.widget_layout)
        Host.waitUntil { widgets.getViewFor(other).findViewById<View>(R.id.error_message) != null }
        assertEquals(app.getString(R.string.network_error), widgets.getViewFor(other).findViewById<TextView>(R.id.error_message)!!.text.toString())
    }

    @Test
    fun aRecentBackgroundIsReused() {
        val dir = File(app.cacheDir, "widget").apply { mkdirs() }
        val background = File(dir, "background-nl-7-450x450-MAP.png")
        background.writeBytes(byteArrayOf(1, 2, 3))
        // A file two days old still counts as recent, so no static-map request may be made.
        background.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        // Requests from earlier tests on the shared server would otherwise count.
        server.clearRequests()

        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.widget_layout)
        Host.waitUntil { flipper(id) != null }
        assertEquals(emptyList<String>(), server.requestPaths().filter { it.contains("staticmap") })
    }

    @Test
    fun fileProviderServesOnlyTheWidgetFiles() {
        val dir = File(app.cacheDir, "widget").apply { mkdirs() }
        File(dir, "widget0.png").writeBytes(byteArrayOf(7, 8, 9))
        // A file beside the widget folder rather than inside it.
        File(app.cacheDir, "secret").writeBytes(byteArrayOf(1))
        val resolver = app.contentResolver

        val served = resolver.openInputStream(WidgetFileProvider.getUriForFilename("widget0.png"))!!.use { it.readBytes() }
        assertArrayEquals(byteArrayOf(7, 8, 9), served)
        assertThrows(FileNotFoundException::class.java) {
            // A name with no file behind it fails as missing rather than giving empty content.
            resolver.openInputStream(WidgetFileProvider.getUriForFilename("widget99.png"))
        }
        assertThrows(IllegalArgumentException::class.java) {
            // %2F keeps the slash inside one path segment, which decodes to ../secret, and the
            // provider must refuse it rather than read the cache file.
            resolver.openInputStream(Uri.parse("content://nl.example.regenmelding.widget/..%2Fsecret"))
        }
    }
}
