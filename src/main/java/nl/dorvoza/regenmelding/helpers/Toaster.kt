/*
 * Shows toast messages from a string resource or from plain text, using the application context.
 * Each toast is created and shown inside a block passed to scope.ui.
 */
package nl.dorvoza.regenmelding.helpers

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import javax.inject.Inject
import nl.dorvoza.regenmelding.common.Scope

class Toaster @Inject constructor(
    private val context: Context,
    private val scope: Scope
) {
    
    /**
     * The length argument takes Toast.LENGTH_SHORT, which is the default, or Toast.LENGTH_LONG.
     */
    fun show(@StringRes textRes: Int, length: Int = Toast.LENGTH_SHORT) {
        scope.ui {
            Toast.makeText(context, textRes, length).show()
        }
    }
    
    fun show(text: String, length: Int = Toast.LENGTH_SHORT) {
        scope.ui {
            Toast.makeText(context, text, length).show()
        }
    }
    
}
