/*
 * Exposes the app's default SharedPreferences as typed properties, turning stored strings, ints,
 * floats and JSON into values such as TimeSpan, MapType, Legend, Region, alerts and graph
 * settings. Every getter reads the preferences afresh, and every setter writes through one shared
 * Editor that is applied straight away. At construction the object registers itself as a change
 * listener and loads the defaults from the preferences XML. Each changed key is mapped back to a
 * Setting and passed to every registered SettingsObserver, and the graph's extra keys are folded
 * into GRAPH.
 */
package nl.dorvoza.regenmelding.model

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.google.android.gms.maps.model.LatLngBounds

import java.util.LinkedHashSet
import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.MapType
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.seconds
import nl.dorvoza.regenmelding.common.map

import org.json.JSONArray
import org.json.JSONObject

@Singleton
class Settings
@Inject
constructor(val context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {
    // Implementations receive the Setting whose key changed, from onSharedPreferenceChanged.
    interface SettingsObserver {
        fun settingsSettingDidChange(setting: Setting)
    }

    // All settings, with their preference keys.
    enum class Setting(val key: String) {
        DEVICETOKEN("server_devicetoken"),
        ALERTS("alerts"),
        UPGRADED("server_upgraded"),
        TRANSPARENCY("transparency"),
        PAST_DURATION("past"),
        FUTURE_DURATION("future"),
        SPEED("speed"),
        MAP_TYPE("map_type"),
        LEGEND("legend"),
        LIGHTNING("lightning"),
        SHOW_MY_LOCATION("show_my_location"),
        REGION("region"),
        GRAPH("graph"),
        CLOCK_INTERVAL("clock_interval"),
        TRACK_ME_WARNING_GIVEN("track_me_warning_given")
    }

    // A LinkedHashSet ignores an observer added twice and notifies observers in the order they
    // were added.
    val observers: MutableSet<SettingsObserver> = LinkedHashSet()

    var deviceToken: String?
        get() {
            return prefs.getString(Setting.DEVICETOKEN.key, null)
        }
        set(s) {
            edit.putString(Setting.DEVICETOKEN.key, s).apply()
        }

    /// 0.3 <> 1.0
    var transparency: Double
        get() {
            // prefs value is 0..100
            val prefsValue = prefs.getInt(Setting.TRANSPARENCY.key, context.resources.getInteger(R.integer.default_transparency)).toDouble()
            return map(prefsValue, 0.0, 100.0, 0.3, 1.0)
        }
        set(value) {
            // prefs value is 0..100
            val prefsValue = map(value, 0.3, 1.0, 0.0, 100.0)
            // toInt truncates, so writing and then reading can return a slightly smaller
            // transparency than was set.
            edit.putInt(Setting.TRANSPARENCY.key, prefsValue.toInt()).apply()
        }

    var alerts: Array<Alert>
        get() {
            // A missing key reads as an empty list. A malformed string throws JSONException, and
            // any element that is not a JSONObject throws ClassCastException from the cast below.
            val array = JSONArray(prefs.getString(Setting.ALERTS.key, "[]"))
            return (0 until array.length())
                    .asSequence()
                    .map { array.get(it) as JSONObject }
                    .map { Alert(it) }
                    .toList()
                    .toTypedArray()
        }
        set(value) {
            // The whole list is replaced on each write, and every alert is serialized with toJSON
            // in array order.
            val array = JSONArray()
            for (alert in value) {
                array.put(alert.toJSON())
            }
            val arrayString = array.toString()
            edit.putString(Setting.ALERTS.key, arrayString).apply()
        }

    var serverUpgraded: Boolean
        get() {
            return prefs.getBoolean(Setting.UPGRADED.key, false)
        }
        set(value) {
            edit.putBoolean(Setting.UPGRADED.key, value).apply()
        }

    val pastDuration: TimeSpan
        get() {
            // Durations are stored as strings holding whole seconds. getString returns the
            // resource default only when the key is absent, and a non-numeric value throws
            // NumberFormatException.
            val s = prefs.getString(Setting.PAST_DURATION.key, context.getString(R.string.default_past))!!
            return s.toInt().seconds
        }

    val futureDuration: TimeSpan
        get() {
            val s = prefs.getString(Setting.FUTURE_DURATION.key, context.getString(R.string.default_future))!!
            return s.toInt().seconds
        }

    val clockInterval: TimeSpan
        get() {
            val s = prefs.getString(Setting.CLOCK_INTERVAL.key, context.getString(R.string.default_clock_interval))!!
            return s.toInt().seconds
        }

    // The stored 0..100 slider value is mapped onto the range 60..3000.
    val speed: Double
        get() {
            return map(prefs.getInt(Setting.SPEED.key, context.resources.getInteger(R.integer.default_speed)).toDouble(),
                    0.0, 100.0, 60.0, 3000.0)
        }

    var mapType: MapType
        get() {
            val s = prefs.getString(Setting.MAP_TYPE.key, context.getString(R.string.default_map_type))
            // Any string other than these four, including a null one, falls through to MapType.MAP
            // below.
            when (s) {
                "normal" -> return MapType.MAP
                "satellite" -> return MapType.SATELLITE
                "hybrid" -> return MapType.HYBRID
                "terrain" -> return MapType.TERRAIN
            }
            return MapType.MAP
        }
        set(value) {
            // Each MapType is written as the exact string that the getter matches, so a value
            // written here reads back unchanged.
            when (value) {
                MapType.MAP -> edit.putString(Setting.MAP_TYPE.key, "normal").apply()
                MapType.SATELLITE -> edit.putString(Setting.MAP_TYPE.key, "satellite").apply()
                MapType.HYBRID -> edit.putString(Setting.MAP_TYPE.key, "hybrid").apply()
                MapType.TERRAIN -> edit.putString(Setting.MAP_TYPE.key, "terrain").apply()
            }
        }

    var legend: Legend
        get() {
            val values = Legend.values()
            val s = prefs.getString(Setting.LEGEND.key, context.getString(R.string.default_legend))!!
            // The value is stored as the Legend ordinal, so reordering the enum changes what saved
            // values mean. An index out of range throws.
            return values[s.toInt()]
        }
        set(value) {
            edit.putString(Setting.LEGEND.key, value.ordinal.toString()).apply()
        }

    val lightning: Boolean
        get() {
            return prefs.getBoolean(Setting.LIGHTNING.key, context.resources.getBoolean(R.bool.default_lightning))
        }

    var showMyLocation: Boolean
        get() {
            return prefs.getBoolean(Setting.SHOW_MY_LOCATION.key, context.resources.getBoolean(R.bool.default_show_my_location))
        }
        set(value) {
            edit.putBoolean(Setting.SHOW_MY_LOCATION.key, value).apply()
        }

    var region: Region
        get() {
            // The United Kingdom's country code GB stands for the British Isles' code.
            val country = Locale.getDefault().country.let { if (it == "GB") Region.BRITISH_ISLES.code else it }
            // When no region has been saved, the locale's country code is tried. A code that
            // getRegionByCode does not know gives the default region.
            val s = prefs.getString(Setting.REGION.key, country)!!
            return Region.getRegionByCode(s) ?: Region.getDefaultRegion()
        }
        set(value) {
            edit.putString(Setting.REGION.key, value.code).apply()
        }

    var latLngBounds: LatLngBounds?
        get() {
            // Only home_sw_lat is checked. If any of the other three keys is missing, that
            // coordinate reads as 0.
            return if (prefs.contains("home_sw_lat")) {
                LatLngBounds(com.google.android.gms.maps.model.LatLng(prefs.getFloat("home_sw_lat", 0.0f).toDouble(),
                        prefs.getFloat("home_sw_lon", 0.0f).toDouble()),
                        com.google.android.gms.maps.model.LatLng(prefs.getFloat("home_ne_lat", 0.0f).toDouble(),
                                prefs.getFloat("home_ne_lon", 0.0f).toDouble())
                )
            } else {
                null
            }

        }
        set(value) {
            // Passing null writes nothing, so the bounds stored earlier stay in place and the
            // getter keeps returning them.
            if (value != null) {
                edit.putFloat("home_sw_lat", value.southwest.latitude.toFloat())
                edit.putFloat("home_sw_lon", value.southwest.longitude.toFloat())
                edit.putFloat("home_ne_lat", value.northeast.latitude.toFloat())
                edit.putFloat("home_ne_lon", value.northeast.longitude.toFloat())
                // A single apply commits all four floats together. Coordinates are narrowed to
                // Float when stored.
                edit.apply()
            }
        }

    var graphPreference: GraphPreference
        get() {
            // The coordinates parsed from the token_location resource are used only as defaults
            // for the graph_fixed keys.
            val defaultLatLng = NamedLocation.fromString(context.getString(R.string.token_location)).latLng
            val graphTag = prefs.getString(Setting.GRAPH.key, null)
            // A missing or unrecognised tag falls back to GPS mode.
            val graphMode = if (graphTag == null) GraphPreference.GraphMode.GPS
                    else GraphPreference.GraphMode.fromString(graphTag) ?: GraphPreference.GraphMode.GPS
            val latLng = LatLng(
                    prefs.getFloat("graph_fixed_lat", defaultLatLng.latitude.toFloat()).toDouble(),
                    prefs.getFloat("graph_fixed_lon", defaultLatLng.longitude.toFloat()).toDouble())
            val openAtStart = prefs.getBoolean("graph_open_at_start", false)
            return GraphPreference(latLng, graphMode, openAtStart)
        }
        set(value) {
            // All four keys go out in one apply. Observers can still receive GRAPH once for each
            // of these keys whose value changed, because the listener folds the three extra keys
            // into GRAPH.
            edit.putString(Setting.GRAPH.key, value.status.string)
            edit.putFloat("graph_fixed_lat", value.latlng.latitude.toFloat())
            edit.putFloat("graph_fixed_lon", value.latlng.longitude.toFloat())
            edit.putBoolean("graph_open_at_start", value.openAtStart)
            edit.apply()
        }

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    // This single Editor is shared by every setter. Each setter applies it, so nothing stays
    // pending between calls.
    private val edit = prefs.edit()
    init {
        // SharedPreferences keeps its listeners through weak references. The singleton itself
        // keeps this listener reachable.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this)
        edit.apply()
        // With readAgain set to false, the XML defaults are written only if they have never been
        // applied before. The observer set is still empty at this point, so no observer hears
        // about them.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false)
    }

    // A null key, or a key that no Setting uses (such as the home_ bounds keys), matches nothing,
    // and no observer is called.
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, settingKey: String?) {
        var correctedKey = settingKey
        when (settingKey) {
            // The graph preference is kept in separate keys. Collapse them into one
            // key.
            "graph_fixed_lat", "graph_fixed_lon", "graph_open_at_start" -> correctedKey = Setting.GRAPH.key
        }
        Setting.values().firstOrNull { it.key == correctedKey }?.let {
            for (observer in observers) {
                observer.settingsSettingDidChange(it)
            }
        }
    }
}
