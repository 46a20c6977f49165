/*
 * Slides one child panel in from the left or right edge of this layout, together with a grip arrow
 * view tagged "grip", and lets the user drag it by touch. onFinishInflate must run before any
 * layout or touch handling, because it binds the child and the grip and builds the two animators
 * that show, peek and hide retarget. While DRAGGING, touch moves both views directly. On release,
 * the code picks show or peek from the release position and the horizontal velocity. Observers
 * hear appear and disappear transitions, and movement of the panel during drags and animations.
 */
package nl.dorvoza.regenmelding.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.dp
import kotlin.math.abs

class SlideView : RelativeLayout {
    enum class SlideViewState {
        PEEKING,
        VISIBLE,
        HIDDEN,
        DRAGGING
    }

    interface SlideViewListener {
        fun slideViewWillAppear(slideView: SlideView)
        fun slideViewWillDisappear(slideView: SlideView)
        fun slideViewViewDidMove(slideView: SlideView, view: View)
    }

    /**
     * Notified on state transitions and panel movement; a listener added twice is still notified
     * once per event.
     */
    val observers = mutableSetOf<SlideViewListener>()

    private lateinit var view: View
    private lateinit var grip: SlideArrowView
    private lateinit var viewAnimator: ObjectAnimator
    private lateinit var gripAnimator: ObjectAnimator

    /**
     * Lets onLayout park both views off-screen on the first pass. Later passes reposition them
     * only while HIDDEN, so a relayout does not undo a show or peek.
     */
    private var firstLayoutRan = false

    // touches above this y position will not initiate a drag
    var ignoreDragsAboveY = 0f

    private var state = SlideViewState.HIDDEN
    private val velocityTracker = VelocityTracker.obtain()

    private val dp: Double = dp(context)
    /**
     * Half-width, in pixels, of the band around the panel's inner edge where a press starts a
     * drag.
     */
    private val gripRange = 30 * dp

