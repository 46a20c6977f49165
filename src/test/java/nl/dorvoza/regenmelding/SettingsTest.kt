/*
 * Drives the real screens end to end in Robolectric. It covers MainActivity from its launch
 * intent, its androidx settings panel, touch handling on the map, and GraphPreferenceActivity.
 * Each change is checked against the preferences, the map, the stub server's requests and the next
 * start. Every wait on the app goes through Host.waitUntil, and every row is found through the
 * list's adapter and scrolled into view before use. The companion helpers are shared with
 * SettingsRulesTest; allowLocation expects the app's LocationPermissionDialog to be showing or
 * about to show, and it answers the system request itself.
 */
package nl.dorvoza.regenmelding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import java.time.Duration
import nl.dorvoza.regenmelding.components.LocationPermissionDialog
import nl.dorvoza.regenmelding.components.MainActivity
import nl.dorvoza.regenmelding.components.PreferencesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The settings panel, the home screen and the graph settings, each run from the
 * launcher start against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun settingsPanelChangesMainScreen() {
        val activity = startMain().get()
        val map = mapOf(activity)
        val time = activity.findViewById<TextView>(R.id.time_label)!!
        // On the plain map the time label is black, and satellite turns it white.
        assertEquals(Color.BLACK, time.currentTextColor)
        val panel = openPanel(activity)

        assertEquals("Map", summary(panel, "map_type"))
        // Index 1 of the map type list is satellite, which is stored and applied to the map at
        // once.
        choose(panel, "map_type", 1)
        assertEquals("satellite", prefs.getString("map_type", null))
        assertEquals("Satellite", summary(panel, "map_type"))
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        assertEquals(Color.WHITE, time.currentTextColor)

        // Requests are cleared so the wait below sees only the refetch that the new past duration
        // causes.
        Host.server.clearRequests()
        choose(panel, "past", 2)
        // Durations are stored in seconds: "7200" reads as 2 hours and brings the two-hour feed.
        assertEquals("7200", prefs.getString("past", null))
        assertEquals("2 hours", summary(panel, "past"))
        Host.waitUntil { Host.server.requestPaths().contains("/neerslag.nl.2uur") }
        choose(panel, "future", 0)
        assertEquals("30 minutes", summary(panel, "future"))

        // With the fourth interval chosen, 40 readings of the label taken 100 ms apart must all
        // show minutes that are multiples of 30.
        choose(panel, "clock_interval", 3)
        val minutes = (1..40).map {
            shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(100))
            // Takes the two digits after the first colon, which are the minutes.
            Regex(":(\\d\\d)").find(time.text)!!.groupValues[1].toInt()
        }
        assertTrue(minutes.toString(), minutes.all { it % 30 == 0 })

        // Sliding to 20% stores transparency 20, and sliding to the far end stores speed 100.
        slide(panel, "transparency", 0.2f)
        slide(panel, "speed", 1f)
        assertEquals(20, prefs.getInt("transparency", -1))
        assertEquals(100, prefs.getInt("speed", -1))
        // Position 3 of the spinner is stored as "3", and the test waits for the save.
        row(panel, "legend").findViewById<Spinner>(R.id.legend_spinner)!!.setSelection(3)
        Host.waitUntil { prefs.getString("legend", null) == "3" }
        // Lightning defaults to on, so one click turns it off.
        row(panel, "lightning").performClick()
        assertFalse(prefs.getBoolean("lightning", true))

        // Show my location asks through the app's dialog, then the system; granted, the map shows it.
        row(panel, "show_my_location").performClick()
        allowLocation(activity, PackageManager.PERMISSION_GRANTED)
        Host.waitUntil { map.isMyLocationEnabled }
        assertTrue(prefs.getBoolean("show_my_location", false))
    }

    @Test
    fun homeScreenIsWhereTheNextStartOpens() {
        // The controller is kept so this first run can be ended before the second start.
        val first = startMain()
        val activity = first.get()
        val map = mapOf(activity)
        Host.server.clearRequests()
        // Moving the finger left pans the view east, far enough that Germany becomes the region
        // and its feed is fetched.
        drag(activity, 300f, -200f)
        Host.waitUntil { Host.server.requestPaths().contains("/neerslag.de.1uur") }
        val home = map.projection.visibleRegion.latLngBounds

        // The home-screen row saves the visible bounds and the region they fall in.
        row(openPanel(activity), "set_homescreen").performClick()
        Host.waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.homescreen_set), ShadowToast.getTextOfLatestToast())
        assertEquals("de", prefs.getString("region", null))
        assertEquals(home.southwest.latitude, prefs.getFloat("home_sw_lat", 0f).toDouble(), 1e-4)

        // Back to the Netherlands, then the next start opens on the saved view and its region.
        Host.server.clearRequests()
        // The view is moved away again, so the next start has to come from the saved home and not
        // from the last position.
        drag(activity, -200f, 300f)
        Host.waitUntil { Host.server.requestPaths().contains("/neerslag.nl.1uur") }
        first.pause().stop().destroy()
        Host.server.clearRequests()
        // A fresh start opens on the saved bounds within 0.01 degrees and fetches the saved
        // region's feed again.
        val next = mapOf(startMain().get())
        val shown = next.projection.visibleRegion.latLngBounds
        assertEquals(home.southwest.latitude, shown.southwest.latitude, 0.01)
        assertEquals(home.northeast.longitude, shown.northeast.longitude, 0.01)
        Host.waitUntil { Host.server.requestPaths().contains("/neerslag.de.1uur") }
    }

    @Test
    fun graphSettingsDecideTheMainScreensGraph() {
        val first = startMain()
        val main = first.get()
        val graph = openGraphSettings(main)
        // A fresh graph setting starts in GPS mode and, without the permission, shows the ask
        // button.
        assertEquals(R.id.graph_gps, graph.get().view.graphRadiobuttons.checkedRadioButtonId)
        assertEquals(View.VISIBLE, graph.get().view.needLocationPermission.visibility)
        graph.get().findViewById<View>(R.id.graph_fixed)!!.performClick()
        graph.get().findViewById<View>(R.id.open_at_start)!!.performClick()
        // The map must be laid out before a drag can move it.
        Host.waitUntil { graph.get().findViewById<View>(R.id.map)!!.width > 1 }
        // A 100 px drag to the left moves the fixed place east, and ending the screen saves it, so
        // its longitude passes 5.2.
        drag(graph.get(), 200f, 100f)
        graph.pause().stop().destroy()
        assertEquals("fixed", prefs.getString("graph", null))
        assertTrue(prefs.getFloat("graph_fixed_lon", 0f) > 5.2f)
        // Left before its map arrives, the screen keeps the saved place.
        val lon = prefs.getFloat("graph_fixed_lon", 0f)
        val early = Robolectric.buildActivity(GraphPreferenceActivity::class.java).create().start().resume().pause()
        assertEquals(lon, prefs.getFloat("graph_fixed_lon", 0f), 0f)
        // Pending main-looper work runs before the screen is destroyed.
        shadowOf(early.get().mainLooper).idle()
        early.stop().destroy()

        // Closing the panel brings the graph up; the next start opens it.
        main.findViewById<View>(R.id.menu_button)!!.performClick()
        Host.waitUntil { graphGripShown(main) }
        first.pause().stop().destroy()
        // Open-at-start was ticked, so the next start shows the graph.
        val next = startMain().get()
        Host.waitUntil { next.graphSlideView.isVisible }

        val off = openGraphSettings(next)
        off.get().findViewById<View>(R.id.graph_off)!!.performClick()
        assertEquals(View.GONE, off.get().view.openAtStart.visibility)
        off.pause().stop().destroy()
        // With the graph off, ending the settings screen removes both the graph and its grip from
        // the main screen.
        Host.waitUntil { !next.graphSlideView.isVisible && !graphGripShown(next) }
        assertEquals("off", prefs.getString("graph", null))
    }

    companion object {
        /**
         * Reads Host.server, builds MainActivity from the real launch intent, and returns only
         * once the download progress is gone and the time label has text.
         */
        fun startMain(): ActivityController<MainActivity> {
            Host.server
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
            val activity = controller.get()
            val time = activity.findViewById<TextView>(R.id.time_label)!!
            Host.waitUntil { activity.findViewById<View>(R.id.download_progress)!!.visibility == View.GONE && time.text.isNotEmpty() }
            return controller
        }

        /**
         * The map arrives only through getMapAsync's callback, so the helper waits until the
         * callback has run.
         */
        fun mapOf(activity: FragmentActivity): GoogleMap {
            var map: GoogleMap? = null
            (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
            Host.waitUntil { map != null }
            return map!!
        }

        /**
         * The menu button toggles the panel, so calling this while the panel is open closes it
         * instead; openGraphSettings checks for that first.
         */
        fun openPanel(activity: MainActivity): PreferencesFragment {
            activity.findViewById<View>(R.id.menu_button)!!.performClick()
            Host.waitUntil { activity.settingsSlideView.isVisible }
            return activity.supportFragmentManager.findFragmentById(R.id.preferences_container) as PreferencesFragment
        }

        /**
         * RecyclerView only has views for rows near the screen, so the row is scrolled to and its
         * view holder awaited before the view is returned.
         */
        fun row(panel: PreferencesFragment, key: String): View {
            val list = panel.listView
            val position = (list.adapter as PreferenceGroupAdapter).getPreferenceAdapterPosition(key)
            list.scrollToPosition(position)
            Host.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        /**
         * The app's dialog, then the system's request answered with result.
         */
        fun allowLocation(activity: FragmentActivity, result: Int) {
            Host.waitUntil { (ShadowDialog.getLatestDialog() as? LocationPermissionDialog)?.isShowing == true }
            // The request code from before the click, so the wait below catches a new request and
            // not one left over from earlier.
            val earlier = shadowOf(activity).lastRequestedPermission?.requestCode
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            Host.waitUntil { shadowOf(activity).lastRequestedPermission?.requestCode.let { it != null && it != earlier } }
            val request = shadowOf(activity).lastRequestedPermission
            // Only fine location is asked for here, never the background.
            assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
            if (result == PackageManager.PERMISSION_GRANTED) {
                // Granting in the shadow application makes later permission checks pass, while a
                // refusal grants nothing.
                shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            // Answered the way the system answers, which also ends the activity's pending request.
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                    Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        }
    }

    /**
     * The summary line shown under a preference row.
     */
    private fun summary(panel: PreferencesFragment, key: String) =
            row(panel, key).findViewById<TextView>(android.R.id.summary)!!.text.toString()

    /**
     * Opens a list preference's dialog fragment, which androidx adds under this tag, clicks the
     * entry at index and waits until the dialog is gone.
     */
    private fun choose(panel: PreferencesFragment, key: String, index: Int) {
        val tag = "androidx.preference.PreferenceFragment.DIALOG"
        row(panel, key).performClick()
        Host.waitUntil { panel.parentFragmentManager.findFragmentByTag(tag) != null }
        val list = ((panel.parentFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog).listView
        // The list's item views exist only after layout.
        Host.waitUntil { list.childCount > index }
        list.performItemClick(list.getChildAt(index), index, index.toLong())
        Host.waitUntil { panel.parentFragmentManager.findFragmentByTag(tag) == null }
    }

    private fun slide(panel: PreferencesFragment, key: String, fraction: Float) {
        val bar = row(panel, key).findViewById<SeekBar>(R.id.seekbar)!!
        // The touch lands on the track between the paddings. A bar 500 px wide with 20 px padding
        // on each side puts fraction 0.2 at 20 + 460 × 0.2 = 112.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
    }

    /**
     * A one-finger horizontal drag across the map, in steps of 50 px.
     */
    private fun drag(activity: FragmentActivity, fromX: Float, toX: Float) {
        val view = activity.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        // From 300 to -200 the moves go to 250, 200 and on down to -200, ten in all, followed by
        // the up at toX. Every event shares one timestamp.
        val step = if (toX < fromX) -50f else 50f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0))
        generateSequence(fromX + step) { it + step }.takeWhile { if (step < 0) it >= toX else it <= toX }.forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, it, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0))
    }

    private fun openGraphSettings(main: MainActivity): ActivityController<GraphPreferenceActivity> {
        // Reuses the panel if it is open, since the menu button would close it.
        row(if (main.settingsSlideView.isVisible) main.supportFragmentManager.findFragmentById(R.id.preferences_container) as PreferencesFragment
                else openPanel(main), "graph").performClick()
        // Robolectric only records the intent the graph row started, so the activity is built from
        // that intent here and its map awaited.
        val controller = Robolectric.buildActivity(GraphPreferenceActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        mapOf(controller.get())
        return controller
    }

    /**
     * The graph's grip is on screen while the graph peeks or shows.
     */
    private fun graphGripShown(main: MainActivity): Boolean {
        // The grip counts as shown while its horizontal span overlaps the slide view's width.
        val grip = main.graphSlideView.findViewWithTag<View>("grip")
        return grip.x + grip.width > 0 && grip.x < main.graphSlideView.width
    }
}
