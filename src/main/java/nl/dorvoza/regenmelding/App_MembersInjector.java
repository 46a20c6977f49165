/*
 * Fills the two fields of an App that are set after construction, the AndroidInjector and the
 * TopActivity, by pulling one value from each held Provider when injectMembers runs. The static
 * create and inject methods let a caller build the injector, or set a single field directly
 * without going through a provider.
 */
package nl.dorvoza.regenmelding;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.helpers.TopActivity;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<AndroidInjector<Object>> androidInjectorProvider;

  private final Provider<TopActivity> topActivityProvider;

  public App_MembersInjector(
      Provider<AndroidInjector<Object>> androidInjectorProvider,
      Provider<TopActivity> topActivityProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.topActivityProvider = topActivityProvider;
  }

  public static MembersInjector<App> create(
      Provider<AndroidInjector<Object>> androidInjectorProvider,
      Provider<TopActivity> topActivityProvider) {
    return new App_MembersInjector(androidInjectorProvider, topActivityProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Each call asks the providers again, so whether repeated injection reuses objects depends on
    // how the providers are bound; the AndroidInjector is always stored before the TopActivity.
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectTopActivity(instance, topActivityProvider.get());
  }

  public static void injectAndroidInjector(App instance,
      AndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectTopActivity(App instance, TopActivity topActivity) {
    instance.topActivity = topActivity;
  }
}
