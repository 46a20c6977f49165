/*
 * Wires the application's object graph by hand. A builder takes the App instance and creates an
 * AppModule and an AppComponentImpl, whose constructor assigns every provider once. Injecting the
 * App gives it a dispatching Android injector and the shared TopActivity. The injector is backed
 * by a class-keyed map of ten factories, one each for the activities, fragment, services and
 * widget provider listed below. Each of those types is reached only through that injector, because
 * AppComponentImpl exposes only inject(App). Each subcomponent fills its target's fields partly
 * from the component's single-instance providers (those wrapped in DoubleCheck) and partly from
 * objects newly built on every injection.
 */
package nl.dorvoza.regenmelding.common;

import android.content.Context;
import android.content.res.Resources;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

import nl.dorvoza.regenmelding.App;
import nl.dorvoza.regenmelding.App_MembersInjector;
import nl.dorvoza.regenmelding.BackgroundSenderService;
import nl.dorvoza.regenmelding.BackgroundSenderService_Manager_Factory;
import nl.dorvoza.regenmelding.BackgroundSenderService_MembersInjector;
import nl.dorvoza.regenmelding.GraphPreferenceActivity;
import nl.dorvoza.regenmelding.GraphPreferenceActivity_MembersInjector;
import nl.dorvoza.regenmelding.MessagingService;
import nl.dorvoza.regenmelding.MessagingService_MembersInjector;
import nl.dorvoza.regenmelding.PrecipitationDownloader;
import nl.dorvoza.regenmelding.PrecipitationDownloader_Factory;
import nl.dorvoza.regenmelding.PrecipitationRenderer;
import nl.dorvoza.regenmelding.PrecipitationRenderer_Factory;
import nl.dorvoza.regenmelding.components.ChooseLocationActivity;
import nl.dorvoza.regenmelding.components.ChooseLocationActivity_MembersInjector;
import nl.dorvoza.regenmelding.components.ChooseLocationPresenter;
import nl.dorvoza.regenmelding.components.EditAlertActivity;
import nl.dorvoza.regenmelding.components.EditAlertActivity_MembersInjector;
import nl.dorvoza.regenmelding.components.EditAlertPresenter;
import nl.dorvoza.regenmelding.components.ForecastGraphPresenter;
import nl.dorvoza.regenmelding.components.ForecastGraphPresenter_Factory;
import nl.dorvoza.regenmelding.components.LocationPermissionDialog;
import nl.dorvoza.regenmelding.components.LocationPermissionDialog_Factory;
import nl.dorvoza.regenmelding.components.LocationPermissionPresenter;
import nl.dorvoza.regenmelding.components.LocationPermissionPresenter_Factory;
import nl.dorvoza.regenmelding.components.MainActivity;
import nl.dorvoza.regenmelding.components.MainActivity_MembersInjector;
import nl.dorvoza.regenmelding.components.MainPresenter;
import nl.dorvoza.regenmelding.components.MainPresenter_Factory;
import nl.dorvoza.regenmelding.components.MoreInfoActivity;
import nl.dorvoza.regenmelding.components.MoreInfoActivity_MembersInjector;
import nl.dorvoza.regenmelding.components.MoreInfoPresenter;
import nl.dorvoza.regenmelding.components.PrecipitationGraphPresenter;
import nl.dorvoza.regenmelding.components.PrecipitationGraphPresenter_Factory;
import nl.dorvoza.regenmelding.components.PreferencesFragment;
import nl.dorvoza.regenmelding.components.PreferencesFragment_MembersInjector;
import nl.dorvoza.regenmelding.components.PreferencesPresenter;
import nl.dorvoza.regenmelding.components.PreferencesPresenter_Factory;
import nl.dorvoza.regenmelding.components.TimeActiveActivity;
import nl.dorvoza.regenmelding.components.TimeActiveActivity_MembersInjector;
import nl.dorvoza.regenmelding.components.TimeActivePresenter;
import nl.dorvoza.regenmelding.gl.LightningGLProgram;
import nl.dorvoza.regenmelding.gl.LightningGLProgram_Factory;
import nl.dorvoza.regenmelding.gl.MainGLProgram;
import nl.dorvoza.regenmelding.gl.MainGLProgram_Factory;
import nl.dorvoza.regenmelding.gl.PixelBufferGLContext;
import nl.dorvoza.regenmelding.gl.PixelBufferGLContext_Factory_Factory;
import nl.dorvoza.regenmelding.helpers.Base64Helper;
import nl.dorvoza.regenmelding.helpers.Base64Helper_Factory;
import nl.dorvoza.regenmelding.helpers.BitmapFactoryHelper;
import nl.dorvoza.regenmelding.helpers.BitmapFactoryHelper_Factory;
import nl.dorvoza.regenmelding.helpers.CameraUpdateFactoryHelper_Factory;
import nl.dorvoza.regenmelding.helpers.Clock;
import nl.dorvoza.regenmelding.helpers.Clock_Factory;
import nl.dorvoza.regenmelding.helpers.DeviceTokenGetter;
import nl.dorvoza.regenmelding.helpers.DeviceTokenGetter_Factory;
import nl.dorvoza.regenmelding.helpers.PermissionHelper;
import nl.dorvoza.regenmelding.helpers.PermissionHelper_Factory;
import nl.dorvoza.regenmelding.helpers.RingtoneHelper;
import nl.dorvoza.regenmelding.helpers.TimeFormatter;
import nl.dorvoza.regenmelding.helpers.TimeFormatter_Factory;
import nl.dorvoza.regenmelding.helpers.Toaster;
import nl.dorvoza.regenmelding.helpers.Toaster_Factory;
import nl.dorvoza.regenmelding.helpers.TopActivity;
import nl.dorvoza.regenmelding.helpers.TopActivity_Factory;
import nl.dorvoza.regenmelding.model.AlertWithServer;
import nl.dorvoza.regenmelding.model.Settings;
import nl.dorvoza.regenmelding.model.Settings_Factory;
import nl.dorvoza.regenmelding.widget.WidgetPresenter;
import nl.dorvoza.regenmelding.widget.WidgetProvider;
import nl.dorvoza.regenmelding.widget.WidgetProvider_MembersInjector;

