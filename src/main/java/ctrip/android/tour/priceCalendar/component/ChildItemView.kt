/*
 * Shows one child-age row with a 1-based label, the chosen age and a notice line that can be shown
 * or hidden. The row's index is set through setIndex, and both callbacks pass that index back, one
 * from the delete area and one from a tap anywhere on the row. Callers use showNotice and
 * hideNotice to toggle the notice.
 */
package ctrip.android.tour.priceCalendar.component

import ctrip.android.tour.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * description: 儿童信息框
 */
class ChildItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stays -1 until setIndex runs, so a click before that reports -1.
     */
    private var index = -1
    /**
     * -1 means no age has been chosen yet.
     */
    private var content = -1
    private var deleteLayout: LinearLayout? = null
    private var indexText: TextView? = null
    private var contentText: TextView? = null
    private var noticeText: TextView? = null
    var onDelete: (Int) -> Unit = {
    }
    var onChooseAge: (Int) -> Unit = {}

    init {
        val view = inflate(context, R.layout.child_item_view, this)
        deleteLayout = view?.findViewById(R.id.deleteLayout)
        indexText = view?.findViewById(R.id.indexText)
        contentText = view?.findViewById(R.id.contentText)
        noticeText = view?.findViewById(R.id.noticeText)
        // The delete area has its own listener, so a tap there calls onDelete and does not reach
        // the row's onChooseAge.
        deleteLayout?.setOnClickListener {
            onDelete(index)
        }
        this.setOnClickListener {
            onChooseAge(index)
        }
    }

    fun setIndex(index: Int) {
        this.index = index
        // The label is 1-based, so index 0 shows as "儿童年龄1".
        indexText?.text = "儿童年龄${index + 1}"
    }

    fun setContent(age: Int) {
        this.content = age
        // A value of -1 is stored but leaves whatever age text was already shown.
        if (age != -1) {
            contentText?.text = "${age}周岁"
        }
    }

    fun showNotice() {
        noticeText?.visibility = View.VISIBLE
    }

    fun hideNotice() {
        noticeText?.visibility = View.GONE
    }

}
