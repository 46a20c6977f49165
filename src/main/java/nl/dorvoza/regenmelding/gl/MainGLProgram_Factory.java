/*
 * Provides MainGLProgram objects: each get call builds a fresh instance through newInstance, and
 * create returns the single factory kept in InstanceHolder.
 */
package nl.dorvoza.regenmelding.gl;

import dagger.internal.Factory;

public final class MainGLProgram_Factory implements Factory<MainGLProgram> {
  @Override
  public MainGLProgram get() {
    return newInstance();
  }

  public static MainGLProgram_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainGLProgram newInstance() {
    return new MainGLProgram();
  }

  private static final class InstanceHolder {
    private static final MainGLProgram_Factory INSTANCE = new MainGLProgram_Factory();
  }
}
