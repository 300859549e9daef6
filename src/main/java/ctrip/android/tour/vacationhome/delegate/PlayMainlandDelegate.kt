/*
 * Shows or hides the mainland play card in a RecyclerView list and, when it is shown, passes the
 * card's inner layout to PlayMainlandLinkManager to fill. The owner sets visibility and the page
 * name through setVisible and setPageName before binding. onCreateViewHolder inflates the card,
 * and the inner holder finds the LinearLayout. onBindViewHolder then picks the visibility from the
 * visible flag, the holder and the link manager. getItemViewType records the last position asked
 * for and always returns the same view type.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ctrip.android.tour.R
import ctrip.android.tour.business.plugin.PlayMainlandLinkManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes

/**
 * Card delegate for the mainland play block. It acts only on the first bind after needsBind is set;
 * later binds leave the layout as it is.
 */
class PlayMainlandDelegate(
    context: Context?,
    needsBind: Boolean,
    linkManager: PlayMainlandLinkManager?
) : AdapterDelegate() {
    private var context: Context? = null
    private var inflater: LayoutInflater? = null
    /**
     * Defaults to false, so the card stays hidden unless setVisible(true) is called before the
     * gated bind runs.
     */
    private var visible = false
    private var linkManager: PlayMainlandLinkManager? = null
    private var position = -1

    /**
     * Must be non-null when a visible bind runs, because onBindViewHolder passes it with !!. The
     * empty default meets that rule; only an explicit setPageName(null) breaks it.
     */
    private var pageName: String? = ""

    /**
     * 参数设置
     *
     * @param context
     * @param needsBind
     */
    init {
        this.context = context
        this.needsBind = needsBind
        this.linkManager = linkManager
        inflater = LayoutInflater.from(context)
        viewType = VacationHomeViewHolderType.PlayMainland
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun setPageName(pageName: String?) {
        this.pageName = pageName
    }

    override fun getItemViewType(position: Int): Int {
        this.position = position
        return VacationHomeViewTypes.PLAY_MAINLAND
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        // attachToRoot is false because RecyclerView attaches the view itself. The holder
        // constructor applies !! to the view, so a null inflation result throws here.
        return PlayMainlandViewHolder(inflater?.inflate(R.layout.vacation_home_card_play_mainland_control, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val viewHolder = holder as? PlayMainlandViewHolder
        // needsBind is cleared before any work, so the block runs once per true flag, even if it
        // throws.
        if (needsBind == true) {
            needsBind = false
            try {
                CTTourLogUtil.e("xz", "PlayOversea-playMainControl")
                // Example: setVisible(true) with a null linkManager fails the middle test, falls
                // to the last branch and hides the card.
                if (!visible) {
                    viewHolder?.layout?.visibility = View.GONE
                } else if (viewHolder != null && linkManager != null) {
                    viewHolder.layout?.visibility = View.VISIBLE
                    linkManager?.controlIsMainPlay("旅游主页", viewHolder.layout, pageName!!)
                } else {
                    viewHolder?.layout?.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * ViewHolder
     *
     */
    private inner class PlayMainlandViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var layout: LinearLayout? = null

        init {
            this.layout = view?.findViewById(R.id.play_mainland_in_linear_layout) as? LinearLayout
        }
    }
}
