/*
 * Builds AlertSynchronizer instances for Dagger from four providers: a user-agent string, Store,
 * DeviceTokenGetter and Settings. create only stores the providers. Each get call then takes a
 * value from every provider and passes them to newInstance, so whether dependencies are shared
 * depends on how each provider is scoped.
 */
package nl.dorvoza.regenmelding.common;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.helpers.DeviceTokenGetter;
import nl.dorvoza.regenmelding.model.Settings;

public final class AlertSynchronizer_Factory implements Factory<AlertSynchronizer> {
  private final Provider<String> userAgentProvider;

  private final Provider<Store> storeProvider;

  private final Provider<DeviceTokenGetter> tokenGetterProvider;

  private final Provider<Settings> settingsProvider;

  public AlertSynchronizer_Factory(Provider<String> userAgentProvider,
      Provider<Store> storeProvider, Provider<DeviceTokenGetter> tokenGetterProvider,
      Provider<Settings> settingsProvider) {
    this.userAgentProvider = userAgentProvider;
    this.storeProvider = storeProvider;
    this.tokenGetterProvider = tokenGetterProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AlertSynchronizer get() {
    // Values are fetched in constructor order (userAgent, store, tokenGetter, settings). The
    // providers are asked only here, so none of them is resolved while the factory itself is
    // built.
    return newInstance(userAgentProvider.get(), storeProvider.get(), tokenGetterProvider.get(), settingsProvider.get());
  }

  public static AlertSynchronizer_Factory create(Provider<String> userAgentProvider,
      Provider<Store> storeProvider, Provider<DeviceTokenGetter> tokenGetterProvider,
      Provider<Settings> settingsProvider) {
    return new AlertSynchronizer_Factory(userAgentProvider, storeProvider, tokenGetterProvider, settingsProvider);
  }

  public static AlertSynchronizer newInstance(String userAgent, Store store,
      DeviceTokenGetter tokenGetter, Settings settings) {
    return new AlertSynchronizer(userAgent, store, tokenGetter, settings);
  }
}
