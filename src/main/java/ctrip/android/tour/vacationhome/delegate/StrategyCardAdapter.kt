/*
 * Turns one AlbumCardInfo into a strategy album card row inside a RecyclerView. The host passes
 * data in through setCardInfo. getItemViewType records the row's position relative to
 * VacationHomeUtil's current index, and onCreateViewHolder inflates the row layout into a
 * CardViewHolder. onBindViewHolder then fills the image, title, subtitle and topic labels,
 * clearing needsBind so the next bind does nothing until the host sets it again. The first
 * successful bind sends an exposure log, and a click sends a click log and opens linkUrl; both
 * logs carry the stored position and buttonName.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.component.RoundAngleImageView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.vacationhome.component.SingleLabelLayout
import ctrip.android.tour.vacationhome.model.AlbumCardInfo
import ctrip.android.tour.vacationhome.model.TopicDataInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.tour.vacationhome.util.VacationHomeUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Delegate for a single strategy album card. Its data comes from setCardInfo, and binding only
 * runs while needsBind is true.
 */
class StrategyCardAdapter(context: Context?, needsBind: Boolean?, rootView: View?, buttonName: String?) : AdapterDelegate() {

    private var context: Context? = null
    private var inflater: LayoutInflater? = null
    private var rootView: View? = null
    private var cardInfo: AlbumCardInfo? = null
    /**
     * Stays -1 until getItemViewType runs, so a log sent before that reports pos "0".
     */
    private var position = -1
    /**
     * The init block overwrites this default with the constructor argument even when that argument
     * is null; the logs then build "null" from buttonName + "".
     */
    private var buttonName: String? = "精选"
    /**
     * Set after the first exposure log and never reset, so each instance sends at most one
     * exposure event.
     */
    private var hasLoggedExposure = false

    init {
        this.context = context
        this.needsBind = needsBind
        this.rootView = rootView
        this.buttonName = buttonName
        inflater = LayoutInflater.from(context)
        // Tags this delegate with the Strategy holder type, separate from the
        // VacationHomeAlbumCard view type returned by getItemViewType.
        viewType = VacationHomeViewHolderType.Strategy
    }

    fun getContext(): Context? {
        return context
    }

    fun setCardInfo(cardInfo: AlbumCardInfo?) {
        this.cardInfo = cardInfo
    }

    fun getCardInfo(): AlbumCardInfo? {
        return cardInfo
    }

    fun getPosition(): Int {
        return position
    }

    fun getButtonName(): String? {
        return buttonName
    }

