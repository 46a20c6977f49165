/*
 * Builds PixelBufferGLContext.Factory objects, the type nested in PixelBufferGLContext, for
 * injection. get delegates to newInstance, so each call yields a new object, while create reuses
 * one holder-held factory.
 */
package nl.dorvoza.regenmelding.gl;

import dagger.internal.Factory;

public final class PixelBufferGLContext_Factory_Factory implements Factory<PixelBufferGLContext.Factory> {
  @Override
  public PixelBufferGLContext.Factory get() {
    return newInstance();
  }

  public static PixelBufferGLContext_Factory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PixelBufferGLContext.Factory newInstance() {
    return new PixelBufferGLContext.Factory();
  }

  private static final class InstanceHolder {
    private static final PixelBufferGLContext_Factory_Factory INSTANCE = new PixelBufferGLContext_Factory_Factory();
  }
}
