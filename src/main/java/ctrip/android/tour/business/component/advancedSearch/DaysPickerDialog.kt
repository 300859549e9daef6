/*
 * Bottom-anchored dialog with two wheels of 1 to 20 days, one for a shortest value and one for a
 * longest value. The wheels start at minDays and maxDays, or at 3 and 5 when either is null. After
 * each selection, one wheel is moved so that longest never sits below shortest. The tv_recommend
 * button sends both day counts to the listener and closes the dialog.
 */
package ctrip.android.tour.business.component.advancedSearch

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import ctrip.android.basebusiness.ui.wheel.WheelPickerView
import ctrip.android.tour.R
import ctrip.android.tour.util.log.CTTourLogUtil

class DaysPickerDialog(
    context: Context?,
    themeResId: Int,
    var maxDays: Int?,
    var minDays: Int?,
    var listener: DaysPickerListener
) : Dialog(context, themeResId) {
    /**
     * Set in initViews, which runs from onCreate; reading them before that throws.
     */
    private lateinit var shortestPickerView: WheelPickerView
    private lateinit var longestPickerView: WheelPickerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val root = View.inflate(context, R.layout.dialog_day_picker, null)
        val cancelButton = root.findViewById<TextView>(R.id.tv_cancel)
        val recommendButton = root.findViewById<TextView>(R.id.tv_recommend)
        recommendButton.setOnClickListener {
            // Wheel indexes are zero-based over 1..20, so index 2 reports 3 days; recommend is
            // passed as false here.
            listener.complete(
                shortestPickerView.currentItem + 1,
                longestPickerView.currentItem + 1,
                false
            )
            dismiss()
        }
        cancelButton.setOnClickListener {
            dismiss()
        }
        shortestPickerView = root.findViewById(R.id.shortestPickerView)
        longestPickerView = root.findViewById(R.id.longestPickerView)
        val list = mutableListOf<String>()
        // Index i holds the text of i+1, which is why the +1 above turns a position back into a
        // day count.
        for (i in 1..20) {
            list.add("$i")
        }
        shortestPickerView.adapter = PickerAdapter(list)
        longestPickerView.adapter = PickerAdapter(list)
        if (maxDays != null && minDays != null) {
            // Positions are found by text match, e.g. minDays 4 finds "4" at index 3.
            shortestPickerView.currentItem = shortestPickerView.adapter.indexOf("$minDays")
            longestPickerView.currentItem = longestPickerView.adapter.indexOf("$maxDays")
        } else {
            shortestPickerView.currentItem = shortestPickerView.adapter.indexOf("3")
            longestPickerView.currentItem = longestPickerView.adapter.indexOf("5")
        }
        shortestPickerView.setOnItemSelectedListener { onItemSelected(shortestPickerView, it) }
        longestPickerView.setOnItemSelectedListener { onItemSelected(longestPickerView, it) }
        // This has to run before setContentView below, because Android throws if a window feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setWindowAnimations(R.style.animation_vertical_center)
        setContentView(root)
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.decorView.setPadding(0, 0, 0, 0)
        // Writing the attributes back applies bottom gravity, full width and content height to the
        // window.
        window.attributes = params
    }

    /**
     * Moving shortest to index 6 while longest is at 4 drags longest to 6, and moving longest
     * below shortest pulls shortest down; position is only logged.
     */
    fun onItemSelected(picker: WheelPickerView?, position: Int) {
        if (picker == shortestPickerView) {
            if (longestPickerView.currentItem < shortestPickerView.currentItem) {
                longestPickerView.currentItem = shortestPickerView.currentItem
            }
        } else if (picker == longestPickerView) {
            if (longestPickerView.currentItem < shortestPickerView.currentItem) {
                shortestPickerView.currentItem = longestPickerView.currentItem
            }
        }
        CTTourLogUtil.d("AdvancedSearchView", "$position")
    }
}
