/*
 * Supplies CameraUpdateFactoryHelper objects: each get constructs a new helper through
 * newInstance, and create hands back a single shared factory.
 */
package nl.dorvoza.regenmelding.helpers;

import dagger.internal.Factory;

public final class CameraUpdateFactoryHelper_Factory implements Factory<CameraUpdateFactoryHelper> {
  @Override
  public CameraUpdateFactoryHelper get() {
    return newInstance();
  }

  public static CameraUpdateFactoryHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CameraUpdateFactoryHelper newInstance() {
    return new CameraUpdateFactoryHelper();
  }

  /**
   * The nested class is initialized only when create first reads INSTANCE, so the shared factory
   * is built lazily and once, under the JVM's class-initialization locking.
   */
  private static final class InstanceHolder {
    private static final CameraUpdateFactoryHelper_Factory INSTANCE = new CameraUpdateFactoryHelper_Factory();
  }
}
