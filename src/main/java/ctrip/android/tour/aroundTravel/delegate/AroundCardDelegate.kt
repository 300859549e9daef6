/*
 * Renders one card in the around-travel info stream as a RecyclerView adapter delegate, either a
 * strategy card backed by BICardUnitInfo or a product card backed by ProductUnitInfo, chosen by
 * the viewType that each constructor hands to setViewType. getItemViewType records the card's list
 * position, onCreateViewHolder inflates the layout for the type, and onBindViewHolder turns either
 * model into the same argument list for bindCard. bindCard fills image, title, subtitle and the
 * tag row through addTopicTag. It also wires a click that logs and opens the link, and logs an
 * exposure event at most once per delegate instance through the exposed flag.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.DelegateType
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.BICardUnitInfo
import ctrip.android.tour.vacationhome.model.ProductUnitInfo
import ctrip.android.tour.vacationhome.model.TopicListInfo
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class AroundCardDelegate : AdapterDelegate {
    private var context: Context? = null
    private var rootView: View? = null
    private var listener = false
    private var cardInfo: BICardUnitInfo? = null
    private var productInfo: ProductUnitInfo? = null
    /**
     * Both constructors overwrite this default with their buttonText argument, null included.
     */
    private var buttonText: String? = "精选"
    private var inflater: LayoutInflater? = null
    /**
     * Stays -1 until getItemViewType runs, so an exposure logged before that reports pos 0.
     */
    private var position = -1 //在列表中的位置
    /**
     * 热攻略
     */
    constructor(context: Context?, rootView: View?, listener: Boolean, type: Int, cardInfo: BICardUnitInfo?, buttonText: String?) {
        this.context = context
        this.buttonText = buttonText
        this.rootView = rootView
        this.listener = listener
        this.cardInfo = cardInfo
        inflater = LayoutInflater.from(context)
        setViewType(type)
    }

    /**
     * 行程
     */
    constructor(context: Context?, rootView: View?, listener: Boolean, type: Int, productInfo: ProductUnitInfo?, buttonText: String?) {
        this.context = context
        this.rootView = rootView
        this.listener = listener
        this.productInfo = productInfo
        this.buttonText = buttonText
        inflater = LayoutInflater.from(context)
        setViewType(type)
    }

    fun getContext(): Context? {
        return context
    }

    fun getPosition(): Int {
        return position;
    }

    override fun getItemViewType(position: Int): Int {
        // Stores the position minus AroundTravelUtil.getAdjustedCount() as a side effect; with
        // adapter position 5 and an adjusted count of 2 this gives 3, which the logs report as pos
        // 4.
        this.position = position - AroundTravelUtil.getAdjustedCount()
        // Any viewType other than biCardType is reported as the product card type.
        if (viewType == DelegateType.biCardType) {
            //热攻略
            return DelegateType.biCardType
        } else {
            //行程
            return DelegateType.productCardType
        }
    }

    private inner class CardViewHolder(val rootView: View?
    ) : RecyclerView.ViewHolder(rootView) {
        /**
         * The safe casts give null when a view is missing or of another type, and bindCard then
         * skips that view through its null-safe calls.
         */
        val imageView: ImageView? = rootView?.findViewById<View>(R.id.c_trip_around_card_product_img) as? ImageView
        val titleView: TextView? = rootView?.findViewById<View>(R.id.c_trip_around_card_product_title) as? TextView
        val subtitleView: TextView? = rootView?.findViewById<View>(R.id.c_trip_around_card_product_subtitle) as? TextView
        val tagLayout: LinearLayout? = rootView?.findViewById<View>(R.id.c_trip_around_card_product_tag_layout) as? LinearLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return if (viewType == DelegateType.biCardType) { //热攻略
            CardViewHolder(inflater?.inflate(R.layout.c_trip_around_card_bi_card_item, parent, false))
        } else { //行程
            CardViewHolder(inflater?.inflate(R.layout.c_trip_around_card_product_card_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        if (holder is CardViewHolder) {
            // Exceptions are only printed, so a bind that fails midway leaves the card partly
            // filled.
            try {
                if (viewType == DelegateType.biCardType) {
                    //热攻略
                    if (cardInfo == null) {
                        holder.rootView?.visibility = View.GONE
                    } else {
                        holder.rootView?.visibility = View.VISIBLE
                    }
                    // cardId arrives in bindCard as topicId, which the click and exposure logs
                    // send as strategyid; a missing model position defaults to 1.
                    bindCard(holder, cardInfo?.imageUrl, cardInfo?.title,
                            cardInfo?.subTitle,
                            cardInfo?.topicList, cardInfo?.linkUrl, cardInfo?.cardId,
                            cardInfo?.topicList, cardInfo?.personLab, cardInfo?.cardId, cardInfo?.position?:1)
                } else if (viewType == DelegateType.productCardType) {
                    //行程
                    if (productInfo == null) {
                        holder.rootView?.visibility = View.GONE
                    } else {
                        holder.rootView?.visibility = View.VISIBLE
                    }
                    var linkUrl: String?
                    if (productInfo?.productType.equals("sence")) {
                        // Builds the H5 detail page from the environment base URL that TourConfig
                        // provides.
                        linkUrl = TourConfig.getInstance().GetEnvH5URL() + "vacations/diysh/detail?productId=" + productInfo?.productID
                    } else {
                        // Builds the native detail route with the current sale and departure
                        // cities; a null productID is concatenated as the text "null".
                        linkUrl = "ctrip://wireless/tour_vacation_detail?productId=" + productInfo?.productID + "&saleCityId=" + CurrentCityManager.getSaleCityId() + "&departCityId=" + CurrentCityManager.getDepartureCityId() + "&isHideNavBar=YES"
                    }
                    bindCard(holder, productInfo?.imgUrl, productInfo?.title,
                            productInfo?.subTitle,
                            productInfo?.topicList, linkUrl, productInfo?.productID,
                            null, null, null, productInfo?.position ?:1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun bindCard(holder: CardViewHolder, imageUrl: String?, title: String?, subTitle: String?,
                         topicList: ArrayList<TopicListInfo>?, linkUrl: String?, topicId: String?,
                         cardTopicList: ArrayList<TopicListInfo>?, personLab: String?, id: String?,
                         position: Int) {
        try {
            // Rounds the image corners to 5dp, converted to pixels for this context.
            val cornerR = CTTourRoundParams(CommonUtil.dp2px(context, 5f), 0f, 0)
            CTTourImageLoader.setScaleType(holder.imageView, ImageView.ScaleType.FIT_XY)
            // A null URL is still passed to the loader, as an empty string, so the image view gets
            // a load call on every bind.
            if (imageUrl != null) {
                CTTourImageLoader.displayImage4Round(imageUrl, holder.imageView, cornerR)
            } else {
                CTTourImageLoader.displayImage4Round("", holder.imageView, cornerR)
            }
            // Both branches set visibility, because a recycled holder may keep the state of an
            // earlier card.
            if (title == null) {
                holder.titleView?.visibility = View.GONE
            } else {
                holder.titleView?.visibility = View.VISIBLE
                holder.titleView?.text = title
            }
            if (subTitle == null) {
                holder.subtitleView?.visibility = View.GONE
            } else {
                holder.subtitleView?.visibility = View.VISIBLE
                holder.subtitleView?.text = subTitle
            }
            // Clears tags from an earlier bind before adding new ones, so recycled rows do not
            // pile up tags.
            holder.tagLayout?.removeAllViews()
            if (viewType == DelegateType.productCardType) {
                // Product cards start with a default tag at index -1, which addTopicTag styles and
                // labels as 线路.
                addTopicTag(-1, holder, null)
            }
            // Adds one tag for each topic in list order; strategy cards get no leading default
            // tag.
            if (topicList != null && topicList.size > 0) {
                val made = topicList.size
                for (j in 0 until made) {
                    addTopicTag(j, holder, topicList[j])
                }
            }
            // With no link the listener is removed, so a recycled view cannot open an earlier
            // card's link.
            if (linkUrl != null) {
                holder.rootView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (viewType == DelegateType.productCardType) {
                            val param1 = HashMap<String, Any?>()
                            CommonUtil.setBasicStatistics(param1)
                            param1["pagebu"] = "around_home"
                            param1["pagetab"] = "around"
                            param1["pageid"] = "10320662802"
                            param1["pkgid"] = topicId + ""
                            // getPosition is read when the click happens, so it gives the value
                            // that getItemViewType last stored on this delegate.
                            param1["pos"] = getPosition() + 1
                            CtripActionLogUtil.logCode("c_around_home_infostream_pkg_click", param1)
                        } else {
                            val param1 = HashMap<String, Any?>()
                            CommonUtil.setBasicStatistics(param1)
                            param1["pagebu"] = "around_home"
                            param1["pagetab"] = "around"
                            param1["pageid"] = "10320662802"
                            param1["strategyid"] = "" + topicId
                            param1["pos"] = getPosition() + 1
                            CtripActionLogUtil.logCode("c_around_home_infostream_you_click", param1)
                        }
                        // Opens the linkUrl captured at bind time, H5 or native route alike,
                        // through CtripH5Manager.
                        CtripH5Manager.openUrl(context, linkUrl, null)
                    }
                })
            } else {
                holder.rootView?.setOnClickListener(null)
            }
            if (viewType == DelegateType.productCardType) {
                // exposed belongs to the delegate, not the holder, so repeated binds of this
                // delegate log the exposure only once.
                if (!exposed) {
                    val param1 = HashMap<String, Any?>()
                    CommonUtil.setBasicStatistics(param1)
                    param1["pagetab"] = "around"
                    param1["pagebu"] = "around_home"
                    param1["pageid"] = "10320662802"
                    param1["pos"] = this.position + 1
                    param1["pkgid"] = topicId + ""
                    // Writes the exposure parameters to the tour log at error level under the tag
                    // nx before sending the event.
                    CTTourLogUtil.e("nx", "c_around_home_infostream_pkg_expo   .................... $param1")
                    CtripActionLogUtil.logCode("c_around_home_infostream_pkg_expo", param1)
                    exposed = true
                }
            } else {
                // Strategy cards log their own exposure event with strategyid in place of pkgid,
                // under the same once-only rule.
                if (!exposed) {
                    val param1 = HashMap<String, Any?>()
                    CommonUtil.setBasicStatistics(param1)
                    param1["strategyid"] = "" + topicId
                    param1["pos"] = this.position + 1 //整体位置
                    param1["pageid"] = "10320662802"
                    param1["pagetab"] = "around"
                    param1["pagebu"] = "around_home"
                    CtripActionLogUtil.logCode("c_around_home_infostream_you_expo", param1)
                    exposed = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * index -1 marks the leading default tag, 0 the first topic tag and higher values the later
     * topic tags; all of them are appended to the holder's tag layout.
     */
    private fun addTopicTag(index: Int, holder: CardViewHolder?, topicInfo: TopicListInfo?) {
        try {
            if (holder?.tagLayout == null) {
                return
            }
            val tagView = TextView(context)
            // With no topic the label depends on the type: 线路 for product cards and 攻略 otherwise.
            if (topicInfo == null) {
                if (viewType == DelegateType.productCardType) {
                    tagView.text = "线路"
                } else {
                    tagView.text = "攻略"
                }
            } else {
                tagView.text = topicInfo.getTopicName()
            }
            // Tags are 8sp, single-line and end-ellipsized, with 3dp side padding and 1dp vertical
            // padding.
            tagView.setTextSize(8f)
            tagView.setSingleLine()
            tagView.ellipsize = TextUtils.TruncateAt.END
            tagView.setPadding(CommonUtil.dp2px(context, 3f), CommonUtil.dp2px(context, 1f), CommonUtil.dp2px(context, 3f), CommonUtil.dp2px(context, 1f))
            val tagParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The default tag gets a 3.35dp right margin and later topics get a 3.35dp left
            // margin, so for index 0 the default tag's margin alone separates it from the first
            // topic.
            if (index == -1) {
                tagParams.setMargins(0, 0, CommonUtil.dp2px(context, 3.35f), 0)
            } else if (index != 0) {
                tagParams.setMargins(CommonUtil.dp2px(context, 3.35f), 0, 0, 0)
            }
            tagView.layoutParams = tagParams
            // The default tag uses the blue line background on product cards and the red
            // background otherwise; topic tags use grey text shades on a grey background.
            if (index == -1) {
                if (viewType == DelegateType.productCardType) { //卡片
                    tagView.setTextColor(Color.parseColor("#19A0F0"))
                    tagView.setBackgroundResource(R.drawable.c_trip_around_travel_tag_line_bg)
                } else {
                    tagView.setTextColor(Color.parseColor("#FF4646"))
                    tagView.setBackgroundResource(R.drawable.c_trip_around_travel_tag_bg)
                }
            } else {
                if (viewType == DelegateType.productCardType) { //卡片
                    tagView.setTextColor(Color.parseColor("#666666"))
                } else {
                    tagView.setTextColor(Color.parseColor("#444444"))
                }
                tagView.setBackgroundResource(R.drawable.c_trip_around_travel_tag_grey_bg)
            }
            holder.tagLayout?.addView(tagView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts false and is set true only after an exposure event is sent, and nothing in this class
     * clears it.
     */
    private var exposed = false
}
