/*
 * Provides Resources by asking AppModule.resources to derive them from the Context its provider
 * supplies. The Context is fetched anew on every get call, so any caching comes from how the
 * binding is scoped.
 */
package nl.dorvoza.regenmelding.common;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ResourcesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    return resources(module, contextProvider.get());
  }

  public static AppModule_ResourcesFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ResourcesFactory(module, contextProvider);
  }

  public static Resources resources(AppModule instance, Context context) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.resources(context));
  }
}
