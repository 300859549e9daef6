/*
 * Renders a single route card in a RecyclerView from the `product` field: a title, an image with
 * rounded top corners, six POI rows, click handling and a one-time exposure log. Binding also
 * remembers the holder's player view and item view. Outside code can then call `startVideo` and
 * `releaseVideo`, which hand that player to the `PlayerController` callback. Set `product` before
 * the card is bound. Until a bind has happened, `startVideo` passes a null player view.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.livestream.destination.foundation.player.CTLiveSimplePlayerView
import ctrip.android.livestream.destination.foundation.player.util.CTLiveSimplePlayerUtil
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.PlayerController
import ctrip.android.tour.vacationhome.model.HandProductInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class HandInHandDelegate(
    val context: Context?,
    private val hostView: View?,
    private val callback: PlayerController?
) : AdapterDelegate() {
    /**
     * Read at bind time for the visible fields, but the click listener reads it only when tapped,
     * so replacing it after binding changes what a click logs and opens.
     */
    var product: HandProductInfo? = null
    /**
     * Set after the first exposure log and never cleared here, so each delegate instance logs
     * exposure once, however often it is rebound.
     */
    private var exposed = false
    /**
     * Overwritten on every bind, so it always points at the most recently bound holder's player.
     */
    private var playerView: CTLiveSimplePlayerView? = null
    private var itemView: View? = null
    private var autoPlay = true

    private val inflater: LayoutInflater? = LayoutInflater.from(context)

    init {
        viewType = VacationHomeViewHolderType.HandInHand
    }
    override fun getItemViewType(position: Int): Int {
        return VacationHomeViewTypes.HAND_IN_HAND
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return HandInHandViewHolder(inflater?.inflate(R.layout.layout_vacationhome_hand_by_hand, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // A holder of another type is ignored and nothing is bound.
        val handHolder = holder as? HandInHandViewHolder
        if(handHolder!= null){
            playerView = handHolder.playerView
            itemView = handHolder.itemView
            // The player is hidden on every bind, and nothing in this delegate makes it visible
            // again.
            handHolder.playerView?.visibility = View.GONE
        // With a null product the card is hidden, but the steps below still run: the title and POI
        // block are hidden and the image gets an empty URL.
        if(product == null){
            handHolder.cardLayout?.visibility = View.GONE
        } else {
            handHolder.cardLayout?.visibility = View.VISIBLE
        }
        // Any exception while filling the card is printed and swallowed, so the views set before
        // the failure keep their new values and later views keep their old ones.
        try {
            if (product?.LineName == null) {
                handHolder.lineNameView?.visibility = View.GONE
            } else {
                handHolder.lineNameView?.visibility = View.VISIBLE
                handHolder.lineNameView?.text = product?.LineName
            }
            val imageParams = CTTourRoundParams(0f, 0f, 0)
            val radius: Float = CommonUtil.dp2px(context, 5F).toFloat()
            // Of the four corner radii, only the first two get the 5dp value; the other two stay
            // square.
            imageParams.setCornersRadii(radius, radius, 0f, 0f)
            if (product?.LineImgURL != null && handHolder.imageView != null) {
                CTTourImageLoader.displayImage4Round(
                    product?.LineImgURL, handHolder.imageView, imageParams
                )
            } else CTTourImageLoader.displayImage4Round("", handHolder.imageView, imageParams)
            CTTourImageLoader.setScaleType(handHolder.imageView, ImageView.ScaleType.FIT_XY)
            val list = product?.LinePOIInfos
            // The POI block is all-or-nothing. With five entries it is hidden. With eight entries,
            // only the first six are shown.
            if (list != null && list.size >= 6) {
                handHolder.poiLayout?.visibility = View.VISIBLE
                handHolder.poiNameView1?.text = "" + list[0]?.POIName
                // The top name is padded with one space on each side, for example "A" becomes " A
                // ".
                handHolder.poiTopView1?.text = " " + list[0]?.TopName + " "
                handHolder.poiNameView2?.text = "" + list[1]?.POIName
                handHolder.poiTopView2?.text = " " + list[1]?.TopName + " "
                handHolder.poiNameView3?.text = "" + list[2]?.POIName
                handHolder.poiTopView3?.text = " " + list[2]?.TopName + " "
                handHolder.poiNameView4?.text = "" + list[3]?.POIName
                handHolder.poiTopView4?.text = " " + list[3]?.TopName + " "
                handHolder.poiNameView5?.text = "" + list[4]?.POIName
                handHolder.poiTopView5?.text = " " + list[4]?.TopName + " "
                handHolder.poiNameView6?.text = "" + list[5]?.POIName
                handHolder.poiTopView6?.text = " " + list[5]?.TopName + " "
            } else {
                handHolder.poiLayout?.visibility = View.GONE
            }
            // The listener is attached again on each bind, replacing the previous one on this
            // view.
            handHolder.cardLayout?.setOnClickListener {
                val map: HashMap<String, Any?> = HashMap<String, Any?>()
                CommonUtil.setBasicStatistics(map)
                map["pagetab"] = "vac"
                map["pagebu"] = "vac_home"
                map["pagecode"] = "vac_home"
                map["lineid"] = "" + product?.LineID
                map["linename"] = "" + product?.LineName
                map["linename"] = "" + product?.LineName
                // linepos is the same fixed number for every card.
                map["linepos"] = "" + 1678049524
                map["isrecommend"] = ""
                // Unlike the display, the click log includes every POI, not just six, with 1-based
                // positions; eight POIs give pos "1" through "8".
                val list = product?.LinePOIInfos
                if (list != null) {
                    val array = JSONArray()
                    for (i in list.indices) {
                        val json = JSONObject()
                        json.put("poiid", "" + list[i].POIID)
                        json.put("poiname", "" + list[i].POIName)
                        json.put("pos", "" + (i + 1))
                        array.put(json)
                    }
                    map["pois"] = array
                }

                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_card_click", map)

                // The product is changed in place with the current city IDs before it is
                // serialised, so the stored JSON and later reads of `product` both carry them.
                product?.DepartureCityId = CurrentCityManager.getDepartureCityId()
                product?.GpsCityID = CurrentCityManager.getLocationCityId()
                val productJson = JsonHelper.toJson(product)
                CTStorage.getInstance()
                    .set("tour", "WALK_HAND_POI_STORE", productJson, 30 * 1000L * 60 * 60 * 24)
                // A non-empty JumpUrl wins. Otherwise a search URL is built with the URL-encoded
                // line name and the sale and departure city IDs.
                if (!TextUtils.isEmpty(product?.JumpUrl)) {
                    CtripH5Manager.openUrl(context, product?.JumpUrl, null)
                } else {
                    val url =
                        "ctrip://wireless/tour_vacation_search?kwd=" + Uri.encode(product?.LineName) + "&saleCityId=" + CurrentCityManager.getSaleCityId() + "&scity=" + CurrentCityManager.getDepartureCityId() + "&searchtype=all&sourcefrom=vac"
                    CtripH5Manager.openUrl(context, url, null, true)
                }
            }
            // The exposure log fires on the first bind only. It passes raw values and a list of
            // maps, whereas the click log uses strings and a JSONArray.
            if (!exposed) {
                val map: HashMap<String, Any?> = HashMap<String, Any?>()
                CommonUtil.setBasicStatistics(map)
                map["lineid"] = product?.LineID
                map["linename"] = product?.LineName
                map["linepos"] = 1678049524
                map["isrecommend"] = product?.isRecommend
                map["pagebu"] = "vac_home"
                map["pagecode"] = "vac_home"
                val jsonList: MutableList<HashMap<String, Any>> = ArrayList()
                val list = product?.LinePOIInfos
                if (list != null) {
                    for (i in list.indices) {
                        val json = HashMap<String, Any>()
                        json["poiid"] = "" + list[i].POIID
                        json["poiname"] = "" + list[i].POIName
                        json["pos"] = "" + (i + 1)
                        jsonList.add(json)
                    }
                    map["pois"] = jsonList
                }
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_card_expose", map)
                exposed = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        }
    }

    /**
     * Each view is looked up by ID and cast with `as?`, so a missing or mismatched view becomes
     * null and the `?.` calls in the bind skip it. The `!!` throws if inflation returned null.
     */
    private inner class HandInHandViewHolder(itemView: View?) : RecyclerView.ViewHolder(
        itemView!!
    ) {
        val cardLayout = itemView?.findViewById<View>(R.id.layout_hand_by_hand) as? LinearLayout
        val imageView = itemView?.findViewById<View>(R.id.iv_hand_by_hand) as? ImageView
        val playerView = itemView?.findViewById<View>(R.id.player) as? CTLiveSimplePlayerView
        val lineNameView = itemView?.findViewById<View>(R.id.tv_hand_by_hand_name) as? TextView
        val poiLayout = itemView?.findViewById<View>(R.id.layout_card_poi) as? LinearLayout
        val poiNameView1 = itemView?.findViewById<View>(R.id.tv_poi_name_1) as? TextView
        val poiTopView1 = itemView?.findViewById<View>(R.id.tv_poi_top_1) as? TextView
        val poiNameView2 = itemView?.findViewById<View>(R.id.tv_poi_name_2) as? TextView
        val poiTopView2 = itemView?.findViewById<View>(R.id.tv_poi_top_2) as? TextView
        val poiNameView3 = itemView?.findViewById<View>(R.id.tv_poi_name_3) as? TextView
        val poiTopView3 = itemView?.findViewById<View>(R.id.tv_poi_top_3) as? TextView
        val poiNameView4 = itemView?.findViewById<View>(R.id.tv_poi_name_4) as? TextView
        val poiTopView4 = itemView?.findViewById<View>(R.id.tv_poi_top_4) as? TextView
        val poiNameView5 = itemView?.findViewById<View>(R.id.tv_poi_name_5) as? TextView
        val poiTopView5 = itemView?.findViewById<View>(R.id.tv_poi_top_5) as? TextView
        val poiNameView6 = itemView?.findViewById<View>(R.id.tv_poi_name_6) as? TextView
        val poiTopView6 = itemView?.findViewById<View>(R.id.tv_poi_top_6) as? TextView

    }

    /**
     * Both videoId and videoType must be positive. A missing value falls back to -1, which fails
     * the check.
     */
    fun hasVideo():Boolean{
        return product?.Video != null && product?.Video?.videoId?:-1 > 0 && product?.Video?.videoType ?: -1 > 0
    }

    fun startVideo(){
        CTTourLogUtil.e("nx", "${product?.LineName}" + "onScrollStateChanged: ...................startVideo        " + product?.Video?.videoId)
        // Repeats the `hasVideo` test and then also requires Wi-Fi. When either test fails,
        // nothing is played and nothing is released.
        if(product?.Video == null || product?.Video?.videoId?:-1 <= 0 || product?.Video?.videoType ?: -1 <= 0) return
        if(!CTLiveSimplePlayerUtil.isWifi(context)) return
        // Uses the player from the last bind. The `!!` calls are covered by the guard above while
        // `product` stays unchanged.
        callback?.play(playerView, product?.LineImgURL, product?.Video?.videoId!!.toLong(),product?.Video?.videoType!!)
    }

    /**
     * Releasing is left entirely to the callback. With no callback this does nothing beyond
     * logging.
     */
    fun releaseVideo(){
        CTTourLogUtil.e("nx", "onScrollStateChanged: ...................relaseVideo")
        callback?.release()
    }

}
