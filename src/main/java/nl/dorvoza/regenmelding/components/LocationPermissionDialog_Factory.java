/*
 * Builds LocationPermissionDialog objects from an Android Context, its Resources, a TopActivity
 * and a string label for the background permission option. The four providers are kept in final
 * fields. get resolves them in declaration order and forwards the values to newInstance, which
 * calls the dialog constructor. The label is resolved on every get, so a provider that returns a
 * different string each time yields dialogs with different labels.
 */
package nl.dorvoza.regenmelding.components;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.helpers.TopActivity;

public final class LocationPermissionDialog_Factory
    implements Factory<LocationPermissionDialog> {
  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<TopActivity> topActivityProvider;

  /**
   * A plain String binding. The label is whatever this provider returns when get runs, not when
   * the factory is created.
   */
  private final Provider<String> backgroundPermissionOptionLabelProvider;

  public LocationPermissionDialog_Factory(
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<TopActivity> topActivityProvider,
      Provider<String> backgroundPermissionOptionLabelProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
    this.topActivityProvider = topActivityProvider;
    this.backgroundPermissionOptionLabelProvider = backgroundPermissionOptionLabelProvider;
  }

  @Override
  public LocationPermissionDialog get() {
    // Each dialog costs four provider calls, made in this order: context, resources, top activity,
    // label.
    return newInstance(
        contextProvider.get(),
        resourcesProvider.get(),
        topActivityProvider.get(),
        backgroundPermissionOptionLabelProvider.get());
  }

  public static LocationPermissionDialog_Factory create(
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<TopActivity> topActivityProvider,
      Provider<String> backgroundPermissionOptionLabelProvider) {
    return new LocationPermissionDialog_Factory(
        contextProvider,
        resourcesProvider,
        topActivityProvider,
        backgroundPermissionOptionLabelProvider);
  }

  public static LocationPermissionDialog newInstance(
      Context context,
      Resources resources,
      TopActivity topActivity,
      String backgroundPermissionOptionLabel) {
    // Passes the values through unchanged and in the same order, with no checks or defaults added
    // here.
    return new LocationPermissionDialog(
        context, resources, topActivity, backgroundPermissionOptionLabel);
  }
}
