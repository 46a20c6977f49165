/*
 * Makes TimeActiveActivity injectable through dagger.android. It declares a subcomponent for the
 * activity and binds that subcomponent's factory into the class-keyed injector map.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.components.TimeActiveActivity;

@Module(
  subcomponents = ActivityModule_TimeActiveActivity.TimeActiveActivitySubcomponent.class
)
public abstract class ActivityModule_TimeActiveActivity {
  private ActivityModule_TimeActiveActivity() {}

  /**
   * When a TimeActiveActivity asks to be injected, the dispatching injector looks up this entry by
   * its class and creates the subcomponent from it.
   */
  @Binds
  @ClassKey(TimeActiveActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TimeActiveActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface TimeActiveActivitySubcomponent
      extends AndroidInjector<TimeActiveActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TimeActiveActivity> {}
  }
}
