/*
 * Shows topic and ranking cards in a RecyclerView. Each card has a square image, a name, an
 * optional reason badge sized to its text, and a divider that only the last card shows. Binding
 * logs a one-time exposure per item through the item's hasExposed flag. Tapping a card logs a
 * click, then builds a toplist H5 URL from the environment base URL, the departure city and the
 * item's id and name, and opens it. The image size is computed once at construction from the list
 * size at that moment, so later changes to the list do not resize cards.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.TopicRankingInfo
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * 宜周边 专题&榜单 Adapter
 */
class TopicRankingAdapter(
        private val context: Context?,
        private val rankings: MutableList<TopicRankingInfo>?
) : RecyclerView.Adapter<TopicRankingAdapter.TopicRankingViewHolder>() {

    /**
     * The inflater is created once from the constructor context and reused by every
     * onCreateViewHolder call.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 5f).toFloat(), 0f, 0)
    private val itemWidth: Int

    /**
     * Exactly three items use a 50dp margin total, and any other count uses 60dp; the remainder is
     * split into three. For example, a 1080px screen at density 3 gives (1080-150)/3 = 310px or
     * (1080-180)/3 = 300px, with integer division truncating.
     */
    init {
        itemWidth = if (rankings?.size == 3) {
            // 根据专题&榜单数量 计算图片宽度
            (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 50f)) / 3
        } else {
            (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 60f)) / 3
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TopicRankingViewHolder {
        return TopicRankingViewHolder(
                inflater.inflate(
                        R.layout.tour_around_infoflow_topic_ranking_item,
                        viewGroup,
                        false
                )
        )
    }

    override fun onBindViewHolder(holder: TopicRankingViewHolder, position: Int) {
        // Guards against a negative position such as RecyclerView's NO_POSITION (-1).
        if (position < 0) {
            return
        }

        holder.imageLayout?.let {
            // Width and height get the same value, so the image frame is square. The existing
            // layout params are changed in place.
            it.layoutParams.width = itemWidth
            it.layoutParams.height = itemWidth
        }

        // ranking may be null, in which case the name falls back to an empty string and the image
        // falls back to the default picture.
        val ranking = rankings?.getOrNull(position)
        val imgUrl = ranking?.imgUrl ?: ""
        // A missing or empty imgUrl shows a fixed default picture instead.
        if (imgUrl.isNotEmpty()) {
            CTTourImageLoader.displayImage4Round(imgUrl, holder.image, roundParams)
        } else {
            CTTourImageLoader.displayImage4Round(
                    "http://pic.c-ctrip.com/VacationH5Pic/group_travel/index/around_pic.png",
                    holder.image,
                    roundParams
            )
        }
        holder.title?.text = ranking?.name ?: ""

        val reason = ranking?.reason ?: ""
        if (reason.isNotEmpty()) {
            holder.reasonLayout?.visibility = View.VISIBLE
            holder.reason?.text = reason
            // Measuring with UNSPECIFIED in both directions gives the text's natural, unwrapped
            // width. The badge layout is then set to exactly that width, so it hugs the text.
            val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            holder.reason?.measure(w, h)
            val reasonW = holder.reason?.measuredWidth ?: 0
            holder.reasonLayout?.layoutParams?.width = reasonW
        } else {
            // GONE also frees the badge's space. Setting it explicitly matters because a recycled
            // holder may have shown a reason before.
            holder.reasonLayout?.visibility = View.GONE
        }

        holder.itemView.setOnClickListener(View.OnClickListener {
            // 上报&跳转 - 点击专题&榜单
            val logMap = HashMap<String, Any?>()
            logMap["departcityid"] = CurrentCityManager.getDepartureCityId()
            logMap["toplistid"] = ranking?.id ?: ""
            // sortid is 1-based, matching the exposure event.
            logMap["sortid"] = position + 1
            val params = HashMap<String, Any?>()
            params["data"] = logMap
            CtripActionLogUtil.logTrace("jid_home_toplist_click", params)

            // Only the city name and the ranking name are percent-encoded. The city id and ranking
            // id are appended as they are.
            val url = StringBuilder().append(TourConfig.getInstance().GetEnvH5URL())
                    .append("vacations/diysh/toplist?cityId=")
                    .append(CurrentCityManager.getDepartureCityId())
                    .append("&cityName=")
                    .append(Uri.encode(CurrentCityManager.getDepartureCityName()))
                    .append("&rankingId=")
                    .append(ranking?.id)
                    .append("&rankingName=")
                    .append(Uri.encode(ranking?.name))
                    .append("&isHideNavBar=YES")
                    .toString()
            CtripH5Manager.openUrl(context, url, null)
        })

        // 上报曝光 - 专题&榜单
        logExposure(position)


        // 只有最后一个item显示分割线
        if (position == itemCount - 1) {
            // Both branches set visibility, because a recycled holder that was once last would
            // otherwise keep its divider.
            holder.divider?.visibility = View.VISIBLE
        } else {
            holder.divider?.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return rankings?.size ?: 0
    }

    /**
     * 专题&榜单加载曝光
     */
    private fun logExposure(position: Int) {
        // Checking hasExposed on the item limits the exposure event to the first bind of each
        // ranking, however often it is rebound.
        if (rankings?.get(position)?.hasExposed != true) {
            val logMap = HashMap<String, Any?>()
            logMap["departcityid"] = CurrentCityManager.getDepartureCityId()
            logMap["toplistid"] = rankings?.get(position)?.id ?: ""
            logMap["sortid"] = position + 1
            val params = HashMap<String, Any?>()
            params["data"] = logMap
            CtripActionLogUtil.logTrace("jid_home_toplist_expo", params)
            rankings?.get(position)?.hasExposed = true
        }
    }

    /**
     * All six child views are looked up once when the holder is created, and binding reuses them.
     */
    class TopicRankingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val image: ImageView? = itemView?.findViewById<View>(R.id.image) as ImageView
        val title: TextView? = itemView?.findViewById<View>(R.id.title) as TextView
        val reason: TextView? = itemView?.findViewById<View>(R.id.reason) as TextView
        val reasonLayout: LinearLayout? = itemView?.findViewById<View>(R.id.reason_layout) as LinearLayout
        val divider: View? = itemView?.findViewById(R.id.line_divider)
        val imageLayout: RelativeLayout? = itemView?.findViewById<View>(R.id.image_layout) as RelativeLayout
    }
}
