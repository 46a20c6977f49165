/*
 * Asks for fine and, optionally, background location permission, suspending the caller until a
 * dialog flow ends. If the needed permissions are already held, requestLocationPermission returns
 * true at once. Otherwise it stores its continuation and flag in fields and shows the dialog. The
 * handlers then request permissions, and either resume with the result or show the dialog again.
 * Each resume clears the field, so a later handler or cancel finds null and does nothing.
 */
package nl.dorvoza.regenmelding.components

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.helpers.PermissionHelper

class LocationPermissionPresenter @Inject constructor(
    private val permissionHelper: PermissionHelper,
    private val scope: Scope,
    private val view: LocationPermissionDialog,
) {
    // Pending caller of requestLocationPermission, resumed once the dialog flow ends
    private var continuation: Continuation<Boolean>? = null
    /**
     * Set by the last requestLocationPermission call; once fine location is granted, it decides
     * whether the flow goes on to the background step.
     */
    private var withBackground: Boolean? = null

    init {
        view.presenter = this
    }

    fun onCancel() {
        continuation?.resume(false)
        continuation = null
    }

    suspend fun requestLocationPermission(withBackground: Boolean): Boolean {
        if (permissionHelper.check(ACCESS_FINE_LOCATION)) {
            if(!withBackground) return true
            if(permissionHelper.check(ACCESS_BACKGROUND_LOCATION)) {
                return true
            }
        }

        return suspendCoroutine { continuation ->
            this.continuation = continuation
            this.withBackground = withBackground

            scope.ui {
                view.show()
                // If fine location is already granted here, only background is missing, so the
                // dialog starts at that step.
                if(withBackground && permissionHelper.check(ACCESS_FINE_LOCATION)) {
                    view.showBackgroundLocationPermissionButton()
                } else {
                    view.showNormalLocationPermissionButton()
                }
            }
        }
    }

    fun onLocationPermission() {
        scope.ui {
            val permissionGranted = permissionHelper.request(ACCESS_FINE_LOCATION)

            if (permissionGranted) {
                // Compared with true because the field is nullable and stays null before any
                // request.
                if (withBackground == true) {
                    view.show()
                    view.showBackgroundLocationPermissionButton()
                } else {
                    continuation?.resume(true)
                    continuation = null
                    view.dismiss()
                }
            } else if(!permissionHelper.shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                continuation?.resume(false)
                continuation = null
                view.dismiss()
            } else {
                view.show()
            }
        }
    }

    fun onBackgroundLocationPermission() {
        scope.ui {
            val permissionGranted = permissionHelper.request(ACCESS_BACKGROUND_LOCATION)

            // A grant here completes the whole request with true.
            if(permissionGranted) {
                continuation?.resume(true)
                continuation = null
                view.dismiss()
            } else if(!permissionHelper.shouldShowRequestPermissionRationale(ACCESS_BACKGROUND_LOCATION)) {
                continuation?.resume(false)
                continuation = null
                view.dismiss()
            } else {
                view.show()
            }
        }
    }
}