/**
 * Holds only static entry points; nothing outside it can create an instance, so builder() is the
 * single way to get a component.
 */
@SuppressWarnings("all")
public final class DaggerAppComponent {
  /**
   * Private so the class is used only through builder().
   */
  private DaggerAppComponent() {
  }

  /**
   * Returns a new, empty Builder on every call; app(...) must be called on it before build(), e.g.
   * builder().app(application).build().inject(application).
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Keeps only the App; every build() creates its own AppModule and component, so two builds give
   * two separate graphs, each with its own single-instance objects.
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until app(...) is called; build() checks this.
     */
    private App app;

    @Override
    public Builder app(App app) {
      // Fails at once on a null App, so the error points at this call rather than at a later
      // injection; calling app(...) again replaces the stored value.
      this.app = Preconditions.checkNotNull(app);
      return this;
    }

    /**
     * Creates the component and all its providers in one step; the AppModule cannot be supplied
     * from outside.
     */
    @Override
    public AppComponent build() {
      // Throws if app(...) was never called, before any provider is created.
      Preconditions.checkBuilderRequirement(app, App.class);
      return new AppComponentImpl(new AppModule(), app);
    }
  }

  /**
   * All provider fields are assigned in initialize, which the constructor runs, so none is null
   * once construction returns. Fields wrapped in DoubleCheck hand out one instance for this
   * component's lifetime. The others build a new object on every get(). The private helper methods
   * below build objects directly for the subcomponents, bypassing those providers.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Read by the direct helper methods such as context() and resources(); the providers capture
     * the module through the initialize parameter instead.
     */
    private final AppModule appModule;

    /**
     * Source of the Context returned by context(); the providers reach the same App through
     * appProvider.
     */
    private final App app;

    /**
     * Handed to each subcomponent factory so that every subcomponent reads this component's
     * providers and single instances.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Not scoped: every get() asks AppModule again for the Context derived from the App.
     */
    private Provider<Context> contextProvider;

    private Provider<Resources> resourcesProvider;

    /**
     * Single instance shared by App, every Store, PermissionHelper and LocationPermissionDialog,
     * so all of them see the same TopActivity object.
     */
    private Provider<TopActivity> topActivityProvider;

    /**
     * Single instance; the same Settings reaches the presenters, both services,
     * GraphPreferenceActivity and the widget presenter.
     */
    private Provider<Settings> settingsProvider;

    private Provider<App> appProvider;

    /**
     * Not scoped; only MainPresenter takes it here, and the widget path builds its own downloader
     * through precipitationDownloader().
     */
    private Provider<PrecipitationDownloader> precipitationDownloaderProvider;

    private Provider<BitmapFactoryHelper> bitmapFactoryHelperProvider;

    /**
     * Single instance built from Clock, the shared Settings and a Scope factory; only
     * MainPresenter takes it.
     */
    private Provider<TimeAnimation> timeAnimationProvider;

    /**
     * Not scoped: MainPresenter, PreferencesPresenter and every AlertSynchronizer each get their
     * own Store, all built around the one TopActivity.
     */
    private Provider<Store> storeProvider;

    /**
     * The user-agent String from AppModule, wired as a provider; namedString() calls the same
     * module method directly.
     */
    private Provider<String> userAgentProvider;

    private Provider<Toaster> toasterProvider;

    private Provider<TimeFormatter> timeFormatterProvider;

    private Provider<PermissionHelper> permissionHelperProvider;

    /**
     * Not scoped; each get() builds a new renderer with new GL programs.
     */
    private Provider<PrecipitationRenderer> precipitationRendererProvider;

    /**
     * Not scoped: the precipitation graph, the forecast graph and the default-location factory
     * each receive a separate LocationGetter.
     */
    private Provider<LocationGetter> locationGetterProvider;

    private Provider<PrecipitationGraphPresenter> precipitationGraphPresenterProvider;

    private Provider<ForecastDownloader> forecastDownloaderProvider;

    private Provider<ForecastGraphPresenter> forecastGraphPresenterProvider;

    /**
     * Single instance shared by MainPresenter and PreferencesPresenter; it keeps the
     * LocationGetter it got when first built.
     */
    private Provider<DefaultLocationFactory> defaultLocationFactoryProvider;

    /**
     * Not scoped; built from Context and the shared Settings for MainPresenter and
     * PreferencesPresenter.
     */
    private Provider<BackgroundSenderService.Manager> managerProvider;

    /**
     * Not scoped, so each consumer gets its own synchronizer with its own Store.
     */
    private Provider<AlertSynchronizer> alertSynchronizerProvider;

    /**
     * A label String that AppModule derives from Context and Resources; only
     * LocationPermissionDialog consumes it.
     */
    private Provider<String> backgroundPermissionOptionLabelProvider;

    private Provider<LocationPermissionDialog> locationPermissionDialogProvider;

    /**
     * Not scoped; GraphPreferenceActivity is given this Provider itself, so each get() it makes
     * yields a new presenter with a new dialog.
     */
    private Provider<LocationPermissionPresenter> locationPermissionPresenterProvider;

    /**
     * Single instance: every MainActivity injection and the PreferencesPresenter receive this same
     * MainPresenter object.
     */
    private Provider<MainPresenter> mainPresenterProvider;

    /**
     * A function object from AppModule that produces an AlertWithServer each time it is invoked;
     * only PreferencesPresenter takes it.
     */
    private Provider<Function0<AlertWithServer>> alertWithServerFactoryProvider;

    /**
     * Single instance handed to every PreferencesFragment injection.
     */
    private Provider<PreferencesPresenter> preferencesPresenterProvider;

    /**
     * This field and the nine after it back the class-keyed injector map; each get() returns a new
     * factory bound to this component.
     */
    private Provider<ActivityModule_EditAlertActivity.EditAlertActivitySubcomponent.Factory> editAlertActivitySubcomponentFactoryProvider;

    private Provider<ActivityModule_MainActivity.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

    private Provider<ActivityModule_ChooseLocationActivity.ChooseLocationActivitySubcomponent.Factory> chooseLocationActivitySubcomponentFactoryProvider;

    private Provider<ActivityModule_TimeActiveActivity.TimeActiveActivitySubcomponent.Factory> timeActiveActivitySubcomponentFactoryProvider;

    private Provider<ActivityModule_MoreInfoActivity.MoreInfoActivitySubcomponent.Factory> moreInfoActivitySubcomponentFactoryProvider;

    private Provider<ActivityModule_GraphPreferenceActivity.GraphPreferenceActivitySubcomponent.Factory> graphPreferenceActivitySubcomponentFactoryProvider;

    private Provider<ActivityModule_PreferencesFragment.PreferencesFragmentSubcomponent.Factory> preferencesFragmentSubcomponentFactoryProvider;

    private Provider<ActivityModule_BackgroundSenderService.BackgroundSenderServiceSubcomponent.Factory> backgroundSenderServiceSubcomponentFactoryProvider;

    private Provider<ActivityModule_MessagingService.MessagingServiceSubcomponent.Factory> messagingServiceSubcomponentFactoryProvider;

    private Provider<ActivityModule_WidgetProvider.WidgetProviderSubcomponent.Factory> widgetProviderSubcomponentFactoryProvider;

    /**
     * The module and App are stored before initialize runs because the direct helper methods read
     * these fields.
     */
    private AppComponentImpl(AppModule appModuleParam, App appParam) {
      this.appModule = appModuleParam;
      this.app = appParam;
      initialize(appModuleParam, appParam);

    }

    /**
     * Builds a new map on every call with exactly ten entries, keyed by the concrete class to be
     * injected. The raw Provider cast is needed because each field is typed with its own
     * subcomponent Factory interface, while the map wants Provider<AndroidInjector.Factory<?>>.
     * Trace for a MainActivity: its class finds mainActivitySubcomponentFactoryProvider. get()
     * gives a new MainActivitySubcomponentFactory, create(activity) gives a
     * MainActivitySubcomponentImpl, and its inject sets the presenter and Scope.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(10).put(EditAlertActivity.class, (Provider) editAlertActivitySubcomponentFactoryProvider).put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider).put(ChooseLocationActivity.class, (Provider) chooseLocationActivitySubcomponentFactoryProvider).put(TimeActiveActivity.class, (Provider) timeActiveActivitySubcomponentFactoryProvider).put(MoreInfoActivity.class, (Provider) moreInfoActivitySubcomponentFactoryProvider).put(GraphPreferenceActivity.class, (Provider) graphPreferenceActivitySubcomponentFactoryProvider).put(PreferencesFragment.class, (Provider) preferencesFragmentSubcomponentFactoryProvider).put(BackgroundSenderService.class, (Provider) backgroundSenderServiceSubcomponentFactoryProvider).put(MessagingService.class, (Provider) messagingServiceSubcomponentFactoryProvider).put(WidgetProvider.class, (Provider) widgetProviderSubcomponentFactoryProvider).build();
    }

    /**
     * The second map, keyed by String, is empty, so every lookup goes through the class-keyed map
     * above.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * AppModule turns the dispatching injector into the AndroidInjector<Object> App receives; a
     * new one is built per call, and injectApp is the only caller.
     */
    private AndroidInjector<Object> androidInjectorOfObject() {
      return AppModule_AndroidInjectorFactory.androidInjector(appModule, dispatchingAndroidInjectorOfObject());
    }

    /**
     * Goes through the same AppModule method as contextProvider, but on every call rather than
     * through a provider.
     */
    private Context context() {
      return AppModule_ContextFactory.context(appModule, app);
    }

    /**
     * Calls context() first, so each call also asks the module for the Context again.
     */
    private Resources resources() {
      return AppModule_ResourcesFactory.resources(appModule, context());
    }

    /**
     * Each call gives a new getter with its own new Scope; ChooseLocationPresenter uses it, so
     * every choose-location screen has a separate getter.
     */
    private LocationGetter locationGetter() {
      return new LocationGetter(context(), new Scope());
    }

    /**
     * Returns the user-agent String, the same value userAgentProvider yields; used by
     * AlertSynchronizer and MoreInfoPresenter.
     */
    private String namedString() {
      return AppModule_UserAgentFactory.userAgent(appModule, context());
    }

    /**
     * New formatter per call; MoreInfo, MessagingService and the widget presenter each get their
     * own.
     */
    private TimeFormatter timeFormatter() {
      return new TimeFormatter(context());
    }

    /**
     * New helper per call, built on a fresh resources() lookup.
     */
    private BitmapFactoryHelper bitmapFactoryHelper() {
      return new BitmapFactoryHelper(resources());
    }

    /**
     * Each call builds new MainGLProgram and LightningGLProgram objects and a new Scope, so the
     * more-info and widget presenters never share GL program objects.
     */
    private PrecipitationRenderer precipitationRenderer() {
      return new PrecipitationRenderer(bitmapFactoryHelper(), new MainGLProgram(), new LightningGLProgram(), new Scope());
    }

    /**
     * Passes Scope_Factory itself rather than a built Scope, matching storeProvider's wiring; the
     * TopActivity comes from the single-instance provider.
     */
    private Store store() {
      return new Store(context(), topActivityProvider.get(), Scope_Factory.create());
    }

    /**
     * A new synchronizer with its own Store and DeviceTokenGetter but the shared Settings;
     * MessagingService takes one per injection.
     */
    private AlertSynchronizer alertSynchronizer() {
      return new AlertSynchronizer(namedString(), store(), new DeviceTokenGetter(), settingsProvider.get());
    }

    /**
     * Same inputs as precipitationDownloaderProvider, built directly for the widget presenter.
     */
    private PrecipitationDownloader precipitationDownloader() {
      return new PrecipitationDownloader(new Base64Helper(), bitmapFactoryHelper(), new Scope());
    }

    /**
     * Order matters here. Each create(...) call receives the provider fields' values at that
     * moment, so a field must be assigned before any later line passes it on. For example,
     * contextProvider must come before resourcesProvider, and mainPresenterProvider before
     * preferencesPresenterProvider. Moving a line above what it depends on would hand a null
     * provider to a factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam, final App appParam) {
      // The subcomponent factory providers come first; they depend only on appComponentImpl, and
      // the injector map reads them later.
      this.editAlertActivitySubcomponentFactoryProvider = new Provider<ActivityModule_EditAlertActivity.EditAlertActivitySubcomponent.Factory>() {
        @Override
        public ActivityModule_EditAlertActivity.EditAlertActivitySubcomponent.Factory get() {
          return new EditAlertActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.mainActivitySubcomponentFactoryProvider = new Provider<ActivityModule_MainActivity.MainActivitySubcomponent.Factory>() {
        @Override
        public ActivityModule_MainActivity.MainActivitySubcomponent.Factory get() {
          return new MainActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.chooseLocationActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ChooseLocationActivity.ChooseLocationActivitySubcomponent.Factory>() {
        @Override
        public ActivityModule_ChooseLocationActivity.ChooseLocationActivitySubcomponent.Factory get(
            ) {
          return new ChooseLocationActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.timeActiveActivitySubcomponentFactoryProvider = new Provider<ActivityModule_TimeActiveActivity.TimeActiveActivitySubcomponent.Factory>() {
        @Override
        public ActivityModule_TimeActiveActivity.TimeActiveActivitySubcomponent.Factory get() {
          return new TimeActiveActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.moreInfoActivitySubcomponentFactoryProvider = new Provider<ActivityModule_MoreInfoActivity.MoreInfoActivitySubcomponent.Factory>() {
        @Override
        public ActivityModule_MoreInfoActivity.MoreInfoActivitySubcomponent.Factory get() {
          return new MoreInfoActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.graphPreferenceActivitySubcomponentFactoryProvider = new Provider<ActivityModule_GraphPreferenceActivity.GraphPreferenceActivitySubcomponent.Factory>() {
        @Override
        public ActivityModule_GraphPreferenceActivity.GraphPreferenceActivitySubcomponent.Factory get(
            ) {
          return new GraphPreferenceActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.preferencesFragmentSubcomponentFactoryProvider = new Provider<ActivityModule_PreferencesFragment.PreferencesFragmentSubcomponent.Factory>() {
        @Override
        public ActivityModule_PreferencesFragment.PreferencesFragmentSubcomponent.Factory get() {
          return new PreferencesFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.backgroundSenderServiceSubcomponentFactoryProvider = new Provider<ActivityModule_BackgroundSenderService.BackgroundSenderServiceSubcomponent.Factory>() {
        @Override
        public ActivityModule_BackgroundSenderService.BackgroundSenderServiceSubcomponent.Factory get(
            ) {
          return new BackgroundSenderServiceSubcomponentFactory(appComponentImpl);
        }
      };
      this.messagingServiceSubcomponentFactoryProvider = new Provider<ActivityModule_MessagingService.MessagingServiceSubcomponent.Factory>() {
        @Override
        public ActivityModule_MessagingService.MessagingServiceSubcomponent.Factory get() {
          return new MessagingServiceSubcomponentFactory(appComponentImpl);
        }
      };
      this.widgetProviderSubcomponentFactoryProvider = new Provider<ActivityModule_WidgetProvider.WidgetProviderSubcomponent.Factory>() {
        @Override
        public ActivityModule_WidgetProvider.WidgetProviderSubcomponent.Factory get() {
          return new WidgetProviderSubcomponentFactory(appComponentImpl);
        }
      };
      // Wraps the given App so get() always returns that exact object; everything that needs
      // Context starts from it.
      this.appProvider = InstanceFactory.create(appParam);
      this.contextProvider = AppModule_ContextFactory.create(appModuleParam, appProvider);
      this.resourcesProvider = AppModule_ResourcesFactory.create(appModuleParam, contextProvider);
      // DoubleCheck builds the TopActivity on the first get() and returns that object on every
      // later call, e.g. injectApp, Store and PermissionHelper all see one instance.
      this.topActivityProvider = DoubleCheck.provider(TopActivity_Factory.create());
      // Settings is built once, from the Context, the first time any consumer asks.
      this.settingsProvider = DoubleCheck.provider(Settings_Factory.create(contextProvider));
      this.bitmapFactoryHelperProvider = BitmapFactoryHelper_Factory.create(resourcesProvider);
      // Base64Helper and Scope come from their own factories, so each downloader gets new ones.
      this.precipitationDownloaderProvider = PrecipitationDownloader_Factory.create(Base64Helper_Factory.create(), bitmapFactoryHelperProvider, Scope_Factory.create());
      // Single TimeAnimation; its Settings is the shared instance because settingsProvider is
      // assigned above.
      this.timeAnimationProvider = DoubleCheck.provider(TimeAnimation_Factory.create(Clock_Factory.create(), settingsProvider, Scope_Factory.create()));
      // Needs topActivityProvider assigned first; every Store built here shares that one
      // TopActivity.
      this.storeProvider = Store_Factory.create(contextProvider, topActivityProvider, Scope_Factory.create());
      this.userAgentProvider = AppModule_UserAgentFactory.create(appModuleParam, contextProvider);
      this.toasterProvider = Toaster_Factory.create(contextProvider, Scope_Factory.create());
      this.timeFormatterProvider = TimeFormatter_Factory.create(contextProvider);
      // Single PermissionHelper bound to the shared TopActivity; GraphPreferenceActivity and the
      // location-permission presenters all receive it.
      this.permissionHelperProvider = DoubleCheck.provider(PermissionHelper_Factory.create(contextProvider, topActivityProvider));
      // Depends on bitmapFactoryHelperProvider, which is assigned above.
      this.precipitationRendererProvider = PrecipitationRenderer_Factory.create(bitmapFactoryHelperProvider, MainGLProgram_Factory.create(), LightningGLProgram_Factory.create(), Scope_Factory.create());
      this.locationGetterProvider = LocationGetter_Factory.create(contextProvider, Scope_Factory.create());
      // Takes the clock, location getter, shared Settings, formatter, renderer and a
      // PixelBufferGLContext factory; MainPresenter is its only consumer, and that presenter is
      // built once.
      this.precipitationGraphPresenterProvider = PrecipitationGraphPresenter_Factory.create(Clock_Factory.create(), locationGetterProvider, settingsProvider, timeFormatterProvider, Scope_Factory.create(), precipitationRendererProvider, PixelBufferGLContext_Factory_Factory.create());
      this.forecastDownloaderProvider = ForecastDownloader_Factory.create(userAgentProvider);
      // Needs the user-agent-based forecast downloader from the line above.
      this.forecastGraphPresenterProvider = ForecastGraphPresenter_Factory.create(forecastDownloaderProvider, locationGetterProvider, timeFormatterProvider);
      // Built once; the LocationGetter it gets at that moment stays with it for the component's
      // lifetime.
      this.defaultLocationFactoryProvider = DoubleCheck.provider(DefaultLocationFactory_Factory.create(locationGetterProvider));
      this.managerProvider = BackgroundSenderService_Manager_Factory.create(contextProvider, settingsProvider);
      // Not shared: each get() builds a new synchronizer, with a new Store and DeviceTokenGetter
      // but the shared Settings.
      this.alertSynchronizerProvider = AlertSynchronizer_Factory.create(userAgentProvider, storeProvider, DeviceTokenGetter_Factory.create(), settingsProvider);
      this.backgroundPermissionOptionLabelProvider = AppModule_BackgroundPermissionOptionLabelFactory.create(appModuleParam, contextProvider, resourcesProvider);
      // Combines Context, Resources, the shared TopActivity and the label from the previous line;
      // not scoped, so each presenter gets a new dialog.
      this.locationPermissionDialogProvider = LocationPermissionDialog_Factory.create(contextProvider, resourcesProvider, topActivityProvider, backgroundPermissionOptionLabelProvider);
      // Wraps the shared PermissionHelper with a new dialog per presenter.
      this.locationPermissionPresenterProvider = LocationPermissionPresenter_Factory.create(permissionHelperProvider, Scope_Factory.create(), locationPermissionDialogProvider);
      // Built on first get() from nearly every provider above, which must all be assigned by this
      // point; later gets return the same presenter.
      this.mainPresenterProvider = DoubleCheck.provider(MainPresenter_Factory.create(settingsProvider, precipitationDownloaderProvider, resourcesProvider, timeAnimationProvider, Clock_Factory.create(), storeProvider, toasterProvider, timeFormatterProvider, permissionHelperProvider, precipitationRendererProvider, precipitationGraphPresenterProvider, forecastGraphPresenterProvider, defaultLocationFactoryProvider, CameraUpdateFactoryHelper_Factory.create(), managerProvider, alertSynchronizerProvider, Scope_Factory.create(), locationPermissionPresenterProvider));
      // The module builds the AlertWithServer function from Resources.
      this.alertWithServerFactoryProvider = AppModule_AlertWithServerFactoryFactory.create(appModuleParam, resourcesProvider);
      // Comes after mainPresenterProvider so it receives the same MainPresenter that every
      // MainActivity gets; built once on first get().
      this.preferencesPresenterProvider = DoubleCheck.provider(PreferencesPresenter_Factory.create(mainPresenterProvider, storeProvider, alertSynchronizerProvider, settingsProvider, toasterProvider, defaultLocationFactoryProvider, alertWithServerFactoryProvider, managerProvider, Scope_Factory.create(), locationPermissionPresenterProvider));
    }

    /**
     * The component's only public injection point; the other ten types are reached through the
     * dispatching injector this installs.
     */
    @Override
    public void inject(App app) {
      injectApp(app);
    }

    /**
     * Builds a fresh class map and dispatching injector for this call, then sets the shared
     * TopActivity; returns the same App it was given.
     */
    private App injectApp(App instance) {
      App_MembersInjector.injectAndroidInjector(instance, androidInjectorOfObject());
      App_MembersInjector.injectTopActivity(instance, topActivityProvider.get());
      return instance;
    }
  }

  /**
   * Holds the component so every subcomponent it creates reads the same providers.
   */
  private static final class EditAlertActivitySubcomponentFactory implements ActivityModule_EditAlertActivity.EditAlertActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EditAlertActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_EditAlertActivity.EditAlertActivitySubcomponent create(EditAlertActivity activity) {
      Preconditions.checkNotNull(activity);
      return new EditAlertActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class EditAlertActivitySubcomponentImpl implements ActivityModule_EditAlertActivity.EditAlertActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final EditAlertActivitySubcomponentImpl editAlertActivitySubcomponentImpl = this;

    private EditAlertActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        EditAlertActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    private RingtoneHelper ringtoneHelper() {
      return new RingtoneHelper(appComponentImpl.context());
    }

    /**
     * Each injection gets a new presenter with Resources, a new RingtoneHelper and a new
     * DeviceTokenGetter; nothing in it is shared with other screens.
     */
    private EditAlertPresenter editAlertPresenter() {
      return new EditAlertPresenter(appComponentImpl.resources(), ringtoneHelper(), new DeviceTokenGetter());
    }

    @Override
    public void inject(EditAlertActivity activity) {
      injectEditAlertActivity(activity);
    }

    private EditAlertActivity injectEditAlertActivity(EditAlertActivity instance) {
      EditAlertActivity_MembersInjector.injectPresenter(instance, editAlertPresenter());
      // A new Scope per injected activity.
      EditAlertActivity_MembersInjector.injectScope(instance, new Scope());
      return instance;
    }
  }

  private static final class MainActivitySubcomponentFactory implements ActivityModule_MainActivity.MainActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MainActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_MainActivity.MainActivitySubcomponent create(MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class MainActivitySubcomponentImpl implements ActivityModule_MainActivity.MainActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl = this;

    private MainActivitySubcomponentImpl(AppComponentImpl appComponentImpl, MainActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * Unlike most screens, the presenter is the component-wide single instance, so a recreated
     * MainActivity receives the same presenter object as before.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectPresenter(instance, appComponentImpl.mainPresenterProvider.get());
      MainActivity_MembersInjector.injectScope(instance, new Scope());
      return instance;
    }
  }

  private static final class ChooseLocationActivitySubcomponentFactory implements ActivityModule_ChooseLocationActivity.ChooseLocationActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ChooseLocationActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_ChooseLocationActivity.ChooseLocationActivitySubcomponent create(
        ChooseLocationActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ChooseLocationActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class ChooseLocationActivitySubcomponentImpl implements ActivityModule_ChooseLocationActivity.ChooseLocationActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final ChooseLocationActivitySubcomponentImpl chooseLocationActivitySubcomponentImpl = this;

    private ChooseLocationActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        ChooseLocationActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * A new presenter per injection, with its own LocationGetter and Scope.
     */
    private ChooseLocationPresenter chooseLocationPresenter() {
      return new ChooseLocationPresenter(appComponentImpl.locationGetter(), new Scope());
    }

    @Override
    public void inject(ChooseLocationActivity activity) {
      injectChooseLocationActivity(activity);
    }

    private ChooseLocationActivity injectChooseLocationActivity(ChooseLocationActivity instance) {
      // The presenter and the activity each get a separate new Scope.
      ChooseLocationActivity_MembersInjector.injectPresenter(instance, chooseLocationPresenter());
      ChooseLocationActivity_MembersInjector.injectScope(instance, new Scope());
      return instance;
    }
  }

  private static final class TimeActiveActivitySubcomponentFactory implements ActivityModule_TimeActiveActivity.TimeActiveActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private TimeActiveActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_TimeActiveActivity.TimeActiveActivitySubcomponent create(
        TimeActiveActivity activity) {
      Preconditions.checkNotNull(activity);
      return new TimeActiveActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class TimeActiveActivitySubcomponentImpl implements ActivityModule_TimeActiveActivity.TimeActiveActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final TimeActiveActivitySubcomponentImpl timeActiveActivitySubcomponentImpl = this;

    private TimeActiveActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        TimeActiveActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(TimeActiveActivity activity) {
      injectTimeActiveActivity(activity);
    }

    /**
     * TimeActivePresenter takes no dependencies; a new one is made per injection, and this
     * activity is given no Scope.
     */
    private TimeActiveActivity injectTimeActiveActivity(TimeActiveActivity instance) {
      TimeActiveActivity_MembersInjector.injectPresenter(instance, new TimeActivePresenter());
      return instance;
    }
  }

  private static final class MoreInfoActivitySubcomponentFactory implements ActivityModule_MoreInfoActivity.MoreInfoActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MoreInfoActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_MoreInfoActivity.MoreInfoActivitySubcomponent create(MoreInfoActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MoreInfoActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class MoreInfoActivitySubcomponentImpl implements ActivityModule_MoreInfoActivity.MoreInfoActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final MoreInfoActivitySubcomponentImpl moreInfoActivitySubcomponentImpl = this;

    private MoreInfoActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        MoreInfoActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * Built fresh per injection from the user agent, Resources, a formatter, a Clock and a new
     * renderer. Settings is the shared instance, and the Scope factory is passed rather than a
     * built Scope.
     */
    private MoreInfoPresenter moreInfoPresenter() {
      return new MoreInfoPresenter(appComponentImpl.namedString(), appComponentImpl.resources(), appComponentImpl.timeFormatter(), new Clock(), appComponentImpl.precipitationRenderer(), appComponentImpl.settingsProvider.get(), Scope_Factory.create());
    }

    @Override
    public void inject(MoreInfoActivity activity) {
      injectMoreInfoActivity(activity);
    }

    private MoreInfoActivity injectMoreInfoActivity(MoreInfoActivity instance) {
      // The presenter comes from moreInfoPresenter(), so each injection builds a new renderer with
      // its own GL programs.
      MoreInfoActivity_MembersInjector.injectPresenter(instance, moreInfoPresenter());
      MoreInfoActivity_MembersInjector.injectScope(instance, new Scope());
      return instance;
    }
  }

  private static final class GraphPreferenceActivitySubcomponentFactory implements ActivityModule_GraphPreferenceActivity.GraphPreferenceActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private GraphPreferenceActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_GraphPreferenceActivity.GraphPreferenceActivitySubcomponent create(
        GraphPreferenceActivity activity) {
      Preconditions.checkNotNull(activity);
      return new GraphPreferenceActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class GraphPreferenceActivitySubcomponentImpl implements ActivityModule_GraphPreferenceActivity.GraphPreferenceActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final GraphPreferenceActivitySubcomponentImpl graphPreferenceActivitySubcomponentImpl = this;

    private GraphPreferenceActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        GraphPreferenceActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(GraphPreferenceActivity activity) {
      injectGraphPreferenceActivity(activity);
    }

    /**
     * Settings and PermissionHelper are the shared single instances.
     */
    private GraphPreferenceActivity injectGraphPreferenceActivity(GraphPreferenceActivity instance) {
      GraphPreferenceActivity_MembersInjector.injectSettings(instance, appComponentImpl.settingsProvider.get());
      GraphPreferenceActivity_MembersInjector.injectScope(instance, new Scope());
      GraphPreferenceActivity_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      // Receives the Provider itself rather than an instance, so each get() the activity makes
      // builds a new LocationPermissionPresenter.
      GraphPreferenceActivity_MembersInjector.injectLocationPermissionPresenterProvider(instance, appComponentImpl.locationPermissionPresenterProvider);
      return instance;
    }
  }

  private static final class PreferencesFragmentSubcomponentFactory implements ActivityModule_PreferencesFragment.PreferencesFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private PreferencesFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_PreferencesFragment.PreferencesFragmentSubcomponent create(
        PreferencesFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PreferencesFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class PreferencesFragmentSubcomponentImpl implements ActivityModule_PreferencesFragment.PreferencesFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final PreferencesFragmentSubcomponentImpl preferencesFragmentSubcomponentImpl = this;

    private PreferencesFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        PreferencesFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(PreferencesFragment fragment) {
      injectPreferencesFragment(fragment);
    }

    /**
     * Every fragment instance receives the single PreferencesPresenter, which itself holds the
     * shared MainPresenter.
     */
    private PreferencesFragment injectPreferencesFragment(PreferencesFragment instance) {
      PreferencesFragment_MembersInjector.injectPresenter(instance, appComponentImpl.preferencesPresenterProvider.get());
      PreferencesFragment_MembersInjector.injectScope(instance, new Scope());
      return instance;
    }
  }

  private static final class BackgroundSenderServiceSubcomponentFactory implements ActivityModule_BackgroundSenderService.BackgroundSenderServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private BackgroundSenderServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_BackgroundSenderService.BackgroundSenderServiceSubcomponent create(
        BackgroundSenderService service) {
      Preconditions.checkNotNull(service);
      return new BackgroundSenderServiceSubcomponentImpl(appComponentImpl, service);
    }
  }

  private static final class BackgroundSenderServiceSubcomponentImpl implements ActivityModule_BackgroundSenderService.BackgroundSenderServiceSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final BackgroundSenderServiceSubcomponentImpl backgroundSenderServiceSubcomponentImpl = this;

    private BackgroundSenderServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        BackgroundSenderService service) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(BackgroundSenderService service) {
      injectBackgroundSenderService(service);
    }

    /**
     * Only the shared Settings and a new Scope are injected into the service.
     */
    private BackgroundSenderService injectBackgroundSenderService(BackgroundSenderService instance) {
      BackgroundSenderService_MembersInjector.injectSettings(instance, appComponentImpl.settingsProvider.get());
      BackgroundSenderService_MembersInjector.injectScope(instance, new Scope());
      return instance;
    }
  }

  private static final class MessagingServiceSubcomponentFactory implements ActivityModule_MessagingService.MessagingServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MessagingServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_MessagingService.MessagingServiceSubcomponent create(
        MessagingService service) {
      Preconditions.checkNotNull(service);
      return new MessagingServiceSubcomponentImpl(appComponentImpl, service);
    }
  }

  private static final class MessagingServiceSubcomponentImpl implements ActivityModule_MessagingService.MessagingServiceSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final MessagingServiceSubcomponentImpl messagingServiceSubcomponentImpl = this;

    private MessagingServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        MessagingService service) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MessagingService service) {
      injectMessagingService(service);
    }

    /**
     * The synchronizer comes from alertSynchronizer(), so each injection gets a new one with its
     * own Store, separate from those the presenters received. Settings is the shared instance; the
     * formatter, Clock and Scope are new.
     */
    private MessagingService injectMessagingService(MessagingService instance) {
      MessagingService_MembersInjector.injectSynchronizer(instance, appComponentImpl.alertSynchronizer());
      MessagingService_MembersInjector.injectSettings(instance, appComponentImpl.settingsProvider.get());
      MessagingService_MembersInjector.injectTimeFormatter(instance, appComponentImpl.timeFormatter());
      MessagingService_MembersInjector.injectClock(instance, new Clock());
      MessagingService_MembersInjector.injectScope(instance, new Scope());
      return instance;
    }
  }

  private static final class WidgetProviderSubcomponentFactory implements ActivityModule_WidgetProvider.WidgetProviderSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private WidgetProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityModule_WidgetProvider.WidgetProviderSubcomponent create(WidgetProvider provider) {
      Preconditions.checkNotNull(provider);
      return new WidgetProviderSubcomponentImpl(appComponentImpl, provider);
    }
  }

  private static final class WidgetProviderSubcomponentImpl implements ActivityModule_WidgetProvider.WidgetProviderSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final WidgetProviderSubcomponentImpl widgetProviderSubcomponentImpl = this;

    private WidgetProviderSubcomponentImpl(AppComponentImpl appComponentImpl,
        WidgetProvider provider) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * Every injection builds a new downloader, renderer, Store, formatter, Clock and GL context
     * factory. Settings is the shared instance and the Context comes from the App.
     */
    private WidgetPresenter widgetPresenter() {
      return new WidgetPresenter(appComponentImpl.precipitationDownloader(), appComponentImpl.precipitationRenderer(), appComponentImpl.settingsProvider.get(), appComponentImpl.context(), new Clock(), appComponentImpl.timeFormatter(), new PixelBufferGLContext.Factory(), appComponentImpl.store(), new Scope());
    }

    @Override
    public void inject(WidgetProvider provider) {
      injectWidgetProvider(provider);
    }

    private WidgetProvider injectWidgetProvider(WidgetProvider instance) {
      // The presenter is the only member set; it is rebuilt on each injection of the widget
      // provider.
      WidgetProvider_MembersInjector.injectPresenter(instance, widgetPresenter());
      return instance;
    }
  }
}
