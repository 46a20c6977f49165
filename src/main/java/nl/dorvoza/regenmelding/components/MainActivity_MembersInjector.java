/*
 * Injects a MainPresenter and a Scope into the fields of an existing MainActivity, as Dagger
 * member injection. injectMembers takes one value from each stored provider and writes it through
 * the matching static helper.
 */
package nl.dorvoza.regenmelding.components;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;

  private final Provider<Scope> scopeProvider;

  public MainActivity_MembersInjector(
      Provider<MainPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    this.presenterProvider = presenterProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The presenter is set first and the scope second. Each call resolves both providers again, so
    // injecting the same activity twice replaces both fields with newly provided values.
    injectPresenter(instance, presenterProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    return new MainActivity_MembersInjector(presenterProvider, scopeProvider);
  }

  public static void injectPresenter(MainActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectScope(MainActivity instance, Scope scope) {
    instance.scope = scope;
  }
}
