/*
 * Registers WidgetProvider for dagger.android injection. It declares a subcomponent for that type
 * and contributes the subcomponent's factory to the map of injector factories keyed by class.
 */
package nl.dorvoza.regenmelding.common;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.dorvoza.regenmelding.widget.WidgetProvider;

@Module(
  subcomponents = ActivityModule_WidgetProvider.WidgetProviderSubcomponent.class
)
public abstract class ActivityModule_WidgetProvider {
  private ActivityModule_WidgetProvider() {}

  /**
   * The key must equal WidgetProvider's runtime class; an instance of a different class finds no
   * factory here.
   */
  @Binds
  @ClassKey(WidgetProvider.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      WidgetProviderSubcomponent.Factory builder);

  @Subcomponent
  public interface WidgetProviderSubcomponent
      extends AndroidInjector<WidgetProvider> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<WidgetProvider> {}
  }
}
