/*
 * Builds a Store from a Context, a TopActivity and the Scope provider. get resolves the context
 * and the top activity at once but passes scopeProvider on unresolved, so Store decides when, and
 * how often, to obtain a Scope.
 */
package nl.dorvoza.regenmelding.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.helpers.TopActivity;

public final class Store_Factory implements Factory<Store> {
  private final Provider<Context> contextProvider;

  private final Provider<TopActivity> topActivityProvider;

  private final Provider<Scope> scopeProvider;

  public Store_Factory(Provider<Context> contextProvider, Provider<TopActivity> topActivityProvider,
      Provider<Scope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.topActivityProvider = topActivityProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public Store get() {
    // Because scopeProvider is passed unresolved, building a Store creates no Scope; each call
    // Store later makes on it goes to whatever binding backs Scope.
    return newInstance(contextProvider.get(), topActivityProvider.get(), scopeProvider);
  }

  public static Store_Factory create(Provider<Context> contextProvider,
      Provider<TopActivity> topActivityProvider, Provider<Scope> scopeProvider) {
    return new Store_Factory(contextProvider, topActivityProvider, scopeProvider);
  }

  public static Store newInstance(Context context, TopActivity topActivity, Provider<Scope> scope) {
    return new Store(context, topActivity, scope);
  }
}
