/*
 * Supplies the app's Dagger bindings: the App object as its Context, that context's Resources, a
 * factory for AlertWithServer objects, and two named strings, the user-agent and the background
 * location permission option label.
 */
package nl.dorvoza.regenmelding.common

import android.content.Context
import android.content.res.Resources
import android.os.Build
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import javax.inject.Named
import nl.dorvoza.regenmelding.App
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.model.AlertWithServer

@Module
class AppModule {

	@Provides
	fun androidInjector(injector: DispatchingAndroidInjector<Any>): AndroidInjector<Any> = injector

	@Provides
	fun context(app: App) = app as Context

	@Provides
	fun resources(context: Context) = context.resources

	@Provides
	fun alertWithServerFactory(resources: Resources): () -> AlertWithServer = {
		AlertWithServer(resources)
	}

	@Provides
	@Named("user-agent")
	fun userAgent(context: Context) = "Regenmelding/${Common.getVersion(context)}"

	@Provides
	@Named("backgroundPermissionOptionLabel")
	fun backgroundPermissionOptionLabel(context: Context, resources: Resources): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
		context.packageManager.backgroundPermissionOptionLabel.toString()
	} else {
		resources.getString(R.string.allow_all_the_time)
	}

}
