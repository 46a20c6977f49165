/*
 * Fills the presenter field of a WidgetProvider that the injector did not construct itself. create
 * wraps a presenter provider; injectMembers fetches one presenter from it and assigns it directly
 * to the field.
 */
package nl.dorvoza.regenmelding.widget;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WidgetProvider_MembersInjector implements MembersInjector<WidgetProvider> {
  private final Provider<WidgetPresenter> presenterProvider;
  
  public WidgetProvider_MembersInjector(Provider<WidgetPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }
  
  /**
   * Each call returns a new injector bound to the given provider.
   */
  public static MembersInjector<WidgetProvider> create(Provider<WidgetPresenter> presenterProvider) {  return new WidgetProvider_MembersInjector(presenterProvider);
  }
  
  @Override
  public void injectMembers(WidgetProvider instance) {
    // A presenter is requested from the provider on every injection, so each WidgetProvider
    // instance receives whatever that provider yields at that moment.
    injectPresenter(instance, presenterProvider.get());
  }
  
  /**
   * Writes the field directly, so presenter must be visible from this package.
   */
  public static void injectPresenter(WidgetProvider instance, WidgetPresenter presenter) {
    instance.presenter = presenter;
  }
}
