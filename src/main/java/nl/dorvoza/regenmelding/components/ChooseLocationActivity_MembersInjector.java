/*
 * Fills the presenter and scope fields of a ChooseLocationActivity that already exists, as Dagger
 * member injection. injectMembers resolves both providers and writes the values through the two
 * static helpers, which can also be called on their own.
 */
package nl.dorvoza.regenmelding.components;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;

public final class ChooseLocationActivity_MembersInjector
    implements MembersInjector<ChooseLocationActivity> {
  private final Provider<ChooseLocationPresenter> presenterProvider;

  private final Provider<Scope> scopeProvider;

  public ChooseLocationActivity_MembersInjector(
      Provider<ChooseLocationPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    this.presenterProvider = presenterProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public void injectMembers(ChooseLocationActivity instance) {
    // The presenter is resolved and assigned before the scope, so presenterProvider.get runs
    // first. Both fields are written directly, so they must stay visible to this package.
    injectPresenter(instance, presenterProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static MembersInjector<ChooseLocationActivity> create(
      Provider<ChooseLocationPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    return new ChooseLocationActivity_MembersInjector(presenterProvider, scopeProvider);
  }

  public static void injectPresenter(ChooseLocationActivity instance, ChooseLocationPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectScope(ChooseLocationActivity instance, Scope scope) {
    instance.scope = scope;
  }
}
