/*
 * Supplies TopActivity instances: get constructs a new TopActivity through newInstance, and create
 * returns one shared factory.
 */
package nl.dorvoza.regenmelding.helpers;

import dagger.internal.Factory;

public final class TopActivity_Factory implements Factory<TopActivity> {
  @Override
  public TopActivity get() {
    return newInstance();
  }

  public static TopActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TopActivity newInstance() {
    return new TopActivity();
  }

  private static final class InstanceHolder {
    private static final TopActivity_Factory INSTANCE = new TopActivity_Factory();
  }
}
