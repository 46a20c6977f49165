/*
 * Supplies DeviceTokenGetter instances: each get constructs a new getter through newInstance,
 * while create always returns the same factory from InstanceHolder.
 */
package nl.dorvoza.regenmelding.helpers;

import dagger.internal.Factory;

public final class DeviceTokenGetter_Factory implements Factory<DeviceTokenGetter> {
  @Override
  public DeviceTokenGetter get() {
    return newInstance();
  }

  public static DeviceTokenGetter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeviceTokenGetter newInstance() {
    return new DeviceTokenGetter();
  }

  private static final class InstanceHolder {
    private static final DeviceTokenGetter_Factory INSTANCE = new DeviceTokenGetter_Factory();
  }
}
