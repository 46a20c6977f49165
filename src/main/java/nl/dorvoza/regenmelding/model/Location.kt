/*
 * Serializable sealed base for locations; its fromString factory maps the exact string "(GPS)" to
 * the tracking location and parses any other string as a named location.
 */
package nl.dorvoza.regenmelding.model

import android.content.res.Resources
import java.io.Serializable

sealed class Location : Serializable {
    abstract fun toUIString(resources: Resources): String
    open val isTracking get() = false

    companion object {
        fun fromString(locationString: String): Location = when (locationString) {
            "(GPS)" -> TrackingLocation.GPS
            else -> NamedLocation.fromString(locationString)
        }
    }
}
