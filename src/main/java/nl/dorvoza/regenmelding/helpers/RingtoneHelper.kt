/*
 * Looks up the display title of the ringtone at a URI, giving null when RingtoneManager cannot
 * load a ringtone for it.
 */
package nl.dorvoza.regenmelding.helpers

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import javax.inject.Inject

class RingtoneHelper @Inject constructor(
    private val context: Context
) {
    
    fun getName(uri: Uri): String? {
        return RingtoneManager.getRingtone(context, uri)?.getTitle(context)
    }
}
