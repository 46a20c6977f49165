/*
 * Draws a weather forecast graph: a rain curve with a filled area below it, a temperature curve,
 * day ticks with weekday labels, and each day's highest daytime temperature. showData builds all
 * paths and text lists once per data set on the UI context. onDraw only replays those cached paths
 * and texts. showFlag stores a scrubbed time with its rain and temperature, and onDraw draws them
 * in place of the daily temperature labels. A presenter supplies weekday formatting and receives
 * scrub events.
 */
package nl.dorvoza.regenmelding.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet

import androidx.core.graphics.ColorUtils

import kotlinx.coroutines.withContext

import nl.dorvoza.regenmelding.common.ForecastDownloader
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Temperature
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.hours
import nl.dorvoza.regenmelding.common.clamp

class ForecastGraphView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : GraphView(context, attrs, defStyle) {
    /**
     * Must be set through setPresenter before showData or scrubListener, or the lateinit access
     * throws.
     */
    private lateinit var presenter: ForecastGraphPresenter

    /**
     * Values shown beside the flag. They are only drawn while flagTime is non-null, so these
     * defaults are never painted before showFlag runs.
     */
    private var flagIntensity: Intensity = Intensity()
    private var flagTemperature: Temperature = Temperature()

    private val temperaturePath: Path = Path()

