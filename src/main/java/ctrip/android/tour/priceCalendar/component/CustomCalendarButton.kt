/*
 * Draws a calendar option button with a name and a badge in one of three looks: selected, disabled
 * or unselected. setData sets the name text, then updateState picks the look from the two flags.
 * The chosen look sets the selected flag on the inflated root, the name colour and whether the
 * badge shows, and it is also recorded in state.
 */
package ctrip.android.tour.priceCalendar.component

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * description: 自定义日历按钮
 */
class CustomCalendarButton @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {
    private var state: STATE = STATE.unselected
    private var rootView: View? = null
    private var nameText: TextView? = null
    private var badgeText: TextView? = null
    init {
        state = STATE.unselected
        // Inflating with this as the parent attaches the layout here and returns this view, so
        // rootView is the button itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_calendar_button, this)
        nameText = rootView?.findViewById(R.id.nameText)
        badgeText = rootView?.findViewById(R.id.badgeText)
        state = STATE.unselected
    }

    enum class STATE {
        disabled, selected, unselected
    }

    /**
     * The appearance is rebuilt from the given flags on every call, so nothing from the previous
     * state carries over.
     */
    fun setData(name: String, selected: Boolean, disabled: Boolean) {
        nameText?.text = name
        updateState(selected, disabled)
    }

    private fun updateState(selected: Boolean, disabled: Boolean) {
        // Selected is checked first, so selected = true with disabled = true still shows white
        // text and the badge.
        if (selected) {
            rootView?.isSelected = selected
            nameText?.setTextColor(Color.parseColor("#ffffff"))
            badgeText?.visibility = View.VISIBLE
            state = STATE.selected
        } else if (disabled) {
            rootView?.isSelected = false
            nameText?.setTextColor(Color.parseColor("#dddddd"))
            badgeText?.visibility = View.GONE
            state = STATE.disabled
        } else {
            rootView?.isSelected = false
            nameText?.setTextColor(Color.parseColor("#333333"))
            badgeText?.visibility = View.GONE
            state = STATE.unselected
        }

    }

}
