/*
 * Binds a horizontal list of spot cards, each with a corner label, title, price, rounded image,
 * score/tag line and a click that opens a link and logs a trace. The constructor copies its
 * arguments into fields. onCreateViewHolder delegates to inflateViewHolder, which sizes each card
 * from the screen width and passes the derived image height to the holder. onBindViewHolder
 * delegates to bindItem, which resets recycled views and fills them from the item at that
 * position. The holder looks up its child views once in init and exposes them through getters.
 */
package ctrip.android.tour.vacationhome.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.model.GroupProductProductArray
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.util.VacationHomeUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class MustSpotAdapter(context: Context?, specialSaleInfos: List<GroupProductProductArray>?, saleCityId: Int?,
                      type: VacationHomeViewHolderType?,position: Int,dtcity:String?) :
        RecyclerView.Adapter<MustSpotAdapter.MustSpotViewHolder>() {

    private var context: Context? = null
    private var saleProducts: List<GroupProductProductArray>? = null
    private var saleCityId: Int? = null
    private var viewHolderType: VacationHomeViewHolderType? = null
    /**
     * Position of this whole list within its parent, logged as "num"; distinct from the per-item
     * position used in bindItem.
     */
    private var position=0
    private var dtCity :String?=null

    init {
        this.context = context
        this.saleProducts = specialSaleInfos
        this.saleCityId = saleCityId
        this.viewHolderType = type
        this.position=position
        this.dtCity=dtcity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MustSpotViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return saleProducts?.size?:0
    }

    fun inflateViewHolder(parent: ViewGroup?, viewType: Int): MustSpotViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_must_spot, parent, false)
        var layoutParams = view.layoutParams
        // Width is 150/340 of the screen width minus 15dp and 20dp of margins, using integer
        // division. At 1080px and density 3: (1080 - 45 - 60) * 150 / 340 = 430.
        val width = ((CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 15f) - CommonUtil.dp2px(context, 20f)) * 150) / 340
        layoutParams.width = width
        view.layoutParams = layoutParams
        // Height keeps a 150:100 ratio to the width plus 0.5dp. For 430px wide at density 3:
        // 430/150*100 + 1.5 ≈ 288.2, cut to 288 in the holder.
        return MustSpotViewHolder(view, width.toFloat()/150*100+CommonUtil.dp2px(context, 0.5f))
    }

    override fun onBindViewHolder(holder: MustSpotViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: MustSpotViewHolder?, position: Int) {
        // A negative position leaves the holder as it was.
        if (position < 0) {
            return
        }
        // Labels are hidden before any data is read, so a recycled holder never shows labels from
        // its previous item.
        holder?.getTagText()?.visibility = View.GONE
        holder?.itemView?.let {
            // Width is recomputed on every bind with the same formula as inflateViewHolder, so
            // recycled views keep the card width.
            var width =((CommonUtil.getScreenWidth(it.context) - CommonUtil.dp2px(it.context, 15f) - CommonUtil.dp2px(it.context, 20f)) * 150) / 340
            val layoutParams = it.layoutParams
            layoutParams.width = width
            it.layoutParams = layoutParams
        }
        val specialSelectedItemBean = saleProducts?.getOrNull(position)
        var recType= ""
        // 角标
        val recommendTag = specialSelectedItemBean?.recommendTag
        holder?.getMustPlayText()?.visibility = View.GONE
        holder?.getNearbyText()?.visibility = View.GONE
        if (!TextUtils.isEmpty(recommendTag)) {
            // Only tags containing "TOP" or "top" go to the must-play label; any other non-empty
            // tag goes to the nearby label. recType records which one for the click log.
            if(recommendTag?.contains("TOP")==true || recommendTag?.contains("top")==true){
                recType="必玩"
                holder?.getMustPlayText()?.text=recommendTag
                holder?.getMustPlayText()?.visibility = View.VISIBLE
            }else{
                recType="附近"
                holder?.getNearbyText()?.text=recommendTag
                holder?.getNearbyText()?.visibility = View.VISIBLE
            }

        }
        var title = specialSelectedItemBean?.title
        // 标题
        if (title == null) {
            holder?.getTitleText()?.visibility = View.GONE
        } else {
            holder?.getTitleText()?.visibility = View.VISIBLE
            holder?.getTitleText()?.text = title
        }
        // 价格
        val productPrice = specialSelectedItemBean?.productPrice
        // A price other than exactly 0.0 is formatted and shows the original-price and strike
        // views; 0.0 shows a fixed text and hides them.
        if (productPrice?.compareTo(0.0) != 0) {
            val format: String = VacationHomeUtil.formatPrice(productPrice!!)
            holder?.getOriginPriceText()?.visibility = View.VISIBLE
            holder?.getStrikeText()?.visibility = View.VISIBLE
            holder?.getPriceText()?.text = format
        } else {
            val string = SpannableString("实时计价")
            holder?.getPriceText()?.text = string
            holder?.getOriginPriceText()?.visibility = View.GONE
            holder?.getStrikeText()?.visibility = View.GONE
            holder?.getStrikeText()?.visibility = View.INVISIBLE
        }
        // 图片
        val round = CommonUtil.dp2px(context, 5f).toFloat()
        val roundParams = CTTourRoundParams(0f, 0f, 0)
        // All four corners get a 5dp radius.
        roundParams.setCornersRadii(round, round, round, round)
        if (specialSelectedItemBean?.imgUrl != null && holder?.getImageView() != null) {
            CTTourImageLoader.displayImage4Round(specialSelectedItemBean?.imgUrl, holder?.getImageView(), roundParams)
        } else {
            // An empty URL is still passed, so a recycled image view is reloaded rather than
            // keeping the previous picture.
            CTTourImageLoader.displayImage4Round("", holder?.getImageView(), roundParams)
        }
        CTTourImageLoader.setScaleType(holder?.getImageView(), ImageView.ScaleType.FIT_XY)
        // 评分，点评
        val score = specialSelectedItemBean?.score
        val tags: ArrayList<String>? = specialSelectedItemBean?.tags
        val tag = tags?.getOrNull(0)
        if (!TextUtils.isEmpty(score) && !TextUtils.isEmpty(tag) && "0" != score && "0.0" != score && "0.00" != score) {
            holder?.getScoreText()?.text = "${score}分 I $tag"
        }else if ((!TextUtils.isEmpty(score) && "0" != score && "0.0" != score && "0.00" != score) && (TextUtils.isEmpty(tag))) {
            if (holder == null) return
            holder?.getScoreText()?.text = "$score" + "分"
        }else if ((TextUtils.isEmpty(score) || "0" == score || "0.0" == score || "0.00" == score) && !TextUtils.isEmpty(tag)) {
            if (holder == null) return
            holder?.getScoreText()?.text= tag
        } else {
            holder?.getScoreText()?.text = ""
        }
        // 点击跳转
        holder?.getClickLayout()?.setOnClickListener(object :
                View.OnClickListener {
            // The item, recType and position are captured at bind time. sortid is the 1-based item
            // position, and num is the list's own position field.
            override fun onClick(v: View?) {
                CtripH5Manager.openUrl(context, specialSelectedItemBean?.linkUrl, null)
                var dataMap = HashMap<String, Any>()
                dataMap["rec_type"]=recType
                dataMap["sortid"]=position+1
                dataMap["pkgid"]="${specialSelectedItemBean?.productID}"
                dataMap["dtcityname"]="$dtCity"
                dataMap["num"]=this@MustSpotAdapter.position
                var map = HashMap<String, Any?>()
                map["data"]=dataMap
                CtripActionLogUtil.logTrace("vac_must_spot_click",map)
            }
        })
    }


    /**
     * When height is positive, both the image and the card layout get that height. Each child view
     * is found by id with a safe cast, so a missing or differently typed view is left null and the
     * adapter's safe calls skip it.
     */
    class MustSpotViewHolder(itemView: View?, height:Float) : RecyclerView.ViewHolder(itemView!!) {
        private var imageView: ImageView? = null
        private var cardLayout:RelativeLayout?=null
        private var scoreText: TextView? = null
        private var titleText: TextView? = null
        private var priceText: TextView? = null
        private var tagText: TextView? = null
        private var originPriceText: TextView? = null
        private var strikeText: TextView? = null
        private var clickLayout: LinearLayout? = null
        private var tagLayout: LinearLayout? = null
        private var mustPlayText: TextView? = null
        private var nearbyText: TextView? = null

        fun getImageView(): ImageView? {
            return imageView
        }

        fun getScoreText(): TextView? {
            return scoreText
        }

        fun getTitleText(): TextView? {
            return titleText
        }

        fun getPriceText(): TextView? {
            return priceText
        }

        fun getTagText(): TextView? {
            return tagText
        }

        fun getOriginPriceText(): TextView? {
            return originPriceText
        }

        fun getStrikeText(): TextView? {
            return strikeText
        }

        fun getClickLayout(): LinearLayout? {
            return clickLayout
        }

        fun getMustPlayText(): TextView? {
            return mustPlayText
        }

        fun getNearbyText(): TextView? {
            return nearbyText
        }

        init {
            imageView = itemView?.findViewById(R.id.image_view) as? ImageView
            var layoutParams = imageView?.layoutParams
            if (height>0) {
                layoutParams?.height = height.toInt()
                imageView?.layoutParams = layoutParams
            }
            cardLayout = itemView?.findViewById(R.id.card_layout) as? RelativeLayout
            var layoutParams2 = cardLayout?.layoutParams
            if (height>0) {
                layoutParams2?.height = height.toInt()
                cardLayout?.layoutParams = layoutParams2
            }
            scoreText = itemView?.findViewById(R.id.score_text) as? TextView
            titleText = itemView?.findViewById(R.id.title_text) as? TextView
            priceText = itemView?.findViewById(R.id.price_text) as? TextView
            tagText = itemView?.findViewById(R.id.tag_text) as? TextView
            originPriceText = itemView?.findViewById(R.id.origin_price_text) as? TextView
            strikeText = itemView?.findViewById(R.id.strike_text) as? TextView
            clickLayout = itemView?.findViewById(R.id.click_layout) as? LinearLayout
            tagLayout = itemView?.findViewById(R.id.tag_layout) as? LinearLayout
            mustPlayText = itemView?.findViewById(R.id.must_play_text) as? TextView
            nearbyText = itemView?.findViewById(R.id.nearby_text) as? TextView
        }
    }
}
