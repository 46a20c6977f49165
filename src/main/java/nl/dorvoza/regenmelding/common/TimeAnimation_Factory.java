/*
 * Builds TimeAnimation objects for Dagger from a clock, the settings and a scope, each taken from
 * its own provider. The constructor or create stores the three providers, and get resolves them
 * and hands the values to newInstance.
 */
package nl.dorvoza.regenmelding.common;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.helpers.Clock;
import nl.dorvoza.regenmelding.model.Settings;

public final class TimeAnimation_Factory implements Factory<TimeAnimation> {
  private final Provider<Clock> clockProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<Scope> scopeProvider;

  public TimeAnimation_Factory(
      Provider<Clock> clockProvider, Provider<Settings> settingsProvider, Provider<Scope> scopeProvider) {
    this.clockProvider = clockProvider;
    this.settingsProvider = settingsProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public TimeAnimation get() {
    // Providers are resolved left to right: clock, then settings, then scope. Every call builds a
    // new TimeAnimation, even when the providers return shared objects.
    return newInstance(clockProvider.get(), settingsProvider.get(), scopeProvider.get());
  }

  public static TimeAnimation_Factory create(
      Provider<Clock> clockProvider, Provider<Settings> settingsProvider, Provider<Scope> scopeProvider) {
    return new TimeAnimation_Factory(clockProvider, settingsProvider, scopeProvider);
  }

  public static TimeAnimation newInstance(Clock clock, Settings settings, Scope scope) {
    return new TimeAnimation(clock, settings, scope);
  }
}
