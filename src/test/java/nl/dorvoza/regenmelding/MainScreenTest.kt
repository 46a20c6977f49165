/*
 * Checks the main screen end to end against the stub server. Each test launches MainActivity and
 * waits until the download progress view is gone. It then reads views, sends touches and samples
 * the time label while Host advances the main Looper. Server fault flags set by a test are cleared
 * by resetServer after each test, and again inside the loop of failure cases, so one case does not
 * leak into the next. watchTime turns the animation into a set of distinct label states, so a set
 * of size one means the label stood still. drawnPanel renders the graph's parent to a bitmap so
 * pixel colours can be checked under native graphics mode.
 */
package nl.dorvoza.regenmelding

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceManager
import android.widget.TextView
import com.google.android.gms.maps.SupportMapFragment
import nl.dorvoza.regenmelding.components.MainActivity
import nl.dorvoza.regenmelding.views.GLView
import nl.dorvoza.regenmelding.views.SlideView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The main screen: the radar feed, the precipitation graph, the forecast and the upgrade.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val server = Host.server

    /**
     * Runs after every test because Host.server is one object for the whole run; a flag left set
     * would break the next test's download.
     */
    @After
    fun resetServer() {
        server.outage = false
        server.feedError500 = false
        server.feedProxyLogin = false
        server.feedVersion = 3
        // Clears the request log so path and URI checks see only the current test's requests.
        server.clearRequests()
    }

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The progress view being gone marks the end of the first download, whether it succeeded
        // or failed; the failure tests rely on both outcomes.
        Host.waitUntil { activity.view<View>(R.id.download_progress).visibility == View.GONE }
        return activity
    }

    /**
     * The non-null assertion makes a missing id fail at the lookup rather than later.
     */
    private fun <T : View> MainActivity.view(id: Int): T = findViewById<T>(id)!!

    /** The pixels of the graph's panel, drawn as Android draws it: through the panel. */
    private fun View.drawnPanel(): List<Int> {
        val panel = parent as View
        val bitmap = Bitmap.createBitmap(panel.width, panel.height, Bitmap.Config.ARGB_8888)
        panel.draw(Canvas(bitmap))
        // getPixels with a stride equal to the width fills the array row by row; a 400 by 300
        // panel gives 120000 ARGB ints.
        return IntArray(panel.width * panel.height).also { bitmap.getPixels(it, 0, panel.width, 0, 0, panel.width, panel.height) }.toList()
    }

    /** The time label's texts, and whether each was shown as future, over the given span. */
    private fun MainActivity.watchTime(millis: Long): Set<Pair<String, Boolean>> {
        val label = view<TextView>(R.id.time_label)
        // One sample per 50 ms step, so 6000 ms gives 120 samples; each sample pairs the label
        // text with whether its typeface is italic, and italic counts as future.
        return (0 until millis / 50).map {
            Host.idleFor(50)
            label.text.toString() to (label.typeface?.style == Typeface.ITALIC)
        }.toSet()
    }

    @Test
    fun radarIsDownloadedAndAnimated() {
        val activity = launch()
        // The feed for the starting region must already have been requested by the time launch
        // returns.
        assertTrue(server.requestPaths().contains("/neerslag.nl.1uur"))
        // Android gives the GL view its surface when it is first drawn; Robolectric draws no layers.
        activity.view<GLView>(R.id.glmainview).let { it.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), it.width, it.height) }
        assertEquals(View.GONE, activity.view<View>(R.id.error_view).visibility)

        // More than ten distinct texts shows that the frames advance; italic and upright samples
        // together show the animation crossing from past to future.
        val shown = activity.watchTime(6000)
        assertTrue("steps through the frames: $shown", shown.map { it.first }.distinct().size > 10)
        assertTrue("shows past and future: $shown", shown.any { it.second } && shown.any { !it.second })

        activity.view<View>(R.id.pause_button).performClick()
        // While paused, the label keeps one text and style for the whole second, so the set has
        // exactly one element.
        assertEquals(1, activity.watchTime(1000).size)
        activity.view<View>(R.id.pause_button).performClick()
        assertTrue(activity.watchTime(1000).size > 1)

        val settings = activity.view<SlideView>(R.id.preferences_slide)
        activity.view<View>(R.id.menu_button).performClick()
        // The menu button toggles the settings slide, so a second click hides it again.
        assertTrue(settings.isVisible)
        activity.view<View>(R.id.menu_button).performClick()
        assertFalse(settings.isVisible)
    }

    @Test
    fun movingTheMapToAnotherRegionDownloadsIt() {
        val activity = launch()
        // The map fragment's view takes raw touches, so the test needs no GoogleMap object.
        val map = (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).requireView()
        val time = SystemClock.uptimeMillis()
        // A 500-pixel leftward drag at y 200, with every event stamped at one time, is expected to
        // pan the map into another region's feed.
        listOf(MotionEvent.ACTION_DOWN to 800f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f).forEach { (action, x) ->
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 200f, 0))
        }
        // The test passes only once the other region's feed path is requested; the 20 s default
        // wait is the failure limit.
        Host.waitUntil { server.requestPaths().contains("/neerslag.de.1uur") }
    }

    @Test
    fun failedDownloadsShowTheirMessageAndTryAgainDownloadsAgain() {
        // Each case pairs a server fault with the string the error view must show: a 500 status,
        // the proxy-login response, and feed version 4 in place of 3.
        val cases = listOf(
            Runnable { server.feedError500 = true } to R.string.network_error,
            Runnable { server.feedProxyLogin = true } to R.string.proxy_warning,
            Runnable { server.feedVersion = 4 } to R.string.new_version_warning)
        for ((fail, message) in cases) {
            // The fault is set before launch so that the first download meets it.
            fail.run()
            val activity = launch()
            assertEquals(View.VISIBLE, activity.view<View>(R.id.error_view).visibility)
            assertEquals(activity.getString(message), activity.view<TextView>(R.id.error_message).text.toString())
            assertEquals(View.VISIBLE, activity.view<View>(R.id.try_again_button).visibility)

            // Clears the fault and the request log, so the wait below can tell the retried request
            // from the failed one.
            resetServer()
            activity.view<View>(R.id.try_again_button).performClick()
            // Both conditions are needed: the progress view was already gone before the click, so
            // without the request check the wait could pass before the retry starts.
            Host.waitUntil { server.requestPaths().isNotEmpty() && activity.view<View>(R.id.download_progress).visibility == View.GONE }
            assertEquals(View.GONE, activity.view<View>(R.id.error_view).visibility)
        }
    }

    @Test
    fun anOutageShowsItsMessageBesideTheData() {
        // Unlike the failures above, an outage still lets data load, so the message shows with no
        // retry button while the animation runs.
        server.outage = true
        val activity = launch()
        assertEquals(activity.getString(R.string.outage), activity.view<TextView>(R.id.error_message).text.toString())
        assertEquals(View.GONE, activity.view<View>(R.id.try_again_button).visibility)
        assertTrue(activity.watchTime(2000).size > 1)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun forecastShowsTheTemperatureAndTheGraph() {
        // The forecast request uses the device position, so it must be set before launch; the URI
        // check below expects these coordinates.
        Host.locateDevice(52.09, 5.12)
        val activity = launch()
        val temperature = activity.view<TextView>(R.id.temperature_label)
        Host.waitUntil { temperature.visibility == View.VISIBLE }
        assertTrue(server.requestUris().any { it.startsWith("/weather?lat=52.09&lon=5.12") })
        // Accepts an optional minus sign, then digits and a degree sign, such as -3° or 12°.
        assertTrue(temperature.text.matches(Regex("-?\\d+°")))
        activity.view<SlideView>(R.id.forecast_slide).show()
        // Looks anywhere in the rendered panel for a pixel that is strongly red and weakly green,
        // the colour of the temperature line.
        assertTrue("draws the red temperature line", activity.view<View>(R.id.forecast_graph).drawnPanel().any { Color.red(it) > 200 && Color.green(it) < 50 })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun precipitationGraphScrubsTheShownTime() {
        Host.locateDevice(52.09, 5.12)
        // commit() writes synchronously, so the activity reads this preference at launch and opens
        // the graph slide at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("graph_open_at_start", true).commit()
        val activity = launch()
        val graph = activity.view<View>(R.id.precipitation_graph)
        val graphSlide = activity.view<SlideView>(R.id.graph_slide)
        Host.waitUntil { graphSlide.isVisible }
        // Gives the slide and graph a second of Looper time to lay out and draw before pixels are
        // read.
        Host.idleFor(1000)
        assertTrue("draws the white axis", graph.drawnPanel().any { Color.luminance(it) > 0.9f })

        val label = activity.view<TextView>(R.id.time_label)
        val time = SystemClock.uptimeMillis()
        // Presses at 10% and then 90% of the graph width without releasing; each press must hold
        // one label text for 500 ms, and the two texts must differ.
        val shownAt = listOf(0.1f, 0.9f).map { fraction ->
            graph.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, graph.width * fraction, 10f, 0))
            Host.idleFor(500)
            label.text.toString().also { assertEquals("held while scrubbing", setOf(it), activity.watchTime(500).map { p -> p.first }.toSet()) }
        }
        assertNotEquals(shownAt[0], shownAt[1])

        // Releasing at the last press point ends scrubbing.
        graph.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, graph.width * 0.9f, 10f, 0))
        assertTrue("runs again after release", activity.watchTime(1000).size > 1)
    }

    @Test
    fun unpaidShowsTheAdAndBuyingFails() {
        val activity = launch()
        // This wait is separate because launch only waits for the download, and the ad may become
        // visible after that.
        Host.waitUntil { activity.view<View>(R.id.ad).visibility == View.VISIBLE }

        activity.view<View>(R.id.menu_button).performClick()
        // Half a second lets the menu's slide open before the upgrade item is clicked.
        Host.idleFor(500)
        val upgrade = activity.view<View>(R.id.upgrade_full_version)
        upgrade.performClick()
        // The toast is the only visible sign of the refused purchase; the item must then stay
        // enabled so the user can retry.
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.unable_to_purchase) }
        assertTrue(upgrade.isEnabled)
    }
}
