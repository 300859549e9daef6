/*
 * Shows up to eight destination tiles in a RecyclerView, each with an image and a name, and opens
 * the destination's url on tap. Each tile is inflated with a width derived from the screen and
 * filled from the list passed at construction.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests
import ctrip.android.view.h5.CtripH5Manager

class DestinationScrollAdapter(private var context: Context?, private var dests: ArrayList<HomePageFloorExactTabsDests>?) : RecyclerView.Adapter<DestinationScrollAdapter.ItemViewHolder>() {

    private var selectedIndex: Int? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createItemView(parent, viewType)
    }

    /**
     * viewType is ignored. Inflating against the parent without attaching still gives the view
     * layout params, which are then resized.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createItemView(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
                1677918451, parent, false)
        // Item width is a fixed share (74/341) of the screen width minus the side margins
        val compactWidth = (CommonUtil.getScreenWidth(context) -
                CommonUtil.dp2px(context, 30f) - CommonUtil.dp2px(context, 4f)) * 74 / 341
        // For example, a 1080px screen at density 3 gives (1080 - 90 - 12) * 74 / 341 = 212 px.
        val params = itemView.layoutParams
        params.width = compactWidth
        itemView.layoutParams = params

        return ItemViewHolder(itemView)
    }

    /**
     * With 12 destinations the count is 8, with 5 it is 5, and a null list gives 0.
     */
    override fun getItemCount(): Int = if ((dests?.size ?: 0) <= 8) dests?.size ?: 0 else 8

    fun bindItem(holder: ItemViewHolder?, position: Int) {

        // Hiding first keeps a recycled tile blank when the check below returns early.
        holder?.container?.visibility = View.GONE
        holder?.title?.visibility = View.GONE
        holder?.image?.visibility = View.GONE

        if (position < 0 || (dests?.size ?: 0) < 1) {
            return
        }

        holder?.container?.visibility = View.VISIBLE
        holder?.title?.visibility = View.VISIBLE
        holder?.image?.visibility = View.VISIBLE

        // A position past the end of the list gives null data, so the tile shows the default image
        // and an empty title.
        val data = dests?.getOrNull(position)

        val roundParam = CTTourRoundParams(CommonUtil.dp2px(context, 0f).toFloat(), 0.toFloat(), 0)
        // A missing imgUrl falls back to a fixed default picture, and the corner radius is zero.
        data?.imgUrl?.let {
            CTTourImageLoader.displayImage4Round(it, holder?.image, roundParam)
        } ?: CTTourImageLoader.displayImage4Round("http://pic.travel-images.example/VacationH5Pic/group_travel/index/around_pic.png",
                holder?.image, roundParam)


        holder?.title?.text = data?.destName

        // The tracking tag is built from the name, the 1-based position and the departure city id.
        holder?.container?.setTag(2131755111, "vac-vac_home-ttd-entry-" + data?.destName
                + "-" + (position + 1) + "-" + CurrentCityManager.getDepartureCityId())

        // The listener captures this binding's data, so a rebound tile opens its new url.
        holder?.container?.setOnClickListener {
            CtripH5Manager.openUrl(context, data?.url, null)
        }

    }


    /**
     * A field stays null if its view id is missing or has a different type, and binding uses safe
     * calls to allow for this.
     */
    class ItemViewHolder : RecyclerView.ViewHolder {

        var image: ImageView? = null
            private set

        var title: TextView? = null
            private set

        var container: LinearLayout? = null
            private set

        constructor(itemView: View?) : super(itemView!!) {
            image = this.itemView?.findViewById(R.id.vacation_scroll_image) as? ImageView

            title = this.itemView?.findViewById(R.id.vacation_scroll_title) as? TextView

            container = this.itemView?.findViewById(R.id.vacation_scroll_container) as? LinearLayout
        }

    }

}
