/*
 * Fills a grid of recommended destinations in which the first three positions show an image card
 * and later positions show a compact text row with a recommendation reason. Both variants live in
 * one item layout, and each bind sets the visibility of both, so a recycled view shows only the
 * branch for its current position. Tapping either variant opens a vacation search for that
 * destination's search word. When exposure is enabled at construction, each position is logged
 * once for the life of the adapter instance, tracked in a growing list of positions.
 */
package ctrip.android.tour.vacationhome.adapter

import ctrip.android.tour.R
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class RecommendDestAdapter(context: Context?, listDestinationInfo: MutableList<HomePageFloorExactTabsDests>?, isExposeProduct: Boolean) :
    BaseAdapter() {
    private var inflater : LayoutInflater? = LayoutInflater.from(context)
    private var dests : MutableList<HomePageFloorExactTabsDests>? = listDestinationInfo
    /**
     * Screen width minus the dp2px value of 50, divided into three by integer division; e.g. 1080
     * and 150 give 310.
     */
    private var itemWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context,50f)) / 3
    private var context :Context? = context
    /**
     * Positions are only ever added here, so scrolling back to an item does not log it again.
     */
    private var exposedPositions:ArrayList<Int>? = ArrayList()//已经曝光的item位置
    private var exposeEnabled = isExposeProduct

    /**
     * Holds the views of both the card variant and the text variant, because every item is
     * inflated from the same layout.
     */
    private inner class ViewHolder {
        private var cardLayout:RelativeLayout? = null
        private var compactLayout:LinearLayout? = null
        private var imageView:ImageView? = null
        private var nameText:TextView? = null
        private var reasonLayout:LinearLayout? = null
        private var reasonText:TextView? = null
        private var tagText:TextView? = null
        private var divider:View? = null
        private var priceText:TextView? = null

        public fun setCardLayout(cardLayout: RelativeLayout?){
            this.cardLayout = cardLayout
        }
        public fun getCardLayout(): RelativeLayout? {
            return cardLayout
        }

        public fun setCompactLayout(compactLayout: LinearLayout?){
            this.compactLayout = compactLayout
        }

        public fun setImageView(imageView: ImageView?) {
            this.imageView = imageView
        }
        public fun getImageView(): ImageView? {
            return imageView
        }

        public fun setNameText(nameText: TextView?) {
            this.nameText = nameText
        }
        public fun getNameText(): TextView? {
            return nameText
        }

        public fun setReasonLayout(reasonLayout: LinearLayout?){
            this.reasonLayout = reasonLayout
        }
        public fun getReasonLayout():LinearLayout? {
            return reasonLayout
        }

        public fun setReasonText(reasonText: TextView?) {
            this.reasonText = reasonText
        }
        public fun getReasonText():TextView? {
            return reasonText
        }

        public fun setTagText(tagText: TextView?) {
            this.tagText = tagText
        }
        public fun getTagText():TextView? {
            return tagText
        }
        public fun setDivider(divider: View?) {
            this.divider = divider
        }
        public fun getDivider():View? {
            return divider
        }

        public fun setPriceText(priceText: TextView?) {
            this.priceText = priceText
        }
        public fun getPriceText():TextView? {
            return priceText
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return dests?.size?: 0
    }

    override fun getItem(position: Int): Any? {
       // Returns null for a missing list or an out-of-range position instead of throwing.
       return  dests?.getOrNull(position)
    }

    /**
     * Returns null when there is no bean for the position, so nothing is inflated or logged for
     * it.
     */
    override fun getView(position: Int, v: View?, parent: ViewGroup?): View? {
        val bean = dests?.getOrNull(position)
        bean?.let {
            var view: View? = null
            var holder: ViewHolder? = null
            if (v == null){
                holder = ViewHolder()
                view = inflater?.inflate(R.layout.vac_home_recommend_dest_item,parent,false)
                var cardLayout :RelativeLayout? = view?.findViewById(R.id.vac_home_recommend_dest_card)
                holder.setCardLayout(cardLayout)
                var compactLayout :LinearLayout? = view?.findViewById(R.id.vac_home_recommend_dest_content)
                holder.setCompactLayout(compactLayout)
                holder.setImageView(view?.findViewById<ImageView>(R.id.vac_home_recommend_dest_card_icon)
                        ?: throw TypeCastException("null cannot be cast to non-null type android.widget.ImageView"))
                var nameText :TextView? = view?.findViewById(R.id.vac_home_recommend_dest_card_title)
                holder.setNameText(nameText)
                var reasonLayout:LinearLayout? = view?.findViewById(R.id.vac_home_recommend_dest_item_tag)
                holder.setReasonLayout(reasonLayout)
                var reasonText:TextView? = view?.findViewById(R.id.vac_home_recommend_dest_reason)
                holder.setReasonText(reasonText)
                var tagText:TextView? = view?.findViewById(R.id.vac_home_recommend_dest_item_tag_text)
                holder.setTagText(tagText)
                var divider:View? = view?.findViewById(R.id.vac_home_recommend_dest_divide)
                holder.setDivider(divider)
                var priceText:TextView? = view?.findViewById(R.id.vac_home_recommend_dest_card_price)
                holder.setPriceText(priceText)
                view?.setTag(holder)
            }else{
                view = v
                // A recycled view always carries the ViewHolder set when it was inflated.
                holder = view.getTag() as ViewHolder
            }
            // Positions 0, 1 and 2 take the card branch, and every other position takes the text
            // branch.
            if (position < 3){
                //显示大图，隐藏text
                holder?.getCardLayout()?.visibility = View.VISIBLE
                holder?.getReasonLayout()?.visibility = View.GONE
                //设置大图的高度，按item宽度正方形显示
                var layoutParams = holder?.getCardLayout()?.getLayoutParams()
                layoutParams?.height = itemWidth
                holder?.getCardLayout()?.setLayoutParams(layoutParams)

                var infoLayoutParams = holder?.getDivider()?.getLayoutParams()
                // Integer math, e.g. an itemWidth of 310 gives 620 / 5 = 124.
                infoLayoutParams?.height = itemWidth*2 / 5
                holder?.getDivider()?.setLayoutParams(infoLayoutParams)

                holder?.getNameText()?.text = bean?.destName
                // Only an empty tag hides the price; a null tag fails the comparison, so the price
                // stays visible with null text.
                if ("" == bean?.tag){
                    holder?.getPriceText()?.visibility = View.GONE
                }else{
                    holder?.getPriceText()?.visibility = View.VISIBLE
                    holder?.getPriceText()?.text = bean?.tag
                }

                //加载图片和点击事件
                var roundRadio = CommonUtil.dp2px(context,5f).toFloat()
                val params = CTTourRoundParams(0f,0f,0)
                params.setCornersRadii(roundRadio, roundRadio, roundRadio,roundRadio)
                // The length defaults to 0 for a missing URL, so only a non-empty imgUrl is
                // loaded; otherwise a fixed fallback image is shown.
                if (bean?.imgUrl?.length ?: 0 > 0){
                    CTTourImageLoader.displayImage4Round(bean.imgUrl,holder?.getImageView(),params)
                }else{
                    CTTourImageLoader.displayImage4Round("http://pic.example/VacationH5Pic/group_travel/index/around_pic.png",holder?.getImageView(),params)
                }
                // The tracking tag ends with the one-based position, e.g. position 0 ends in "-1".
                holder?.getCardLayout()?.setTag(R.id.ctrip_ubt_view_id, "vac-vac_home-recommend-dest-" + CurrentCityManager.getDepartureCityId()+"-"+bean?.destName+"-"+(position+1))
                // The URL is built inside onClick, so the city ids are read at tap time, not at
                // bind time.
                holder?.getCardLayout()?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        var url = "app://wireless.example/tour_vacation_search?kwd=" + Uri.encode(bean.searchword) + "&saleCityId=" + CurrentCityManager.getSaleCityId() + "&scity=" + CurrentCityManager.getDepartureCityId() + "&searchtype=all&sourcefrom=vac"
                        CtripH5Manager.openUrl(context, url, null)
                    }
                })
            }else{
                // Hides the card that a recycled view may still show from positions 0 to 2.
                holder?.getCardLayout()?.visibility=View.GONE
                holder?.getReasonLayout()?.visibility = View.VISIBLE
                holder?.getReasonText()?.text = bean?.destName
                holder?.getTagText()?.text = bean?.recomendReason

                // Uses the same tag format as the card branch, set on the text row instead.
                holder?.getReasonLayout()?.setTag(R.id.ctrip_ubt_view_id, "vac-vac_home-recommend-dest-" + CurrentCityManager.getDepartureCityId()+"-"+bean?.destName+"-"+(position+1))
                holder?.getReasonLayout()?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val url = "app://wireless.example/tour_vacation_search?kwd=" + Uri.encode(bean.searchword) + "&saleCityId=" + CurrentCityManager.getSaleCityId() + "&scity=" + CurrentCityManager.getDepartureCityId() + "&searchtype=all&sourcefrom=vac";
                        CtripH5Manager.openUrl(context, url, null)
                    }
                })
            }
            // Runs on every bind, but the contains check lets each position through only once.
            if (null != exposedPositions && exposeEnabled && !exposedPositions!!.contains(position)) {
                exposedPositions!!.add(position)
                var map1 = HashMap<String,Any>()
                map1["departcityid"] = CurrentCityManager.getDepartureCityId()
                // String.valueOf turns a null destination name into the text "null".
                map1["button"] = java.lang.String.valueOf(bean!!.destName)
                map1["dtcity_pos"] = position+1
                var map2 = HashMap<String,Any>()
                // The fields are nested under a "data" key rather than passed as top-level keys.
                map2["data"] = map1
                CtripActionLogUtil.logTrace("vac_recommend_dest_expo", map2)
            }
            return view
        }
        return null
    }

}
