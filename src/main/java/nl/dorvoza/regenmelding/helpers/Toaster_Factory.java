/*
 * Builds Toaster objects from a Context and a Scope. Each get asks both providers for a value and
 * passes them, in that order, to newInstance.
 */
package nl.dorvoza.regenmelding.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;

public final class Toaster_Factory implements Factory<Toaster> {
  private final Provider<Context> contextProvider;

  private final Provider<Scope> scopeProvider;

  public Toaster_Factory(Provider<Context> contextProvider, Provider<Scope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public Toaster get() {
    // Neither value is cached here, so any reuse of the Context or Scope is left to the providers.
    return newInstance(contextProvider.get(), scopeProvider.get());
  }

  public static Toaster_Factory create(Provider<Context> contextProvider,
      Provider<Scope> scopeProvider) {
    return new Toaster_Factory(contextProvider, scopeProvider);
  }

  public static Toaster newInstance(Context context, Scope scope) {
    return new Toaster(context, scope);
  }
}
