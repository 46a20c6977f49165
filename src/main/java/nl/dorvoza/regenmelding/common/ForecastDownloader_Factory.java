/*
 * Creates a ForecastDownloader from the String its provider supplies. Every get call resolves the
 * string again and builds a new instance.
 */
package nl.dorvoza.regenmelding.common;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForecastDownloader_Factory implements Factory<ForecastDownloader> {
  private final Provider<String> userAgentProvider;

  public ForecastDownloader_Factory(Provider<String> userAgentProvider) {
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public ForecastDownloader get() {
    return newInstance(userAgentProvider.get());
  }

  public static ForecastDownloader_Factory create(Provider<String> userAgentProvider) {
    return new ForecastDownloader_Factory(userAgentProvider);
  }

  /**
   * Static entry point that constructs directly, without going through the provider.
   */
  public static ForecastDownloader newInstance(String userAgent) {
    return new ForecastDownloader(userAgent);
  }
}
