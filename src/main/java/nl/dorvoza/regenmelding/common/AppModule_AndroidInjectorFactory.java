/*
 * Exposes the app's DispatchingAndroidInjector as a plain AndroidInjector<Object> by passing it
 * through AppModule.androidInjector. The dispatching injector holds the class-keyed factory map
 * that the ActivityModule_ bindings fill, so this binding is the route by which their
 * subcomponents are reached.
 */
package nl.dorvoza.regenmelding.common;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_AndroidInjectorFactory implements Factory<AndroidInjector<Object>> {
  private final AppModule module;

  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public AppModule_AndroidInjectorFactory(AppModule module,
      Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.module = module;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public AndroidInjector<Object> get() {
    return androidInjector(module, injectorProvider.get());
  }

  public static AppModule_AndroidInjectorFactory create(AppModule module,
      Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new AppModule_AndroidInjectorFactory(module, injectorProvider);
  }

  public static AndroidInjector<Object> androidInjector(AppModule instance,
      DispatchingAndroidInjector<Object> injector) {
    // A null return from the module method raises NullPointerException here instead of reaching an
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.androidInjector(injector));
  }
}
