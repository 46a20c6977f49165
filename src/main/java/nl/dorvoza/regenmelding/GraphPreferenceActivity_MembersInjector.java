/*
 * Fills four fields of an existing GraphPreferenceActivity: Settings, Scope and PermissionHelper
 * as values, and the LocationPermissionPresenter as its Provider. injectMembers resolves the first
 * three providers right away, in that order, but passes the presenter provider through untouched,
 * so the activity obtains a presenter only when it calls get() itself. Each static inject method
 * writes one field directly, which lets a caller set that field without a provider.
 */
package nl.dorvoza.regenmelding;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.components.LocationPermissionPresenter;
import nl.dorvoza.regenmelding.helpers.PermissionHelper;
import nl.dorvoza.regenmelding.model.Settings;

public final class GraphPreferenceActivity_MembersInjector implements MembersInjector<GraphPreferenceActivity> {
  private final Provider<Settings> settingsProvider;

  private final Provider<Scope> scopeProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  /**
   * Kept as a Provider and never resolved by this class; it is handed to the activity whole.
   */
  private final Provider<LocationPermissionPresenter> locationPermissionPresenterProvider;

  public GraphPreferenceActivity_MembersInjector(Provider<Settings> settingsProvider,
      Provider<Scope> scopeProvider, Provider<PermissionHelper> permissionHelperProvider,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    this.settingsProvider = settingsProvider;
    this.scopeProvider = scopeProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.locationPermissionPresenterProvider = locationPermissionPresenterProvider;
  }

  public static MembersInjector<GraphPreferenceActivity> create(
      Provider<Settings> settingsProvider, Provider<Scope> scopeProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    return new GraphPreferenceActivity_MembersInjector(settingsProvider, scopeProvider, permissionHelperProvider, locationPermissionPresenterProvider);
  }

  @Override
  public void injectMembers(GraphPreferenceActivity instance) {
    injectSettings(instance, settingsProvider.get());
    injectScope(instance, scopeProvider.get());
    injectPermissionHelper(instance, permissionHelperProvider.get());
    // Passing the Provider instead of calling get() defers creating the presenter to the activity;
    // resolving it here would create it at injection time rather than when the activity first asks
    // for it.
    injectLocationPermissionPresenterProvider(instance, locationPermissionPresenterProvider);
  }

  public static void injectSettings(GraphPreferenceActivity instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectScope(GraphPreferenceActivity instance, Scope scope) {
    instance.scope = scope;
  }

  public static void injectPermissionHelper(GraphPreferenceActivity instance,
      PermissionHelper permissionHelper) {
    instance.permissionHelper = permissionHelper;
  }

  public static void injectLocationPermissionPresenterProvider(
      GraphPreferenceActivity instance,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    // The activity's field must keep the type Provider<LocationPermissionPresenter> for this
    // assignment to compile.
    instance.locationPermissionPresenterProvider = locationPermissionPresenterProvider;
  }
}
