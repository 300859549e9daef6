/*
 * Shows or hides the oversea play card in a RecyclerView list and hands its inner layout to
 * PlayOverseaLinkManager for filling. The owner calls setHidden and setNeedSkipCheck before a
 * bind. onBindViewHolder then consumes both the needsBind gate and the one-shot skip check. Unlike
 * the mainland card, this card is shown by default, because hidden starts false.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ctrip.android.tour.R
import ctrip.android.tour.business.plugin.PlayOverseaLinkManager
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes

/**
 * Card delegate for the oversea play block. As with the mainland card, it binds only once per true
 * needsBind.
 */
class PlayOverseaDelegate(context: Context?, needsBind: Boolean, linkManager: PlayOverseaLinkManager?) : AdapterDelegate() {

    private var context: Context? = null
    private var inflater: LayoutInflater? = null
    /**
     * One-shot request: onBindViewHolder clears it just before calling isSkipPlayOverseas. So the
     * skip check runs at most once per setNeedSkipCheck(true), even if that call throws.
     */
    private var needSkipCheck = false
    private var hidden = false
    private var linkManager: PlayOverseaLinkManager? = null
    private var position = -1

    /**
     * 参数设置
     *
     * @param context
     * @param needsBind
     */
    init {
        this.context = context
        this.needsBind = needsBind
        inflater = LayoutInflater.from(context)
        this.linkManager = linkManager
        viewType = VacationHomeViewHolderType.PlayOversea
    }

    fun setNeedSkipCheck(needSkipCheck: Boolean) {
        this.needSkipCheck = needSkipCheck
    }

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    override fun getItemViewType(position: Int): Int {
        this.position = position
        return VacationHomeViewTypes.PLAY_OVERSEA
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return PlayOverseaViewHolder(inflater?.inflate(R.layout.vacation_home_card_play_oversea_control, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val viewHolder = holder as? PlayOverseaViewHolder
        if (needsBind == true) {
            needsBind = false
            try {
                if (hidden) {
                    viewHolder?.layout?.visibility = View.GONE
                } else if (viewHolder != null && linkManager != null && viewHolder.layout != null) {
                    viewHolder.layout?.visibility = View.VISIBLE
                    // The skip check runs before controlIsShowPlayOversea, and both calls use the
                    // same fixed page label.
                    if (needSkipCheck) {
                        needSkipCheck = false
                        linkManager?.isSkipPlayOverseas("旅游主页", PlayOverseaLinkManager.PageType.common)
                    }
                    linkManager?.controlIsShowPlayOversea("旅游主页", viewHolder.layout)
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
     */
    private inner class PlayOverseaViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var layout: LinearLayout? = null

        init {
            // This is null when the view has no such id or the found view is not a LinearLayout. A
            // null layout sends a visible bind to the hiding branch.
            this.layout = view?.findViewById(R.id.play_oversea_in_linear_layout) as? LinearLayout
        }
    }
}
