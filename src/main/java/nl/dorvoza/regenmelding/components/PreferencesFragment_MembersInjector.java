/*
 * Fills the presenter and scope fields of an already constructed PreferencesFragment from two
 * providers by assigning the fields directly, which compiles only while those fields are not
 * private.
 */
package nl.dorvoza.regenmelding.components;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;

public final class PreferencesFragment_MembersInjector implements MembersInjector<PreferencesFragment> {
  private final Provider<PreferencesPresenter> presenterProvider;

  private final Provider<Scope> scopeProvider;

  public PreferencesFragment_MembersInjector(Provider<PreferencesPresenter> presenterProvider,
      Provider<Scope> scopeProvider) {
    this.presenterProvider = presenterProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<PreferencesFragment> create(
      Provider<PreferencesPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    return new PreferencesFragment_MembersInjector(presenterProvider, scopeProvider);
  }

  @Override
  public void injectMembers(PreferencesFragment instance) {
    // The presenter is assigned before the scope; each call queries the providers again, so
    // injecting the same fragment twice overwrites both fields.
    injectPresenter(instance, presenterProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static void injectPresenter(PreferencesFragment instance,
      PreferencesPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectScope(PreferencesFragment instance, Scope scope) {
    instance.scope = scope;
  }
}
