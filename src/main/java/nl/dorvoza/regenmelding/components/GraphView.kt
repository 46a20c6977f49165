/*
 * Draws a time-based intensity graph as an abstract view. Subclasses set startTime and endTime and
 * fill linePath, fillPath and texts, using time2x and intensity2y to place things. drawCurve turns
 * a list of GraphPoint values into a smooth cubic Bezier path, with control points from a
 * tri-diagonal linear system solved once per coordinate in the companion object. Touches are
 * turned back into a Time over the same start-to-end span and reported to the subclass's
 * scrubListener. A flag is a vertical line at one time, drawn by drawFlag and cleared through
 * removeFlag.
 */
package nl.dorvoza.regenmelding.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.dp
import nl.dorvoza.regenmelding.common.map

abstract class GraphView : RelativeLayout {
    protected var startTime = Time()
    protected var endTime = Time()

    /**
     * Null means no flag is shown.
     */
    protected var flagTime : Time? = null
    protected val dp = dp(context)

    /**
     * Baseline of the graph, 20 dp above the bottom edge. Being lazy, it is computed from height
     * at first read and then kept, so it must not be read before layout has given the view its
     * size. For height 300 and dp 2 it is 300 - 40 + 0.5 = 260.5.
     */
    protected val domainLineY: Double by lazy {
        height - (20 * dp) + 0.5
    }

    protected val graphLinePaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 1.5f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    protected val graphFillPaint = Paint().apply {
        strokeWidth = 1f
    }
    protected val textPaint = Paint().apply {
        this.color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = (13 * dp).toFloat()
        isAntiAlias = true
    }
    protected val linePath = Path()
    protected val fillPath = Path()
    protected val texts = mutableListOf<Text>()

    private val flagPaint = Paint().apply {
        this.color = Color.WHITE
        this.isAntiAlias = true
        strokeWidth = (4 * dp).toFloat()
        style = Paint.Style.STROKE
    }

    protected val topOfFlag
        get() = height * 0.2

