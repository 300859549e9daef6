/*
 * ArrayAdapter that shows each FestivalAndMonth's text in a cell inflated from its own layout,
 * reusing recycled views.
 */
package ctrip.android.tour.business.component.advancedSearch

import ctrip.android.tour.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class AdvancedSearchCalendarAdapter(context: Context, resource: Int, items: MutableList<FestivalAndMonth>?) : ArrayAdapter<FestivalAndMonth>(context, resource, items) {
    private val items = items
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Only a null convertView is inflated; the resource id given to the constructor is not
        // used here.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tour_item_advanced_search_calendar, null)
        }
        val textView = convertView?.findViewById<View>(R.id.text) as? TextView
        // A null list sets the text to null, which leaves the cell blank instead of throwing.
        val month = items?.get(position)
        textView?.text = month?.text
        return convertView!!
    }
}
