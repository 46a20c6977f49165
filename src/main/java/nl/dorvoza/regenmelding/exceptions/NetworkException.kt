package nl.dorvoza.regenmelding.exceptions

import android.content.res.Resources
import nl.dorvoza.regenmelding.R

/**
 * The server could not be reached or gave no usable answer.
 */
open class NetworkException(cause: Throwable? = null) : UserVisibleException(cause) {
    override fun getUserMessage(resources: Resources): String = resources.getString(R.string.network_error)
}
