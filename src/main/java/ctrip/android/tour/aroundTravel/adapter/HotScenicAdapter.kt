/*
 * Adapter that shows a nullable list of HotScenicItemModel as fixed-width RecyclerView cards and
 * opens a scenic detail page when a card is tapped. onCreateViewHolder inflates a card, and
 * HotScenicViewHolder looks up its child views once. onBindViewHolder then sizes the card and
 * fills it with the image, name, level tag, rating, comment count, price and label. Optional
 * pieces are shown only when their measured width fits in the card. scoreToRankNum turns a decimal
 * score into the half-step value that StarRankView draws.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.component.StarRankView
import ctrip.android.tour.aroundTravel.model.HotScenicItemModel
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.view.h5.CtripH5Manager
import java.text.DecimalFormat

class HotScenicAdapter(
        private val context: Context,
        private val scenics: ArrayList<HotScenicItemModel>?) : RecyclerView.Adapter<HotScenicAdapter.HotScenicViewHolder>() {

    private var className = javaClass.simpleName

    /**
     * Looks up each child view once when the holder is created, so binding only changes text, size
     * and visibility.
     */
    inner class HotScenicViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var imageView: ImageView? = item.findViewById<View>(R.id.cityPageHotScenic_image) as ImageView
        var nameView: TextView? = item.findViewById<View>(R.id.cityPageHotScenic_name) as TextView
        var levelView: TextView? = item.findViewById<View>(R.id.cityPageHotScenic_level) as TextView
        var starRankView: StarRankView? = item.findViewById<View>(R.id.cityPageHotScenic_starRank) as StarRankView
        var scoreView: TextView? = item.findViewById<View>(R.id.cityPageHotScenic_score) as TextView
        var commentView: TextView? = item.findViewById<View>(R.id.cityPageHotScenic_commentCount) as TextView
        var scoreLayout: LinearLayout? = item.findViewById<View>(R.id.cityPageHotScenic_scoreLayout) as LinearLayout
        var originPriceView: View? = item.findViewById(R.id.cityPageHotScenic_originPriceView)
        var priceView: TextView? = item.findViewById<View>(R.id.cityPageHotScenic_price) as TextView
        var labelView: TextView? = item.findViewById<View>(R.id.cityPageHotScenic_label) as TextView
        var freeView: TextView? = item.findViewById<View>(R.id.cityPageHotScenic_free) as TextView
        private var dividerView: View? = item.findViewById(R.id.cityPageHotScenic_divider)
    }

    /**
     * A null list counts as empty, so nothing is bound.
     */
    override fun getItemCount(): Int = scenics?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotScenicViewHolder {
        val view = LayoutInflater.from(context).inflate(1677918230, parent, false)
        return HotScenicViewHolder(view)
    }


    /**
     * Positions outside the list give a null item, and the card is then bound with empty text and
     * hidden optional views.
     */
    override fun onBindViewHolder(holder: HotScenicViewHolder, position: Int) {

        val item = scenics?.getOrNull(position)

        // The card width is (screen width - 49dp) / 2. For a 1080px screen at density 3 that is
        // (1080 - 147) / 2 = 466px, using integer division.
        holder?.itemView?.layoutParams = holder?.itemView?.layoutParams?.apply {
            width = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 49f)) / 2
        }

        holder?.imageView?.layoutParams = holder?.imageView?.layoutParams?.apply {
            width = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 49f)) / 2
            // Keeps the image at a 326:240 aspect ratio, so a 466px width gives a height of 466 *
            // 240 / 326 = 343px.
            height = width * 240 / 326
        }

        CTTourImageLoader.displayImage4Round(item?.imgUrl, holder?.imageView, CTTourRoundParams(CommonUtil.dp2px(context, 3f).toFloat(), 0f, 0))
        holder?.nameView?.text = item?.name


        val length = item?.name?.length ?: 0
        // The level tag is shown only for level 4 or 5 and only when the name has at most 8
        // characters, so long names are not crowded.
        val levelStr = when(item?.level){
            4 -> if(length <= 8) "4A景区" else ""
            5 -> if(length <= 8) "5A景区" else ""
            else -> ""
        }

        holder?.levelView?.text = levelStr

        val score = item?.score ?: 0.0
        val comment = item?.comments ?: 0L

        // INVISIBLE rather than GONE keeps the rating row's space, so cards without ratings keep
        // the same height.
        if (comment <= 0 || score <= 0) {
            holder?.scoreLayout?.visibility = View.INVISIBLE
        } else {

            holder?.scoreLayout?.visibility = View.VISIBLE

            // Stars are drawn only for scores above 0.2. starWidth feeds the fit test for the
            // comment count below.
            val starWidth = if (score > 0.2) {
                // Here score > 0.2, so item.score is non-null, which scoreToRankNum needs for its
                // non-null assertions.
                holder?.starRankView?.setRankNum(scoreToRankNum(item?.score))
                holder?.starRankView?.visibility = View.VISIBLE
                holder?.scoreView?.visibility = View.VISIBLE
                // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the view's natural
                // width for its current content.
                holder?.starRankView?.measure(0, 0)

                holder?.starRankView?.measuredWidth ?: 0

            } else {
                holder?.starRankView?.visibility = View.GONE
                0
            }

            holder?.scoreView?.text = "${score}分"
            holder?.scoreView?.measure(0, 0)
            val scoreWidth = holder?.scoreView?.measuredWidth ?: 0

            // Counts above 100000 are shown in units of 10000. For example, 123456 gives "12.3万",
            // while 200000 gives "20.0", which is trimmed to "20万". A count of exactly 100000
            // stays "100000点评".
            if (comment > 100000) {
                var commentText = DecimalFormat("#.0").format(comment / 10000.0)
                if (commentText.endsWith(".0")) {
                    commentText = commentText.split(".")[0]
                }
                holder?.commentView?.text = "${commentText}万点评"
            } else {
                holder?.commentView?.text = "${comment}点评"
            }

            holder?.commentView?.measure(0, 0)
            val commentWidth = holder?.commentView?.measuredWidth ?: 0


            // The comment count is shown only if it fits in the card width left after the stars,
            // the score text and a 6dp gap.
            if (((CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 49f)) / 2) - (starWidth + scoreWidth + CommonUtil.dp2px(context, 6f)) > commentWidth) {
                holder?.commentView?.visibility = View.VISIBLE
            } else {
                holder?.commentView?.visibility = View.GONE
            }
        }

        var freeWidth = 0
        var originPriceWidth = 0
        if (item?.isFree == true) {
            holder?.freeView?.visibility = View.VISIBLE
            holder?.originPriceView?.visibility = View.GONE
            holder?.freeView?.measure(0, 0)
            freeWidth = holder?.freeView?.measuredWidth ?: 0
        } else {
            holder?.freeView?.visibility = View.GONE
            holder?.originPriceView?.visibility = View.VISIBLE

            // An original price that is null or the string "0" hides the price block.
            // originPriceWidth then stays 0 and frees room for the label.
            if (item?.originPrice == null || item.originPrice == "0") {
                holder?.originPriceView?.visibility = View.GONE
            } else {
                holder?.priceView?.text = item.originPrice
                holder?.originPriceView?.measure(0, 0)
                originPriceWidth = holder?.originPriceView?.measuredWidth ?: 0
            }
        }

        // Only the first label is used. It is shown only when it fits beside the free or price
        // block with a 3dp gap.
        if ((item?.label?.size ?: 0) > 0) {
            holder?.labelView?.text = item?.label?.getOrNull(0)
            holder?.labelView?.measure(0, 0)
            val labelWidth = holder?.labelView?.measuredWidth ?: 0
            if (((CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 49f)) / 2) - freeWidth - originPriceWidth - CommonUtil.dp2px(context, 3f) > labelWidth) {
                holder?.labelView?.visibility = View.VISIBLE
            } else {
                holder?.labelView?.visibility = View.GONE
            }
        } else {
            holder?.labelView?.visibility = View.GONE
        }

        // Attaches a tracking string that combines the departure city id and the scenic id.
        holder?.itemView?.setTag(R.id.tour_track_data, "jid-10320662802-spot-spot-${CurrentCityManager.getDepartureCityId()}-${item?.scenicId}")
        holder?.itemView?.setOnClickListener{
            val uri = "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=${item?.scenicId}"
            var url = "ctrip://wireless/h5?url=${Base64.encode(uri.toByteArray(), Base64.DEFAULT).toString(
                    Charsets.UTF_8)}&type=5"
            Log.d(className, "open url")
            CtripH5Manager.openUrl(context, url, "")
        }
    }

    /**
     * Rounds a score to the nearest half step by its first decimal digit. Digits 3 to 7 give .5,
     * digits above 7 round up, and lower digits round down. For example, 4.5 gives 4.5, 4.8 gives
     * about 5.0 and 4.2 gives 4.0.
     */
    private fun scoreToRankNum(scoreD: Double?): Float {
        val score = scoreD?.toInt()
        val tenths = scoreD!! * 10 - score!! * 10
        return when {
            tenths in 3.0..7.0 -> score + 0.5f
            tenths > 7 -> score + 1f
            else -> score.toFloat()
        }
    }
}
