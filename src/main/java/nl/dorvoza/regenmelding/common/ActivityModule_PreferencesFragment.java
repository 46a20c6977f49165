/*
 * Registers PreferencesFragment with dagger.android. It declares a subcomponent that injects it
 * and adds that subcomponent's factory to the map of injector factories keyed by class.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.components.PreferencesFragment;

@Module(
  subcomponents = ActivityModule_PreferencesFragment.PreferencesFragmentSubcomponent.class
)
public abstract class ActivityModule_PreferencesFragment {
  private ActivityModule_PreferencesFragment() {}

  @Binds
  @ClassKey(PreferencesFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PreferencesFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface PreferencesFragmentSubcomponent
      extends AndroidInjector<PreferencesFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PreferencesFragment> {}
  }
}
