/*
 * Builds MoreInfoPresenter objects from a user agent string, Android Resources, a TimeFormatter, a
 * Clock, a PrecipitationRenderer, the Settings and a scope. On every call, get resolves the first
 * six providers to values but forwards the scope provider itself, so each presenter obtains its
 * scope when it needs one. The constructor and create only store the seven providers.
 */
package nl.dorvoza.regenmelding.components;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.PrecipitationRenderer;
import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.helpers.Clock;
import nl.dorvoza.regenmelding.helpers.TimeFormatter;
import nl.dorvoza.regenmelding.model.Settings;

public final class MoreInfoPresenter_Factory implements Factory<MoreInfoPresenter> {
  /**
   * A plain String binding, read once for each presenter built.
   */
  private final Provider<String> userAgentProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<TimeFormatter> timeFormatterProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<PrecipitationRenderer> rendererProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * Never called in this class. The same provider object is shared by the factory and every
   * presenter it creates.
   */
  private final Provider<Scope> scopeProvider;

  public MoreInfoPresenter_Factory(
      Provider<String> userAgentProvider,
      Provider<Resources> resourcesProvider,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<Clock> clockProvider,
      Provider<PrecipitationRenderer> rendererProvider,
      Provider<Settings> settingsProvider,
      Provider<Scope> scopeProvider) {
    this.userAgentProvider = userAgentProvider;
    this.resourcesProvider = resourcesProvider;
    this.timeFormatterProvider = timeFormatterProvider;
    this.clockProvider = clockProvider;
    this.rendererProvider = rendererProvider;
    this.settingsProvider = settingsProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public MoreInfoPresenter get() {
    // Providers run left to right from user agent to settings. If any of them fails, no presenter
    // is built and the scope provider is never touched.
    return newInstance(
        userAgentProvider.get(),
        resourcesProvider.get(),
        timeFormatterProvider.get(),
        clockProvider.get(),
        rendererProvider.get(),
        settingsProvider.get(),
        scopeProvider);
  }

  public static MoreInfoPresenter_Factory create(
      Provider<String> userAgentProvider,
      Provider<Resources> resourcesProvider,
      Provider<TimeFormatter> timeFormatterProvider,
      Provider<Clock> clockProvider,
      Provider<PrecipitationRenderer> rendererProvider,
      Provider<Settings> settingsProvider,
      Provider<Scope> scopeProvider) {
    return new MoreInfoPresenter_Factory(
        userAgentProvider,
        resourcesProvider,
        timeFormatterProvider,
        clockProvider,
        rendererProvider,
        settingsProvider,
        scopeProvider);
  }

  /**
   * Callers holding values directly must still pass a Provider for the scope, matching the
   * MoreInfoPresenter constructor.
   */
  public static MoreInfoPresenter newInstance(
      String userAgent,
      Resources resources,
      TimeFormatter timeFormatter,
      Clock clock,
      PrecipitationRenderer renderer,
      Settings settings,
      Provider<Scope> scopeProvider) {
    // The seven arguments go to the constructor unchanged and in the same order.
    return new MoreInfoPresenter(
        userAgent,
        resources,
        timeFormatter,
        clock,
        renderer,
        settings,
        scopeProvider);
  }
}
