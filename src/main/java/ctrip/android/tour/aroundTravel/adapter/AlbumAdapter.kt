/*
 * Binds album cards into a RecyclerView, drawing each row's rounded image, title and subtitle from
 * an AlbumInfo. Binding a row logs an exposure event once per album. Tapping a row logs a click
 * event and then opens the album's link in an H5 page. Whether an album has been exposed is kept
 * in the AlbumInfo objects themselves, so it persists across view recycling and is shared with
 * whoever owns the list. A null list shows no rows.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.AlbumInfo
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * 宜周边 攻略卡片adapter
 */
class AlbumAdapter(
    private val context: Context?,
    private val albums: MutableList<AlbumInfo>?
) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    /**
     * A 5dp corner radius is converted to pixels once and reused for every row's image.
     */
    private val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 5f).toFloat(), 0f, 0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.tour_around_infoflow_album_item, parent, false)
        return AlbumViewHolder(view)
    }

    override fun getItemCount(): Int {
        return albums?.size ?: 0
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // If the list is null or the position is out of range, binding returns early and the
        // recycled view keeps whatever it showed before.
        val album = albums?.getOrNull(position) ?: return
        logExposure(position)

        CTTourImageLoader.displayImage4Round(album.imageUrl, holder.image, roundParams)
        holder.title?.text = album.title
        holder.subTitle?.text = album.subTitle

        // The listener captures this bind's album and position, so rebinding the holder replaces
        // it with one for the new item.
        holder.itemView.setOnClickListener {
            val logMap = HashMap<String, Any?>()
            logMap["departcityid"] = CurrentCityManager.getDepartureCityId()
            // An album without a cardId is reported with an empty string.
            logMap["youid"] = album.cardId ?: ""
            // sortid is 1-based, so position 0 is reported as 1.
            logMap["sortid"] = position + 1
            val params = HashMap<String, Any?>()
            params["data"] = logMap
            CtripActionLogUtil.logTrace("jid_home_infoflow_strategy_click", params)
            // The click is logged before navigation starts.
            CtripH5Manager.openUrl(context, album.linkUrl, null)
        }
    }

    /**
     * 攻略专辑卡片曝光
     */
    private fun logExposure(position: Int) {
        // The hasExposed flag on the item means only the first bind of each album logs, and
        // scrolling back to it does not log again.
        if (albums?.get(position)?.hasExposed != true) {
            val logMap = HashMap<String, Any?>()
            logMap["departcityid"] = CurrentCityManager.getDepartureCityId()
            logMap["youid"] = albums?.get(position)?.cardId ?: ""
            logMap["sortid"] = position + 1
            val params = HashMap<String, Any?>()
            params["data"] = logMap
            CtripActionLogUtil.logTrace("jid_infoflow_strategy_expo", params)
            albums?.get(position)?.hasExposed = true
        }
    }

    /**
     * The child views are looked up once when the holder is created, so binding does not search
     * the view tree again.
     */
    class AlbumViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val image: ImageView? = this.itemView.findViewById<View>(R.id.image) as ImageView
        val title: TextView? = this.itemView.findViewById<View>(R.id.title) as? TextView
        val subTitle: TextView? = this.itemView.findViewById<View>(R.id.sub_title) as? TextView
    }

}
