/*
 * Supplies LightningGLProgram objects for injection: get and newInstance each construct a new
 * instance with no arguments, while create returns one shared factory held in a nested holder
 * class.
 */
package nl.dorvoza.regenmelding.gl;

import dagger.internal.Factory;

public final class LightningGLProgram_Factory implements Factory<LightningGLProgram> {
  @Override
  public LightningGLProgram get() {
    return newInstance();
  }

  public static LightningGLProgram_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LightningGLProgram newInstance() {
    return new LightningGLProgram();
  }

  private static final class InstanceHolder {
    private static final LightningGLProgram_Factory INSTANCE = new LightningGLProgram_Factory();
  }
}
