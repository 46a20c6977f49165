/*
 * Creates DefaultLocationFactory instances around a LocationGetter. get pulls the LocationGetter
 * from its provider, and newInstance calls the constructor, which callers can also use directly to
 * build one outside the graph.
 */
package nl.dorvoza.regenmelding.common;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultLocationFactory_Factory implements Factory<DefaultLocationFactory> {
  private final Provider<LocationGetter> locationGetterProvider;

  public DefaultLocationFactory_Factory(Provider<LocationGetter> locationGetterProvider) {
    this.locationGetterProvider = locationGetterProvider;
  }

  @Override
  public DefaultLocationFactory get() {
    return newInstance(locationGetterProvider.get());
  }

  public static DefaultLocationFactory_Factory create(
      Provider<LocationGetter> locationGetterProvider) {
    return new DefaultLocationFactory_Factory(locationGetterProvider);
  }

  /**
   * Unlike the bindings backed by module methods, nothing checks the argument for null here.
   */
  public static DefaultLocationFactory newInstance(LocationGetter locationGetter) {
    return new DefaultLocationFactory(locationGetter);
  }
}
