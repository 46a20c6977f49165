/*
 * Pins the Settings model and the location-permission flows without the full panel walk-through.
 * Settings is built directly on the default shared preferences and checked for defaults, stored
 * forms, fallbacks on unknown strings and which keys reach its observers. Region is checked by
 * coordinates, by code and through the default locale. The last two tests start MainActivity or
 * GraphPreferenceActivity and answer the permission request through SettingsTest's helpers.
 * Whatever a test writes to the preferences is exactly what the code under test reads.
 */
package nl.dorvoza.regenmelding

import android.content.pm.PackageManager
import android.view.View
import java.util.Locale
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nl.dorvoza.regenmelding.SettingsTest.Companion.allowLocation
import nl.dorvoza.regenmelding.SettingsTest.Companion.mapOf
import nl.dorvoza.regenmelding.SettingsTest.Companion.openPanel
import nl.dorvoza.regenmelding.SettingsTest.Companion.row
import nl.dorvoza.regenmelding.SettingsTest.Companion.startMain
import nl.dorvoza.regenmelding.common.MapType
import nl.dorvoza.regenmelding.components.LocationPermissionDialog
import nl.dorvoza.regenmelding.model.GraphPreference
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.Legend
import nl.dorvoza.regenmelding.model.Region
import nl.dorvoza.regenmelding.model.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The rules the settings rest on: the settings' defaults and conversions, the closest region,
 * and the location permission branches.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun defaultsAndConversions() {
        val settings = Settings(app)
        assertEquals(0.79, settings.transparency, 1e-9)
        // The stored int is not the fraction times 100: setting 0.5 saves 28.
        settings.transparency = 0.5
        assertEquals(28, prefs.getInt("transparency", -1))
        // Defaults are speed 1530, one hour back, one hour ahead and a 5-minute clock step.
        assertEquals(1530.0, settings.speed, 1e-9)
        assertEquals(3_600_000L, settings.pastDuration.millis)
        assertEquals(3_600_000L, settings.futureDuration.millis)
        assertEquals(300_000L, settings.clockInterval.millis)
        assertEquals(MapType.MAP, settings.mapType)
        // Map types are stored by lowercase name, and a name Settings doesn't know falls back to
        // MAP.
        settings.mapType = MapType.TERRAIN
        assertEquals("terrain", prefs.getString("map_type", null))
        prefs.edit().putString("map_type", "unknown").apply()
        assertEquals(MapType.MAP, settings.mapType)
        // The legend is stored as a number in a string.
        prefs.edit().putString("legend", "4").apply()
        assertEquals(Legend.LEGEND4, settings.legend)
        assertTrue(settings.lightning)
        assertFalse(settings.showMyLocation)
        // Nothing saved: the locale's country (US under the host) is no region, so the default.
        assertEquals(Region.NETHERLANDS, settings.region)
        // No home screen has been saved, so there are no bounds.
        assertNull(settings.latLngBounds)
        // The graph follows the GPS, its fixed place starts at the token location.
        val graph = settings.graphPreference
        assertEquals(GraphPreference.GraphMode.GPS, graph.status)
        assertFalse(graph.openAtStart)
        assertEquals(52.0907, graph.latlng.latitude, 1e-4)
        // An unknown graph mode falls back to GPS, just as the default does.
        prefs.edit().putString("graph", "unknown").apply()
        assertEquals(GraphPreference.GraphMode.GPS, settings.graphPreference.status)
    }

    @Test
    fun changesReachObserversUnderTheirSetting() {
        val settings = Settings(app)
        // Records every Setting reported, in the order reported.
        val heard = mutableListOf<Settings.Setting>()
        settings.observers.add(object : Settings.SettingsObserver {
            override fun settingsSettingDidChange(setting: Settings.Setting) { heard += setting }
        })
        // Three keys are written but only two are heard. graph_open_at_start reports GRAPH,
        // clock_interval reports CLOCK_INTERVAL and home_sw_lat reports nothing, each exactly once
        // and in this order.
        prefs.edit().putBoolean("graph_open_at_start", true).apply()
        prefs.edit().putFloat("home_sw_lat", 50f).apply()
        prefs.edit().putString("clock_interval", "900").apply()
        assertEquals(listOf(Settings.Setting.GRAPH, Settings.Setting.CLOCK_INTERVAL), heard)
    }

    @Test
    fun closestRegion() {
        // Lookup by coordinates returns the closest region, so a point need not lie inside any
        // region to get one.
        assertEquals(Region.NETHERLANDS, Region.getClosestRegion(LatLng(50.85, 4.35)))  // Brussels
        assertEquals(Region.BRITISH_ISLES, Region.getClosestRegion(LatLng(53.48, -2.24)))
        assertEquals(Region.GERMANY, Region.getClosestRegion(LatLng(48.14, 11.58)))
        assertEquals(Region.FINLAND, Region.getClosestRegion(LatLng(60.17, 24.94)))
        // Codes are the app's own: "UK" finds the British Isles while "gb" finds nothing.
        assertEquals(Region.BRITISH_ISLES, Region.getRegionByCode("UK"))
        assertNull(Region.getRegionByCode("gb"))
        // With nothing saved, a device in the United Kingdom (country GB) gets the British Isles.
        val locale = Locale.getDefault()
        // The default locale is process-wide, so it is restored in finally for the tests that
        // follow.
        Locale.setDefault(Locale.UK)
        try {
            assertEquals(Region.BRITISH_ISLES, Settings(app).region)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun showMyLocationTurnsItselfOffWithoutPermission() {
        // Left on from an earlier run, but the permission is gone: the start turns it off.
        prefs.edit().putBoolean("show_my_location", true).apply()
        // Starting the main screen is what clears the stale flag, and the wait allows for that
        // happening after setup.
        val activity = startMain().get()
        val map = mapOf(activity)
        Host.waitUntil { !prefs.getBoolean("show_my_location", true) }

        // Turned on and refused: off again, unticked, and told why.
        val panel = openPanel(activity)
        // Clicking the unticked row turns it on and brings up the app's permission dialog, which
        // allowLocation confirms before refusing the system request.
        row(panel, "show_my_location").performClick()
        allowLocation(activity, PackageManager.PERMISSION_DENIED)
        Host.waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.need_location_permission), ShadowToast.getTextOfLatestToast())
        // After a refusal only the toast explains it, and no dialog is left open.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // The refusal is undone in all three places: the stored preference, the checkbox and the
        // map's location layer.
        assertFalse(prefs.getBoolean("show_my_location", true))
        assertFalse(panel.findPreference<CheckBoxPreference>("show_my_location")!!.isChecked)
        assertFalse(map.isMyLocationEnabled)
    }

    @Test
    fun graphSettingsAskForTheLocationOnlyWhenMissing() {
        // Host.server is read before the screen is built, as startMain does.
        Host.server
        val activity = Robolectric.buildActivity(GraphPreferenceActivity::class.java).setup().get()
        val button = activity.view.needLocationPermission
        // In GPS mode without the location permission the ask button shows, while fixed mode hides
        // it.
        assertEquals(View.VISIBLE, button.visibility)
        activity.findViewById<View>(R.id.graph_fixed)!!.performClick()
        assertEquals(View.GONE, button.visibility)
        activity.findViewById<View>(R.id.graph_gps)!!.performClick()

        // Refused: the app says why and the button stays.
        button.performClick()
        allowLocation(activity, PackageManager.PERMISSION_DENIED)
        // A refusal replaces the app's dialog with a different dialog, which must be showing, and
        // the button stays visible.
        Host.waitUntil { ShadowDialog.getLatestDialog() !is LocationPermissionDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, button.visibility)
        // Dismissed so that the next click starts with no dialog open.
        ShadowDialog.getLatestDialog().dismiss()

        button.performClick()
        allowLocation(activity, PackageManager.PERMISSION_GRANTED)
        Host.waitUntil { button.visibility == View.GONE }

        // Granted already: no dialog; background still missing: the dialog asks for that step.
        val presenter = activity.locationPermissionPresenterProvider.get()
        // With fine location granted, a request that doesn't need the background returns true at
        // once and opens no dialog.
        assertTrue(runBlocking { presenter.requestLocationPermission(false) })
        // Launched on the main dispatcher without waiting, so the test can read the dialog this
        // request opens.
        CoroutineScope(Dispatchers.Main).launch { activity.locationPermissionPresenterProvider.get().requestLocationPermission(true) }
        Host.waitUntil { (ShadowDialog.getLatestDialog() as? LocationPermissionDialog)?.isShowing == true }
        // The positive button names the system's own label for the background option.
        val background = app.packageManager.backgroundPermissionOptionLabel.toString()
        assertEquals(app.getString(R.string.set_permission_to_x, background),
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
    }
}
