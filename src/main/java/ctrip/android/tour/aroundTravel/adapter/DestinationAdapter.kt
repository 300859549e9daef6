/*
 * Binds a list of DestInfo entries into cards with a title and a rounded image, places a shared
 * player view in the first card, and opens a search deep link when a card is tapped. Each bind
 * also schedules a check one second later. If the card is then inside scrollBounds and its flag in
 * the shared exposeFlags list is still true, the check logs an exposure event and clears the flag.
 * Clicks and exposures log the same field map under different codes. destList must be set before
 * binding; until then the item count is zero.
 */
package ctrip.android.tour.aroundTravel.adapter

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
import ctrip.business.ubt.CtripActionLogUtil

class DestinationAdapter(context: Context?, audioPlayerView: CTLiveSimplePlayerView?, scrollBounds: Rect?, isExpose: ArrayList<Boolean>?, index: Int, moduleName: String?, button: String?) : RecyclerView.Adapter<DestinationAdapter.DestinationViewHolder>() {

    val context: Context? = context
    /**
     * One player view shared by all binds; it is moved into the card at position 0 each time that
     * position is bound.
     */
    private var playerView: CTLiveSimplePlayerView? = audioPlayerView
    val scrollBounds: Rect? = scrollBounds
    /**
     * Owned by the caller; true at an index means that position has not been reported, and this
     * adapter sets it to false after logging.
     */
    val exposeFlags: ArrayList<Boolean>? = isExpose
    val moduleIndex: Int = index
    val moduleName: String? = moduleName
    private var buttonName: String? = button

    var destList: ArrayList<DestInfo>? = null

    private val inflater: LayoutInflater? = LayoutInflater.from(context)


    override fun onBindViewHolder(holder: DestinationViewHolder, position:Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType:Int): DestinationViewHolder {
        return inflateHolder(group, viewType)
    }

    fun inflateHolder(group: ViewGroup?, viewType: Int): DestinationAdapter.DestinationViewHolder {
        // group supplies only the layout params; attachToRoot is false because RecyclerView
        // attaches the item view itself.
        return DestinationViewHolder(inflater?.inflate(R.layout.tour_around_destination_item, group, false))
    }


    override fun getItemCount(): Int {
        return destList?.size ?: 0
    }

