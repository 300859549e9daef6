/*
 * Binds a nullable list of guide entries into cards whose width is derived from the screen width.
 * Each card can show up to two tags, a name, a remotely loaded image, a block of up to four
 * labels, and a score and service-count line whose parts appear or hide depending on which values
 * are present. Images load through BitmapLoadListener. The image view's tag holds the newest
 * listener, so a recycled card shows only its own bitmap. Tapping a card opens the entry's link
 * URL. The card layout also carries a tracking string built from the constructor's `position`, the
 * city name, the guide id and the item's 1-based index.
 */
package ctrip.android.tour.vacationhome.adapter

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.im.widget.RoundImageView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.GroupProductGuidesArray
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.imageloader.listener.ImageLoadListener

/**
 * The constructor's `position` is separate from the bind position in onBindViewHolder and is used
 * only in the tracking tag; a null `guideInfos` yields zero items.
 */
class GuideProductAdapter(private val context: Context?,
                          private val guideInfos: List<GroupProductGuidesArray>?,
                          private val saleCityId: Int?,
                          private val holderType: VacationHomeViewHolderType?,
                          private val position: Int,
                          private val dtCityName: String?): RecyclerView.Adapter<GuideProductAdapter.GuideViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.foreign_guide_product_guide_item_layout, parent, false)
        val layoutParams = itemView.layoutParams
        // Multiplying before the integer division keeps precision; e.g. a 1080 px screen at
        // density 3 gives (1080 - 48 - 60) * 163 / 339 = 467 px.
        layoutParams.width = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 16f) - CommonUtil.dp2px(context, 20f)) * 163 / 339
        itemView.layoutParams = layoutParams
        return GuideViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return guideInfos?.size ?: 0
    }

    /**
     * Repeats the width calculation from onCreateViewHolder with the item view's own context, then
     * resets every view that depends on data so recycled cards carry nothing over.
     */
    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        if(position < 0) return
        holder?.itemView?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = (CommonUtil.getScreenWidth(it.context) - CommonUtil.dp2px(it.context, 16f) - CommonUtil.dp2px(it.context, 20f)) * 163 / 339
            it.layoutParams = layoutParams
        }
        // Both tags start hidden on each bind; INVISIBLE rather than GONE keeps their space
        // reserved.
        holder?.firstTagView?.visibility = View.INVISIBLE
        holder?.secondTagView?.visibility = View.INVISIBLE
        val guideInfo = guideInfos?.getOrNull(position)
        val imgUrl = guideInfo?.imgUrl
        val guideId = guideInfo?.guideId
        // Only the first two tags are shown and any further ones are skipped; the -1 fallback
        // never reaches the loop because it runs only inside `let` on a non-null list.
        val tagSize = guideInfo?.tags?.size ?: -1
        guideInfo?.tags?.let {
            for (index in 0 until tagSize) {
                if(index == 0) {
                    holder?.firstTagView?.visibility = View.VISIBLE
                    holder?.firstTagView?.text = guideInfo?.tags?.getOrNull(index)
                }else if(index == 1) {
                    holder?.secondTagView?.visibility = View.VISIBLE
                    holder?.secondTagView?.text = guideInfo?.tags?.getOrNull(index)
                }
            }
        }
        holder?.guideNameView?.text = guideInfo?.guideName
        val corner = CommonUtil.dp2px(context, 0f).toFloat()
        val roundParams = CTTourRoundParams(0f,0f,0)
        roundParams.setCornersRadii(corner, corner, corner, corner)
        // Clearing the image and storing the new listener as the tag means a completion from an
        // earlier bind of this holder fails the identity check in onLoadingComplete.
        holder?.imageView?.setImageDrawable(null)
        val loadListener = BitmapLoadListener(holder)
        holder?.imageView?.tag = loadListener
        // With a null or empty URL no load starts and the image stays cleared.
        if(!TextUtils.isEmpty(imgUrl)) {
            CTTourImageLoader.loadBitmap(imgUrl, loadListener)
        }
        // Labels are joined two per line with " I " between a pair, e.g. ["A","B","C"] becomes "A
        // I B\nC" and five labels give "A I B\nC I D", with the fifth dropped.
        var labelsStr = ""
        val labelsSize = guideInfo?.labels?.size ?: -1
        guideInfo?.labels?.let {
            for (index in 0 until labelsSize) {
                if(labelsSize == 1) {
                    labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)}"
                }else if(labelsSize == 2) {
                    if(index == 0) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)} I "
                    }else if(index == 1) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)}"
                    }
                }else if(labelsSize == 3) {
                    if(index == 0) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)} I "
                    }else if(index == 1) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)}\n"
                    }else if(index == 2) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)}"
                    }
                }else if(labelsSize >= 4) {
                    if(index == 0) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)} I "
                    }else if(index == 1) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)}\n"
                    } else if(index == 2) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)} I "
                    } else if(index == 3) {
                        labelsStr = "$labelsStr${guideInfo?.labels?.getOrNull(index)}"
                    }
                }
            }
            // A white background is set only when the label list exists but is empty; the label
            // text is assigned only when the list is non-null.
            if(labelsSize == 0) {
                holder?.rootLayout?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            holder?.labelsView?.text = labelsStr
        }
        // E.g. constructor position 2, city "X", guideId 5 and bind position 0 give
        // "vac-vac_home-guide-product-2-X-5-1".
        holder?.guideLayout?.setTag(R.id.tab_key_traver_bi,"vac-vac_home-guide-product-${this.position}-$dtCityName"+
                "-$guideId"+
            "-" + (position + 1))
        holder?.guideLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The link URL is captured from the entry bound at that moment.
                CtripH5Manager.openUrl(context, guideInfo?.linkUrl, null)
            }
        })
        // The score counts as absent when it is empty or equals "0", "0.0" or "0.00". The service
        // count becomes text only when it is above 0. The branches below cover all four
        // combinations, and the badge shows only when both are present; e.g. score "4.8" with 12
        // services shows "4.8分" and "12次服务".
        val score = guideInfo?.score
        var serviceTimes = ""
        if((guideInfo?.serviceTimes ?: 0) > 0) {
            serviceTimes = guideInfo?.serviceTimes?.toString() ?: ""
        }
        if(!TextUtils.isEmpty(score) && score != "0" && score != "0.0" && score != "0.00" && !TextUtils.isEmpty(serviceTimes)) {
            holder?.scoreView?.visibility = View.VISIBLE
            holder?.badgeView?.visibility = View.VISIBLE
            holder?.serviceTimesView?.visibility = View.VISIBLE
            holder?.scoreView?.text = "$score" + "分"
            holder?.serviceTimesView?.text = "$serviceTimes" + "次服务"
        }else if(!TextUtils.isEmpty(score) && score != "0" && score != "0.0" && score != "0.00" && TextUtils.isEmpty(serviceTimes)) {
            holder?.scoreView?.visibility = View.VISIBLE
            holder?.scoreView?.text = "$score" + "分"
            holder?.badgeView?.visibility = View.GONE
            holder?.serviceTimesView?.visibility = View.GONE
        }else if((TextUtils.isEmpty(score) || score == "0" || score == "0.0" || score == "0.00") && !TextUtils.isEmpty(serviceTimes)) {
            holder?.badgeView?.visibility = View.GONE
            holder?.scoreView?.visibility = View.GONE
            holder?.serviceTimesView?.visibility = View.VISIBLE
            holder?.serviceTimesView?.text = "$serviceTimes" + "次服务"
        }else {
            holder?.serviceTimesView?.visibility = View.GONE
            holder?.badgeView?.visibility = View.GONE
            holder?.scoreView?.visibility = View.GONE
        }
    }

    /**
     * `itemView!!` throws on a null view; each lookup uses `as?`, so a missing or differently
     * typed view becomes null and the bind code skips it through `?.`.
     */
    class GuideViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val rootLayout: RelativeLayout? = itemView?.findViewById(R.id.vacation_home_item_root_layout) as? RelativeLayout
        val guideLayout: LinearLayout? = itemView?.findViewById(R.id.vacation_guide_product_layout) as? LinearLayout
        val firstTagView: TextView? = itemView?.findViewById(R.id.vacation_home_foreign_guide_tag_one) as? TextView
        val secondTagView: TextView? = itemView?.findViewById(R.id.vacation_home_foreign_guide_tag_two) as? TextView
        val imageView: RoundImageView? = itemView?.findViewById(R.id.vacation_home_foreign_guide_product_view) as? RoundImageView
        val guideNameView: TextView? = itemView?.findViewById(R.id.vacation_home_guide_product_name) as? TextView
        val scoreView: TextView? = itemView?.findViewById(R.id.vacation_home_guide_product_score) as? TextView
        val badgeView: TextView? = itemView?.findViewById(R.id.vacation_home_guide_product_score_badge) as? TextView
        val serviceTimesView: TextView? = itemView?.findViewById(R.id.vacation_home_guide_serve_times) as? TextView
        val labelsView: TextView? = itemView?.findViewById(R.id.vacation_home_guide_product_label) as? TextView
    }


    /**
     * Start and failure callbacks do nothing, so a failed load leaves the image cleared from the
     * last bind.
     */
    class BitmapLoadListener(private val holder: GuideViewHolder?): ImageLoadListener {
        override fun onLoadingStarted(uri: String, view: ImageView?) {

        }

        override fun onLoadingFailed(uri: String, view: ImageView?, throwable: Throwable) {

        }

        override fun onLoadingComplete(uri: String, view: ImageView?, bitmap: Bitmap) {
            // Referential equality against the tag set during binding ensures only the listener
            // from the holder's latest bind applies its bitmap.
            if (holder?.imageView?.tag === this) {
                holder?.imageView?.setImageBitmap(bitmap)
            }
        }
    }

}
