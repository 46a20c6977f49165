/*
 * Builds a new LocationGetter on each get call from a Context and a Scope, resolving the context
 * provider before the scope provider.
 */
package nl.dorvoza.regenmelding.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationGetter_Factory implements Factory<LocationGetter> {
  private final Provider<Context> contextProvider;

  private final Provider<Scope> scopeProvider;

  public LocationGetter_Factory(Provider<Context> contextProvider, Provider<Scope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public LocationGetter get() {
    return newInstance(contextProvider.get(), scopeProvider.get());
  }

  public static LocationGetter_Factory create(Provider<Context> contextProvider,
      Provider<Scope> scopeProvider) {
    return new LocationGetter_Factory(contextProvider, scopeProvider);
  }

  /**
   * The Scope arrives here as a resolved object, whereas Store_Factory hands Store the Scope
   * provider itself.
   */
  public static LocationGetter newInstance(Context context, Scope scope) {
    return new LocationGetter(context, scope);
  }
}
