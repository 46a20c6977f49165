/*
 * Draws a grip split into two halves that can tilt toward the left or right, or straighten, with
 * animated rotations. Each half is a full-size arrow view inside a container that covers half of
 * the view's height and clips it.
 */
package nl.dorvoza.regenmelding.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import nl.dorvoza.regenmelding.R

class SlideArrowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    private val topContainer = FrameLayout(context)
    private val bottomContainer = FrameLayout(context)
    private val topArrow = View(context)
    private val bottomArrow = View(context)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Children are only added here, so the view has content only when it is inflated from
        // layout XML.
        setDarkUI(false)

        addView(topContainer)
        addView(bottomContainer)

        topContainer.addView(topArrow)
        bottomContainer.addView(bottomArrow)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        topContainer.layout(0, 0, width, height / 2)
        bottomContainer.layout(0, height / 2, width, height)

        // With width 90 and height 200, the margin is 30. The top arrow spans 30,30 to 60,170 and
        // the bottom arrow spans 30,-70 to 60,70, so both are centred on the view's midpoint and
        // each container shows only its own half.
        val margin = (width / 3.0).toInt()

        topArrow.layout(margin, margin, width - margin, height - margin)
        bottomArrow.layout(margin, (-height / 2) + margin,  width - margin, (height / 2) - margin)
    }

    fun pointLeft() {
        // Opposite angles about the shared midpoint make the two halves meet at an angle;
        // pointRight swaps the signs.
        topArrow.animate().rotation(15f)
        bottomArrow.animate().rotation(-15f)
    }

    fun pointNeutral() {
        topArrow.animate().rotation(0f)
        bottomArrow.animate().rotation(0f)
    }

    fun pointRight() {
        topArrow.animate().rotation(-15f)
        bottomArrow.animate().rotation(15f)
    }

    fun setDarkUI(dark: Boolean) {
        val drawable = if (dark) R.drawable.grip_dark else R.drawable.grip
        topArrow.setBackgroundResource(drawable)
        bottomArrow.setBackgroundResource(drawable)
    }
}
