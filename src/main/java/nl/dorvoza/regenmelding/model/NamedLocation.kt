/*
 * Represents a named point with coordinates that toString writes as text and fromString reads
 * back, so the two formats must stay in step.
 */
package nl.dorvoza.regenmelding.model

import android.content.res.Resources
import java.util.regex.Pattern
import nl.dorvoza.regenmelding.R

class NamedLocation(val name: String, val latLng: LatLng): Location() {
    constructor() : this("", LatLng(0.0, 0.0))

    /**
     * For example, name Home at 52.1, 5.3 gives (|Home|,52.1,5.3); the name must not contain |,
     * because fromString's pattern excludes that character.
     */
    override fun toString(): String {
        return "(|${name}|,${latLng.latitude},${latLng.longitude})"
    }

    fun toCoordinatesString(resources: Resources): String {
        return resources.getString(R.string.coordinate_x_y, latLng.latitude, latLng.longitude)
    }

    override fun toUIString(resources: Resources): String {
        return name
    }

    companion object {
        fun fromString(locationString: String): NamedLocation {
            // Because find() matches anywhere, surrounding text is ignored. The numbers may hold
            // only digits, minus signs and dots, so exponent forms such as 1.0E-5 do not match and
            // the call throws.
            val matcher = Pattern.compile("\\(\\|([^|]*)\\|,([-0-9.]+),([-0-9.]+)\\)")
                    .matcher(locationString)
            if (!matcher.find()) {
                throw Exception("Could not parse locationString: $locationString")
            }
            val name = matcher.group(1)!!
            val latLng = LatLng(
                    matcher.group(2)!!.toDouble(),
                    matcher.group(3)!!.toDouble()
            )
            return NamedLocation(name, latLng)
        }
    }
}
