/*
 * Shows one advert card in a RecyclerView. onCreateViewHolder inflates the card and sizes its
 * image. onBindViewHolder loads the rounded image, sets a click that opens the advert link and
 * logs the click, and logs an exposure the first time this delegate is bound. Both logs read
 * pageTab and offset from PageTabBase.bind, so bind must run before the card is bound, or the logs
 * carry the default empty tab and zero offset.
 */
package ctrip.android.tour.vacationhome.delegate.card

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.AdvertUnitInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class AdvertDelegate(
    private val context: Context?,
    private val rootView: View?,
    private val listener: Boolean,
    type: VacationHomeViewHolderType?, val advertInfo: AdvertUnitInfo?) : PageTabBase() {

    private val inflater: LayoutInflater? = LayoutInflater.from(context)

    /**
     * Set on the first bind, so the exposure trace is sent once per delegate instance, not on
     * every rebind of a recycled holder.
     */
    private var exposureLogged = false

    init {
        this.viewType = type
    }

    override fun getItemViewType(position: Int): Int {
        return 1036
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val itemView = inflater?.inflate(R.layout.vacation_home_hot_off, parent, false)
        val holder = AdvertViewHolder(itemView)
        holder.imageView?.apply {
            layoutParams?.apply {
                val itemWd = holder.getItemWidth(this@AdvertDelegate.context)
                width = itemWd
                // Height is 1.5 times the width, so an item 200 px wide gets an image 300 px tall.
                height = (itemWd * 1.5f).toInt()
            }
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder is AdvertViewHolder) {
            val holder = viewHolder
            val itemWd = holder.getItemWidth(context)
            holder.bindContext(context)
            holder.imageView?.apply {
                layoutParams?.apply {
                    width = itemWd
                    height = (itemWd * 1.5f).toInt()
                }
            }
            // A 5 dp radius, turned into pixels, is used for all four corners of the rounded
            // image.
            val cornerRadius = CommonUtil.dp2px(context, 5f).toFloat()
            val params = CTTourRoundParams(0f, 0f, 0)
            params.setCornersRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
            CTTourImageLoader.setScaleType(holder.imageView, ImageView.ScaleType.CENTER_CROP)
            if (advertInfo?.imgUrl != null) {
                CTTourImageLoader.displayImage4Round(advertInfo?.imgUrl, holder.imageView, params)
            } else {
                CTTourImageLoader.displayImage4Round("", holder.imageView, params)
            }
            // The listener is set again on each bind and reads holder.adapterPosition only at
            // click time, so the logged position follows the holder's current place in the
            // adapter.
            holder.itemView?.setOnClickListener {
                if (advertInfo?.linkUrl != null) {
                    CtripH5Manager.openUrl(it.context, advertInfo!!.linkUrl, null)
                }
                // The link opens before this block, so a failure while building or sending the log
                // is swallowed and cannot undo the navigation.
                try {
                    // tab_pos is the adapter position minus offset, so adapter position 7 with
                    // offset 5 logs 2.
                    val map: HashMap<String, Any> = hashMapOf(
                        "departcityid" to CurrentCityManager.getDepartureCityId(),
                        "pagetab" to pageTab ,
                         "tab_pos" to holder.adapterPosition - offset,
                        "ad_title" to (advertInfo?.desc ?: "")
                    )
                    CtripActionLogUtil.logCode("vac-vac_home-recommend-click", hashMapOf("data" to map))
                } catch (e: Exception) {
                }
            }

            if (!exposureLogged) {
                exposureLogged = true
                try {
                    val map: HashMap<String, Any> = hashMapOf(
                        "departcityid" to CurrentCityManager.getDepartureCityId(),
                        "pagetab" to pageTab ,
                        "tab_pos" to holder.adapterPosition - offset,
                        "ad_title" to (advertInfo?.desc ?: "")
                    )
                    // The exposure is logged with logTrace and the click with logCode, and both
                    // wrap the same fields under the key "data".
                    CtripActionLogUtil.logTrace("vac_page_ad_expo", hashMapOf("data" to map))
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * imageView is null when the view is null or the layout has no view with that id.
     */
    private class AdvertViewHolder(view: View?) : BaseViewHolder(view) {
        val imageView: ImageView? = view?.findViewById(R.id.vacation_home_hot_off_img)
    }

}