    private val dayTextPaint: Paint = Paint().apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = (15 * dp).toFloat()
        isFakeBoldText = true
        isAntiAlias = true
    }

    private val temperatureTextPaint: Paint = Paint().apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = (17 * dp).toFloat()
        isAntiAlias = true
    }

    private val temperaturePaint: Paint = Paint().apply {
        color = Color.RED
        isAntiAlias = true
        strokeWidth = (3 * dp).toFloat()
        style = Paint.Style.STROKE
    }

    private val temperatureTexts: MutableList<Text> = mutableListOf()
    private val scope = Scope()

    fun setPresenter(forecastGraphPresenter: ForecastGraphPresenter) {
        this.presenter = forecastGraphPresenter
        presenter.view = this
    }

    suspend fun showData(graphData: ForecastDownloader.ForecastData) {
        withContext(scope.uiContext) {
            // The visible range comes from the first and last forecast, so the list is expected to
            // be in time order.
            startTime = graphData.forecasts.first().time
            endTime = graphData.forecasts.last().time

            texts.clear()
            temperatureTexts.clear()

            // The path is rebuilt from scratch: first the baseline, then the day ticks, and the
            // rain curve is appended to this same path further down.
            linePath.reset()
            linePath.moveTo(0f, domainLineY.toFloat())
            linePath.lineTo(width.toFloat(), domainLineY.toFloat())

            // Forecasts must not be empty: first(), last(), minBy and maxBy all throw on an empty
            // list.
            val minTemperature = graphData.forecasts.minBy { it.temperature }.temperature
            val maxTemperature = graphData.forecasts.maxBy { it.temperature }.temperature

            val dayLength = 24.hours
            // Starts at the start time rounded down to a 24-hour boundary. The loop runs while
            // dayStart is before endTime plus 24 hours. So if endTime is 10:00, the boundary right
            // after endTime's day still gets a tick and a label.
            var dayStart = startTime.roundDownTo(dayLength)
            while (dayStart < endTime + dayLength) {
                linePath.moveTo((time2x(dayStart) + 0.5).toFloat(), domainLineY.toFloat())
                linePath.lineTo((time2x(dayStart) + 0.5).toFloat(), (domainLineY + 5 * dp).toFloat())

                val weekDay = presenter.formatWeekdayShort(dayStart)

                texts.add(
                        Text(weekDay,
                                time2x(dayStart + 12.hours).toFloat(),
                                (height - 5 * dp).toFloat()))

                // Only forecasts from 8 to 20 hours after the day start, both ends inclusive,
                // count as daytime. A day with none of these gets no temperature label.
                val minTimeOfDay = dayStart + 8.hours
                val maxTimeOfDay = dayStart + 20.hours
                val maxTemperatureToShow = graphData.forecasts.filter {
                    minTimeOfDay <= it.time && it.time <= maxTimeOfDay
                }.maxByOrNull { it.temperature }
                if (maxTemperatureToShow != null) {
                    // The label is placed 20 px above the curve height of that forecast, converted
                    // through intensity2y.
                    val temperatureY = temp2y(maxTemperatureToShow.temperature, minTemperature, maxTemperature)
                    temperatureTexts.add(Text(maxTemperatureToShow.temperature.toRoundedString(),
                            time2x(maxTemperatureToShow.time).toFloat(),
                            intensity2y(temperatureY) - 20f))
                }

                dayStart += dayLength
            }

            // Draw temperature graph
            temperaturePath.reset()
            temperaturePath.drawCurve(graphData.forecasts.map {
                GraphPoint(it.time, temp2y(it.temperature, minTemperature, maxTemperature))
            })

            // Draw rain graph
            linePath.drawCurve(graphData.forecasts.map { GraphPoint(it.time, it.rain.value) })
            fillPath.reset()
            fillPath.drawCurve(graphData.forecasts.map { GraphPoint(it.time, it.rain.value) }, true)

            // Update gradient to match the graph height
            graphFillPaint.shader = LinearGradient(0f, 0f, 0f, height.toFloat(),
                    ColorUtils.setAlphaComponent(Color.WHITE, 130),
                    ColorUtils.setAlphaComponent(Color.WHITE, 30),
                    Shader.TileMode.CLAMP)

            invalidate()
        }
    }

    /**
     * Passes the value together with the data set's minimum and maximum, and the band 0.4 to 0.8,
     * to the common map helper. This keeps the temperature curve inside that band of the graph.
     */
    private fun temp2y(temperature: Temperature, minTemperature: Temperature, maxTemperature: Temperature): Double {
        return nl.dorvoza.regenmelding.common.map(temperature.value, minTemperature.value, maxTemperature.value, 0.4, 0.8)
    }

    override val scrubListener: ScrubListener get() {
        return presenter
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Skips drawing until the view has been laid out.
        if (height == 0) {
            return
        }

        canvas.drawPath(fillPath, graphFillPaint)
        canvas.drawPath(linePath, graphLinePaint)

        texts.forEach { canvas.drawText(it.text, it.x, it.y, dayTextPaint) }

        canvas.drawPath(temperaturePath, temperaturePaint)

        // The daily temperature labels are hidden while a flag is shown, so the two sets of text
        // do not overlap.
        if (flagTime == null) {
            temperatureTexts.forEach { canvas.drawText(it.text, it.x, it.y, temperatureTextPaint) }
        }

        flagTime?.apply {
            canvas.drawFlag(this)

            // Treated as a width of 70 dp. The text is centred on flagX, which is clamped to half
            // that width from each edge. With dp = 2, flagX stays between 70 and width − 70 px.
            val flagWidth = 70
            val flagX = time2x(this).clamp(
                    flagWidth * dp / 2, width - flagWidth * dp / 2).toFloat()

            // The rain intensity sits 8 dp above the flag top, and the temperature sits 22 dp
            // above it.
            canvas.drawText(flagIntensity.toMmPerHourString(context.resources),
                    flagX, (topOfFlag - 8 * dp).toFloat(), textPaint)
            canvas.drawText(flagTemperature.toString(),
                    flagX, (topOfFlag - 22 * dp).toFloat(), textPaint)
        }
    }

    /**
     * Stores the scrubbed point and requests a redraw. onDraw then paints the flag from these
     * fields.
     */
    fun showFlag(time: Time, intensity: Intensity, temperature: Temperature) {
        flagTime = time
        flagIntensity = intensity
        flagTemperature = temperature
        invalidate()
    }
}
