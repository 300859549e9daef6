/*
 * Renders Info entries as a name line with an optional description line below it. The constructor
 * flags decide, for the whole adapter, whether promotion tags prefix the name and whether
 * descriptions may appear at all.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.vacationDetail.modelV4.Info

class InfoAdapter(context: Context, private var showTag: Boolean, private val showDescription: Boolean) :
    TourBaseAdapter<Info?, InfoAdapter.InfoViewHolder>(context) {
    class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var nameView: TextView = view.findViewById<View>(R.id.name) as TextView
        var descriptionView: TextView = view.findViewById<View>(R.id.content) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): InfoViewHolder {
        return InfoViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.frag_vac_detail_info_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        val model = items[position]
        var name = model!!.getName()
        // Tagging applies only when showTag is on and promotionSubType is set. Subtypes 0 and 1
        // get their bracketed prefixes, so subtype 1 with name X shows [店铺优惠]X; any other value
        // keeps the plain name.
        if (showTag && model.promotionSubType != null) {
            name = when (model.promotionSubType) {
                0 -> {
                    "[携程优惠]" + model.getName()
                }
                1 -> {
                    "[店铺优惠]" + model.getName()
                }
                else -> {
                    model.getName()
                }
            }
        }
        holder.nameView.text = name
        val description = model.getDescription()
        // The description is shown only when it is allowed and non-empty. Otherwise it is hidden
        // with GONE, which also resets a recycled row that showed one before.
        if (showDescription && description != null && description.length > 0) {
            holder.descriptionView.text = description
            holder.descriptionView.visibility = View.VISIBLE
        } else {
            holder.descriptionView.visibility = View.GONE
        }
    }
}
