/*
 * Bottom-sheet dialog with two wheels for picking a shortest and a longest trip length from 1 to
 * 20 days. onCreate builds the views. The wheels start at minDays and maxDays, or at 3 and 5 when
 * either is null. onItemSelected moves the other wheel so longest never sits below shortest.
 * Complete reports both values to the listener and closes the dialog; cancel only closes it.
 */
package ctrip.android.tour.business.advancedSearch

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

class DaysPickerDialog(context: Context, theme: Int, var maxDays: Int?, var minDays: Int?, var listener: DaysPickerListener) : Dialog(context, theme), WheelPickerView.OnItemSelectedListener {

    private lateinit var shortestPickerView: WheelPickerView
    private lateinit var longestPickerView: WheelPickerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val root = View.inflate(context, R.layout.ctcalendar_dialog_react_days_picker, null)
        val cancel = root.findViewById<TextView>(R.id.ctcalendar_dialog_react_days_picker_cancel)
        val complete = root.findViewById<TextView>(R.id.ctcalendar_dialog_react_days_picker_complete)

        complete.setOnClickListener {
            // A wheel index becomes a day count by adding one, because the data starts at "1", so
            // index 2 reports 3 days. The third argument is always false here.
            listener.complete(shortestPickerView.currentItem + 1, longestPickerView.currentItem + 1, false)
            dismiss()
        }
        cancel.setOnClickListener {
            dismiss()
        }

        // The wheels are assigned after the click listeners are created; this works because those
        // listeners read them only when tapped, after setup ends.
        shortestPickerView = root.findViewById<View>(R.id.ctcalendar_dialog_react_days_picker_shortest) as WheelPickerView
        longestPickerView = root.findViewById<View>(R.id.ctcalendar_dialog_react_days_picker_longest) as WheelPickerView

        val data = ArrayList<String>()
        for (i in 1..20) {
            data.add(i.toString())
        }
        shortestPickerView.adapter = PickerAdapter(data)
        longestPickerView.adapter = PickerAdapter(data)
        if (maxDays == null || minDays == null) {
            shortestPickerView.currentItem = shortestPickerView.adapter.indexOf("3")
            longestPickerView.currentItem = longestPickerView.adapter.indexOf("5")
        } else {
            shortestPickerView.currentItem = shortestPickerView.adapter.indexOf(minDays.toString())
            longestPickerView.currentItem = longestPickerView.adapter.indexOf(maxDays.toString())
        }

        shortestPickerView.setOnItemSelectedListener(this)
        longestPickerView.setOnItemSelectedListener(this)

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setWindowAnimations(R.style.ctcalendar_animation_dialog_from_bottom)
        setContentView(root)
        // Bottom gravity, full width, wrap height and zero decor padding make the dialog span the
        // screen edge to edge at the bottom.
        window?.attributes?.let {
            it.gravity = Gravity.BOTTOM
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }
        window?.decorView?.setPadding(0, 0, 0, 0)
    }

    // Keeps the longest selection from falling below the shortest one
    override fun onItemSelected(picker: WheelPickerView?, position: Int) {
        // Example: moving shortest to 8 while longest shows 5 pushes longest to 8, and moving
        // longest to 2 while shortest shows 4 pulls shortest down to 2.
        if (picker == shortestPickerView) {
            if (longestPickerView.getCurrentItem() < shortestPickerView.getCurrentItem()) {
                longestPickerView.setCurrentItem(shortestPickerView.getCurrentItem())
            }
        } else if (picker == longestPickerView) {
            if (longestPickerView.getCurrentItem() < shortestPickerView.getCurrentItem()) {
                shortestPickerView.setCurrentItem(longestPickerView.getCurrentItem())
            }
        }
        CTTourLogUtil.d("AdvancedSearchView", position.toString())
    }
}
