/*
 * Shows a plain list of strings, one per row. Each row is inflated from the deduction layout and
 * shows its string in a single label, which the holder looks up once so that binding only has to
 * set text.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class DeductionListAdapter(context: Context?) :
        TourBaseAdapter<String, RecyclerView.ViewHolder>(context) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns DeductionViewHolder
        // instances.
        bindDeductionViewHolder(holder as DeductionViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDeductionViewHolder(parent, viewType)
    }
    fun createDeductionViewHolder(parent: ViewGroup, viewType: Int): DeductionViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.tour_dynamic_dj_turpromotion_deduction, parent, false)
        return DeductionViewHolder(itemView)
    }

    fun bindDeductionViewHolder(holder: DeductionViewHolder, position: Int) {
        holder.label.text = items[position]
    }

    class DeductionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.label_text)!!
    }
}
