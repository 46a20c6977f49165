/*
 * Suspends until Firebase Messaging returns this install's push token, then puts the "android:"
 * prefix in front of it.
 */
package nl.dorvoza.regenmelding.helpers

import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import nl.dorvoza.regenmelding.common.await

class DeviceTokenGetter @Inject constructor() {
    
    suspend fun deviceToken(): String {
        return "android:" + FirebaseMessaging.getInstance().token.await()
    }
}
