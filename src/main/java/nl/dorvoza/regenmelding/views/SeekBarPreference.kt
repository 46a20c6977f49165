/*
 * Extends the library seek bar preference with optional left and right icons read from the seekbar
 * styleable attributes. The drawables are read once, at construction, and set again on every bind,
 * which hides any icon that was not given.
 */
package nl.dorvoza.regenmelding.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import nl.dorvoza.regenmelding.R

class SeekBarPreference @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int = R.attr.seekBarPreferenceStyle, defStyleRes: Int = 0) :
        androidx.preference.SeekBarPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var iconLeft: Drawable? = null
    private var iconRight: Drawable? = null

    init {
        layoutResource = R.layout.seek_bar_preference
        // With the row not selectable, a tap on it does not count as a preference click.
        isSelectable = false

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.seekbar)
        iconLeft = attributes.getDrawable(R.styleable.seekbar_iconLeft)
        iconRight = attributes.getDrawable(R.styleable.seekbar_iconRight)
        // The typed array is recycled after both reads, so it must not be read from again.
        attributes.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val leftIcon = holder.findViewById(R.id.icon_left) as ImageView
        val rightIcon = holder.findViewById(R.id.icon_right) as ImageView

        leftIcon.setImageDrawable(iconLeft)
        rightIcon.setImageDrawable(iconRight)

        // Visibility is set in both branches because bound views can be reused, so an icon hidden
        // earlier must be shown again.
        if (iconLeft == null) {
            leftIcon.visibility = View.GONE
        } else {
            leftIcon.visibility = View.VISIBLE
        }

        if (iconRight == null) {
            rightIcon.visibility = View.GONE
        } else {
            rightIcon.visibility = View.VISIBLE
        }
    }

}
