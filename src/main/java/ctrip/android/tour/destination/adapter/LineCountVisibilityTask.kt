/*
 * Hides the TextView when its text takes more than one line and shows it otherwise; before layout,
 * lineCount is 0, so it shows.
 */
package ctrip.android.tour.destination.adapter

import android.view.View
import android.widget.TextView

internal class LineCountVisibilityTask(private val textView: TextView) : Runnable {
    override fun run() {
        if (textView.lineCount>1){
            textView.visibility = View.GONE
        }else{
            textView.visibility = View.VISIBLE
        }
    }

}
