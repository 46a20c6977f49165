/*
 * Assembles WidgetPresenter objects from nine collaborators: a precipitation downloader and
 * renderer, settings, a Context, a clock, a time formatter, a pixel-buffer GL context factory, a
 * store and a scope. The factory keeps one Provider per collaborator; create wires them in, and
 * each get asks every provider for a value and hands all of them to newInstance, which calls the
 * presenter constructor. Any caching or sharing of the collaborators comes from the providers, not
 * from this class.
 */
package nl.dorvoza.regenmelding.widget;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.PrecipitationDownloader;
import nl.dorvoza.regenmelding.PrecipitationRenderer;
import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.common.Store;
import nl.dorvoza.regenmelding.gl.PixelBufferGLContext;
import nl.dorvoza.regenmelding.helpers.Clock;
import nl.dorvoza.regenmelding.helpers.TimeFormatter;
import nl.dorvoza.regenmelding.model.Settings;

public final class WidgetPresenter_Factory implements Factory<WidgetPresenter> {
  /**
   * One provider per constructor argument, all final and set once in the constructor; their order
   * matches the WidgetPresenter constructor parameters.
   */
  private final Provider<PrecipitationDownloader> downloaderProvider;

  private final Provider<PrecipitationRenderer> rendererProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<TimeFormatter> timeFormatterProvider;

  private final Provider<PixelBufferGLContext.Factory> pixelBufferFactoryProvider;

  private final Provider<Store> storeProvider;

  private final Provider<Scope> scopeProvider;

  /**
   * Only stores the providers; no collaborator is requested until get is called.
   */
  public WidgetPresenter_Factory(
      Provider<PrecipitationDownloader> downloaderProvider,
      Provider<PrecipitationRenderer> rendererProvider,
      Provider<Settings> settingsProvider,
      Provider<Context> contextProvider,
      Provider<Clock> clockProvider,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<PixelBufferGLContext.Factory> pixelBufferFactoryProvider,
      Provider<Store> storeProvider,
      Provider<Scope> scopeProvider) {
    this.downloaderProvider = downloaderProvider;
    this.rendererProvider = rendererProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.timeFormatterProvider = timeFormatterProvider;
    this.pixelBufferFactoryProvider = pixelBufferFactoryProvider;
    this.storeProvider = storeProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public WidgetPresenter get() {
    // Providers are read in declaration order, downloader first and scope last, so a provider with
    // side effects runs in that sequence on every call.
    return newInstance(
        downloaderProvider.get(),
        rendererProvider.get(),
        settingsProvider.get(),
        contextProvider.get(),
        clockProvider.get(),
        timeFormatterProvider.get(),
        pixelBufferFactoryProvider.get(),
        storeProvider.get(),
        scopeProvider.get());
  }

  /**
   * Unlike the no-argument factories, this returns a new factory on each call, because each one is
   * bound to its own set of providers.
   */
  public static WidgetPresenter_Factory create(
      Provider<PrecipitationDownloader> downloaderProvider,
      Provider<PrecipitationRenderer> rendererProvider,
      Provider<Settings> settingsProvider,
      Provider<Context> contextProvider,
      Provider<Clock> clockProvider,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<PixelBufferGLContext.Factory> pixelBufferFactoryProvider,
      Provider<Store> storeProvider,
      Provider<Scope> scopeProvider) {
    return new WidgetPresenter_Factory(
        downloaderProvider,
        rendererProvider,
        settingsProvider,
        contextProvider,
        clockProvider,
        timeFormatterProvider,
        pixelBufferFactoryProvider,
        storeProvider,
        scopeProvider);
  }

  /**
   * Arguments must be passed in exactly this order, since several share no type with their
   * neighbours only by position; for example settings is third and context is fourth.
   */
  public static WidgetPresenter newInstance(
      PrecipitationDownloader downloader,
      PrecipitationRenderer renderer,
      Settings settings,
      Context context,
      Clock clock,
      TimeFormatter timeFormatter,
      PixelBufferGLContext.Factory pixelBufferFactory,
      Store store,
      Scope scope) {
    return new WidgetPresenter(
        downloader,
        renderer,
        settings,
        context,
        clock,
        timeFormatter,
        pixelBufferFactory,
        store,
        scope);
  }
}
