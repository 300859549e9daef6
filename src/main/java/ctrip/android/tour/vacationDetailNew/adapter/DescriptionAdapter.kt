/*
 * Binds a list of Description entries into rows of icon, title and content text, using the context
 * and items that TourBaseAdapter provides.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

class DescriptionAdapter(context: Context?) : TourBaseAdapter<Description?, DescriptionAdapter.DescriptionViewHolder>(
    context
) {
    /**
     * The views are cast with as, so the layout must contain all three ids with these types or
     * holder creation throws.
     */
    class DescriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iconView: ImageView = view.findViewById<View>(R.id.icon) as ImageView
        var titleView: TextView = view.findViewById<View>(R.id.description_title) as TextView
        var contentView: TextView = view.findViewById<View>(R.id.content) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): DescriptionViewHolder {
        return DescriptionViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.frag_vac_detail_description_item, parent, false)
        )
    }

    /**
     * Every entry must be non-null, because a null one throws NullPointerException at the !!.
     * iconColor is passed to setImageResource as a drawable resource id, and no click listener is
     * attached.
     */
    override fun onBindViewHolder(holder: DescriptionViewHolder, i: Int) {
        val description = items[i]
        holder.iconView.setImageResource(description!!.iconColor)
        holder.titleView.text = description.name
        holder.contentView.text = description.content
    }
}
