package nl.dorvoza.regenmelding.model

import android.content.res.Resources

import nl.dorvoza.regenmelding.R

/**
 * It passes null to Location and reports tracking. Its UI label is the localized track-me string.
 */
class TrackingLocation private constructor() : Location(null) {
    override fun toUIString(resources: Resources): String = resources.getString(R.string.track_me)
    override fun isTracking(): Boolean = true
    override fun toString(): String = "(GPS)"

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        val GPS = TrackingLocation()
    }
}
