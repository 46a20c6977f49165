/*
 * Tracks the ComponentActivity most recently created or resumed, as reported through
 * application-wide lifecycle callbacks. Singletons such as PermissionHelper can then reach a
 * current activity. The reference is stored through the Weak delegate. Other lifecycle events
 * leave it unchanged, and activities that are not ComponentActivity are ignored.
 */
package nl.dorvoza.regenmelding.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import javax.inject.Inject
import javax.inject.Singleton
import nl.dorvoza.regenmelding.common.Weak

@Singleton
class TopActivity @Inject constructor() : Application.ActivityLifecycleCallbacks {

    var activity by Weak<ComponentActivity>()
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ComponentActivity) {
            this.activity = activity
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    /**
     * Recording on resume as well as on create makes an activity current again when it comes back
     * to the front after another activity.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity is ComponentActivity) {
            this.activity = activity
        }
    }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
