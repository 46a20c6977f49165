/*
 * Supplies a MessagingService created elsewhere with the five collaborators it uses: an
 * AlertSynchronizer, Settings, a TimeFormatter, a Clock and a Scope. injectMembers resolves each
 * provider once per call, in the order synchronizer, settings, time formatter, clock, scope, and
 * writes each result with the matching static setter. The setters are plain field stores, so the
 * service's fields must be reachable from this package and are set only when injection runs.
 */
package nl.dorvoza.regenmelding;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.common.AlertSynchronizer;
import nl.dorvoza.regenmelding.common.Scope;
import nl.dorvoza.regenmelding.helpers.Clock;
import nl.dorvoza.regenmelding.helpers.TimeFormatter;
import nl.dorvoza.regenmelding.model.Settings;

public final class MessagingService_MembersInjector implements MembersInjector<MessagingService> {
  private final Provider<AlertSynchronizer> synchronizerProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<TimeFormatter> timeFormatterProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Scope> scopeProvider;

  /**
   * The constructor only keeps the providers; nothing is resolved until injectMembers, so building
   * the injector creates none of the service's collaborators.
   */
  public MessagingService_MembersInjector(Provider<AlertSynchronizer> synchronizerProvider,
      Provider<Settings> settingsProvider, Provider<TimeFormatter> timeFormatterProvider,
      Provider<Clock> clockProvider, Provider<Scope> scopeProvider) {
    this.synchronizerProvider = synchronizerProvider;
    this.settingsProvider = settingsProvider;
    this.timeFormatterProvider = timeFormatterProvider;
    this.clockProvider = clockProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<MessagingService> create(
      Provider<AlertSynchronizer> synchronizerProvider, Provider<Settings> settingsProvider,
      Provider<TimeFormatter> timeFormatterProvider, Provider<Clock> clockProvider,
      Provider<Scope> scopeProvider) {
    return new MessagingService_MembersInjector(synchronizerProvider, settingsProvider, timeFormatterProvider, clockProvider, scopeProvider);
  }

  @Override
  public void injectMembers(MessagingService instance) {
    // Every call fetches values from the providers again, so injecting the same service twice
    // replaces all five fields with whatever the providers return at that moment.
    injectSynchronizer(instance, synchronizerProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectTimeFormatter(instance, timeFormatterProvider.get());
    injectClock(instance, clockProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static void injectSynchronizer(MessagingService instance,
      AlertSynchronizer synchronizer) {
    instance.synchronizer = synchronizer;
  }

  public static void injectSettings(MessagingService instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectTimeFormatter(MessagingService instance,
      TimeFormatter timeFormatter) {
    instance.timeFormatter = timeFormatter;
  }

  public static void injectClock(MessagingService instance, Clock clock) {
    instance.clock = clock;
  }

  public static void injectScope(MessagingService instance, Scope scope) {
    instance.scope = scope;
  }
}
