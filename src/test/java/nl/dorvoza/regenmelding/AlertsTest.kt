/*
 * Drives the alert screens end to end under Robolectric. startMain builds the main screen, and
 * each step clicks a preference. opened catches the activity that the caller started for a result
 * and builds it from that intent. back and deliver then return the result to the caller as Android
 * would. The main screen is paused while another screen is in front and resumed when the result
 * comes back, so its own lifecycle reactions run. Outcomes are checked on the stub server by
 * device token, in the stored Settings and in the panel's list. GeocoderShadow feeds place names
 * to every Geocoder the app makes and is reset to none before each test.
 */
package nl.dorvoza.regenmelding

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.media.RingtoneManager
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale
import nl.dorvoza.regenmelding.components.ChooseLocationActivity
import nl.dorvoza.regenmelding.components.EditAlertActivity
import nl.dorvoza.regenmelding.components.MainActivity
import nl.dorvoza.regenmelding.components.PreferencesFragment
import nl.dorvoza.regenmelding.components.TimeActiveActivity
import nl.dorvoza.regenmelding.model.Alert
import nl.dorvoza.regenmelding.model.AlertWithServer
import nl.dorvoza.regenmelding.model.Settings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Rain alerts from the settings panel, through EditAlertActivity and the screens it
 * opens, synchronized with the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeocoderShadow::class])
class AlertsTest {
    /**
     * The key the server files alerts under: "android:" plus the Firebase token.
     */
    private val token get() = "android:" + FirebaseMessaging.getInstance().token.result

    @Before
    fun noPlaces() {
        // The shadow's list is static, so it is reset here; otherwise one test's places would
        // reach the next.
        GeocoderShadow.places = emptyList()
    }

    @Test
    fun addEditAndDeleteAlerts() {
        val main = startMain()
        // Add an alert and accept its defaults.
        addAlert(main)
        // A new alert as posted: Utrecht as its location, 1800 s advance, trigger 0.0, 7200 s
        // cooldown, active from 08:00 until midnight, and the default notification sound.
        assertEquals(mapOf("locatie" to "(|Utrecht|,52.0907,5.1214)", "tijdvooraf" to "1800", "trigger" to "0.0",
            "cooldown" to "7200", "tijdactief" to "08:00-00:00", "geluid" to "content://settings/system/notification_sound"),
            Host.server.alerts(token)[0])
        // The list titles the alert by its location name.
        assertEquals(listOf("Utrecht"), alertTitles(main))

        // Edit it: trigger, warn-in-advance, cooldown.
        clickAlert(main, 0)
        val edit2 = opened(main, EditAlertActivity::class.java)
        val fragment = fragmentOf(edit2)
        // callChangeListener runs the preference's listener as a user's drag would, then value
        // moves the bar itself. The value 40 is posted as trigger 0.4.
        fragment.findPreference<SeekBarPreference>("alert_trigger")!!.let { it.callChangeListener(40); it.value = 40 }
        chooseFromList(fragment, "alert_advance", 3) // 3600
        chooseFromList(fragment, "alert_cooldown", 4) // 28800
        back(edit2, main)
        // Once the new cooldown is on the server, the other two changes are checked as well.
        Host.waitUntil { Host.server.alerts(token)[0]?.get("cooldown") == "28800" }
        assertEquals("3600", Host.server.alerts(token)[0]!!["tijdvooraf"])
        assertEquals("0.4", Host.server.alerts(token)[0]!!["trigger"])

        // Deactivate it, on a screen made again from its saved state (as on turning the device):
        // the server drops it, the list says so.
        clickAlert(main, 0)
        // recreated rebuilds the edit screen from its saved state before the click below.
        val edit3 = opened(main, EditAlertActivity::class.java, recreated = true)
        click(fragmentOf(edit3), "alert_active")
        back(edit3, main)
        // An inactive alert is not posted, so the server's list empties, while the settings still
        // keep the alert.
        Host.waitUntil { Host.server.alerts(token).isEmpty() }
        assertEquals(listOf("Utrecht (Inactive)"), alertTitles(main))
        assertEquals(1, settings().alerts.size)

        // Delete it.
        clickAlert(main, 0)
        val edit4 = opened(main, EditAlertActivity::class.java)
        click(fragmentOf(edit4), "alert_delete")
        // Delete finishes the edit screen by itself, so only the result is handed back, without
        // back's finish call.
        deliver(edit4, main)
        Host.waitUntil { settings().alerts.isEmpty() }
        assertEquals(emptyList<String>(), alertTitles(main))
    }

