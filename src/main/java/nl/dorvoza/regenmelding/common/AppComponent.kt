/*
 * Declares the Dagger singleton graph built from the Android support injection, app and activity
 * modules; the builder binds the App instance before build(), and inject(app) fills the App's
 * fields.
 */
package nl.dorvoza.regenmelding.common

import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton
import nl.dorvoza.regenmelding.App

/**
 * The app's object graph; DaggerAppComponent implements it.
 */
@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, ActivityModule::class])
interface AppComponent {
    fun inject(app: App)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun app(app: App): Builder

        fun build(): AppComponent
    }
}
