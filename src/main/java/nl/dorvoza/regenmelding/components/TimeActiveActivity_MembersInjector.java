/*
 * Assigns a TimeActivePresenter from its provider to the presenter field of an existing
 * TimeActiveActivity; injectPresenter() does the assignment alone for callers that already hold a
 * presenter.
 */
package nl.dorvoza.regenmelding.components;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimeActiveActivity_MembersInjector implements MembersInjector<TimeActiveActivity> {
  private final Provider<TimeActivePresenter> presenterProvider;

  public TimeActiveActivity_MembersInjector(Provider<TimeActivePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TimeActiveActivity> create(
      Provider<TimeActivePresenter> presenterProvider) {
    return new TimeActiveActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TimeActiveActivity instance) {
    // Queries the provider on every call, so each injection can replace a presenter set earlier.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TimeActiveActivity instance, TimeActivePresenter presenter) {
    instance.presenter = presenter;
  }
}
