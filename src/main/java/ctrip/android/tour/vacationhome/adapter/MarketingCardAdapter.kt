/*
 * Binds a list of destination models to fixed-size image cards in a RecyclerView. On each bind,
 * the card is first sized from the screen width, then the model's image is loaded with
 * rounded-corner parameters. The card is also tagged with its 1-based position and opens the
 * model's url in an H5 page when tapped. A null list yields zero items.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests
import ctrip.android.view.h5.CtripH5Manager

class MarketingCardAdapter(context: Context?, specialSaleInfos: ArrayList<HomePageFloorExactTabsDests>?) :
        RecyclerView.Adapter<MarketingCardAdapter.CardViewHolder>() {
    private val tabDests: ArrayList<HomePageFloorExactTabsDests>? = specialSaleInfos
    private val context: Context? = context
    private var pageIndex: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(LayoutInflater.from(context).inflate(1677918390, parent, false))
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        if (position < 0) return
        changeViewSize(holder)
        // getOrNull returns null when the list is null or too short, so the card then loads an
        // empty url and its click passes a null url.
        val model = tabDests?.getOrNull(position)

        val radius = CommonUtil.dp2px(context, 0f).toFloat()
        val roundParams = CTTourRoundParams(0f, 0f, 0)
        roundParams.setCornersRadii(radius, radius, radius, radius)

        if (model?.imgUrl != null && holder?.image != null) {
            CTTourImageLoader.displayImage4Round(model?.imgUrl, holder?.image, roundParams)
        } else {
            CTTourImageLoader.displayImage4Round("", holder?.image, roundParams)
        }

        // The tag uses position + 1, so the first card is tagged ending in -1.
        holder?.container?.setTag(2131755111, "vac-vac_home-marketing-button-${position + 1}")
        holder?.container?.setOnClickListener {
            CtripH5Manager.openUrl(context, model?.url, null)
        }
    }

    private fun changeViewSize(holder: CardViewHolder?) {
        val container = holder?.itemView ?: return
        val containerParams = container.layoutParams

        val screenWidth = CommonUtil.getScreenWidth(context)
        // Example: a 1080px screen at 3x density gives (1080 - 60 - 72) * 79 / 331 = 226 with
        // integer math, and the next step gives a height of 157.
        val width = (screenWidth - CommonUtil.dp2px(context, 20.0f) - CommonUtil.dp2px(context, 24.0f)) * 79 / 331
        containerParams.width = width
        // 按79：55的宽高比计算高度 px
        val height = (width / 79f * 55).toInt()
        containerParams.height = height

        container.layoutParams = containerParams
    }

    override fun getItemCount(): Int {
        return tabDests?.size ?: 0
    }

    /**
     * The !! throws if itemView is null, and each field stays null if its id is missing or has
     * another view type.
     */
    class CardViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val image: ImageView? = itemView?.findViewById<View>(1678050079) as? ImageView
        val container: RelativeLayout? = itemView?.findViewById<View>(1678050078) as? RelativeLayout
    }
}
