/*
 * Manages the rain alert list on the preferences screen. It loads the alerts from settings, lets
 * the user add, edit or delete them up to a limit of five, and uploads the changes through the
 * synchronizer. Each handler first changes the in-memory list, then showAlerts redraws it and
 * syncAlerts uploads it on the background scope. If tracking alerts lack location permission, or
 * the upload throws, the list is reloaded from settings and unsaved changes are discarded. The
 * class also handles buying the full version and, as a settings observer, passes setting changes
 * on to the view.
 */
package nl.dorvoza.regenmelding.components

import android.util.Log

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import nl.dorvoza.regenmelding.BackgroundSenderService
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.AlertSynchronizer
import nl.dorvoza.regenmelding.common.DefaultLocationFactory
import nl.dorvoza.regenmelding.common.Presenter
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Store
import nl.dorvoza.regenmelding.common.containsTracking
import nl.dorvoza.regenmelding.helpers.Toaster
import nl.dorvoza.regenmelding.model.Alert
import nl.dorvoza.regenmelding.model.AlertWithServer
import nl.dorvoza.regenmelding.model.Settings

@Singleton
class PreferencesPresenter
@Inject
constructor(
		val mainPresenter: MainPresenter,
		private val store: Store,
		private val alertSynchronizer: AlertSynchronizer,
		private val settings: Settings,
		val toaster: Toaster,
		private val defaultLocationFactory: DefaultLocationFactory,
		private val alertWithServerFactory: () -> AlertWithServer,
		private val backgroundSenderService: BackgroundSenderService.Manager,
		private val scope: Scope,
		val locationPermissionPresenterProvider: Provider<LocationPermissionPresenter>
) : Presenter<PreferencesFragment>(), Settings.SettingsObserver {
	private val MAX_ALERTS = 5

	private var alerts: MutableList<AlertWithServer> = ArrayList()

	// Alerts read from settings are marked as already on the server, so a reload counts as being
	// in sync.
	private fun getAlertsFromPreferences() : List<AlertWithServer> {
		return settings.alerts.map {
			AlertWithServer(it).apply { setOnServer() }
		}
	}

	override fun onViewInitialized() {
		alerts = getAlertsFromPreferences().toMutableList()

		settings.observers.add(this)
		showAlerts()
		scope.ui {
			if (store.verify("full_version")) {
				view!!.hideUpgrade()
			}
		}
	}

	fun onUpgradeClicked() {
		view!!.setUpgradeButtonEnabled(false)
		scope.ui {
			val result = store.buy("full_version")
			if (result == Store.BuyResult.SUCCESS) {
				mainPresenter.hideAd()
				syncAlerts()
				view!!.hideUpgrade()
				toaster.show(R.string.thanks_for_purchase)
			} else {
				view!!.setUpgradeButtonEnabled(true)
				if (result == Store.BuyResult.ERROR) {
					toaster.show(R.string.unable_to_purchase)
				}
			}
		}
	}

	fun onAlertSelected(alert: AlertWithServer) {
		scope.ui {
			val result = view!!.editAlert(alert)
			// Alerts are matched by order rather than by identity, because the editor returns a
			// new object. If no alert with that order remains, the result is ignored.
			val index = alerts.indexOfFirst { it.order == alert.order }
			if (index != -1) {
				if (result is EditAlertActivity.Result.Edited) {
					alerts[index] = result.alert
				} else if (result == EditAlertActivity.Result.Deleted) {
					alerts.removeAt(index)
				}
				showAlerts()
				// An edited alert that is still marked as on the server is not uploaded. Only a
				// deletion, or an edit flagged as off-server, starts a sync.
				if (
						result is EditAlertActivity.Result.Deleted
						|| (result is EditAlertActivity.Result.Edited && !result.alert.isOnServer)
				) {
					syncAlerts()
				}
			}
		}
	}

	suspend fun onAddAlertClicked() {
		// Returns silently at the limit. In that case showAlerts has already told the view that
		// adding is not allowed.
		if (alerts.size >= MAX_ALERTS) return
		val alert = alertWithServerFactory().apply {
			order = generateNewOrderId()
			val location = defaultLocationFactory.location
			if (location != null) {
				this.location = location
				customLocation = location
			}
		}
		val result = view!!.editAlert(alert)
		if (result is EditAlertActivity.Result.Edited) {
			alerts.add(result.alert)
			showAlerts()
			syncAlerts()
		}
	}

	fun onSetHomescreenClicked() {
		mainPresenter.setCurrentScreenAsHomeScreen()
	}

	// Returns one more than the highest order in the list. For example, orders 0, 3 and 1 give 4,
	// and an empty list gives 0.
	private fun generateNewOrderId(): Int {
		var orderId = 0
		for (alert in this.alerts) {
			if (alert.order >= orderId) {
				orderId = alert.order + 1
			}
		}
		return orderId
	}

	private fun showAlerts() {
		view!!.showAlerts(alerts, alerts.size < MAX_ALERTS)
	}

	private fun syncAlerts() {
		scope.background {
			try {
				// The snapshot is taken before waiting on the permission dialog, so this array is
				// what gets uploaded.
				val alertArray = alerts.toTypedArray<Alert>()
				if (alertArray.containsTracking()) {
					// Need permission.
					val result = scope.uiAsync {
						val result = locationPermissionPresenterProvider.get().requestLocationPermission(true)
						if (!result) {
							toaster.show(R.string.no_background_permission_given)
						}
						result
					}.await()

					// Update result after user acted on dialog.
					if (!result) {
						// Permission was refused, so local changes are dropped by reloading the
						// stored alerts.
						alerts = getAlertsFromPreferences().toMutableList()
						showAlerts()
						return@background
					}
				}

				scope.ui { mainPresenter.showThrobber(true) }
				alertSynchronizer.synchronize(alertArray)
				// Alerts are flagged as on the server only after synchronize returns without
				// throwing.
				alerts.forEach { it.setOnServer() }
				backgroundSenderService.startOrStopServiceAsNecessary()
			} catch (e: Exception) {
				alerts = getAlertsFromPreferences().toMutableList()
				showAlerts()
				Log.e("Regenmelding", "Error posting: $e")
				toaster.show(R.string.error_posting_settings)
			} finally {
				// Runs on every path, including the early return after a refused permission. On
				// that path the throbber is hidden even though it was never shown.
				scope.ui { mainPresenter.showThrobber(false) }
			}
		}
	}

	override fun settingsSettingDidChange(setting: Settings.Setting) {
		view!!.updatePreference(setting)
		// For SHOW_MY_LOCATION, the checkbox is also refreshed from the current settings value.
		if (setting === Settings.Setting.SHOW_MY_LOCATION) {
			view!!.setShowMyLocationChecked(settings.showMyLocation)
		}
	}
}
