/*
 * Registers MessagingService for dagger.android injection. The module declares a subcomponent for
 * it and binds that subcomponent's factory into the class-keyed injector map.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.MessagingService;

@Module(
  subcomponents = ActivityModule_MessagingService.MessagingServiceSubcomponent.class
)
public abstract class ActivityModule_MessagingService {
  private ActivityModule_MessagingService() {}

  /**
   * The dispatching injector uses this entry when a MessagingService instance is injected; without
   * it, the lookup by that class finds no factory and injection fails.
   */
  @Binds
  @ClassKey(MessagingService.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MessagingServiceSubcomponent.Factory builder);

  @Subcomponent
  public interface MessagingServiceSubcomponent
      extends AndroidInjector<MessagingService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MessagingService> {}
  }
}
