/*
 * Sets up the application: MultiDex is installed while the base context is attached, then onCreate
 * builds the Dagger component and injects this object. After that it registers the injected
 * TopActivity for activity lifecycle callbacks and, on Android O and later, creates a notification
 * channel.
 */
package nl.dorvoza.regenmelding

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.multidex.MultiDex

import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject

import nl.dorvoza.regenmelding.common.DaggerAppComponent
import nl.dorvoza.regenmelding.helpers.TopActivity

class App : Application(), HasAndroidInjector {
    @Inject
    lateinit var androidInjector: AndroidInjector<Any>
    @Inject
    lateinit var topActivity: TopActivity

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // load.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        DaggerAppComponent.builder()
                .app(this)
                .build()
                .inject(this)
        // topActivity is only set by the inject call above, so registering it must follow that
        // call.
        registerActivityLifecycleCallbacks(topActivity)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26. Creating a channel whose id already
            // exists just updates its name and description.
            val channel = NotificationChannel("channel", getString(R.string.title), NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = getString(R.string.title)
            NotificationManagerCompat.from(this).createNotificationChannel(channel)
        }

    }
}
