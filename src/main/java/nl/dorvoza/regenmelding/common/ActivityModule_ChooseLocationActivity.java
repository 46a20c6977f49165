/*
 * Registers ChooseLocationActivity with dagger.android. It declares a subcomponent that injects
 * the activity and binds that subcomponent's factory into the map of injector factories keyed by
 * class.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.components.ChooseLocationActivity;

@Module(
  subcomponents = ActivityModule_ChooseLocationActivity.ChooseLocationActivitySubcomponent.class
)
public abstract class ActivityModule_ChooseLocationActivity {
  /**
   * The private constructor stops anyone from creating the module; Dagger reads only its abstract
   * binding and nested declarations.
   */
  private ActivityModule_ChooseLocationActivity() {}

  @Binds
  @ClassKey(ChooseLocationActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ChooseLocationActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface ChooseLocationActivitySubcomponent
      extends AndroidInjector<ChooseLocationActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ChooseLocationActivity> {}
  }
}
