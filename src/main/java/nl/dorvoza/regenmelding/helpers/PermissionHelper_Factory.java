/*
 * Builds PermissionHelper objects from a Context and a TopActivity. The factory holds a provider
 * for each, and on every get it asks both for a current value and passes them to the constructor.
 */
package nl.dorvoza.regenmelding.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionHelper_Factory implements Factory<PermissionHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<TopActivity> topActivityProvider;

  public PermissionHelper_Factory(Provider<Context> contextProvider,
      Provider<TopActivity> topActivityProvider) {
    this.contextProvider = contextProvider;
    this.topActivityProvider = topActivityProvider;
  }

  @Override
  public PermissionHelper get() {
    // Both providers are queried on each call, context first and then top activity, and their
    // results go straight into a new PermissionHelper.
    return newInstance(contextProvider.get(), topActivityProvider.get());
  }

  public static PermissionHelper_Factory create(Provider<Context> contextProvider,
      Provider<TopActivity> topActivityProvider) {
    return new PermissionHelper_Factory(contextProvider, topActivityProvider);
  }

  public static PermissionHelper newInstance(Context context, TopActivity topActivity) {
    return new PermissionHelper(context, topActivity);
  }
}
