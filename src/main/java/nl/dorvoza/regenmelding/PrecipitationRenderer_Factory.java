/*
 * Builds PrecipitationRenderer objects from a BitmapFactoryHelper, a MainGLProgram, a
 * LightningGLProgram and a Scope. The providers are stored at construction and only read in get,
 * which resolves all four in constructor-argument order and passes them to newInstance;
 * newInstance always calls the renderer constructor, so each get yields a separate renderer.
 * Whether the two GL programs are shared between renderers is decided by their providers, not by
 * this factory.
 */
package nl.dorvoza.regenmelding;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.gl.LightningGLProgram;
import nl.dorvoza.regenmelding.gl.MainGLProgram;
import nl.dorvoza.regenmelding.helpers.BitmapFactoryHelper;

public final class PrecipitationRenderer_Factory implements Factory<PrecipitationRenderer> {
  private final Provider<BitmapFactoryHelper> bitmapFactoryProvider;

  private final Provider<MainGLProgram> mainGLProgramProvider;

  private final Provider<LightningGLProgram> lightningGLProgramProvider;

  private final Provider<Scope> scopeProvider;

  public PrecipitationRenderer_Factory(Provider<BitmapFactoryHelper> bitmapFactoryProvider,
      Provider<MainGLProgram> mainGLProgramProvider,
      Provider<LightningGLProgram> lightningGLProgramProvider, Provider<Scope> scopeProvider) {
    this.bitmapFactoryProvider = bitmapFactoryProvider;
    this.mainGLProgramProvider = mainGLProgramProvider;
    this.lightningGLProgramProvider = lightningGLProgramProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public PrecipitationRenderer get() {
    // The argument order must match PrecipitationRenderer's constructor: bitmap helper, main
    // program, lightning program, scope; swapping the two GL providers would not compile, since
    // their types differ.
    return newInstance(bitmapFactoryProvider.get(), mainGLProgramProvider.get(), lightningGLProgramProvider.get(), scopeProvider.get());
  }

  public static PrecipitationRenderer_Factory create(
      Provider<BitmapFactoryHelper> bitmapFactoryProvider,
      Provider<MainGLProgram> mainGLProgramProvider,
      Provider<LightningGLProgram> lightningGLProgramProvider, Provider<Scope> scopeProvider) {
    return new PrecipitationRenderer_Factory(bitmapFactoryProvider, mainGLProgramProvider, lightningGLProgramProvider, scopeProvider);
  }

  public static PrecipitationRenderer newInstance(BitmapFactoryHelper bitmapFactory,
      MainGLProgram mainGLProgram, LightningGLProgram lightningGLProgram, Scope scope) {
    return new PrecipitationRenderer(bitmapFactory, mainGLProgram, lightningGLProgram, scope);
  }
}
