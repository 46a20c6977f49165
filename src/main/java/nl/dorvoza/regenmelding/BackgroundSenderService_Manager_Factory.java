/*
 * Builds BackgroundSenderService.Manager objects through its constructor, taking a Context and
 * Settings from providers kept since this factory was created. get resolves both providers on
 * every call and hands them to newInstance, which always allocates a new Manager, so any reuse of
 * one Manager has to come from whatever wraps this factory.
 */
package nl.dorvoza.regenmelding;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.model.Settings;

public final class BackgroundSenderService_Manager_Factory implements Factory<BackgroundSenderService.Manager> {
  private final Provider<Context> contextProvider;

  private final Provider<Settings> settingsProvider;

  public BackgroundSenderService_Manager_Factory(Provider<Context> contextProvider,
      Provider<Settings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public BackgroundSenderService.Manager get() {
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static BackgroundSenderService_Manager_Factory create(
      Provider<Context> contextProvider, Provider<Settings> settingsProvider) {
    return new BackgroundSenderService_Manager_Factory(contextProvider, settingsProvider);
  }

  public static BackgroundSenderService.Manager newInstance(Context context, Settings settings) {
    return new BackgroundSenderService.Manager(context, settings);
  }
}
