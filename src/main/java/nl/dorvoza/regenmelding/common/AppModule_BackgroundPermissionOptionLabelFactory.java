/*
 * Provides a String binding computed by AppModule.backgroundPermissionOptionLabel from a Context
 * and Resources. On each get call both providers are resolved before the module method runs, the
 * context first and then the resources.
 */
package nl.dorvoza.regenmelding.common;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_BackgroundPermissionOptionLabelFactory implements Factory<String> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  public AppModule_BackgroundPermissionOptionLabelFactory(AppModule module,
      Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public String get() {
    return backgroundPermissionOptionLabel(module, contextProvider.get(), resourcesProvider.get());
  }

  public static AppModule_BackgroundPermissionOptionLabelFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    return new AppModule_BackgroundPermissionOptionLabelFactory(module, contextProvider, resourcesProvider);
  }

  public static String backgroundPermissionOptionLabel(AppModule instance, Context context,
      Resources resources) {
    // The module method must not return null. checkNotNullFromProvides turns a null into a
    // NullPointerException, so every get call either returns a string or fails.
    return Preconditions.checkNotNullFromProvides(instance.backgroundPermissionOptionLabel(context, resources));
  }
}
