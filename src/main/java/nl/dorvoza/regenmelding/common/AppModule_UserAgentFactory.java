/*
 * Provides a String binding computed by AppModule.userAgent from the Context its provider
 * supplies. Each get call resolves the Context again and calls the module method again.
 */
package nl.dorvoza.regenmelding.common;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_UserAgentFactory implements Factory<String> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_UserAgentFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return userAgent(module, contextProvider.get());
  }

  public static AppModule_UserAgentFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_UserAgentFactory(module, contextProvider);
  }

  public static String userAgent(AppModule instance, Context context) {
    // Because of the non-null check, a null user agent stops resolution with NullPointerException
    // instead of reaching a constructor.
    return Preconditions.checkNotNullFromProvides(instance.userAgent(context));
  }
}
