/*
 * Supplies Scope instances, which need no dependencies. create returns one shared factory held in
 * InstanceHolder, while get builds a new Scope on each call.
 */
package nl.dorvoza.regenmelding.common;

import dagger.internal.Factory;

public final class Scope_Factory implements Factory<Scope> {
  @Override
  public Scope get() {
    return newInstance();
  }

  public static Scope_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Scope newInstance() {
    return new Scope();
  }

  private static final class InstanceHolder {
    private static final Scope_Factory INSTANCE = new Scope_Factory();
  }
}
