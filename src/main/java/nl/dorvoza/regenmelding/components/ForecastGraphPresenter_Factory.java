/*
 * Produces ForecastGraphPresenter objects from a ForecastDownloader, a LocationGetter and a
 * TimeFormatter. Each dependency arrives as a provider stored in a final field, and get resolves
 * all three on every call before handing them to newInstance.
 */
package nl.dorvoza.regenmelding.components;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.ForecastDownloader;
import nl.dorvoza.regenmelding.common.LocationGetter;
import nl.dorvoza.regenmelding.helpers.TimeFormatter;

public final class ForecastGraphPresenter_Factory implements Factory<ForecastGraphPresenter> {
  private final Provider<ForecastDownloader> downloaderProvider;

  private final Provider<LocationGetter> locationGetterProvider;

  private final Provider<TimeFormatter> timeFormatterProvider;

  public ForecastGraphPresenter_Factory(
      Provider<ForecastDownloader> downloaderProvider,
      Provider<LocationGetter> locationGetterProvider,
      Provider<TimeFormatter> timeFormatterProvider) {
    this.downloaderProvider = downloaderProvider;
    this.locationGetterProvider = locationGetterProvider;
    this.timeFormatterProvider = timeFormatterProvider;
  }

  @Override
  public ForecastGraphPresenter get() {
    // The downloader is resolved first, then the location getter, then the formatter. An exception
    // from any provider means no presenter is built, and every successful call returns a new
    // presenter.
    return newInstance(
        downloaderProvider.get(),
        locationGetterProvider.get(),
        timeFormatterProvider.get());
  }

  public static ForecastGraphPresenter_Factory create(
      Provider<ForecastDownloader> downloaderProvider,
      Provider<LocationGetter> locationGetterProvider,
      Provider<TimeFormatter> timeFormatterProvider) {
    return new ForecastGraphPresenter_Factory(
        downloaderProvider, locationGetterProvider, timeFormatterProvider);
  }

  /**
   * Static, so wiring code that holds concrete values can build a presenter with the same argument
   * order as the constructor.
   */
  public static ForecastGraphPresenter newInstance(
      ForecastDownloader downloader, LocationGetter locationGetter, TimeFormatter timeFormatter) {
    return new ForecastGraphPresenter(downloader, locationGetter, timeFormatter);
  }
}