    private var showArrowOnPeek = true
    private var showFromLeft = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Both default to true when unset.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SlideView)
        showArrowOnPeek = attributes.getBoolean(R.styleable.SlideView_showArrowOnPeek, true)
        showFromLeft = attributes.getBoolean(R.styleable.SlideView_showFromLeft, true)
        attributes.recycle()
    }

    private val isHidden: Boolean
        get() = state == SlideViewState.HIDDEN
    /**
     * DRAGGING counts as visible, so a show after a drag does not announce appearance twice, while
     * a peek or hide after a drag does announce disappearance.
     */
    val isVisible: Boolean
        get() = state == SlideViewState.VISIBLE || state == SlideViewState.DRAGGING


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (!firstLayoutRan || isHidden) {

            if (showFromLeft) {
                view.x = -view.width.toFloat()
                grip.x = -grip.width.toFloat()
            } else {
                view.x = width.toFloat()
                grip.x = width.toFloat()
            }

            firstLayoutRan = true
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        view = getChildAt(0)

        // The target 0f is replaced through setFloatValues before every start. Only the panel
        // animator reports each frame to observers.
        viewAnimator = ObjectAnimator.ofFloat(view, "x", 0f).apply {
            duration = 400
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener {
                observers.forEach { observer -> observer.slideViewViewDidMove(this@SlideView, view) }
            }
        }

        // The cast fails if no descendant carries this tag or if that view is of another type.
        grip = findViewWithTag("grip") as SlideArrowView
        gripAnimator = ObjectAnimator.ofFloat(grip, "x", 0f).apply {
            duration = 400
            interpolator = DecelerateInterpolator(2f)
        }
    }

    /**
     * Takes over the gesture only for a press near the panel edge, so other touches still reach
     * the panel's contents.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return shouldStartDragging(event)
    }

    private fun shouldStartDragging(event: MotionEvent): Boolean {
        // Inner edge of the panel: its right side when it slides from the left, its left side
        // otherwise. For example, with gripRange 60 and a peeking left panel, the edge is at 0, so
        // a press at x=20 starts a drag.
        val x = (if (showFromLeft) view.x + view.width else view.x).toDouble()

        if (event.action == MotionEvent.ACTION_DOWN) {

            if (abs(event.x - x) < gripRange && !isHidden && event.y >= ignoreDragsAboveY) {
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Clamps the finger so the panel cannot be pulled past fully shown; from the left with a
        // 300 px panel, a finger at 450 gives x=300 and view.x=0.
        val x = if (showFromLeft) Math.min(view.width.toFloat(), event.x)
                else Math.max(width.toFloat() - view.width, event.x)

        // On a qualifying press, running animations are cancelled so they do not fight the finger,
        // and appearance is announced even if the panel was already visible.
        if (shouldStartDragging(event)) {
            velocityTracker.clear()
            velocityTracker.addMovement(event)

            gripAnimator.cancel()
            viewAnimator.cancel()

            grip.pointNeutral()
            state = SlideViewState.DRAGGING
            observers.forEach { observer -> observer.slideViewWillAppear(this) }

            return true
        } else if (event.action == MotionEvent.ACTION_MOVE && state == SlideViewState.DRAGGING) {
            // Keeps the panel's inner edge, and the grip beside it, under the finger.
            if (showFromLeft) {
                grip.x = x - grip.width
                view.x = x - view.width
            } else {
                grip.x = x
                view.x = x
            }
            velocityTracker.addMovement(event)
            observers.forEach { observer -> observer.slideViewViewDidMove(this, view) }

            return true
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {


           // Velocity is in pixels per second. If the release falls inside the panel's span, the
           // panel shows only when moving outward and peeks otherwise; a release beyond that span
           // always shows. For example, from the left with a 300 px panel, a release at 200 with
           // xVelocity -500 peeks.
           if (state == SlideViewState.DRAGGING) {
               velocityTracker.computeCurrentVelocity(1000)

               if ((showFromLeft && event.x < view.width)
                       || (!showFromLeft && event.x > width - view.width)) {
                   if (!showFromLeft && velocityTracker.xVelocity < 0) {
                       show()
                   } else if (showFromLeft && velocityTracker.xVelocity > 0) {
                       show()
                   } else {
                       peek()
                   }
               } else {
                   show()
               }

               return true
           } else {
               // An up or cancel that ends no drag is reported as a click.
               performClick()
               return true
           }
        }
        return false
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * Appearance is announced only when coming from PEEKING or HIDDEN. From the left, the panel
     * ends at 0 with the grip on its inner edge; from the right, both end at width minus the panel
     * width.
     */
    fun show() {

        if (!isVisible) {
            state = SlideViewState.VISIBLE
            observers.forEach { observer -> observer.slideViewWillAppear(this) }
        } else {
            state = SlideViewState.VISIBLE
        }

        var viewPos = 0f
        var arrowPos = 0f

        if (showFromLeft) {
            viewPos = 0f
            arrowPos = (view.width - grip.width).toFloat()
        } else {
            viewPos = (width - view.width).toFloat()
            arrowPos = viewPos
        }

        viewAnimator.setFloatValues(viewPos)
        viewAnimator.start()
        gripAnimator.setFloatValues(arrowPos)
        gripAnimator.start()

        if (showFromLeft) {
            grip.pointLeft()
        } else {
            grip.pointRight()
        }
    }

    /**
     * The panel leaves the screen entirely. The grip stays at the edge, pointing inward, only when
     * showArrowOnPeek is set; otherwise it also goes off-screen.
     */
    fun peek() {
        if (isVisible) {
            state = SlideViewState.PEEKING
            observers.forEach { observer -> observer.slideViewWillDisappear(this) }

        } else {
            state = SlideViewState.PEEKING
        }

        var viewPos = 0f
        var arrowPos = 0f

        if (showFromLeft) {
            viewPos = -view.width.toFloat()
            arrowPos = if (showArrowOnPeek) 0f else -grip.width.toFloat()
        } else {
            viewPos = width.toFloat()
            arrowPos = if (showArrowOnPeek) width.toFloat() - grip.width else width.toFloat()
        }

        viewAnimator.setFloatValues(viewPos)
        viewAnimator.start()
        gripAnimator.setFloatValues(arrowPos)
        gripAnimator.start()

        if (showArrowOnPeek) {
            if (showFromLeft) {
                grip.pointRight()
            } else {
                grip.pointLeft()
            }
        } else {
            grip.pointNeutral()
        }
    }

    /**
     * Both views end fully off-screen, and onLayout keeps them there on later passes.
     */
    fun hide() {
        if (isVisible) {
            state = SlideViewState.HIDDEN
            observers.forEach { observer -> observer.slideViewWillDisappear(this) }

        } else {
            state = SlideViewState.HIDDEN
        }

        var viewPos = 0f
        var arrowPos = 0f

        if (showFromLeft) {
            viewPos = -view.width.toFloat()
            arrowPos = -grip.width.toFloat()
        } else {
            viewPos = width.toFloat()
            arrowPos = width.toFloat()
        }

        viewAnimator.setFloatValues(viewPos)
        viewAnimator.start()
        gripAnimator.setFloatValues(arrowPos)
        gripAnimator.start()

        if (showFromLeft) {
            grip.pointRight()
        } else {
            grip.pointLeft()
        }
    }

    /**
     * From VISIBLE or DRAGGING this peeks rather than hides; from PEEKING or HIDDEN it shows.
     */
    fun toggle() {
        if (isVisible) {
            peek()
        } else {
            show()
        }
    }

    fun setDarkUI(darkUi: Boolean) {
        this.grip.setDarkUI(darkUi)
    }
}
