/*
 * Supplies TimeActivePresenter objects, which need no dependencies, through one shared factory
 * whose get() builds a new presenter on each call.
 */
package nl.dorvoza.regenmelding.components;

import dagger.internal.Factory;

public final class TimeActivePresenter_Factory implements Factory<TimeActivePresenter> {
  @Override
  public TimeActivePresenter get() {
    return newInstance();
  }

  public static TimeActivePresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeActivePresenter newInstance() {
    return new TimeActivePresenter();
  }

  /**
   * The holder class defers creating the shared factory until create() first runs, and JVM class
   * initialization makes that creation happen once.
   */
  private static final class InstanceHolder {
    private static final TimeActivePresenter_Factory INSTANCE = new TimeActivePresenter_Factory();
  }
}