    fun bindItem(holder: DestinationAdapter.DestinationViewHolder?, position: Int) {
        if (holder != null && destList != null){
            try {
                // Recycled holders keep views added by an earlier bind, such as the player view,
                // so they are cleared first.
                if ((holder.cardLayout?.childCount ?: 0) > 0) holder.cardLayout?.removeAllViews()
                if (position == 0 && context!=null && playerView !=null) {//第一条数据展示视频

                    (playerView?.parent as? ViewGroup)?.removeView(playerView)
                    // A View can have only one parent, so the player must be detached from its old
                    // parent above before this addView, or Android throws IllegalStateException.
                    // It starts INVISIBLE.
                    holder.cardLayout?.addView(playerView as View, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    playerView?.visibility = View.INVISIBLE
                }

               if( destList?.get(position)?.destName != null){
                   holder.title?.text = destList?.get(position)?.destName
               }

                val round = CTTourRoundParams(CommonUtil.dp2px(context,4.0f),0f,0)
                if(destList?.get(position)?.imgUrl != null && holder.image != null){
                    CTTourImageLoader.displayImage4Round(destList?.get(position)?.imgUrl, holder.image, round)
                }else{
                    CTTourImageLoader.displayImage4Round("",holder.image,round)
                }

                CTTourImageLoader.setScaleType(holder.image,ImageView.ScaleType.FIT_XY)

                // Both branches set visibility because holders are recycled; setting only VISIBLE
                // would leave the divider on later rows.
                if(position == 0){
                    holder.dividerView?.visibility = View.VISIBLE
                }else{
                    holder.dividerView?.visibility = View.GONE
                }

                // The URL is built at bind time, so the sale and departure city ids are the ones
                // current when the row was bound, not when it is tapped.
                val url = "ctrip://wireless/tour_vacation_search?kwd="+URLEncoder.encode(destList?.get(position)?.searchWord+"", "UTF-8")+"&saleCityId="+
                        CurrentCityManager.getSaleCityId()+"&scity="+ CurrentCityManager.getDepartureCityId() +"&searchtype=around&sourcefrom=vac"

                // The listener captures this bind's position and url; a rebind replaces it.
                holder.container?.setOnClickListener {
                    var map: MutableMap<String, Any?> = HashMap()
                    CommonUtil.setBasicStatistics(map)
                    map["pagebu"] = "around_home"//大业务编码
                    map["pagetab"] = "around"//tab业务编码
                    map["pageid"] = "10320662802"//页面编码
                    // Converted to one-based for the log, e.g. module index 0 logs 1.
                    map["module_pos"] = moduleIndex+1//模块位置
                    map["module_name"] = moduleName+""//控件标题或控件标记
                    map["dtcityname"] = destList?.get(position)?.destName+""//目的地名称
                    map["dtcityname_pos"] = position + 1//目的地的顺序位置
                    CTTourLogUtil.e("xz", "c_around_home_infostream_desclustering_click   .................... "+map.toString())
                    CtripActionLogUtil.logCode("c_around_home_infostream_desclustering_click", map)

                    CtripH5Manager.openUrl(context,url,null)
                }

                //延迟检查曝光，每个位置只上报一次
                holder.container?.tag = position
                // The tag holds the position from this bind, so the delayed check can tell whether
                // the holder has since been rebound.
                holder.container?.postDelayed({
                    // If the holder was bound to 0 and then to 5 before the delay ended, the tag
                    // is 5 and the check for 0 stops here.
                    if (holder.container?.tag != position) return@postDelayed
                    if(exposeFlags != null || (exposeFlags?.size ?: 0) - 1 >= position){
                        // getLocalVisibleRect returns true when any part of the card is visible
                        // and writes the visible area into scrollBounds, overwriting it on each
                        // check.
                        if( holder.container?.getLocalVisibleRect(scrollBounds) == true ){
                                // getOrNull stops an index past the end of the list from throwing;
                                // such positions are never logged.
                                if(exposeFlags?.getOrNull(position) == true ){
                                    // Cleared before logging, so a later bind of the same position
                                    // finds false and does not report it again.
                                    exposeFlags?.set(position, false)

                                    var map: MutableMap<String, Any?> = HashMap()
                                    CommonUtil.setBasicStatistics(map)
                                    map["pagebu"] = "around_home"//大业务编码
                                    map["pagetab"] = "around"//tab业务编码
                                    map["pageid"] = "10320662802"//页面编码
                                    map["module_pos"] = moduleIndex+1//模块位置
                                    map["module_name"] = moduleName+""//控件标题或控件标记
                                    map["dtcityname"] = destList?.get(position)?.destName+""//目的地名称
                                    map["dtcityname_pos"] = position + 1//目的地的顺序位置
                                    CTTourLogUtil.e("xz", "c_around_home_infostream_desclustering_expo   .................... "+map.toString())
                                    CtripActionLogUtil.logCode("c_around_home_infostream_desclustering_expo", map)
                                }
                        }
                    }
                }, 1000)
            } catch (e: Exception) {
                // A failure here is printed and the row stays partly bound; the delayed check runs
                // later and is outside this try.
                e.printStackTrace()
            }
        }

    }


    /**
     * Looks up the item's views once per holder; each is null if the id is missing or, for the
     * cast ones, belongs to a view of another type.
     */
    class DestinationViewHolder : RecyclerView.ViewHolder {

        constructor(itemView: View?) : super(itemView)

        var container: RelativeLayout? = itemView?.findViewById<View>(R.id.destination_item_container) as? RelativeLayout
        var image :ImageView? = itemView?.findViewById<View>(R.id.destination_item_image_icon) as? ImageView
        var title: TextView? = itemView?.findViewById<View>(R.id.destination_item_text_title) as? TextView

        var dividerView : View? = itemView?.findViewById<View>(R.id.destination_item_view_divider)
        var cardLayout: RelativeLayout? = itemView?.findViewById<View>(R.id.destination_item_view_container) as? RelativeLayout
    }

}
