/*
 * Lets dagger.android inject BackgroundSenderService. The module declares a subcomponent for that
 * type and adds the subcomponent's factory to a map of injector factories keyed by class.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.BackgroundSenderService;

@Module(
  subcomponents = ActivityModule_BackgroundSenderService.BackgroundSenderServiceSubcomponent.class
)
public abstract class ActivityModule_BackgroundSenderService {
  private ActivityModule_BackgroundSenderService() {}

  /**
   * The dispatching injector finds this factory by the instance's class, so the key must name
   * exactly BackgroundSenderService.
   */
  @Binds
  @ClassKey(BackgroundSenderService.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      BackgroundSenderServiceSubcomponent.Factory builder);

  @Subcomponent
  public interface BackgroundSenderServiceSubcomponent
      extends AndroidInjector<BackgroundSenderService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BackgroundSenderService> {}
  }
}
