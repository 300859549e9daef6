/*
 * Shows a minus/number/plus counter whose value moves by one inside the bounds set through
 * setCurNum. Clicks on either button go to onClick, which checks the bound before changing curNum.
 * After each change the number text is refreshed, the selected flags of the number and both
 * buttons are reset, and numberListener gets the new value. setCurNum refreshes the same display
 * but does not call the listener.
 */
package ctrip.android.tour.priceCalendar.component

import ctrip.android.tour.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * description: 日历组件 数字框
 */
class PriceCalendarNumberBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr), View.OnClickListener{

    /**
     * These defaults hold until setCurNum runs, so the counter starts at 1 within 0 to 10.
     */
    private var minNum = 0
    private var curNum = 1
    private var maxNum = 10
    private var minusButton: TextView? = null
    private var plusButton: TextView? = null
    private var numberText: TextView? = null

    var numberListener: (Int) -> Unit = {}

    init {
        val view = inflate(context, R.layout.price_calendar_number_box, this)
        minusButton = view?.findViewById(R.id.minusButton)
        plusButton = view?.findViewById(R.id.plusButton)
        // Only the plus button starts selected, which matches 1 being below the default maximum of
        // 10.
        plusButton?.isSelected = true
        numberText = view?.findViewById(R.id.numberText)
        minusButton?.setOnClickListener(this)
        plusButton?.setOnClickListener(this)
    }

    /**
     * The values are stored as given, with no clamping or order check. With cur above max, plus
     * stays unselected and does nothing, while minus still counts down.
     */
    fun setCurNum(max: Int, min: Int, cur: Int) {
        this.maxNum = max
        this.minNum = min
        this.curNum = cur
        this.numberText?.text = cur.toString()
        // The number and minus button count as selected only while the value is above the minimum.
        // For example, min 1 and cur 1 leaves both unselected.
        this.numberText?.isSelected = curNum > min
        this.minusButton?.isSelected = curNum > min
        this.plusButton?.isSelected = curNum < max
    }

    // 值减少
    private fun notifyDecreased() {
        numberText?.text = curNum.toString()
        numberText?.isSelected = curNum > minNum
        minusButton?.isSelected = curNum > minNum
        plusButton?.isSelected = curNum < maxNum
        numberListener(curNum)
    }

    // 值增多
    private fun notifyIncreased() {
        numberText?.text = curNum.toString()
        numberText?.isSelected = curNum > minNum
        minusButton?.isSelected = curNum > minNum
        plusButton?.isSelected = curNum < maxNum
        numberListener(curNum)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.minusButton -> {
                // With min 1, a minus click at 1 is ignored, so neither the value nor the listener
                // changes.
                if (curNum > minNum) {
                    curNum --
                    notifyDecreased()
                }
            }
            R.id.plusButton -> {
                // With max 3, a plus click at 3 is ignored. At 2, it moves to 3, deselects plus
                // and sends 3 to numberListener.
                if (curNum < maxNum) {
                    curNum ++
                    notifyIncreased()
                }
            }
        }
    }
}
