/*
 * A home-screen widget that shows radar images in a flipper, a loading bar or an error message.
 * Each broadcast injects the provider, stores the context and sets it as the presenter's view
 * before the base class dispatches it. onUpdate builds the three RemoteViews and the repaint
 * callback, then calls presenter.update. showProgress, showData and showError need that state from
 * onUpdate, and each pushes one layout to all the ids.
 */
package nl.dorvoza.regenmelding.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.components.MainActivity
import nl.dorvoza.regenmelding.exceptions.UserVisibleException

class WidgetProvider : AppWidgetProvider() {
    @Inject
    lateinit var presenter: WidgetPresenter

    /**
     * FLAG_IMMUTABLE is only added from API 23 on. FLAG_UPDATE_CURRENT replaces the extras of a
     * matching existing PendingIntent.
     */
    private val pendingIntentFlags = if (Build.VERSION.SDK_INT >= 23) {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    private lateinit var widgetView: RemoteViews
    private lateinit var errorView: RemoteViews
    private lateinit var loadingView: RemoteViews
    private lateinit var updateWidget: (RemoteViews) -> Unit
    private lateinit var context: Context
    private lateinit var appWidgetIds: IntArray

    override fun onReceive(context: Context, intent: Intent) {
        AndroidInjection.inject(this, context)
        this.context = context
        // This is set before super.onReceive, so the onUpdate it dispatches, and the presenter,
        // already see this instance and its context.
        presenter.view = this
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        this.appWidgetIds = appWidgetIds
        // The callback captures this call's manager and ids, so every later show call repaints the
        // same widgets.
        updateWidget = { view: RemoteViews -> appWidgetManager.updateAppWidget(appWidgetIds, view) }

        loadingView = RemoteViews(context.packageName, R.layout.widget_loading_layout)

        val widgetView = RemoteViews(context.packageName, R.layout.widget_layout)
        // getRefreshIntent reads appWidgetIds and context, so it only works once those fields are
        // set.
        widgetView.setOnClickPendingIntent(R.id.refresh_button, getRefreshIntent())
        this.widgetView = widgetView

        val errorWidgetView = RemoteViews(context.packageName, R.layout.widget_error)
        errorWidgetView.setOnClickPendingIntent(R.id.refresh_button, getRefreshIntent())
        this.errorView = errorWidgetView

        presenter.update()
    }

    fun showProgress(progress: Double) {
        // Progress is a fraction that is truncated to whole percent: 0.37 gives 37 of 100, and
        // 0.999 gives 99.
        loadingView.setProgressBar(R.id.loading_progress, 100, (progress * 100).toInt(), false)
        updateWidget(loadingView)
    }

    private fun getRefreshIntent(): PendingIntent {
        val updateIntent = Intent(this.context, WidgetProvider::class.java)
        updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        // With request code 0 and an equal intent, each call yields the same PendingIntent,
        // carrying the latest ids.
        return PendingIntent.getBroadcast(this.context, 0, updateIntent, pendingIntentFlags)
    }

    fun showData(data: WidgetPresenter.WidgetData) {
        widgetView.setImageViewUri(R.id.widget_background,
                WidgetFileProvider.getUriForFilename(data.backgroundImageFilename))

        widgetView.setViewVisibility(R.id.upgrade_label,
                when (data.showUpgradeLabel) {
                    true -> View.VISIBLE
                    false -> View.GONE
                })

        widgetView.setInt(R.id.radar_flipper, "setFlipInterval", data.flipInterval)

        // The flipper is cleared first, so repeated showData calls replace the images instead of
        // appending to earlier ones.
        widgetView.removeAllViews(R.id.radar_flipper)
        for (image in data.images) {
            val imageView = RemoteViews(this.context.packageName, R.layout.widget_image_layout)
            imageView.setImageViewUri(R.id.radar_data,
                    WidgetFileProvider.getUriForFilename(image.imageFilename))
            imageView.setTextViewText(R.id.time_label, image.time)
            widgetView.addView(R.id.radar_flipper, imageView)
        }

        // Tapping the flipper opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(context, 0,
                Intent(context, MainActivity::class.java), pendingIntentFlags)
        widgetView.setOnClickPendingIntent(R.id.radar_flipper, pendingIntent)

        updateWidget(widgetView)
    }

    fun showError(ex: UserVisibleException) {
        val resources: Resources = context.resources
        errorView.setTextViewText(R.id.error_message,
                ex.getUserMessage(resources))
        errorView.setOnClickPendingIntent(R.id.refresh_button,
                getRefreshIntent())

        updateWidget(errorView)
    }
}
