package nl.dorvoza.regenmelding.exceptions

import android.content.res.Resources

/**
 * A failure whose message is shown to the user.
 */
abstract class UserVisibleException(cause: Throwable? = null) : Exception(cause) {
    abstract fun getUserMessage(resources: Resources): String
}
