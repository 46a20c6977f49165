/*
 * Creates TimeFormatter objects that need a Context; get reads the context provider and builds a
 * new formatter each time.
 */
package nl.dorvoza.regenmelding.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeFormatter_Factory implements Factory<TimeFormatter> {
  private final Provider<Context> contextProvider;

  /**
   * The Provider itself is stored, so no Context is requested until get runs.
   */
  public TimeFormatter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TimeFormatter get() {
    return newInstance(contextProvider.get());
  }

  public static TimeFormatter_Factory create(Provider<Context> contextProvider) {
    return new TimeFormatter_Factory(contextProvider);
  }

  public static TimeFormatter newInstance(Context context) {
    return new TimeFormatter(context);
  }
}
