/*
 * Sets the settings and scope fields of a BackgroundSenderService created elsewhere. injectMembers
 * pulls one value from each provider, Settings first and then Scope, and stores them with the
 * static setters. Either setter can also be called alone to set one field without a provider.
 */
package nl.dorvoza.regenmelding;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.model.Settings;

public final class BackgroundSenderService_MembersInjector implements MembersInjector<BackgroundSenderService> {
  private final Provider<Settings> settingsProvider;

  private final Provider<Scope> scopeProvider;

  public BackgroundSenderService_MembersInjector(Provider<Settings> settingsProvider,
      Provider<Scope> scopeProvider) {
    this.settingsProvider = settingsProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<BackgroundSenderService> create(
      Provider<Settings> settingsProvider, Provider<Scope> scopeProvider) {
    return new BackgroundSenderService_MembersInjector(settingsProvider, scopeProvider);
  }

  @Override
  public void injectMembers(BackgroundSenderService instance) {
    // Nothing in this class writes the service's fields before injectMembers or a static setter
    // runs, and each call fetches new values from the providers.
    injectSettings(instance, settingsProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static void injectSettings(BackgroundSenderService instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectScope(BackgroundSenderService instance, Scope scope) {
    instance.scope = scope;
  }
}
