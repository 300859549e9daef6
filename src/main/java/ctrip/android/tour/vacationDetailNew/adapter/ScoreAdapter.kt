/*
 * Shows sub-rating scores as rows, each with a title, a progress bar on a 0 to 5 scale and the
 * score as text. Taps on a row go to the TourBaseAdapter listener.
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
import ctrip.android.tour.vacationDetail.modelV4.SubCommentLevelInfo
import java.util.Locale

class ScoreAdapter(context: Context?) : TourBaseAdapter<SubCommentLevelInfo?, ScoreAdapter.ScoreViewHolder>(context) {

    class ScoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Assigned the whole item view in init so that the full row receives the click listener.
         */
        var rootView: View
        var titleView: TextView = view.findViewById<View>(R.id.title) as TextView
        var progressBar: DetailProgressBar = view.findViewById<View>(R.id.progress_bar) as DetailProgressBar
        var scoreView: TextView = view.findViewById<View>(R.id.score) as TextView

        init {
            rootView = view
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ScoreViewHolder {
        return ScoreViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.frag_vac_detail_scene_summary_score_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ScoreViewHolder, position: Int) {
        val model = items[position]
        holder.titleView.text = model!!.title
        holder.progressBar.setMax(5f)
        try {
            // Rounds the score to one decimal first; Locale.ENGLISH keeps a dot as the decimal
            // separator so that toFloat can parse it. Example: 4.26 becomes 4.3. If parsing fails,
            // the exception is printed and this bind leaves the bar's progress unchanged.
            holder.progressBar.setProgress(String.format(Locale.ENGLISH, "%.1f", model.score).toFloat())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // The text uses the same one-decimal format, so the label and the bar agree.
        holder.scoreView.text = String.format(Locale.ENGLISH, "%.1f", model.score)

        // A new listener is set on every bind. It captures this bind's position and model and
        // passes 0 as the third argument.
        holder.rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.invoke(position, model, 0)
            }
        })
    }
}
