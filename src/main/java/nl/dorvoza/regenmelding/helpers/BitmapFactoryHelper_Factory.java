/*
 * Creates BitmapFactoryHelper objects that need Android Resources. The factory keeps only a
 * Provider of Resources and builds a new helper from it on each get.
 */
package nl.dorvoza.regenmelding.helpers;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BitmapFactoryHelper_Factory implements Factory<BitmapFactoryHelper> {
  private final Provider<Resources> resourcesProvider;

  public BitmapFactoryHelper_Factory(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public BitmapFactoryHelper get() {
    // Resources is pulled from the provider at each get, not when the factory is made, so the
    // provider decides whether one Resources object is shared.
    return newInstance(resourcesProvider.get());
  }

  public static BitmapFactoryHelper_Factory create(
      Provider<Resources> resourcesProvider) {
    return new BitmapFactoryHelper_Factory(resourcesProvider);
  }

  public static BitmapFactoryHelper newInstance(Resources resources) {
    return new BitmapFactoryHelper(resources);
  }
}
