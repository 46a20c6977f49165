package nl.dorvoza.regenmelding.model

import android.content.res.Resources

import nl.dorvoza.regenmelding.R

/**
 * It reports tracking. Its UI label is the localized track-me string.
 */
class TrackingLocation private constructor() : Location() {
    override fun toUIString(resources: Resources): String = resources.getString(R.string.track_me)
    override val isTracking get() = true
    override fun toString(): String = "(GPS)"

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        val GPS = TrackingLocation()
    }
}
