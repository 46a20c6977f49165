/*
 * Downloads the weather for a location from HOST and turns the JSON reply into ForecastData, which
 * holds the current temperature and an ordered array of ForecastDataPoint. A FuelError from the
 * request or a body that is not a JSON object makes download return null. Other parse errors after
 * that point are not caught here.
 */
package nl.dorvoza.regenmelding.common

import android.location.Location

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.await
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import javax.inject.Inject
import javax.inject.Named

class ForecastDownloader @Inject constructor(@Named("user-agent") private val userAgent: String) {

    suspend fun download(location: Location): ForecastData? {
        val responseString = try {
            val request = Fuel.get("$HOST/weather?lat=${location.latitude}&lon=${location.longitude}")
                    .header("User-Agent" to userAgent)

            // The request runs on the IO dispatcher so the calling coroutine's thread does not
            // block on the network.
            withContext(Dispatchers.IO) {
                request.await(StringDeserializer())
            }
        } catch (e: FuelError) {
            return null
        }

        val responseJson = try {
            JSONObject(responseString)
        } catch (e: JSONException) {
            return null
        }

        // The reply's "now" object supplies only the current temperature.
        val now = Temperature((responseJson["now"] as JSONObject).getDouble("temp"))
        // Each element of "forecast" becomes one point in the same order. "time" is read as
        // seconds and "rain" as millimetres per hour. An empty array gives an empty forecasts
        // array.
        val forecast = (responseJson["forecast"] as JSONArray).let { forecastArray ->
            (0 until forecastArray.length()).asSequence()
                    .map {
                        val point = forecastArray[it] as JSONObject
                        ForecastDataPoint(
                                Time(point.getLong("time").seconds),
                                Temperature(point.getDouble("temp")),
                                fromMmPerHour(point.getDouble("rain")),
                                point.getString("icon")
                        )
                    }
                    .toList()
                    .toTypedArray()
        }
        return ForecastData(now, forecast)
    }

    data class ForecastDataPoint(
            val time: Time, val temperature: Temperature, val rain: Intensity, val icon: String)

    class ForecastData(val temperature: Temperature, val forecasts: Array<ForecastDataPoint>)
}
