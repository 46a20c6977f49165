/*
 * Lets dagger.android inject GraphPreferenceActivity. The module declares the activity's
 * subcomponent and adds that subcomponent's factory to the injector map, keyed by class.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.GraphPreferenceActivity;

@Module(
  subcomponents = ActivityModule_GraphPreferenceActivity.GraphPreferenceActivitySubcomponent.class
)
public abstract class ActivityModule_GraphPreferenceActivity {
  private ActivityModule_GraphPreferenceActivity() {}

  @Binds
  @ClassKey(GraphPreferenceActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GraphPreferenceActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface GraphPreferenceActivitySubcomponent
      extends AndroidInjector<GraphPreferenceActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GraphPreferenceActivity> {}
  }
}
