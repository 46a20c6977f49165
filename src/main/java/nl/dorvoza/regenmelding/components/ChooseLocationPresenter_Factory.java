/*
 * Supplies ChooseLocationPresenter instances built from a LocationGetter and a Scope. get resolves
 * both providers on each call and passes the values to newInstance, which calls the presenter
 * constructor directly.
 */
package nl.dorvoza.regenmelding.components;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.LocationGetter;
import nl.dorvoza.regenmelding.common.Scope;

public final class ChooseLocationPresenter_Factory implements Factory<ChooseLocationPresenter> {
  private final Provider<LocationGetter> locationGetterProvider;

  private final Provider<Scope> scopeProvider;

  public ChooseLocationPresenter_Factory(
      Provider<LocationGetter> locationGetterProvider, Provider<Scope> scopeProvider) {
    this.locationGetterProvider = locationGetterProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ChooseLocationPresenter get() {
    // Each call yields a new presenter. Whether the getter and scope are shared between presenters
    // depends only on what the two providers return.
    return newInstance(locationGetterProvider.get(), scopeProvider.get());
  }

  public static ChooseLocationPresenter_Factory create(
      Provider<LocationGetter> locationGetterProvider, Provider<Scope> scopeProvider) {
    return new ChooseLocationPresenter_Factory(locationGetterProvider, scopeProvider);
  }

  public static ChooseLocationPresenter newInstance(LocationGetter locationGetter, Scope scope) {
    return new ChooseLocationPresenter(locationGetter, scope);
  }
}
