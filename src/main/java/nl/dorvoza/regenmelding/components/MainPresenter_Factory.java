/*
 * Assembles MainPresenter objects from eighteen dependencies: settings, precipitation download and
 * rendering, time animation, storage, messages, permissions, two graph presenters, map camera
 * updates, a background sender manager, alert synchronization, a scope and a location permission
 * presenter. Sixteen of them are resolved to concrete objects each time get runs. The scope and
 * the location permission presenter are passed on as providers instead, so MainPresenter decides
 * when to obtain them. The constructor and create only store providers and resolve nothing.
 */
package nl.dorvoza.regenmelding.components;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.BackgroundSenderService;
import nl.dorvoza.regenmelding.PrecipitationDownloader;
import nl.dorvoza.regenmelding.PrecipitationRenderer;
import nl.dorvoza.regenmelding.common.AlertSynchronizer;
import nl.dorvoza.regenmelding.common.DefaultLocationFactory;
import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.common.Store;
import nl.dorvoza.regenmelding.common.TimeAnimation;
import nl.dorvoza.regenmelding.helpers.CameraUpdateFactoryHelper;
import nl.dorvoza.regenmelding.helpers.Clock;
import nl.dorvoza.regenmelding.helpers.PermissionHelper;
import nl.dorvoza.regenmelding.helpers.TimeFormatter;
import nl.dorvoza.regenmelding.helpers.Toaster;
import nl.dorvoza.regenmelding.model.Settings;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<Settings> settingsProvider;

  private final Provider<PrecipitationDownloader> downloaderProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<TimeAnimation> timeAnimationProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Store> storeProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<TimeFormatter> timeFormatterProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<PrecipitationRenderer> precipitationRendererProvider;

  private final Provider<PrecipitationGraphPresenter>
      precipitationGraphPresenterProvider;

  private final Provider<ForecastGraphPresenter> forecastGraphPresenterProvider;

  private final Provider<DefaultLocationFactory> defaultLocationFactoryProvider;

  private final Provider<CameraUpdateFactoryHelper> cameraUpdateFactoryProvider;

  /**
   * A provider of the nested BackgroundSenderService.Manager type, not of the service itself; get
   * passes on the manager this provider returns.
   */
  private final Provider<BackgroundSenderService.Manager> backgroundSenderServiceProvider;

  private final Provider<AlertSynchronizer> alertSynchronizerProvider;

  /**
   * Unlike the fields above, this provider is never called here. get hands the provider object
   * itself to MainPresenter, so the scope is fetched whenever the presenter asks for it.
   */
  private final Provider<Scope> scopeProvider;

  /**
   * Also passed through unresolved, so building a MainPresenter does not create a
   * LocationPermissionPresenter. One is obtained only when MainPresenter calls get on this
   * provider.
   */
  private final Provider<LocationPermissionPresenter>
      locationPermissionPresenterProvider;

  /**
   * Only stores the eighteen providers. No dependency is built here, so creating the factory
   * cannot fail because a dependency fails to construct.
   */
  public MainPresenter_Factory(
      Provider<Settings> settingsProvider,
      Provider<PrecipitationDownloader> downloaderProvider,
      Provider<Resources> resourcesProvider,
      Provider<TimeAnimation> timeAnimationProvider,
      Provider<Clock> clockProvider,
      Provider<Store> storeProvider,
      Provider<Toaster> toasterProvider,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<PrecipitationRenderer> precipitationRendererProvider,
      Provider<PrecipitationGraphPresenter> precipitationGraphPresenterProvider,
      Provider<ForecastGraphPresenter> forecastGraphPresenterProvider,
      Provider<DefaultLocationFactory> defaultLocationFactoryProvider,
      Provider<CameraUpdateFactoryHelper> cameraUpdateFactoryProvider,
      Provider<BackgroundSenderService.Manager> backgroundSenderServiceProvider,
      Provider<AlertSynchronizer> alertSynchronizerProvider,
      Provider<Scope> scopeProvider,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    this.settingsProvider = settingsProvider;
    this.downloaderProvider = downloaderProvider;
    this.resourcesProvider = resourcesProvider;
    this.timeAnimationProvider = timeAnimationProvider;
    this.clockProvider = clockProvider;
    this.storeProvider = storeProvider;
    this.toasterProvider = toasterProvider;
    this.timeFormatterProvider = timeFormatterProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.precipitationRendererProvider = precipitationRendererProvider;
    this.precipitationGraphPresenterProvider = precipitationGraphPresenterProvider;
    this.forecastGraphPresenterProvider = forecastGraphPresenterProvider;
    this.defaultLocationFactoryProvider = defaultLocationFactoryProvider;
    this.cameraUpdateFactoryProvider = cameraUpdateFactoryProvider;
    this.backgroundSenderServiceProvider = backgroundSenderServiceProvider;
    this.alertSynchronizerProvider = alertSynchronizerProvider;
    this.scopeProvider = scopeProvider;
    this.locationPermissionPresenterProvider = locationPermissionPresenterProvider;
  }

  @Override
  public MainPresenter get() {
    // The sixteen get calls run left to right in parameter order, settings first and the alert
    // synchronizer last, and an exception from any of them stops the call before the presenter
    // constructor runs. The last two arguments are the provider fields themselves, so each new
    // presenter shares those provider objects with this factory and with every other presenter it
    // builds.
    return newInstance(
        settingsProvider.get(),
        downloaderProvider.get(),
        resourcesProvider.get(),
        timeAnimationProvider.get(),
        clockProvider.get(),
        storeProvider.get(),
        toasterProvider.get(),
        timeFormatterProvider.get(),
        permissionHelperProvider.get(),
        precipitationRendererProvider.get(),
        precipitationGraphPresenterProvider.get(),
        forecastGraphPresenterProvider.get(),
        defaultLocationFactoryProvider.get(),
        cameraUpdateFactoryProvider.get(),
        backgroundSenderServiceProvider.get(),
        alertSynchronizerProvider.get(),
        scopeProvider,
        locationPermissionPresenterProvider);
  }

  /**
   * Has the same parameter order as the constructor, which it calls without any other work.
   */
  public static MainPresenter_Factory create(
      Provider<Settings> settingsProvider,
      Provider<PrecipitationDownloader> downloaderProvider,
      Provider<Resources> resourcesProvider,
      Provider<TimeAnimation> timeAnimationProvider,
      Provider<Clock> clockProvider,
      Provider<Store> storeProvider,
      Provider<Toaster> toasterProvider,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<PrecipitationRenderer> precipitationRendererProvider,
      Provider<PrecipitationGraphPresenter> precipitationGraphPresenterProvider,
      Provider<ForecastGraphPresenter> forecastGraphPresenterProvider,
      Provider<DefaultLocationFactory> defaultLocationFactoryProvider,
      Provider<CameraUpdateFactoryHelper> cameraUpdateFactoryProvider,
      Provider<BackgroundSenderService.Manager> backgroundSenderServiceProvider,
      Provider<AlertSynchronizer> alertSynchronizerProvider,
      Provider<Scope> scopeProvider,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    return new MainPresenter_Factory(
        settingsProvider,
        downloaderProvider,
        resourcesProvider,
        timeAnimationProvider,
        clockProvider,
        storeProvider,
        toasterProvider,
        timeFormatterProvider,
        permissionHelperProvider,
        precipitationRendererProvider,
        precipitationGraphPresenterProvider,
        forecastGraphPresenterProvider,
        defaultLocationFactoryProvider,
        cameraUpdateFactoryProvider,
        backgroundSenderServiceProvider,
        alertSynchronizerProvider,
        scopeProvider,
        locationPermissionPresenterProvider);
  }

  /**
   * The signature mixes plain values with two Provider parameters. Callers outside Dagger must
   * pass providers for the scope and the location permission presenter, not the objects
   * themselves.
   */
  public static MainPresenter newInstance(
      Settings settings,
      PrecipitationDownloader downloader,
      Resources resources,
      TimeAnimation timeAnimation,
      Clock clock,
      Store store,
      Toaster toaster,
      TimeFormatter timeFormatter,
      PermissionHelper permissionHelper,
      PrecipitationRenderer precipitationRenderer,
      PrecipitationGraphPresenter precipitationGraphPresenter,
      ForecastGraphPresenter forecastGraphPresenter,
      DefaultLocationFactory defaultLocationFactory,
      CameraUpdateFactoryHelper cameraUpdateFactory,
      BackgroundSenderService.Manager backgroundSenderService,
      AlertSynchronizer alertSynchronizer,
      Provider<Scope> scopeProvider,
      Provider<LocationPermissionPresenter> locationPermissionPresenterProvider) {
    // Arguments go to the MainPresenter constructor in the order received, with no checks or
    // defaults added.
    return new MainPresenter(
        settings,
        downloader,
        resources,
        timeAnimation,
        clock,
        store,
        toaster,
        timeFormatter,
        permissionHelper,
        precipitationRenderer,
        precipitationGraphPresenter,
        forecastGraphPresenter,
        defaultLocationFactory,
        cameraUpdateFactory,
        backgroundSenderService,
        alertSynchronizer,
        scopeProvider,
        locationPermissionPresenterProvider);
  }
}
