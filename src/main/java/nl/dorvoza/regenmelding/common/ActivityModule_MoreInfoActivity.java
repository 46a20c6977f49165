/*
 * Lets dagger.android inject MoreInfoActivity. It declares a subcomponent for the activity and
 * places the subcomponent's factory in the class-keyed map of injector factories.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.components.MoreInfoActivity;

@Module(
  subcomponents = ActivityModule_MoreInfoActivity.MoreInfoActivitySubcomponent.class
)
public abstract class ActivityModule_MoreInfoActivity {
  private ActivityModule_MoreInfoActivity() {}

  @Binds
  @ClassKey(MoreInfoActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MoreInfoActivitySubcomponent.Factory builder);

  /**
   * The subcomponent inherits the parent graph's bindings and only adds the ability to inject a
   * MoreInfoActivity.
   */
  @Subcomponent
  public interface MoreInfoActivitySubcomponent
      extends AndroidInjector<MoreInfoActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MoreInfoActivity> {}
  }
}