    /**
     * Besides returning the fixed view type, this records the position as a side effect. For
     * example, with adapter position 7 and current index 5, position becomes 2 and the logs report
     * pos "3".
     */
    override fun getItemViewType(position: Int): Int {
        val currentIndex = VacationHomeUtil.getCurrentIndex()
        this.position = position - currentIndex
        return VacationHomeViewTypes.VacationHomeAlbumCard
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val root = inflater?.inflate(R.layout.vac_layout_item_vac_album_home_page_one, parent, false)
        return CardViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // If the holder is not a CardViewHolder, needsBind is still cleared below, but nothing is
        // bound.
        val cardViewHolder = holder as? CardViewHolder

        // The card is bound only once until needsBind is set again
        if (needsBind!!) {
            // The flag is cleared before any binding work, so a bind that throws is not retried
            // until needsBind is set to true again. A null needsBind throws on the check above.
            needsBind = false
            try {
                if (cardViewHolder != null) {
                    // Only the container is hidden when there is no card info; the remaining steps
                    // still run null-safely against the hidden views.
                    if (null == cardInfo) {
                        cardViewHolder.container?.visibility = View.GONE
                    } else {
                        cardViewHolder.container?.visibility = View.VISIBLE
                    }
                    // The loader is called in both branches, with an empty string in place of the
                    // URL when either the URL or the image view is missing.
                    if (cardInfo?.imageUrl != null && cardViewHolder.imageView != null) {
                        CTTourImageLoader.displaySmallImage(cardViewHolder.imageView, cardInfo?.imageUrl)
                    } else {
                        CTTourImageLoader.displaySmallImage(cardViewHolder.imageView, "")
                    }
                    if (cardInfo?.title == null) {
                        cardViewHolder.titleView?.visibility = View.GONE
                    } else {
                        cardViewHolder.titleView?.visibility = View.VISIBLE
                        cardViewHolder.titleView?.text = cardInfo?.title
                    }
                    if (cardInfo?.subTitle == null) {
                        cardViewHolder.subTitleView?.visibility = View.GONE
                    } else {
                        cardViewHolder.subTitleView?.visibility = View.VISIBLE
                        cardViewHolder.subTitleView?.text = cardInfo?.subTitle
                    }
                    // A local snapshot of the topic list, so the emptiness check and the indexing
                    // loop read the same list.
                    var topicList: List<TopicDataInfo>? = null
                    if (cardInfo?.topicList != null) {
                        topicList = cardInfo?.topicList
                    }
                    if (null != topicList && topicList.isNotEmpty()) {
                        cardViewHolder.topicLayout?.visibility = View.VISIBLE
                        topicList.let {
                            for (index in 0 until it.size) {
                                // Labels are appended to topicContainer without removing earlier
                                // ones, so each bind that passes the needsBind check adds another
                                // full set.
                                addTopicLabel(index, cardViewHolder, it[index])
                            }
                        }
                    } else {
                        cardViewHolder.topicLayout?.visibility = View.GONE
                    }
                    // The listener is only set when linkUrl exists. It reads cardInfo and position
                    // when clicked rather than at bind time, so a later setCardInfo changes what
                    // the click logs and opens.
                    if (cardInfo?.linkUrl != null) {
                        cardViewHolder.container?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val acLogMap = HashMap<String, Any?>()
                                CommonUtil.setBasicStatistics(acLogMap)
                                acLogMap["pagetab"] = "vac"
                                // toString() on a null cardId gives "null", and that text is what
                                // gets logged.
                                acLogMap["strategyid"] = cardInfo?.cardId.toString() + ""
                                acLogMap["pos"] = (position + 1).toString() + ""
                                acLogMap["dcity"] = CurrentCityManager.getDepartureCityId()
                                val themeList = java.util.ArrayList<String?>()
                                // The theme key is added only when the topic list is non-null; an
                                // empty list logs an empty array.
                                cardInfo?.topicList?.let {
                                    for (index in 0 until it.size) {
                                        themeList.add(it[index].topicName + "")
                                    }
                                    acLogMap["theme"] = themeList
                                }
                                acLogMap["suitcrowd"] = cardInfo?.personLab.toString() + ""
                                acLogMap["keypoint"] = ""
                                acLogMap["button"] = buttonName + ""
                                CtripActionLogUtil.logCode("c_vac_home_strategy_click", acLogMap)
                                CtripH5Manager.openUrl(getContext(), cardInfo?.linkUrl, null)
                            }
                        })
                    }
                    // Exposure is logged once per adapter
                    if (!hasLoggedExposure) {
                        val acLogMap = HashMap<String, Any?>()
                        CommonUtil.setBasicStatistics(acLogMap)
                        // Unlike the click log, this one also sets pagebu and pagecode. It stores
                        // personLab as-is rather than as a string.
                        acLogMap["strategyid"] = "" + cardInfo?.cardId
                        acLogMap["pos"] = "" + (position + 1)
                        val themeList = java.util.ArrayList<String?>()
                        cardInfo?.topicList?.let {
                            for (index in 0 until it.size) {
                                themeList.add(it.get(index).topicName + "")
                            }
                            acLogMap["theme"] = themeList
                        }
                        acLogMap["keypoint"] = ""
                        acLogMap["suitcrowd"] = cardInfo?.personLab
                        acLogMap["dcity"] = CurrentCityManager.getDepartureCityId()
                        acLogMap["pagetab"] = "vac"
                        acLogMap["pagebu"] = "vac_home"
                        acLogMap["pagecode"] = "vac_home"
                        acLogMap["button"] = buttonName + ""
                        CtripActionLogUtil.logCode("c_vac_home_strategy_expo", acLogMap)
                        hasLoggedExposure = true
                    }
                }

            } catch (e: Exception) {
                // Exceptions are only printed; needsBind stays false, so the card stays partly
                // bound until the host requests another bind.
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds one small gray label TextView and appends it to topicContainer. Nothing happens when
     * the holder or its container is null.
     */
    private fun addTopicLabel(index: Int, holder: CardViewHolder?, data: TopicDataInfo?) {
        var params: LinearLayout.LayoutParams? = null
        if (holder?.topicContainer != null) {
            val topicInfo = TextView(context)
            topicInfo.text = data?.topicName
            topicInfo.textSize = 8f
            topicInfo.maxLines = 1
            topicInfo.ellipsize = TextUtils.TruncateAt.END
            // Horizontal padding is 3dp and vertical padding is 1dp, converted with the context's
            // density.
            topicInfo.setPadding(CommonUtil.dp2px(context, 3f), CommonUtil.dp2px(context, 1f), CommonUtil.dp2px(context, 3f), CommonUtil.dp2px(context, 1f))
            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the first label has no left margin; each later label sits 3.35dp from the one
            // before it.
            if (index != 0) {
                params.setMargins(CommonUtil.dp2px(context, 3.35f), 0, 0, 0)
            }
            topicInfo.layoutParams = params
            topicInfo.setTextColor(Color.parseColor("#666666"))
            topicInfo.setBackgroundResource(R.drawable.vac_card_bottom_text_bg)
            holder?.topicContainer?.addView(topicInfo)
        }
    }

    /**
     * view!! throws if inflation returned null, so a holder always wraps a real view.
     */
    private inner class CardViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val container: RelativeLayout?
        val imageView: RoundAngleImageView?
        val titleView: TextView?
        val subTitleView: TextView?
        val topicLayout: SingleLabelLayout?
        val topicContainer: LinearLayout?

        init {
            // Each field is null when the view is missing or is not of the cast type, and the bind
            // code skips work on null fields through ?. calls.
            container = view?.findViewById(R.id.vac_album_item_container) as? RelativeLayout
            imageView = view?.findViewById(R.id.vac_album_title_top_image) as? RoundAngleImageView
            titleView = view?.findViewById(R.id.vac_album_title_top_title) as? TextView
            subTitleView = view?.findViewById(R.id.vac_album_title_top_sub_title) as? TextView
            // topicLayout and topicContainer look up the same view id with different casts:
            // visibility is switched through the SingleLabelLayout cast, while labels are added
            // through the LinearLayout cast.
            topicLayout = view?.findViewById(R.id.vac_album_list_item_tagView) as? SingleLabelLayout
            topicContainer = view?.findViewById(R.id.vac_album_list_item_tagView) as? LinearLayout
        }
    }
}
