/*
 * Writes a MoreInfoPresenter and a Scope into the fields of a MoreInfoActivity that already
 * exists, as Dagger member injection. create builds the injector from two providers, and
 * injectMembers resolves each one once per call.
 */
package nl.dorvoza.regenmelding.components;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;

public final class MoreInfoActivity_MembersInjector implements MembersInjector<MoreInfoActivity> {
  private final Provider<MoreInfoPresenter> presenterProvider;

  private final Provider<Scope> scopeProvider;

  public MoreInfoActivity_MembersInjector(
      Provider<MoreInfoPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    this.presenterProvider = presenterProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public void injectMembers(MoreInfoActivity instance) {
    // The presenter field is set before the scope field. The static helpers do nothing but the
    // assignment, so whatever the providers return, null included, is stored as given.
    injectPresenter(instance, presenterProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static MembersInjector<MoreInfoActivity> create(
      Provider<MoreInfoPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    return new MoreInfoActivity_MembersInjector(presenterProvider, scopeProvider);
  }

  public static void injectPresenter(MoreInfoActivity instance, MoreInfoPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectScope(MoreInfoActivity instance, Scope scope) {
    instance.scope = scope;
  }
}
