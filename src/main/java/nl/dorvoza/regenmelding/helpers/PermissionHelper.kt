/*
 * Checks and requests Android runtime permissions. Grant checks use the application context.
 * Rationale queries and permission prompts need the activity that TopActivity last recorded, and
 * they give false when it holds none.
 */
package nl.dorvoza.regenmelding.helpers

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import javax.inject.Inject
import javax.inject.Singleton
import nl.dorvoza.regenmelding.common.launchActivityForResult

@Singleton
class PermissionHelper @Inject constructor(
    private val context: Context,
    private val topActivity: TopActivity
) {
    
    fun check(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
    
    fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        return with (topActivity.activity) {
            this != null && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        }
    }
    
    /**
     * If the permission is already granted, this returns true without showing a prompt. Otherwise
     * the system permission prompt is launched on the recorded activity. A null result or a
     * missing activity counts as denied.
     */
    suspend fun request(permission: String): Boolean {
        
        return when {
            check(permission) -> true
            else -> topActivity.activity?.let { activity ->
                activity.launchActivityForResult(ActivityResultContracts.RequestPermission(), permission) == true
            } ?: false
        }
    }
}
