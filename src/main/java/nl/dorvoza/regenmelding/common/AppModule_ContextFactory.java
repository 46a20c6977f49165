/*
 * Provides a Context by passing the App from its provider to AppModule.context, resolving the App
 * again on each get call.
 */
package nl.dorvoza.regenmelding.common;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.App;

public final class AppModule_ContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<App> appProvider;

  public AppModule_ContextFactory(AppModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Context get() {
    return context(module, appProvider.get());
  }

  public static AppModule_ContextFactory create(AppModule module, Provider<App> appProvider) {
    return new AppModule_ContextFactory(module, appProvider);
  }

  public static Context context(AppModule instance, App app) {
    // A null from the module method fails here with NullPointerException, so every Context
    // consumer receives a non-null value.
    return Preconditions.checkNotNullFromProvides(instance.context(app));
  }
}
