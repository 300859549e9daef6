/*
 * Binds a card floor's photo cards into a RecyclerView, one square card per entry of cardList, and
 * styles each card from the floor config. The config sets the tag colors, the corner radius,
 * whether the tag, subtag and mask show, and where the tag block sits. onCreateViewHolder inflates
 * the same layout for every card. onBindViewHolder does all the styling and wires a click that
 * logs the card's 1-based position and opens its link. Nothing is bound when the config is null,
 * and that case also gives an item count of zero.
 */
package ctrip.android.tour.tangram.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.CardFloorConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.util.CommonUtil
import java.util.HashMap

internal class PhotoCardAdapter(private val context: Context?, val floor: TangramModel.NormalFloor?, private val cardFloor: CardFloorConfig?) : RecyclerView.Adapter<PhotoCardAdapter.PhotoCardViewHolder>() {

    override fun onBindViewHolder(holder: PhotoCardViewHolder, position: Int) {
        // Every per-card lookup uses cardList.getOrNull(position), so a position past the list
        // leaves the image, tags and links null instead of throwing.
        cardFloor?.let {
            holder?.tagText?.setTextColor(it.tagColor)
            holder?.subTagText?.setTextColor(it.tagColor)
            // square card sized relative to the screen width
            val layoutParams = holder?.itemView?.layoutParams
            val width = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 50f)
            // The side is width*100/323, where width is the screen width less 50dp. On a 1080px
            // screen where 50dp is 150px, 930*100/323 ≈ 287.9, which truncates to 287px, and that
            // value is used for both width and height.
            layoutParams?.width = (width * 100f / 323).toInt()
            layoutParams?.height = (width * 100f / 323).toInt()
            holder?.itemView?.setOnClickListener { _ ->
                val map = HashMap<String, String>()
                map["moduleid"] = "14"
                map["module_sort"] = floor?.sort.toString()
                map["floor"] = floor?.name.toString()
                map["floorid"] = floor?.floorId.toString()
                map["button"] = "photo"
                // The logged position is 1-based: the first card is tracked as 1.
                PageLogger.trackButtonClick(map, position + 1)

                // The card entry is looked up at tap time using the position captured at bind
                // time. Its native, hybrid and HTTP links are passed in that order.
                H5Launcher.openFirstValidUrl(context,
                        it.cardList.getOrNull(position)?.clickLinkNative,
                        it.cardList.getOrNull(position)?.clickLinkHybrid,
                        it.cardList.getOrNull(position)?.clickLinkHttp
                )
            }
            // The card and the mask below take their corner radius from the same borderRadius in
            // dp, so the mask's corners follow the card's.
            holder?.cardView?.radius = CommonUtil.dp2px(context, it.borderRadius).toFloat()
            ImageLoader.displayImageWithPlaceholder(
                    it.cardList.getOrNull(position)?.cardImage,
                    holder?.image
            )
            // showTag and showSubTag show their text only when exactly 1, and a missing text
            // becomes empty. INVISIBLE keeps the hidden view's space in the layout.
            if (it.showTag == 1) {
                holder?.tagText?.text = it.cardList.getOrNull(position)?.tagText ?: ""
                holder?.tagText?.visibility = View.VISIBLE
            } else {
                holder?.tagText?.visibility = View.INVISIBLE
            }
            if (it.showSubTag == 1) {
                holder?.subTagText?.text = it.cardList.getOrNull(position)?.subTagText ?: ""
                holder?.subTagText?.visibility = View.VISIBLE
            } else {
                holder?.subTagText?.visibility = View.INVISIBLE
            }
            // The cast needs contentLayout's parent to be a RelativeLayout so these rules apply.
            // The mask's params are adjusted only for tag positions 2 and 3.
            val cLParams = holder?.contentLayout?.layoutParams as RelativeLayout.LayoutParams
            val fLParams = holder.mask.layoutParams
            if (it.showMask == 1) {
                holder.mask.visibility = View.VISIBLE
                // The cast needs the mask background to be a GradientDrawable. GONE, unlike the
                // hidden tags, frees the mask's space.
                val drawable = holder.mask?.background as GradientDrawable
                drawable.cornerRadius = CommonUtil.dp2px(context, it.borderRadius).toFloat()
            } else {
                holder.mask.visibility = View.GONE
            }
            // tag position 1: centered in the card
            if (it.tagPos == 1) {
                cLParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // tag position 2: bottom, horizontally centered
            if (it.tagPos == 2) {
                cLParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                cLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                cLParams.setMargins(0, 0, 0, CommonUtil.dp2px(context, 10f))
                // The mask height becomes half of the mask's layout width value.
                fLParams.height = fLParams.width / 2
                cLParams.setMargins(0, 0, 0, CommonUtil.dp2px(context, 10f))
            }
            // tag position 3: bottom, left aligned
            if (it.tagPos == 3) {
                // The mask height is half of 50dp, e.g. 75px where 50dp is 150px.
                fLParams.height = CommonUtil.dp2px(context, 50f) / 2
                cLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                cLParams.addRule(RelativeLayout.ALIGN_LEFT)
                cLParams.setMargins(CommonUtil.dp2px(
                                context, 10f), 0, 0, CommonUtil.dp2px(context, 10f))
                if (it.showTag == 1) {
                    // The tag texts sit in contentLayout, a LinearLayout, so their params take a
                    // gravity. LEFT lines them up with the left-aligned block.
                    val tagParams = holder.tagText.layoutParams as LinearLayout.LayoutParams
                    tagParams.gravity = Gravity.LEFT
                    holder.tagText.visibility = View.VISIBLE
                } else {
                    holder.tagText.visibility = View.INVISIBLE
                }
                if (it.showSubTag == 1) {
                    val tagParams = holder.subTagText.layoutParams as LinearLayout.LayoutParams
                    tagParams.gravity = Gravity.LEFT
                    holder.subTagText.visibility = View.VISIBLE
                } else {
                    holder.subTagText.visibility = View.INVISIBLE
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoCardViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.tour_tangram_card_photo_item, parent, false)
        return PhotoCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cardFloor?.cardList?.size ?: 0
    }

    inner class PhotoCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView = itemView.findViewById<View>(R.id.tour_tangram_card_item_root) as CardView
        var image: ImageView = itemView.findViewById<View>(R.id.tour_tangram_card_item_photo) as ImageView
        var contentLayout: LinearLayout = itemView.findViewById<View>(R.id.tour_tangram_card_content) as LinearLayout
        var tagText: TextView = itemView.findViewById<View>(R.id.tour_tangram_card_item_photo_tag) as TextView
        var subTagText: TextView = itemView.findViewById<View>(R.id.tour_tangram_card_item_photo_subtag) as TextView
        /**
         * The mask is read with !!, so the layout must contain the mask view.
         */
        var mask = itemView.findViewById<FrameLayout>(R.id.tour_tangram_card_mask)!!

    }
}