    @Test
    fun alertLocationFromTheMapOrTrackMe() {
        val main = startMain()
        GeocoderShadow.places = listOf(address("Utrecht"))
        click(settingsPanel(main), "add_alert")
        val edit = opened(main, EditAlertActivity::class.java)
        click(fragmentOf(edit), "alert_location_user")
        val choose = opened(edit, ChooseLocationActivity::class.java)
        val map = choose.supportFragmentManager.findFragmentById(R.id.location_map)!!
        // Waits for the map to open on the new alert's default point, 52.0907, 5.1214.
        Host.waitUntil { cameraTarget(choose).let { it.latitude == 52.0907 && it.longitude == 5.1214 } }

        // Dragging the map names the place from the geocoder.
        GeocoderShadow.places = listOf(address("Amersfoort"))
        // Moves the finger 300 px left and 100 px up from the map's centre, so the camera target
        // changes and the geocoder is asked again.
        drag(map.requireView(), -300f, -100f)
        val name = choose.findViewById<EditText>(R.id.location_name)!!
        Host.waitUntil { name.text.toString() == "Amersfoort" }
        // A typed name is kept when the map moves on.
        name.setText("Thuis")
        drag(map.requireView(), -50f, 0f)
        // Runs the work queued by the move before checking that the typed name stayed.
        shadowOf(choose.mainLooper).idle()
        assertEquals("Thuis", name.text.toString())
        // The exact camera target must come back in the posted location.
        val target = cameraTarget(choose)
        choose.finish()
        deliver(choose, edit)
        Host.waitUntil { fragmentOf(edit).findPreference<Preference>("alert_location_user")!!.title == "Thuis" }
        back(edit, main)
        // The posted location carries the typed name and the camera target's coordinates.
        Host.waitUntil { Host.server.alerts(token)[0]?.get("locatie") == "(|Thuis|,${target.latitude},${target.longitude})" }

        // Track me: asks for background location, posts (GPS) and starts the location sender.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        clickAlert(main, 0)
        val edit2 = opened(main, EditAlertActivity::class.java)
        click(fragmentOf(edit2), "alert_trackme")
        back(edit2, main)
        var dialog: AlertDialog? = null
        // A dialog shows first; its positive button leads on to the permission request checked
        // below.
        Host.waitUntil { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var request: ShadowActivity.PermissionsRequest? = null
        Host.waitUntil { request = shadowOf(main).lastRequestedPermission; request != null }
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), request!!.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Robolectric does not answer permission requests by itself, so the test grants the
        // permission and calls back with the request's own code.
        main.onRequestPermissionsResult(request!!.requestCode, request!!.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        Host.waitUntil { Host.server.alerts(token)[0]?.get("locatie") == "(GPS)" }
        // Peeks so that the wait leaves the service in the queue; nextStartedService below takes
        // it.
        Host.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null }
        assertEquals(BackgroundSenderService::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
    }

    @Test
    fun alertActiveTime() {
        val main = startMain()
        click(settingsPanel(main), "add_alert")
        val edit = opened(main, EditAlertActivity::class.java)
        val timeActive = fragmentOf(edit).findPreference<Preference>("alert_timeactive")!!

        // The default window, 8:00 until midnight, made always active.
        click(fragmentOf(edit), "alert_timeactive")
        val always = opened(edit, TimeActiveActivity::class.java)
        val checkbox = always.findViewById<CheckBox>(R.id.checkbox_alwaysactive)!!
        assertEquals(false, checkbox.isChecked)
        checkbox.performClick()
        // Checking always-active hides the pickers.
        assertEquals(View.GONE, always.findViewById<View>(R.id.timepicker_from)!!.visibility)
        always.finish()
        deliver(always, edit)
        Host.waitUntil { timeActive.summary == "Always active" }

        // And back to a window from 7:30 until 22:00.
        click(fragmentOf(edit), "alert_timeactive")
        val window = opened(edit, TimeActiveActivity::class.java)
        // The window came back always active, so this click unchecks the box and the pickers show
        // again.
        window.findViewById<CheckBox>(R.id.checkbox_alwaysactive)!!.performClick()
        window.findViewById<TimePicker>(R.id.timepicker_from)!!.apply { hour = 7; minute = 30 }
        window.findViewById<TimePicker>(R.id.timepicker_until)!!.apply { hour = 22; minute = 0 }
        window.finish()
        deliver(window, edit)
        // The summary uses the 12-hour clock, while the field posted below uses 24-hour HH:mm.
        Host.waitUntil { timeActive.summary == "7:30 AM - 10:00 PM" }
        back(edit, main)
        Host.waitUntil { Host.server.alerts(token)[0]?.get("tijdactief") == "07:30-22:00" }
    }

    @Test
    fun alertSound() {
        val main = startMain()
        click(settingsPanel(main), "add_alert")
        val edit = opened(main, EditAlertActivity::class.java)
        val sound = fragmentOf(edit).findPreference<Preference>("alert_sound")!!

        // Silent first, then a ringtone.
        pickSound(edit, null)
        Host.waitUntil { sound.summary == "No sound" }
        val ringtone = Uri.parse("content://media/internal/audio/media/7")
        pickSound(edit, ringtone)
        back(edit, main)
        Host.waitUntil { Host.server.alerts(token)[0]?.get("geluid") == ringtone.toString() }
        // The app saves the alerts once the server's answer arrives, just after the server has them.
        Host.waitUntil { settings().alerts.singleOrNull()?.sound == ringtone.toString() }
    }

    @Test
    fun newAlertsTakeTheNextOrderUpToTheLimit() {
        // Orders 0, 3, 1 and 2 are stored out of sequence; the alert added below must get order 4.
        Settings(RuntimeEnvironment.getApplication()).alerts = arrayOf(0, 3, 1, 2).map { Alert(order = it) }.toTypedArray()
        val main = startMain()
        assertEquals(4, alertTitles(main).size)
        click(settingsPanel(main), "add_alert")
        val edit = opened(main, EditAlertActivity::class.java)
        // The new alert travels in the "alert" extra and is already numbered.
        assertEquals(4, edit.intent.getParcelableExtra("alert", AlertWithServer::class.java)!!.order)
        back(edit, main)
        // Back posts all five alerts: the four stored ones and the new one.
        Host.waitUntil { Host.server.alerts(token).keys == setOf(0, 1, 2, 3, 4) }
        // At five alerts the add entry is gone.
        assertEquals(5, alertTitles(main).size)
        // findPreference gives null once the add entry has left the panel.
        assertEquals(null, settingsPanel(main).findPreference<Preference>("add_alert"))
    }

    @Test
    fun aFailedPostShowsTheErrorAndRevertsTheList() {
        val main = startMain()
        addAlert(main)

        // The server refuses a name with '|' in it.
        clickAlert(main, 0)
        val edit = opened(main, EditAlertActivity::class.java)
        click(fragmentOf(edit), "alert_location_user")
        val choose = opened(edit, ChooseLocationActivity::class.java)
        choose.findViewById<EditText>(R.id.location_name)!!.setText("Thuis | werk")
        choose.finish()
        deliver(choose, edit)
        back(edit, main)
        // The post fails, and a toast says so.
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.error_posting_settings) }
        // The list and the stored settings fall back to Utrecht, and the server keeps the old
        // location.
        assertEquals(listOf("Utrecht"), alertTitles(main))
        assertEquals("(|Utrecht|,52.0907,5.1214)", settings().alerts[0].location.toString())
        assertEquals("(|Utrecht|,52.0907,5.1214)", Host.server.alerts(token)[0]!!["locatie"])
    }

    @Test
    fun trackMeWithoutBackgroundLocationKeepsTheSavedAlerts() {
        val main = startMain()
        addAlert(main)

        clickAlert(main, 0)
        val edit = opened(main, EditAlertActivity::class.java)
        click(fragmentOf(edit), "alert_trackme")
        back(edit, main)
        var dialog: AlertDialog? = null
        Host.waitUntil { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true }
        // Cancelling the dialog amounts to refusing background location.
        dialog!!.cancel()
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.no_background_permission_given) }
        // The alert keeps its named location here and on the server, and no location sender is
        // started.
        assertEquals(listOf("Utrecht"), alertTitles(main))
        assertEquals("(|Utrecht|,52.0907,5.1214)", Host.server.alerts(token)[0]!!["locatie"])
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService())
    }

    // ---- helpers ----

    private fun settings() = Settings(RuntimeEnvironment.getApplication())

    /**
     * Set by startMain; opened pauses this controller and deliver resumes it around screens opened
     * from the main one.
     */
    private lateinit var mainController: ActivityController<MainActivity>

    private fun startMain(): MainActivity {
        Host.server
        mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = mainController.get()
        // Waits until the panel shows its add_alert entry before any test clicks it.
        Host.waitUntil { settingsPanel(activity).findPreference<Preference>("add_alert")!!.isVisible }
        return activity
    }

    /** Adds an alert with its defaults and waits until the server holds it. */
    private fun addAlert(main: MainActivity) {
        click(settingsPanel(main), "add_alert")
        back(opened(main, EditAlertActivity::class.java), main)
        // The app saves its alerts once the server has answered, so an earlier test's alerts for
        // the same token on the server don't count.
        Host.waitUntil { settings().alerts.size == 1 && Host.server.alerts(token).keys == setOf(0) }
    }

    private fun settingsPanel(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.preferences_container) as PreferencesFragment

    private fun alertCategory(main: MainActivity) = settingsPanel(main).findPreference<PreferenceCategory>("alerts")!!

    private fun alertTitles(main: MainActivity): List<String> {
        // Runs pending main-looper work so that the list reflects results already handed back.
        shadowOf(main.mainLooper).idle()
        val category = alertCategory(main)
        // Every preference in the alerts category except the add entry is an alert, titled by its
        // location.
        return (0 until category.preferenceCount).map { category.getPreference(it) }
            .filter { it.key != "add_alert" }.map { it.title.toString() }
    }

    private fun clickAlert(main: MainActivity, index: Int) {
        alertCategory(main).getPreference(index).performClick()
    }

    private fun click(fragment: PreferenceFragmentCompat, key: String) {
        fragment.findPreference<Preference>(key)!!.performClick()
    }

    private fun fragmentOf(edit: EditAlertActivity) =
        edit.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat

    private fun chooseFromList(fragment: PreferenceFragmentCompat, key: String, index: Int) {
        click(fragment, key)
        shadowOf(fragment.requireActivity().mainLooper).idle()
        // The list preference shows its choices in an AlertDialog. Clicking row index picks that
        // entry, and idling then runs the listeners.
        val list: ListView = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.getChildAt(index), index, list.adapter.getItemId(index))
        shadowOf(fragment.requireActivity().mainLooper).idle()
    }

    /**
     * Only the locality is set, because that is the field the app is expected to show as the name.
     */
    private fun address(locality: String) = Address(Locale.US).apply { this.locality = locality }

    private fun cameraTarget(activity: FragmentActivity): com.google.android.gms.maps.model.LatLng {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.location_map) as SupportMapFragment).getMapAsync { map = it }
        // getMapAsync answers on the main looper, so idling runs the callback before map is read.
        shadowOf(activity.mainLooper).idle()
        return map!!.cameraPosition.target
    }

    /** One finger dragged across the view by (dx, dy). */
    private fun drag(view: View, dx: Float, dy: Float) {
        // Starts at the view's centre, moves in two half steps 10 ms apart, then lifts at the end
        // point.
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }

    /** Opens the ringtone picker from the alert and answers it with the given pick (null: silent). */
    private fun pickSound(edit: EditAlertActivity, uri: Uri?) {
        click(fragmentOf(edit), "alert_sound")
        var picker: Intent? = null
        // Peeks so the wait can poll; the next line takes the start off the queue so later waits
        // see only new starts.
        Host.waitUntil { picker = shadowOf(edit).peekNextStartedActivityForResult()?.intent; picker != null }
        shadowOf(edit).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker!!.action)
        // Answers RESULT_OK with the picked URI as an extra; a null uri puts a null extra.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri))
    }

    /**
     * Waits until [caller] starts an activity for a result, and starts it as Android would (the
     * main screen pauses meanwhile).
     */
    private fun <T : Activity> opened(caller: Activity, type: Class<T>, recreated: Boolean = false): T {
        var started: Intent? = null
        Host.waitUntil { started = shadowOf(caller).peekNextStartedActivityForResult()?.intent; started != null }
        // Takes the start off the queue, so a later opened waits for a new one.
        shadowOf(caller).nextStartedActivityForResult
        assertEquals(type.name, started!!.component!!.className)
        if (caller is MainActivity) mainController.pause()
        // setup runs create, start and resume; recreate then rebuilds the activity from its saved
        // state when asked.
        return Robolectric.buildActivity(type, started).setup().apply { if (recreated) recreate() }.get()
    }

    /**
     * Leaves the screen as the back button does: Android calls finish() (Robolectric's onBackPressed
     * shadow would skip the screen's own finish()), then hands the result back.
     */
    private fun back(activity: Activity, caller: Activity) {
        activity.finish()
        deliver(activity, caller)
    }

    private fun deliver(activity: Activity, caller: Activity) {
        // Only a finishing activity has its final result; a screen that did not finish fails here.
        check(activity.isFinishing)
        val shadow = shadowOf(activity)
        // The activity's intent is the one the caller started, so Robolectric can match the result
        // to the caller's request.
        shadowOf(caller).receiveResult(activity.intent, shadow.resultCode, shadow.resultIntent)
        // Resumes after the result, as Android hands results back before onResume.
        if (caller is MainActivity) mainController.resume()
        shadowOf(caller.mainLooper).idle()
    }
}

/**
 * The geocoder: answers every lookup with [places], as Robolectric's ShadowGeocoder.setFromLocation
 * does for a single Geocoder (the app makes a new Geocoder for each lookup, so that one cannot be
 * reached from the test).
 */
@Implements(Geocoder::class)
class GeocoderShadow {
    companion object {
        /**
         * Static, so a test sets it without reaching a shadow instance, and every Geocoder's
         * lookups read the same list.
         */
        @JvmStatic
        var places: List<Address> = emptyList()
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = places.take(maxResults)
}
