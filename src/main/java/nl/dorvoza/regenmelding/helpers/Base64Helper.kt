/*
 * Decodes Base64 text to bytes with Android's Base64 using default flags.
 */
package nl.dorvoza.regenmelding.helpers

import android.util.Base64
import javax.inject.Inject

class Base64Helper @Inject constructor() {
    
    fun decode(string: String): ByteArray = Base64.decode(string, Base64.DEFAULT)
}
