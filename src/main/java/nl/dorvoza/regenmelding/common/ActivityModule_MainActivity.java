/*
 * Registers MainActivity for dagger.android injection. It declares the activity's subcomponent and
 * adds that subcomponent's factory to the map of injector factories keyed by class.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.components.MainActivity;

@Module(
  subcomponents = ActivityModule_MainActivity.MainActivitySubcomponent.class
)
public abstract class ActivityModule_MainActivity {
  private ActivityModule_MainActivity() {}

  /**
   * Map keys must be unique, so a second entry keyed by MainActivity would make the graph fail to
   * build.
   */
  @Binds
  @ClassKey(MainActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface MainActivitySubcomponent
      extends AndroidInjector<MainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
