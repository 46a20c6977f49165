/*
 * Supplies a Kotlin Function0 that yields AlertWithServer, obtained from
 * AppModule.alertWithServerFactory. get resolves Resources from its provider on each call and
 * delegates to the static helper.
 */
package nl.dorvoza.regenmelding.common;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

import nl.dorvoza.regenmelding.model.AlertWithServer;

public final class AppModule_AlertWithServerFactoryFactory implements Factory<Function0<AlertWithServer>> {
  private final AppModule module;

  private final Provider<Resources> resourcesProvider;

  public AppModule_AlertWithServerFactoryFactory(AppModule module,
      Provider<Resources> resourcesProvider) {
    this.module = module;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public Function0<AlertWithServer> get() {
    return alertWithServerFactory(module, resourcesProvider.get());
  }

  public static AppModule_AlertWithServerFactoryFactory create(AppModule module,
      Provider<Resources> resourcesProvider) {
    return new AppModule_AlertWithServerFactoryFactory(module, resourcesProvider);
  }

  public static Function0<AlertWithServer> alertWithServerFactory(AppModule instance,
      Resources resources) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // consumers of this binding can rely on getting a function.
    return Preconditions.checkNotNullFromProvides(instance.alertWithServerFactory(resources));
  }
}
