/*
 * Shows a list of Description items in a RecyclerView, one inflated row per item with an icon
 * glyph, a name and a content text. The framework's create and bind callbacks hand off to
 * createItemHolder and bindHolder, and the holder looks up its three views once so that binding
 * only copies data into them.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class DescriptionAdapter2(context: Context?) : TourBaseAdapter<Description, RecyclerView.ViewHolder>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because onCreateViewHolder only returns holders built by
        // createItemHolder.
        bindHolder(holder as DescriptionViewHolder, i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createItemHolder(group, i)
    }

    fun createItemHolder(parent: ViewGroup, i: Int): DescriptionViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.new_vacation_detail_description_item, parent, false)
        return DescriptionViewHolder(view)
    }

    fun bindHolder(holder: DescriptionViewHolder, i: Int) {
        val description = items[i]
        holder.iconView.setText(description.getIconText())
        // The icon is text drawn with the adapter's shared typeface, so both its glyph and its
        // colour come from the item.
        holder.iconView.setTypeface(typeface)
        holder.iconView.setTextColor(description.getIconColor())
        holder.nameView.setText(description.getName())
        holder.contentView.setText(description.getContent())
    }

    class DescriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: TextView
        val nameView: TextView
        val contentView: TextView

        init {
            iconView = view.findViewById(R.id.description_item_icon)!!
            nameView = view.findViewById(R.id.description_item_name)!!
            contentView = view.findViewById(R.id.description_item_content)!!
        }
    }
}
