/*
 * Displays tag averages with the same score item layout as ScoreAdapter. Each row shows
 * displayName, a progress bar capped at 5 and scoreAvg as one-decimal text. A tap on the row goes
 * to the TourBaseAdapter listener.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.vacationDetail.component.DetailProgressBar
import ctrip.android.tour.vacationDetailNew.model.Tag
import java.util.Locale

class TagAdapter2(context: Context?) : TourBaseAdapter<Tag?, TagAdapter2.TagViewHolder>(context) {

    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Set to the item view in init so that clicks register anywhere on the row.
         */
        var rootView: View
        var titleView: TextView = view.findViewById<View>(R.id.title) as TextView
        var progressBar: DetailProgressBar = view.findViewById<View>(R.id.progress_bar) as DetailProgressBar
        var scoreView: TextView = view.findViewById<View>(R.id.score) as TextView

        init {
            rootView = view
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): TagViewHolder {
        return TagViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.frag_vac_detail_scene_summary_score_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val model = items[position]
        // A null Tag entry throws at the !! here.
        holder.titleView.text = model!!.displayName
        holder.progressBar.setMax(5f)
        try {
            // scoreAvg is formatted with Locale.ENGLISH to one decimal and then parsed back, so
            // 3.84 yields a progress of 3.8. A NumberFormatException is only logged, and the bar
            // stays unchanged.
            holder.progressBar.setProgress(String.format(Locale.ENGLISH, "%.1f", model.scoreAvg).toFloat())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        holder.scoreView.text = String.format(Locale.ENGLISH, "%.1f", model.scoreAvg)
        // Rebinding replaces the listener, so the callback reports the position, the Tag and 0
        // from the latest bind.
        holder.rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.invoke(position, model, 0)
            }
        })
    }
}
