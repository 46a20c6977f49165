/*
 * Declares a Dagger module whose abstract methods, each marked @ContributesAndroidInjector, make
 * dagger.android generate an injector subcomponent for every listed activity, fragment, service
 * and the widget provider, so those framework-created objects can receive their @Inject members.
 */
package nl.dorvoza.regenmelding.common

import dagger.Module
import dagger.android.ContributesAndroidInjector

import nl.dorvoza.regenmelding.BackgroundSenderService
import nl.dorvoza.regenmelding.GraphPreferenceActivity
import nl.dorvoza.regenmelding.MessagingService
import nl.dorvoza.regenmelding.components.ChooseLocationActivity
import nl.dorvoza.regenmelding.components.EditAlertActivity
import nl.dorvoza.regenmelding.components.MainActivity
import nl.dorvoza.regenmelding.components.MoreInfoActivity
import nl.dorvoza.regenmelding.components.PreferencesFragment
import nl.dorvoza.regenmelding.components.TimeActiveActivity
import nl.dorvoza.regenmelding.widget.WidgetProvider

/**
 * The methods have no bodies and are only read by Dagger's annotation processor; a new screen or
 * service gets nothing injected unless a method returning its type is added here.
 */
@Module
abstract class ActivityModule {
  @ContributesAndroidInjector abstract fun messagingService(): MessagingService
  @ContributesAndroidInjector abstract fun backgroundSenderService(): BackgroundSenderService
  @ContributesAndroidInjector abstract fun preferencesFragment(): PreferencesFragment
  @ContributesAndroidInjector abstract fun moreInfoActivity(): MoreInfoActivity

  @ContributesAndroidInjector
  abstract fun graphPreferenceActivity(): GraphPreferenceActivity

  @ContributesAndroidInjector
  abstract fun timeActiveActivity(): TimeActiveActivity

  @ContributesAndroidInjector abstract fun widgetProvider(): WidgetProvider

  @ContributesAndroidInjector
  abstract fun mainActivity(): MainActivity

  @ContributesAndroidInjector
  abstract fun editAlertActivity(): EditAlertActivity

  @ContributesAndroidInjector
  abstract fun chooseLocationActivity(): ChooseLocationActivity
}
