package nl.dorvoza.regenmelding.model

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

/**
 * Variation on Alert that allows tracking of whether it was updated or changed locally compared to the server.
 */
class AlertWithServer : Alert, Parcelable {
    /**
     * This is the JSON last marked as on the server. When it is empty, isOnServer is false,
     * because toJSON output is never empty.
     */
    private var serverJson: String = ""

    constructor() : super()
    constructor(resources: Resources) : super(resources)
    constructor(alert: Alert) : super(alert)
    private constructor(json: JSONObject) : super(json) {
        // The Alert constructor has already read the other keys. The extra serverJson key is read
        // here.
        serverJson = json.get("serverJson") as String
    }

    /**
     * Checks whether the alert is equal to the version on the server.
     * The json variant is used as comparison here.
     */
    val isOnServer: Boolean
        get() = toJSON().toString() == serverJson

    fun setOnServer() {
        serverJson = toJSON().toString()
    }

    private fun toJSONWithServer(): JSONObject {
        try {
            val jsonData = super.toJSON()
            jsonData.put("serverJson", serverJson)
            return jsonData
        } catch (e: JSONException) {
            throw Error(e)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // All state, serverJson included, is written as one JSON string, so isOnServer still holds
        // after the alert is parcelled.
        dest.writeString(toJSONWithServer().toString())
    }

    companion object CREATOR : Parcelable.Creator<AlertWithServer> {
        override fun createFromParcel(parcel: Parcel): AlertWithServer {
            try {
                // writeToParcel always writes a string, so a non-null value is expected here.
                val jsonData = JSONObject(parcel.readString()!!)
                return AlertWithServer(jsonData)
            } catch (e: JSONException) {
                throw Error(e)
            }
        }

        override fun newArray(size: Int): Array<AlertWithServer?> {
            return arrayOfNulls(size)
        }
    }
}
