/*
 * Creates LocationPermissionPresenter objects from a PermissionHelper, a Scope and a
 * LocationPermissionDialog used as the view. get resolves the three providers and passes the
 * concrete values to newInstance, which calls the presenter constructor.
 */
package nl.dorvoza.regenmelding.components;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.helpers.PermissionHelper;

public final class LocationPermissionPresenter_Factory
    implements Factory<LocationPermissionPresenter> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<Scope> scopeProvider;

  /**
   * Resolved on each get, so the view given to a presenter is whatever dialog this provider
   * supplies at that moment.
   */
  private final Provider<LocationPermissionDialog> viewProvider;

  public LocationPermissionPresenter_Factory(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<Scope> scopeProvider,
      Provider<LocationPermissionDialog> viewProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.scopeProvider = scopeProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public LocationPermissionPresenter get() {
    // The permission helper is resolved first, then the scope, then the view. The presenter
    // receives objects, not providers, so it cannot ask for a fresh view later through this
    // factory.
    return newInstance(
        permissionHelperProvider.get(), scopeProvider.get(), viewProvider.get());
  }

  public static LocationPermissionPresenter_Factory create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<Scope> scopeProvider,
      Provider<LocationPermissionDialog> viewProvider) {
    return new LocationPermissionPresenter_Factory(
        permissionHelperProvider, scopeProvider, viewProvider);
  }

  public static LocationPermissionPresenter newInstance(
      PermissionHelper permissionHelper, Scope scope, LocationPermissionDialog view) {
    return new LocationPermissionPresenter(permissionHelper, scope, view);
  }
}
