/*
 * Creates EditAlertPresenter objects from Android Resources, a RingtoneHelper and a
 * DeviceTokenGetter. The factory keeps one provider per dependency, and get asks each for a value
 * and passes the values to newInstance, which calls the presenter constructor. create and the
 * public constructor are two equal ways to build the factory.
 */
package nl.dorvoza.regenmelding.components;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.dorvoza.regenmelding.helpers.DeviceTokenGetter;
import nl.dorvoza.regenmelding.helpers.RingtoneHelper;

public final class EditAlertPresenter_Factory implements Factory<EditAlertPresenter> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<RingtoneHelper> ringtoneHelperProvider;

  private final Provider<DeviceTokenGetter> deviceTokenGetterProvider;

  public EditAlertPresenter_Factory(
      Provider<Resources> resourcesProvider,
      Provider<RingtoneHelper> ringtoneHelperProvider,
      Provider<DeviceTokenGetter> deviceTokenGetterProvider) {
    this.resourcesProvider = resourcesProvider;
    this.ringtoneHelperProvider = ringtoneHelperProvider;
    this.deviceTokenGetterProvider = deviceTokenGetterProvider;
  }

  @Override
  public EditAlertPresenter get() {
    // Arguments are evaluated left to right, so resources are resolved before the ringtone helper
    // and the token getter. If any provider throws, the call ends before a presenter exists.
    return newInstance(
        resourcesProvider.get(), ringtoneHelperProvider.get(), deviceTokenGetterProvider.get());
  }

  public static EditAlertPresenter_Factory create(
      Provider<Resources> resourcesProvider,
      Provider<RingtoneHelper> ringtoneHelperProvider,
      Provider<DeviceTokenGetter> deviceTokenGetterProvider) {
    return new EditAlertPresenter_Factory(
        resourcesProvider, ringtoneHelperProvider, deviceTokenGetterProvider);
  }

  /**
   * Lets code that already holds the three values build a presenter without going through
   * providers.
   */
  public static EditAlertPresenter newInstance(
      Resources resources, RingtoneHelper ringtoneHelper, DeviceTokenGetter deviceTokenGetter) {
    return new EditAlertPresenter(resources, ringtoneHelper, deviceTokenGetter);
  }
}
