/*
 * Draws a precipitation curve over a time axis, with tick marks and time labels, a filled area
 * under the curve, a marker for the current time and an optional flag labelled with an intensity.
 * A presenter is attached through setPresenter and doubles as the scrub listener. It pushes data
 * into showData, which rebuilds the cached paths, label list and fill gradient on the UI context.
 * onDraw only paints these cached pieces in a fixed order. Changing now or the flag triggers a
 * redraw without rebuilding paths.
 */
package nl.dorvoza.regenmelding.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils
import kotlinx.coroutines.withContext
import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.hours
import nl.dorvoza.regenmelding.common.minutes
import nl.dorvoza.regenmelding.common.clamp

class PrecipitationGraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : GraphView(context, attrs, defStyle) {
    /**
     * Time of the current-time marker; the setter redraws so the marker moves straight away.
     */
    var now: Time = Time()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Must be set through setPresenter before scrubListener is read, or the lateinit access
     * throws.
     */
    private lateinit var presenter: PrecipitationGraphPresenter

    private val scope = Scope()

    fun setPresenter(presenter: PrecipitationGraphPresenter) {
        this.presenter = presenter
        presenter.view = this
    }

    override val scrubListener: ScrubListener get() {
        return presenter
    }

    /**
     * The start and end times are stored before any path is built, because every tick, label and
     * curve point placed below depends on them.
     */
    suspend fun showData(graphData: List<PrecipitationGraphPresenter.PrecipitationDataPoint>, startTime: Time, endTime: Time) = withContext(scope.uiContext) {
        this@PrecipitationGraphView.startTime = startTime
        this@PrecipitationGraphView.endTime = endTime

        texts.clear()

        linePath.reset()
        // Draw the main time line
        linePath.moveTo(0f, domainLineY.toFloat())
        linePath.lineTo(width.toFloat(), domainLineY.toFloat())

        val timeSpan = endTime - startTime

        // If the time span is at least 2 hours, draw the time lines every 15 min
        val timeLineDistance = if (timeSpan >= 2.hours) {
            15.minutes
        } else {
            // Time lines every 5 min
            5.minutes
        }

        val timeTextDistance = if (timeSpan >= 2.hours) {
            30.minutes
        } else {
            15.minutes
        }

        // Steps in 5-minute increments from the 5-minute boundary at or before the start, up to
        // the last one before end plus 5 minutes. Only steps that are multiples of the tick or
        // label spacing produce output.
        var timeLine = startTime.roundDownTo(5.minutes)
        while(timeLine < (endTime + 5.minutes)) {
            if (timeLine.isMultipleOf(timeLineDistance)) {
                // Ticks hang 5dp down from the domain line and sit half a pixel right of the
                // computed x.
                linePath.moveTo((time2x(timeLine) + 0.5).toFloat(), domainLineY.toFloat())
                linePath.lineTo((time2x(timeLine) + 0.5).toFloat(), (domainLineY + (5 * dp)).toFloat())
            }

            if (timeLine.isMultipleOf(timeTextDistance)) {
                val text = presenter.formatTime(timeLine)
                // Label baselines sit 1dp above the bottom edge of the view.
                texts.add(Text(text, time2x(timeLine).toFloat(), (height - (1 * dp)).toFloat()))
            }

            timeLine += 5.minutes // We add a timeline every 5 min
        }

        val points = mutableListOf<GraphPoint>()
        graphData.forEach {
            points.add(GraphPoint(it.time, it.intensity.value))
        }
        linePath.drawCurve(points)
        fillPath.reset()
        fillPath.drawCurve(points, true)

        // The fill fades vertically from white at alpha 130 at the top to alpha 30 at the bottom,
        // clamped outside that range.
        graphFillPaint.shader = LinearGradient(
                0f, 0f,
                0f, height.toFloat(),
                ColorUtils.setAlphaComponent(Color.WHITE, 130),
                ColorUtils.setAlphaComponent(Color.WHITE, 30),
                Shader.TileMode.CLAMP
        )

        invalidate()
    }

    private var flagTimeIntensity: Intensity = Intensity()

    /**
     * Stores both values together so the next draw labels the flag with the matching intensity.
     */
    fun showFlagWithIntensity(time: Time, intensity: Intensity) {
        flagTime = time
        flagTimeIntensity = intensity

        invalidate()
    }

    private val flagTextPaint = Paint().apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = (20 * dp).toFloat()
        isAntiAlias = true
        typeface = Typeface.create("Roboto", Typeface.NORMAL)
    }

    private val nowMarkerPath: Path = Path()
    private val nowMarkerPaint: Paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    /**
     * The paint order sets the layering: fill first, then the now marker, then the curve and axis,
     * then labels, then the flag on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (height == 0) {
            return
        }


        canvas.drawPath(fillPath, graphFillPaint)

        val nowX = time2x(now)
        val nowSize = 6 * dp
        nowMarkerPath.reset()
        nowMarkerPath.moveTo(nowX.toFloat(), domainLineY.toFloat())
        // The marker is a triangle with its tip on the domain line, 6dp tall and 12dp wide at its
        // base below.
        nowMarkerPath.lineTo((nowX - nowSize).toFloat(), (domainLineY + nowSize).toFloat())
        nowMarkerPath.lineTo((nowX + nowSize).toFloat(), (domainLineY + nowSize).toFloat())
        nowMarkerPath.close()
        canvas.drawPath(nowMarkerPath, nowMarkerPaint)

        canvas.drawPath(linePath, graphLinePaint)
        texts.forEach {
            canvas.drawText(it.text, it.x, it.y, textPaint)
        }

        flagTime?.let { flagTimeValue ->
            canvas.drawFlag(flagTimeValue)
            // The flag text is centred on the flag's x but clamped to at least half of 100dp from
            // either edge. With width 1000px and 2px per dp the margin is 100, so a flag at x 30
            // has its text centred at 100.
            val margin = 100 * dp / 2

            val flagTextCenter = time2x(flagTimeValue).clamp(margin, width - margin)
            canvas.drawText(flagTimeIntensity.toMmPerHourString(context.resources), flagTextCenter.toFloat(), (topOfFlag - (6 * dp)).toFloat(), flagTextPaint)
        }
    }
}
