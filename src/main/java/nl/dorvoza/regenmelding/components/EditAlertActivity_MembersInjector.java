/*
 * Sets the presenter and scope fields of an EditAlertActivity after the activity has been created,
 * as Dagger member injection. create wraps the two providers, and injectMembers pulls one value
 * from each.
 */
package nl.dorvoza.regenmelding.components;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;

public final class EditAlertActivity_MembersInjector implements MembersInjector<EditAlertActivity> {
  private final Provider<EditAlertPresenter> presenterProvider;

  private final Provider<Scope> scopeProvider;

  public EditAlertActivity_MembersInjector(
      Provider<EditAlertPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    this.presenterProvider = presenterProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public void injectMembers(EditAlertActivity instance) {
    // The presenter is obtained and stored first, then the scope, both by direct field writes that
    // need package access. Calling injectMembers again replaces both fields with newly provided
    // values.
    injectPresenter(instance, presenterProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static MembersInjector<EditAlertActivity> create(
      Provider<EditAlertPresenter> presenterProvider, Provider<Scope> scopeProvider) {
    return new EditAlertActivity_MembersInjector(presenterProvider, scopeProvider);
  }

  public static void injectPresenter(EditAlertActivity instance, EditAlertPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectScope(EditAlertActivity instance, Scope scope) {
    instance.scope = scope;
  }
}
