/*
 * Builds PreferencesPresenter objects from ten providers captured at construction. On each get()
 * it resolves nine of them in parameter order and passes the LocationPermissionPresenter provider
 * through unresolved, leaving the presenter to obtain that collaborator only when it needs one.
 * newInstance() is the single spot that calls the presenter constructor, so get() and any caller
 * with ready-made dependencies build the presenter the same way. create() just wraps the
 * constructor.
 */
package nl.dorvoza.regenmelding.components;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

import nl.dorvoza.regenmelding.BackgroundSenderService;
import nl.dorvoza.regenmelding.common.AlertSynchronizer;
import nl.dorvoza.regenmelding.common.DefaultLocationFactory;
import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.common.Store;
import nl.dorvoza.regenmelding.helpers.Toaster;
import nl.dorvoza.regenmelding.model.AlertWithServer;
import nl.dorvoza.regenmelding.model.Settings;

public final class PreferencesPresenter_Factory implements Factory<PreferencesPresenter> {
  private final Provider<MainPresenter> mainPresenterProvider;

  private final Provider<Store> storeProvider;

  private final Provider<AlertSynchronizer> alertSynchronizerProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<DefaultLocationFactory> defaultLocationFactoryProvider;

  /**
   * Resolves to a Kotlin no-argument function; the presenter receives the function itself and can
   * call it to obtain AlertWithServer values on demand.
   */
  private final Provider<Function0<AlertWithServer>> alertWithServerFactoryProvider;

  private final Provider<BackgroundSenderService.Manager> backgroundSenderServiceProvider;

  private final Provider<Scope> scopeProvider;

  /**
   * Stored as a Provider and handed over as one, never resolved in this class.
   */
  private final Provider<LocationPermissionPresenter> locationPermissionPresenterProvider;

  public PreferencesPresenter_Factory(Provider<MainPresenter> mainPresenterProvider,
      Provider<Store> storeProvider, Provider<AlertSynchronizer> alertSynchronizerProvider,
      Provider<Settings> settingsProvider, Provider<Toaster> toasterProvider,
      Provider<DefaultLocationFactory> defaultLocationFactoryProvider,
      Provider<Function0<AlertWithServer>> alertWithServerFactoryProvider,
      Provider<BackgroundSenderService.Manager> backgroundSenderServiceProvider,
      Provider<Scope> scopeProvider,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    this.mainPresenterProvider = mainPresenterProvider;
    this.storeProvider = storeProvider;
    this.alertSynchronizerProvider = alertSynchronizerProvider;
    this.settingsProvider = settingsProvider;
    this.toasterProvider = toasterProvider;
    this.defaultLocationFactoryProvider = defaultLocationFactoryProvider;
    this.alertWithServerFactoryProvider = alertWithServerFactoryProvider;
    this.backgroundSenderServiceProvider = backgroundSenderServiceProvider;
    this.scopeProvider = scopeProvider;
    this.locationPermissionPresenterProvider = locationPermissionPresenterProvider;
  }

  @Override
  public PreferencesPresenter get() {
    // Arguments are evaluated left to right, so a provider that throws stops the later ones from
    // being queried and no presenter is built.
    return newInstance(mainPresenterProvider.get(), storeProvider.get(), alertSynchronizerProvider.get(), settingsProvider.get(), toasterProvider.get(), defaultLocationFactoryProvider.get(), alertWithServerFactoryProvider.get(), backgroundSenderServiceProvider.get(), scopeProvider.get(), locationPermissionPresenterProvider);
  }

  public static PreferencesPresenter_Factory create(Provider<MainPresenter> mainPresenterProvider,
      Provider<Store> storeProvider, Provider<AlertSynchronizer> alertSynchronizerProvider,
      Provider<Settings> settingsProvider, Provider<Toaster> toasterProvider,
      Provider<DefaultLocationFactory> defaultLocationFactoryProvider,
      Provider<Function0<AlertWithServer>> alertWithServerFactoryProvider,
      Provider<BackgroundSenderService.Manager> backgroundSenderServiceProvider,
      Provider<Scope> scopeProvider,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    return new PreferencesPresenter_Factory(mainPresenterProvider, storeProvider, alertSynchronizerProvider, settingsProvider, toasterProvider, defaultLocationFactoryProvider, alertWithServerFactoryProvider, backgroundSenderServiceProvider, scopeProvider, locationPermissionPresenterProvider);
  }

  /**
   * Parameter names differ from the provider names (settingsStore for the Store, alertLocation for
   * the DefaultLocationFactory, serviceManager for the service manager), so position, not name,
   * ties each value to the constructor; because every parameter here has a distinct type, a
   * reordering on either side fails to compile rather than passing a value to the wrong slot.
   */
  public static PreferencesPresenter newInstance(MainPresenter mainPresenter, Store settingsStore,
      AlertSynchronizer alertSynchronizer, Settings settings, Toaster toaster,
      DefaultLocationFactory alertLocation, Function0<AlertWithServer> alertWithServerFactory,
      BackgroundSenderService.Manager serviceManager, Scope scope,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    return new PreferencesPresenter(mainPresenter, settingsStore, alertSynchronizer, settings, toaster, alertLocation, alertWithServerFactory, serviceManager, scope, locationPermissionPresenterProvider);
  }
}
