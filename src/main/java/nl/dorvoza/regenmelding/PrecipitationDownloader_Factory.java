/*
 * Constructs PrecipitationDownloader objects from a Base64Helper, a BitmapFactoryHelper and a
 * Scope, each taken from a provider kept since the factory was created. get resolves the three
 * providers in constructor order and forwards them to newInstance, which always builds a new
 * downloader. create only wraps the public constructor as a static entry point.
 */
package nl.dorvoza.regenmelding;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.helpers.Base64Helper;
import nl.dorvoza.regenmelding.helpers.BitmapFactoryHelper;

public final class PrecipitationDownloader_Factory implements Factory<PrecipitationDownloader> {
  private final Provider<Base64Helper> base64Provider;

  private final Provider<BitmapFactoryHelper> bitmapFactoryProvider;

  private final Provider<Scope> scopeProvider;

  public PrecipitationDownloader_Factory(Provider<Base64Helper> base64Provider,
      Provider<BitmapFactoryHelper> bitmapFactoryProvider, Provider<Scope> scopeProvider) {
    this.base64Provider = base64Provider;
    this.bitmapFactoryProvider = bitmapFactoryProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public PrecipitationDownloader get() {
    // Nothing is cached here: two get calls give two distinct downloaders, even when the providers
    // return shared helpers.
    return newInstance(base64Provider.get(), bitmapFactoryProvider.get(), scopeProvider.get());
  }

  public static PrecipitationDownloader_Factory create(
      Provider<Base64Helper> base64Provider, Provider<BitmapFactoryHelper> bitmapFactoryProvider,
      Provider<Scope> scopeProvider) {
    return new PrecipitationDownloader_Factory(base64Provider, bitmapFactoryProvider, scopeProvider);
  }

  public static PrecipitationDownloader newInstance(Base64Helper base64,
      BitmapFactoryHelper bitmapFactory, Scope scope) {
    return new PrecipitationDownloader(base64, bitmapFactory, scope);
  }
}
