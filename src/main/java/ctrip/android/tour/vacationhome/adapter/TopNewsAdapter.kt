/*
 * Fills RecyclerView cards from TopNewsBlocks, using each block's biCardUnit for a rounded image,
 * a title and a line of topic names, and opens the unit's linkUrl when the card is tapped. Every
 * bind recomputes the image container size from the screen width and scales the divider height
 * from it. Missing fields hide their views with GONE rather than leaving them unchanged, and the
 * click handler and tag are cleared when there is no link, so a recycled holder does not keep data
 * from an earlier position.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.TopNewsBlocks
import ctrip.android.view.h5.CtripH5Manager

class TopNewsAdapter(
    context: Context?,
    saleCityId: Int?,
    specialSaleInfos: ArrayList<TopNewsBlocks>?
) : RecyclerView.Adapter<TopNewsAdapter.TopNewsViewHolder>() {
    private var context: Context? = context
    private var blocks: List<TopNewsBlocks>? = specialSaleInfos
    private var saleCityId: Int? = saleCityId

    class TopNewsViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val cardView: View? = this.itemView
        val image: ImageView? = this.itemView?.findViewById<ImageView>(1678050053) as? ImageView
        val title: TextView? = this.itemView?.findViewById<TextView>(1678050055) as? TextView
        val topics: TextView? = this.itemView?.findViewById<TextView>(1678050056) as? TextView
        val leftContainer: RelativeLayout? =
            this.itemView?.findViewById<RelativeLayout>(1678050052) as? RelativeLayout
        val leftDivider: View? = this.itemView?.findViewById<View>(1678050054) as? View
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TopNewsViewHolder {
        val view: View = LayoutInflater.from(context).inflate(1677918384, viewGroup, false)
        return TopNewsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return blocks?.size ?: 0
    }

    override fun onBindViewHolder(topNewsViewHolder: TopNewsViewHolder, position: Int) {
        if (position >= 0) {
            // getOrNull turns an out-of-range position into null, so the card takes the empty
            // branches instead of throwing.
            val topNewsBlocks = blocks?.getOrNull(position)
            val specialSaleUnit = topNewsBlocks?.biCardUnit
            // Card width follows the screen width minus margins; height keeps a 220:140 ratio
            val screenWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 20.0f) - CommonUtil.dp2px(context, 10.0f)) * 220 / 345
            val layoutParams = topNewsViewHolder?.leftContainer?.layoutParams
            layoutParams?.width = screenWidth
            val containerHeight = (screenWidth / 220.0f * 140.0f).toInt()
            layoutParams?.height = containerHeight
            topNewsViewHolder?.leftContainer?.layoutParams = layoutParams
            val layoutParams2 = topNewsViewHolder?.leftDivider?.layoutParams
            layoutParams2?.height = (containerHeight * 120.0f / 140.0f).toInt()
            topNewsViewHolder?.leftDivider?.layoutParams = layoutParams2
            // The rounding parameters start from 6dp converted to pixels.
            val cTTourRoundParams = CTTourRoundParams(CommonUtil.dp2px(context, 6.0f).toFloat(), 0.0f, 0)
            CTTourImageLoader.setScaleType(topNewsViewHolder?.image, ImageView.ScaleType.FIT_XY)
            if (specialSaleUnit != null && specialSaleUnit.imageUrl != null) {
                CTTourImageLoader.displayImage4Round(specialSaleUnit.imageUrl, topNewsViewHolder?.image, cTTourRoundParams)
            } else {
                // The loader is still called with an empty URL rather than leaving the image view
                // as a recycled holder left it.
                CTTourImageLoader.displayImage4Round("", topNewsViewHolder?.image, cTTourRoundParams)
            }
            // A null title hides the view, and a present title makes it visible again after an
            // earlier hide.
            if (specialSaleUnit?.title == null) {
                topNewsViewHolder?.title?.visibility = View.GONE
            } else {
                topNewsViewHolder?.title?.visibility = View.VISIBLE
                topNewsViewHolder?.title?.text = specialSaleUnit?.title
            }
            var topicsText = ""
            if (specialSaleUnit != null && specialSaleUnit.topicList != null && (specialSaleUnit.topicList?.size ?: 0) > 0) {
                val topicList = specialSaleUnit.topicList
                // Topic names are joined with a middle dot; the last one gets no separator
                for (i in 0..(topicList?.size ?: 0) - 1) {
                    val topicName = topicList?.getOrNull(i)?.topicName
                    // Empty names are skipped. For ["A", "", "B"] this builds "A·B"; for ["A",
                    // "B", ""] it builds "A·B·", and the removeSuffix below trims that to "A·B".
                    if (!TextUtils.isEmpty(topicName) && i == (topicList?.size ?: 0) - 1) {
                        topicsText = topicsText + topicName
                    } else if (!TextUtils.isEmpty(topicName)) {
                        topicsText = topicsText + topicName + "·"
                    }
                }
                topicsText = topicsText.removeSuffix("·")
            }
            // When no topic names are present, the topics line is hidden.
            if (TextUtils.isEmpty(topicsText)) {
                topNewsViewHolder?.topics?.visibility = View.GONE
            } else {
                topNewsViewHolder?.topics?.visibility = View.VISIBLE
                topNewsViewHolder?.topics?.text = topicsText
            }
            // The tag and click handler are set only when the unit has a link URL, and cleared otherwise.
            if (specialSaleUnit != null && specialSaleUnit.linkUrl != null) {
                // The tag value is a code made of the departure city id, the cardId and the
                // one-based position, so position 0 ends in "-1".
                topNewsViewHolder?.cardView?.setTag(2131755111, "vac-vac_home-head-strategy-" + CurrentCityManager.getDepartureCityId() + "-" + specialSaleUnit.cardId + "-" + (position + 1))
                topNewsViewHolder?.cardView?.setOnClickListener {
                    CtripH5Manager.openUrl(context, specialSaleUnit.linkUrl, null)
                }
            } else {
                topNewsViewHolder?.cardView?.setTag(2131755111, null)
                topNewsViewHolder?.cardView?.setOnClickListener(null)
            }
        }
    }
}
