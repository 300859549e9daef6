/*
 * Binds a list of FestivalAndMonth items to grid cells, showing each item's text in the cell's
 * TextView.
 */
package ctrip.android.tour.business.advancedSearch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import ctrip.android.tour.R

class AdvancedSearchCalendarAdapter(context: Context, resource: Int, private val list: List<FestivalAndMonth>) : ArrayAdapter<FestivalAndMonth>(context, resource, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var mConvertView = convertView
        // A recycled convertView from the GridView is reused, so the item layout is inflated only
        // for cells not yet created.
        if (mConvertView == null) {
            mConvertView = View.inflate(context, R.layout.cttour_advanced_search_calendar_grid_item, null)
        }
        (mConvertView?.findViewById<View>(R.id.cttour_advanced_search_calendar_grid_item_txt) as? TextView)?.text = list?.get(position)?.text
        return mConvertView!!
    }
}
