/*
 * Makes EditAlertActivity injectable through dagger.android. A subcomponent extending
 * AndroidInjector<EditAlertActivity> is declared here, and its factory is placed in the
 * class-keyed injector map.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.components.EditAlertActivity;

@Module(
  subcomponents = ActivityModule_EditAlertActivity.EditAlertActivitySubcomponent.class
)
public abstract class ActivityModule_EditAlertActivity {
  private ActivityModule_EditAlertActivity() {}

  @Binds
  @ClassKey(EditAlertActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EditAlertActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface EditAlertActivitySubcomponent
      extends AndroidInjector<EditAlertActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EditAlertActivity> {}
  }
}
