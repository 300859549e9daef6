/*
 * Binds destination entries to square cards whose side is computed from the screen width, with the
 * first card also hosting a shared player view and a badge. Each bind resizes the card, loads a
 * rounded image, attaches a click handler that logs and opens a search link, and schedules a
 * delayed exposure check. The exposure check reads and clears per-position flags in the
 * caller-supplied isExpose list, so each position is reported at most once until the caller sets
 * its flag again. Binding does nothing while destinations is still null.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import java.net.URLEncoder

import ctrip.android.livestream.destination.foundation.player.CTLiveSimplePlayerView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.DestInfo
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.login.User
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Holds one shared player view, moved into the first card on bind. index is logged one-based as
 * the module position. scrollBounds is the rect passed to the visibility test, and isExpose holds
 * one flag per position, where true means not yet reported.
 */
class DestAdapter(
    val context: Context?,
    private var audioPlayerView: CTLiveSimplePlayerView?,
    val scrollBounds: Rect?,
    val isExpose: ArrayList<Boolean>?,
    val index: Int,
    val moduleName: String?,
    val button: String?
) : RecyclerView.Adapter<DestAdapter.DestViewHolder>() {
    private var inflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * Assigned from outside; RecyclerView only picks up a new or changed list once the adapter is
     * notified.
     */
    var destinations: ArrayList<DestInfo>? = null
    /**
     * A null list counts as empty, so nothing is bound until destinations is set.
     */
    override fun getItemCount(): Int {
        return if (destinations != null) {
            destinations!!.size
        } else 0
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DestViewHolder {
        return DestViewHolder(
            inflater?.inflate(
                1677918410,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: DestViewHolder, position: Int) {
        if (viewHolder == null || destinations == null) return
        try {
            // Clears a recycled holder that held the player at position 0, so the player only
            // appears in the card now bound to position 0.
            if ((viewHolder.videoContainer?.childCount ?: 0) > 0) {
                viewHolder.videoContainer?.removeAllViews()
            }
            // A view can have only one parent, so the player is detached from its previous
            // container before addView, which would otherwise throw.
            if (position == 0 && context != null && audioPlayerView != null) {
                (audioPlayerView?.parent as? ViewGroup)?.removeView(audioPlayerView)
                viewHolder.videoContainer?.addView(
                    audioPlayerView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                // INVISIBLE keeps the player's layout space while hiding it.
                audioPlayerView?.visibility = View.INVISIBLE
            }
            val gap = CommonUtil.dp2px(
                context,
                6f
            )
            // Width of the badge from its layout params, or 0 when the badge or its params are
            // missing.
            val badgeWidth =
                if (viewHolder.badge != null && viewHolder.badge!!
                        .getLayoutParams() != null
                ) viewHolder.badge!!.getLayoutParams().width else 0
            // three and a half items fit across the screen
            var sx = (CommonUtil.getScreenWidth(context) - badgeWidth - gap * 3) / 3.5f
            // Example: screen 1080 px, badge 60 px and a 6 dp gap of 18 px give (1080 - 60 - 54) /
            // 3.5 = 276 px, so the card side is 276.
            val viewWidth = sx.toInt()
            setViewWidth(viewHolder.image, viewWidth)
            setViewWidth(viewHolder.videoContainer, viewWidth)
            setViewWidth(viewHolder.header, viewWidth)
            // The container is one gap wider than the image, leaving the spacing between cards.
            setViewWidth(viewHolder.imageContainer, viewWidth + gap)
            setViewHeight(viewHolder.imageContainer, viewWidth)
            setViewHeight(viewHolder.image, viewWidth)
            setViewHeight(viewHolder.badge, viewWidth)
            setViewHeight(viewHolder.root, viewWidth)
            setViewHeight(viewHolder.footer, viewWidth)
            val headMarginLayoutParams =
                viewHolder.header?.layoutParams as? ViewGroup.MarginLayoutParams
            if (headMarginLayoutParams != null) {
                // Places the header 35 dp above the bottom of the square image; with a 276 px side
                // and 105 px for 35 dp the top margin is 171.
                headMarginLayoutParams.topMargin =
                    viewWidth - CommonUtil.dp2px(
                        context,
                        35f
                    )
                viewHolder.header?.layoutParams = headMarginLayoutParams
            }
            val titleMarginLayoutParams =
                viewHolder.title?.layoutParams as? ViewGroup.MarginLayoutParams
            if (titleMarginLayoutParams != null) {
                // Same idea for the title, 25 dp above the image bottom.
                titleMarginLayoutParams.topMargin =
                    viewWidth - CommonUtil.dp2px(
                        context,
                        25f
                    )
                viewHolder.title?.layoutParams = titleMarginLayoutParams
            }
            if (destinations != null && destinations!![position] != null && destinations!![position].destName != null) {
                viewHolder.title?.text = destinations?.get(position)?.destName
            }
            // Corner radius of 4 dp for the rounded image.
            val params = CTTourRoundParams(
                CommonUtil.dp2px(
                    context,
                    4f
                ).toFloat(), 0f, 0
            )
            if (destinations != null && destinations!![position] != null && destinations!![position].imgUrl != null && viewHolder.image != null) {
                CTTourImageLoader.displayImage4Round(
                    destinations?.get(position)?.imgUrl,
                    viewHolder.image,
                    params
                )
            } else {
                CTTourImageLoader.displayImage4Round("", viewHolder.image, params)
            }
            CTTourImageLoader.setScaleType(
                viewHolder.image,
                ImageView.ScaleType.FIT_XY
            )
            // Shown only on the first card, and hidden on others so recycled holders don't keep
            // it.
            if (position == 0) {
                viewHolder.badge?.visibility = View.VISIBLE
            } else {
                viewHolder.badge?.visibility = View.GONE
            }
            // The search word is URL-encoded; a null value ends up in the link as the text "null".
            var searchurl =
                "ctrip://wireless/tour_vacation_search?kwd=" + URLEncoder.encode(destinations?.get(position)?.searchWord + "", "UTF-8") + "&saleCityId=" + CurrentCityManager.getSaleCityId() + "&scity=" + CurrentCityManager.getDepartureCityId() + "&searchtype=all" + "&sourcefrom=vac"
            // The listener captures position and searchurl from this bind, so it logs and opens
            // what was current when the card was bound.
            viewHolder.root?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val logData = HashMap<String, Any?>()
                    CommonUtil.setBasicStatistics(logData)
                    logData["pagetab"] = "vac"
                    logData["pagebu"] = "vac_home"
                    logData["button"] = "" + button
                    // module_pos and dtcityname_pos are one-based; the code log on the next lines
                    // uses the zero-based position.
                    logData["module_pos"] = index + 1
                    logData["module_name"] = "" + moduleName
                    logData["dtcityname"] = "" + destinations?.get(position)?.destName
                    logData["dtcityname_pos"] = position + 1
                    CtripActionLogUtil.logCode("c_vac_home_desclustering_click", logData)
                    CtripActionLogUtil.logCode("vac-vac_home-hot-dest-" + destinations?.get(position)?.destId + "-" + position)
                    // The first card carries the player, so a click on it also logs a video click
                    // with the departure city and user id.
                    if (position == 0) {
                        val logData = HashMap<String, Any?>()
                        CommonUtil.setBasicStatistics(logData)
                        logData["dtcityname"] = CurrentCityManager.getDepartureCityName()
                        logData["pagetab"] = "vac"
                        logData["pagebu"] = "vac_home"
                        logData["pagecode"] = "vac_home"
                        logData["uid"] = "" + User.getUserID()
                        CtripActionLogUtil.logCode("c_vac_home_desclustering_video_click", logData)
                        CTTourLogUtil.e(
                            "nx",
                            "c_vac_home_desclustering_video_click   .................... $logData"
                        )
                    }
                    // Navigation happens after the logging, so the click is logged before the link
                    // is opened.
                    CtripH5Manager.openUrl(context, searchurl, null)
                }
            })
            // report the exposure once, after the item has had time to become visible
            viewHolder.root?.tag = position
            // Runs one second after binding, on the item view's message queue.
            viewHolder.root?.postDelayed(object : Runnable {
                override fun run() {
                    // A holder rebound to another position carries a different tag, so the stale
                    // check exits.
                    if (viewHolder.root?.tag != position) return
                    // For a non-negative position this returns when isExpose is null.
                    if (isExpose == null && position > (isExpose?.size ?: 0) - 1) return
                    // True when part of the card is visible, filling scrollBounds with the visible
                    // part in the card's own coordinates.
                    val scroll = viewHolder.root?.getLocalVisibleRect(scrollBounds) ?: false
                    // Reports only when the card is visible and its flag is still true; an index
                    // past the list yields null and counts as false.
                    if (scroll && isExpose?.getOrNull(position) ?: false) {
                        // Cleared before logging, so later checks for this position skip the
                        // report.
                        isExpose!![position] = false
                        val logData = HashMap<String, Any?>()
                        CommonUtil.setBasicStatistics(logData)
                        logData["pagetab"] = "vac"
                        logData["pagebu"] = "vac_home"
                        logData["button"] = "" + button
                        logData["module_pos"] = index + 1
                        logData["module_name"] = "" + moduleName
                        logData["dtcityname"] = "" + destinations?.get(position)?.destName
                        logData["dtcityname_pos"] = position + 1
                        CTTourLogUtil.e(
                            "nx",
                            "c_vac_home_desclustering_expo.............................. $logData"
                        )
                        CtripActionLogUtil.logCode("c_vac_home_desclustering_expo", logData)
                        // A second trace with the destination id and the zero-based position as
                        // sortid.
                        val logParmas = HashMap<String, Any?>()
                        CommonUtil.setBasicStatistics(logParmas)
                        logParmas["pageid"] = "vac_home"
                        logParmas["dtcityid"] =
                            if (destinations?.get(position) == null) null else destinations!![position].destId
                        logParmas["sortid"] = position
                        CtripActionLogUtil.logTrace("vac_hot_dest_expo", logParmas)
                        // Same first-card rule as on click: the video exposure is logged with the
                        // departure city and user id.
                        if (position == 0) {
                            val logData = HashMap<String, Any?>()
                            CommonUtil.setBasicStatistics(logData)
                            logData["dtcityname"] = CurrentCityManager.getDepartureCityName()
                            logData["pagetab"] = "vac"
                            logData["pagebu"] = "vac_home"
                            logData["pagecode"] = "vac_home"
                            logData["uid"] = "" + User.getUserID()
                            CtripActionLogUtil.logCode("c_vac_home_desclustering_video_expo", logData)
                            CTTourLogUtil.e(
                                "nx",
                                "c_vac_home_desclustering_video_expo   .................... $logData"
                            )
                        }
                    }
                }
            }, 1000)
        } catch (e: Exception) {
            // Any exception during binding is only printed, leaving the card as far as it got.
            e.printStackTrace()
        }
    }

    /**
     * Writes the width into the view's existing layout params; a null view or a view without
     * params is left alone. The new size is used on the next layout pass.
     */
    fun setViewWidth(view: View?, viewWidth: Int) {
        val layoutParams = view?.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.width = viewWidth
            if (view != null && view.getLayoutParams() != null) {
                view.layoutParams.width = viewWidth
            }
        }
    }

    /**
     * Height counterpart of setViewWidth, with the same null handling.
     */
    fun setViewHeight(view: View?, viewHeight: Int) {
        val layoutParams = view?.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = viewHeight
            if (view != null && view.getLayoutParams() != null) {
                view.layoutParams.height = viewHeight
            }
        }
    }

    /**
     * Looks up each child view once per holder so binding reuses the references; any that isn't
     * found stays null, and the setters above skip it.
     */
    class DestViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val root: RelativeLayout? = itemView?.findViewById(1678050123)
        val image: ImageView? = itemView?.findViewById(1678050126)
        val title: TextView? = itemView?.findViewById(1678050129)
        val badge: View? = itemView?.findViewById(1678050124)
        val header: View? = itemView?.findViewById(1678050128)
        val footer: View? = itemView?.findViewById(1678050130)
        val videoContainer: RelativeLayout? = itemView?.findViewById(1678050127)
        val imageContainer: RelativeLayout? = itemView?.findViewById(1678050125)

    }

}
