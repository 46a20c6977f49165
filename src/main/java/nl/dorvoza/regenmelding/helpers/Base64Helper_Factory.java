/*
 * Supplies Base64Helper instances: get forwards to newInstance, which constructs a new helper each
 * call, and create returns one shared factory from InstanceHolder.
 */
package nl.dorvoza.regenmelding.helpers;

import dagger.internal.Factory;

public final class Base64Helper_Factory implements Factory<Base64Helper> {
  @Override
  public Base64Helper get() {
    return newInstance();
  }

  public static Base64Helper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Base64Helper newInstance() {
    return new Base64Helper();
  }

  private static final class InstanceHolder {
    private static final Base64Helper_Factory INSTANCE = new Base64Helper_Factory();
  }
}
