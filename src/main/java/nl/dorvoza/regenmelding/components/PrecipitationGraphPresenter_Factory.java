/*
 * Builds PrecipitationGraphPresenter objects from seven dependency providers held since
 * construction. Each get() resolves six of them at call time and hands the seventh, the renderer
 * provider, to the presenter unresolved, so the presenter decides when and how often to obtain a
 * PrecipitationRenderer. create() and the constructor are two interchangeable ways to make the
 * factory. newInstance() is the one place where the arguments meet the presenter constructor, so
 * callers that already hold the dependencies can skip providers entirely.
 */
package nl.dorvoza.regenmelding.components;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.PrecipitationRenderer;
import nl.dorvoza.regenmelding.common.LocationGetter;
import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.gl.PixelBufferGLContext;
import nl.dorvoza.regenmelding.helpers.Clock;
import nl.dorvoza.regenmelding.helpers.TimeFormatter;
import nl.dorvoza.regenmelding.model.Settings;

public final class PrecipitationGraphPresenter_Factory implements Factory<PrecipitationGraphPresenter> {
  private final Provider<Clock> clockProvider;

  private final Provider<LocationGetter> locationGetterProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<TimeFormatter> timeFormatterProvider;

  private final Provider<Scope> scopeProvider;

  /**
   * Kept as a Provider rather than a value, because get() forwards it as is instead of calling
   * get() on it.
   */
  private final Provider<PrecipitationRenderer> precipitationRendererFactoryProvider;

  private final Provider<PixelBufferGLContext.Factory> pixelBufferFactoryProvider;

  public PrecipitationGraphPresenter_Factory(Provider<Clock> clockProvider,
      Provider<LocationGetter> locationGetterProvider, Provider<Settings> settingsProvider,
      Provider<TimeFormatter> timeFormatterProvider, Provider<Scope> scopeProvider,
      Provider<PrecipitationRenderer> precipitationRendererFactoryProvider,
      Provider<PixelBufferGLContext.Factory> pixelBufferFactoryProvider) {
    this.clockProvider = clockProvider;
    this.locationGetterProvider = locationGetterProvider;
    this.settingsProvider = settingsProvider;
    this.timeFormatterProvider = timeFormatterProvider;
    this.scopeProvider = scopeProvider;
    this.precipitationRendererFactoryProvider = precipitationRendererFactoryProvider;
    this.pixelBufferFactoryProvider = pixelBufferFactoryProvider;
  }

  @Override
  public PrecipitationGraphPresenter get() {
    // Java evaluates the arguments left to right, so the providers are queried in parameter order;
    // whether repeated get() calls share instances depends on how each provider is bound, not on
    // this class.
    return newInstance(clockProvider.get(), locationGetterProvider.get(), settingsProvider.get(), timeFormatterProvider.get(), scopeProvider.get(), precipitationRendererFactoryProvider, pixelBufferFactoryProvider.get());
  }

  public static PrecipitationGraphPresenter_Factory create(Provider<Clock> clockProvider,
      Provider<LocationGetter> locationGetterProvider, Provider<Settings> settingsProvider,
      Provider<TimeFormatter> timeFormatterProvider, Provider<Scope> scopeProvider,
      Provider<PrecipitationRenderer> precipitationRendererFactoryProvider,
      Provider<PixelBufferGLContext.Factory> pixelBufferFactoryProvider) {
    return new PrecipitationGraphPresenter_Factory(clockProvider, locationGetterProvider, settingsProvider, timeFormatterProvider, scopeProvider, precipitationRendererFactoryProvider, pixelBufferFactoryProvider);
  }

  /**
   * Takes resolved dependencies except the renderer provider, which the presenter itself keeps;
   * get() and outside callers both build the presenter through this method.
   */
  public static PrecipitationGraphPresenter newInstance(Clock clock,
      LocationGetter locationGetter, Settings settings, TimeFormatter timeFormatter, Scope scope,
      Provider<PrecipitationRenderer> precipitationRendererFactoryProvider,
      PixelBufferGLContext.Factory pixelBufferFactory) {
    return new PrecipitationGraphPresenter(clock, locationGetter, settings, timeFormatter, scope, precipitationRendererFactoryProvider, pixelBufferFactory);
  }
}
