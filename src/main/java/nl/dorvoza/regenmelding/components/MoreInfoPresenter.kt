/*
 * Loads the details of one rain alert and shows them on the MoreInfoActivity screen. initialize
 * posts the device token and order to the server and reports download progress. It then splits the
 * reply into a JSON header line and the raw precipitation picture bytes after it. It sets up the
 * map and fills in intensity and push-timing texts, and leaves GL callbacks that later render the
 * picture from the same byte array. Failures raised as MoreInfoException are shown through
 * view.showError, and onDestroy releases the map renderer that the GL callback creates.
 */
package nl.dorvoza.regenmelding.components

import android.content.Intent
import android.content.res.Resources

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponse
import com.google.android.gms.maps.model.MarkerOptions

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider

import nl.dorvoza.regenmelding.PrecipitationRenderer
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.HOST
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.PrecipitationGoogleMapRenderer
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.seconds
import nl.dorvoza.regenmelding.helpers.Clock
import nl.dorvoza.regenmelding.helpers.TimeFormatter
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.PrecipitationData
import nl.dorvoza.regenmelding.model.PrecipitationPicture
import nl.dorvoza.regenmelding.model.Settings

import org.json.JSONObject

class MoreInfoPresenter @Inject constructor(
    @Named("user-agent")
    private val userAgent: String,

    private val resources: Resources,
    private val timeFormatter: TimeFormatter,
    private val clock: Clock,

    val renderer: PrecipitationRenderer,
    val settings: Settings,
    val scopeProvider: Provider<Scope>
) : Presenter<MoreInfoActivity>() {
    override fun onViewInitialized() {
    }

    /**
     * Carries a message that is shown to the user as is; other exception types, such as JSON
     * parsing errors, are not caught by initialize.
     */
    private class MoreInfoException(message: String) : Exception(message)

    /**
     * Stays null until the GL context initializer runs, which is why onDestroy uses a safe call.
     */
    internal var mapRenderer: PrecipitationGoogleMapRenderer? = null

    /**
     * One scope per presenter, used to post progress updates from the download callback onto the
     * UI.
     */
    private val scope = scopeProvider.get()

    suspend fun initialize(intent: Intent) {
        try {
            val deviceToken = intent.getStringExtra("devicetoken")
            // The value is -1 when the extra is absent, and it is sent unchanged in the query
            // string.
            val order = intent.getIntExtra("order", -1)

            view.setProgress(0.0)

            // Because validate always returns true, Fuel does not throw on HTTP error statuses,
            // and the status check below handles them; FuelError then only stands for transport
            // failures. Progress is readBytes divided by totalBytes, so 512 of 2048 bytes gives
            // 0.25.
            val (_, response, result) = try {
                Fuel.post("$HOST/alerts/getinfo?devicetoken=$deviceToken&order=$order")
                    .validate { true }
                    .header("User-Agent" to userAgent)
                    // Request an uncompressed response
                    .header("Accept-Encoding", "identity")
                    .responseProgress { readBytes, totalBytes ->
                        scope.ui { view.setProgress(readBytes.toDouble() / totalBytes.toDouble()) }
                    }.awaitByteArrayResponse()
            } catch (e: FuelError) {
                throw MoreInfoException("Network error")
            }

            // Marks the download as complete no matter what the progress callback last reported.
            view.setProgress(1.0)

            if (response.statusCode != 200) {
                throw MoreInfoException("Got invalid status from server")
            }

            // A valid reply begins with the opening brace of its JSON header.
            if (result[0] != '{'.toByte()) {
                throw MoreInfoException("Got invalid response from server")
            }

            // The first newline ends the header. With a 120-byte header the newline is at index
            // 120, and the picture bytes start at 121.
            val jsonEndByteIndex = result.indexOf('\n'.toByte())
            val data = JSONObject(String(result, 0, jsonEndByteIndex))

            // detectietijd holds seconds and is converted to a Time through the seconds extension.
            val time = Time(data.getLong("detectietijd").seconds)

            // The main screen has to be shown before view.map() is requested and the GL view is
            // set up.
            view.showMainScreen() //set to main screen so we can render the map

            val map = view.map()

            // Runs later, once the GL context exists, and captures result, data, time and map from
            // this call. It builds a PrecipitationData holding exactly one picture, which reads
            // neerslagfotosize bytes from result starting just past the header. The map bounds
            // come from the JSON left, right, top and bottom values, and transparency is capped at
            // 0.85.
            view.glView.glContextInitializer = {
                renderer.initialize(it)
                renderer.showLightning = false
                renderer.setLegend(settings.legend)
                renderer.setTransparency(settings.transparency.coerceAtMost(0.85))

                mapRenderer = PrecipitationGoogleMapRenderer(map, renderer, scopeProvider)
                mapRenderer?.updateBounds()

                val emptyImage = ByteArray(0)

                //Manually create a picture
                val latestImage = PrecipitationPicture(
                    time,
                    data.getInt("neerslagfotosize"),
                    // Picture data starts right after the newline that ends the JSON header
                    jsonEndByteIndex + 1,
                    0,
                    0,
                    true
                )

                val precipitationData = PrecipitationData(
                    1.seconds,
                    result,
                    0,
                    0,
                    false,
                    0,
                    Time(),
                    null,
                    emptyImage,
                    data.getDouble("left"),
                    data.getDouble("right"),
                    data.getDouble("top"),
                    data.getDouble("bottom")
                )

                precipitationData.flowWidth = 10
                precipitationData.flowHeight = 10
                precipitationData.precipitationPictures.add(latestImage)

                renderer.setData(precipitationData)
                renderer.setTime(time)

                renderer.render()
            }

            // Frees the renderer's GL resources when the context goes away.
            view.glView.glContextDeinitializer = {
                renderer.deinitialize()
            }

            val location = LatLng(data.getDouble("latitude"), data.getDouble("longitude"))
            // Centres the map on the alert location at zoom level 9 and puts a marker on it
            // further down.
            view.moveCamera(map, location.gms, 9.0f)

            map.uiSettings.isRotateGesturesEnabled = false
            map.uiSettings.isTiltGesturesEnabled = false
            map.uiSettings.isZoomControlsEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false

            map.addMarker(MarkerOptions().position(location.gms))

            map.setMapType(settings.mapType.google)

            view.setTimeText(
                resources.getString(
                    R.string.around_x_above_x, timeFormatter.formatTime(time), data.getString(
                        "locatienaam"
                    )
                )
            )

            // A negative intensity still gets its text description, but the progress bar is
            // clamped to 0.
            val expectedIntensity = Intensity(data.getDouble("intensiteit"))
            view.setExpectedIntensityDescription(expectedIntensity.toString(resources))
            if (expectedIntensity.value >= 0) {
                view.setExpectedIntensityProgress(expectedIntensity)
            } else {
                view.setExpectedIntensityProgress(Intensity(0.0))
            }

            val triggerIntensity = Intensity(data.getDouble("trigger"))
            view.setTriggerIntensityDescription(triggerIntensity.toString(resources))
            view.setTriggerIntensityProgress(triggerIntensity)

            val lastPush = data.getLong("laatstepush")
            // A laatstepush of zero or less means no push has been sent, and it becomes null.
            val lastPushTime = when {
                lastPush > 0 -> Time(lastPush.seconds)
                else -> null
            }

            // For a null time the elvis gives 0, so the else branch runs; the !! is only reached
            // when lastPushTime is non-null.
            if (lastPushTime?.timestampMillis ?: 0L > 0) {
                view.setLastPushText(
                    resources.getString(
                        R.string.last_push_send_x,
                        timeFormatter.formatDateTime(
                            lastPushTime!!
                        )
                    )
                )
            } else {
                view.setLastPushText(resources.getString(R.string.no_push_before))
            }

            // cooldown_tijd is given in seconds.
            val cooldown = data.getInt("cooldown_tijd").seconds

            // The checks run in order: first a cooldown that is still running, then an inactive
            // alert window, then the cooldown flag, then the trigger. Example: with a last push at
            // 12:00, a cooldown of 3600 s and the clock at 12:30, the text says no push until
            // 13:00.
            if (lastPushTime != null && lastPushTime + cooldown > clock.now) {
                view.setNextPushText(
                    resources.getString(
                        R.string.no_push_until_x,
                        timeFormatter.formatTime(lastPushTime + cooldown)
                    )
                )
            } else if (!data.getBoolean("actief")) {
                // tijd_van and tijd_tot are read as seconds and shown as the allowed push window.
                view.setNextPushText(
                    resources.getString(
                        R.string.only_push_between_x_and_x,
                        timeFormatter.formatTime(data.getLong("tijd_van").seconds),
                        timeFormatter.formatTime(data.getLong("tijd_tot").seconds)
                    )
                )
            } else if (data.getBoolean("cooldown")) {
                view.setNextPushText(resources.getString(R.string.push_when_dry))
            } else {
                view.setNextPushText(resources.getString(R.string.push_when_trigger))
            }

        } catch (e: MoreInfoException) {
            // The message is never null, because every MoreInfoException is created with one.
            view.showError(e.message!!)
        }
    }

    /**
     * Does nothing if the GL context was never initialized.
     */
    fun onDestroy() {
        mapRenderer?.dispose()
    }
}