    /**
     * Draws a vertical line at the time's x, from topOfFlag (20% of the height) down to the
     * baseline.
     */
    protected fun Canvas.drawFlag(time: Time) {
        drawLine(time2x(time).toFloat(), topOfFlag.toFloat(), time2x(time).toFloat(), domainLineY.toFloat(), flagPaint)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    /**
     * Down starts a scrub and reports a time, move only reports a time, and up or cancel ends the
     * scrub and counts as a click. The finger's x over 0..width is mapped onto the
     * startTime..endTime millisecond span. Returning true for every action, the down included,
     * keeps later events of the gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                scrubListener.onScrubStart()
            }

            scrubListener.onScrubTime(Time(TimeSpan(map(event.x.toDouble(), 0.0, width.toDouble(), startTime.timestampMillis.toDouble(), endTime.timestampMillis.toDouble()).toLong())))
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            scrubListener.onScrubCancel()
            performClick()
        }

        return true
    }

    /**
     * Runs the base click handling, then always reports the click as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    abstract val scrubListener: ScrubListener

    /**
     * Invalidating makes the next draw leave the flag out.
     */
    fun removeFlag() {
        flagTime = null
        invalidate()
    }

    /**
     * Maps intensity 0 to 3 dp above the baseline and 1 to the top edge, so higher values sit
     * higher on screen. The 0.5 is added after the map.
     */
    protected fun intensity2y(intensity: Double): Float {
        return map(intensity, 0.0, 1.0, domainLineY - (3 * dp), 0.0).toFloat() + 0.5f
    }

    /**
     * Maps startTime to the left edge and endTime to the right edge.
     */
    protected fun time2x(time: Time): Double {
        return map(time.timestamp.toDouble(), startTime.timestamp.toDouble(), endTime.timestamp.toDouble(), 0.0, width.toDouble())
    }

    /**
     * Needs at least two points, or getCurveControlPoints throws. Segment i runs from knot i to
     * knot i+1 and bends toward controlPoints1[i] and controlPoints2[i]. When closed, a separate
     * vertical line from the baseline to the first knot is added first. The curve's contour then
     * runs down to the baseline at the last x, back along it to the first x, and close() returns
     * to the first knot, giving a fill area under the curve.
     */
    protected fun Path.drawCurve(data: List<GraphPoint>, closed: Boolean = false) {
        val knots = data.map { Point(time2x(it.time).toFloat(), intensity2y(it.value)) }.toTypedArray()

        val (controlPoints1, controlPoints2) = getCurveControlPoints(knots)

        if (closed) {
            moveTo(knots.first().x, domainLineY.toFloat())
            lineTo(knots.first().x, knots.first().y)
        }

        moveTo(knots.first().x, knots.first().y)

        for (i in 1 until knots.size) {
            cubicTo(controlPoints1[i-1].x, controlPoints1[i-1].y, controlPoints2[i-1].x, controlPoints2[i-1].y, knots[i].x, knots[i].y)
        }

        if (closed) {
            lineTo(knots.last().x, domainLineY.toFloat())
            lineTo(knots.first().x, domainLineY.toFloat())
            close()
        }
    }

    companion object {
        /// Solve the Systems of Linear Equations
        private fun getCurveControlPoints(knots: Array<Point>): Array<Array<Point>> {
            if (knots.size < 2) {
                throw IllegalArgumentException("At least two knot points are required")
            }

            // n is the number of segments, and each segment gets one first and one second control
            // point.
            val n = knots.size - 1
            val result1  = arrayOfNulls<Point>(n)
            val result2 = arrayOfNulls<Point>(n)

            // Special case: Bezier curve should be a straight line
            if (n == 1) {
                // 3P1 = 2P0 + P3
                result1[0] = Point((2 * knots[0].x + knots[1].x) / 3f, (2 * knots[0].y + knots[1].y) / 3f)
                // P2 = 2P1 - P0
                result2[0] = Point(2 * result1[0]!!.x - knots[0].x, 2 * result1[0]!!.y - knots[0].y)
                // For knots at x 0 and 30, the control points land at x 10 and 20, giving a
                // straight line.
                return arrayOf(result1.requireNoNulls(), result2.requireNoNulls())
            }

            // Calculate first Bezier control points
            // Right hand side vector
            val rhs = FloatArray(n)

            // Set right hand side X values
            for (i in 1 until n-1) {
                rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x
            }

            // The first and last rows carry end conditions that match the diagonal values 2 and
            // 3.5 in getFirstControlPoints. With n = 2 the interior loop is empty, so only these
            // two rows are set.
            rhs[0] = knots[0].x + 2 * knots[1].x
            rhs[n-1] = (8 * knots[n - 1].x + knots[n]. x) / 2.0f

            // Get first control points X-values
            val x = getFirstControlPoints(rhs)

            // Set right hand side Y values
            for (i in 1 until n-1) {
                // rhs can be overwritten for Y because getFirstControlPoints returned a new array
                // for the X values.
                rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y
            }

            rhs[0] = knots[0].y + 2 * knots[1].y
            rhs[n-1] = (8 * knots[n-1].y + knots[n].y) / 2.0f

            // Get first control points Y-values
            val y = getFirstControlPoints(rhs)

            // Fill output arrays.
            for (i in 0 until n) {
                // First control point
                result1[i] = Point(x[i], y[i])

                // Second control point
                if (i < n - 1) {
                    // Each second control point mirrors the next segment's first control point
                    // about their shared knot, so the slope stays continuous across it.
                    result2[i] = Point(2 * knots[i+1].x - x[i+1], 2 * knots[i+1].y - y[i+1])
                } else {
                    // The last segment's second control point lies halfway between the last knot
                    // and that segment's first control point.
                    result2[i] = Point((knots[n].x + x[n-1]) / 2.0f, (knots[n].y + y[n-1]) / 2.0f)
                }
            }

            return arrayOf(result1.requireNoNulls(), result2.requireNoNulls())
        }

        /// Solves a tri-diagonal system for one of coordinates (x or y)
        /// of first Bezier control points
        /// <param name="rhs">Right hand side vector</param>
        private fun getFirstControlPoints(rhs: FloatArray): FloatArray {
            // Solves a matrix with 1 on both off-diagonals and 2, 4, ..., 4, 3.5 on the diagonal
            // by forward elimination and back-substitution. rhs is only read, never changed.
            val n = rhs.size
            // Solution vector.
            val x = FloatArray(n)
            // Temp workspace.
            val tmp = FloatArray(n)

            var b = 2.0f
            x[0] = rhs[0] / b
            for (i in 1 until n) { // Decomposition and forward substitution.
                // tmp[i] keeps the elimination factor for row i, which the back-substitution below
                // uses again.
                tmp[i] = 1 / b
                b = (if (i < n - 1) 4.0f else 3.5f) - tmp[i]
                x[i] = (rhs[i] - x[i-1]) / b
            }
            // Walks from row n-2 down to row 0, subtracting the already solved value of the next
            // row.
            for (i in 1 until n) {
                x[n - i - 1] -= tmp[n-i] * x[n - i]  // Backsubstitution.
            }

            return x
        }
    }

    private data class Point(val x: Float, val y: Float)
    protected data class GraphPoint(val time: Time, val value: Double)
    protected data class Text(var text: String, var x: Float, var y: Float)

    /**
     * A gesture calls onScrubStart once, then onScrubTime for the down and every move, then
     * onScrubCancel on up or cancel.
     */
    interface ScrubListener {
        fun onScrubStart()
        fun onScrubTime(time: Time)
        fun onScrubCancel()
    }
}
