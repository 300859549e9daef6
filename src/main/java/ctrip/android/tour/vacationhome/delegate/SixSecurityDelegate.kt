/*
 * Binds the security card of the vacation home list. The card has a guide block filled from a
 * HomePageLeadGuideValue and an assurance icon whose image and link come from
 * TourDynamicConfigModel. setGuideValue stores the guide data that each bind reads.
 * onBindViewHolder sets visibility, loads images, attaches click handlers that log an action and
 * open a page through CtripH5Manager, and logs one exposure per delegate. bindGuide fills the
 * guide views and is called only when guide data exists. Exceptions during binding are printed and
 * otherwise ignored, so a failure leaves the views partly bound.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.config.TourDynamicConfigModel
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.delegate.card.ExposureState
import ctrip.android.tour.vacationhome.homepage.HomePagePresenter
import ctrip.android.tour.vacationhome.model.HomePageLeadGuideValue
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.imageloader.listener.DrawableInfoListener
import ctrip.business.imageloader.view.CtripImageInfo
import ctrip.business.ubt.CtripActionLogUtil
import java.util.HashMap

/**
 * 六重保障Delegate
 */
class SixSecurityDelegate(
    context: Context?,
    needsBind: Boolean?,
    securityListener: HomePagePresenter?
) : AdapterDelegate() {
    private var context: Context? = null
    private var inflater: LayoutInflater? = null
    private var securityListener: HomePagePresenter? = null
    /**
     * Starts at 1 and is raised to 2 after the first exposure log, so the exposure event fires on
     * only one bind per delegate instance. A bind that throws before that point does not count.
     */
    private var exposeCount = 1
    /**
     * Read on every bind, so a change takes effect only on the next onBindViewHolder call.
     */
    private var guideValue: HomePageLeadGuideValue? = null

    /**
     * 参数设置
     *
     * @param context
     * @param needsBind
     */
    init {
        this.context = context
        this.needsBind = needsBind
        this.securityListener = securityListener
        inflater = LayoutInflater.from(context)
        viewType = VacationHomeViewHolderType.SixSecurity
    }

    /**
     * Lets the anonymous listeners reach the context given to the constructor, which may be null.
     */
    fun getContext(): Context? {
        return context
    }

    override fun getItemViewType(position: Int): Int {
        return VacationHomeViewTypes.SIX_SECURITY
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return SixSecurityViewHolder(inflater?.inflate(R.layout.vacation_home_card_six_security, parent, false))
    }

    fun setGuideValue(guideValue: HomePageLeadGuideValue?) {
        this.guideValue = guideValue
    }

    /**
     * There is no needsBind gate here, so listeners and the image load are set up again on every
     * bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        (holder as? SixSecurityViewHolder)?.let {
            try {
                // Without guide data the container, content and footer are hidden. With guide data
                // they show again, also on a holder that was bound before the data came.
                if(guideValue != null) {
                    it.container?.visibility = View.VISIBLE
                    it.contentView?.visibility = View.VISIBLE
                    it.footerView?.visibility = View.VISIBLE
                    bindGuide(guideValue, it)
                } else {
                    it.container?.visibility = View.GONE
                    it.contentView?.visibility = View.GONE
                    it.footerView?.visibility = View.GONE
                }

                // The icon is shown only when a configured assurance URL exists. The picture
                // loaded is that configured address.
                if (TourDynamicConfigModel.getInstance().homeAssuranceImageUrl != null) {
                    it.securityIcon?.visibility = View.VISIBLE
                    CTTourImageLoader.displayImage(TourDynamicConfigModel.getInstance().homeAssuranceImageUrl, it.securityIcon, object : DrawableInfoListener() {
                        override fun onLoadingStarted(url: String, image: ImageView) {}
                        override fun onLoadingFailed(url: String, image: ImageView, throwable: Throwable) {}
                        override fun onLoadingComplete(url: String?, image: ImageView?, drawable: Drawable?) {}
                        override fun onLoadingComplete(url: String?, image: ImageView?, drawable: Drawable?, imageInfo: CtripImageInfo?) {
                            // A zero width is skipped to avoid dividing by zero. The height keeps
                            // the picture's aspect ratio at full screen width: a 750 by 300 image
                            // on a screen 1080 pixels wide gets 1080 * 300 / 750 = 432 pixels.
                            if (imageInfo != null && imageInfo.width != 0) {
                                //按屏幕宽度等比计算图片高度
                                val viewwidth = CommonUtil.getScreenWidth(getContext()).toFloat()
                                val viewHeight = viewwidth * imageInfo.height / imageInfo.width
                                it.securityIcon?.layoutParams?.height =viewHeight.toInt()
                                it.securityIcon?.requestLayout()
                            }

                        }
                    })
                } else {
                    it.securityIcon?.visibility = View.GONE
                }
                // The listener is attached even when the icon is hidden. The link URL is read from
                // the config at click time, so it follows config changes made after binding.
                it.securityIcon?.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        val updateMap = HashMap<String, Any>()
                        updateMap["scityid"] = CurrentCityManager.getDepartureCityId()
                        updateMap["flag"] = 0
                        updateMap["pagetab"] = "vac_home"
                        CtripActionLogUtil.logCode("pkg_home_security", updateMap)
                        //打开保障页
                        CtripH5Manager.openUrl(getContext(), TourDynamicConfigModel.getInstance().homeAssuranceLinkUrl, null)
                    }
                })
                // Logs the same parameters as the click event, but under the exposure code, and
                // also writes them to the debug log.
                if (exposeCount == 1) {
                    val updateMap = HashMap<String, Any>()
                    updateMap["scityid"] = CurrentCityManager.getDepartureCityId()
                    updateMap["flag"] = 0
                    updateMap["pagetab"] = "vac_home"
                    CtripActionLogUtil.logCode("pkg_home_security_expose", updateMap)
                    CTTourLogUtil.e("123", "pkg_home_security_expose.............................. " + updateMap.toString())
                    exposeCount++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun bindGuide(guide: HomePageLeadGuideValue?, holder: SixSecurityViewHolder?) {
        // A null image URL leaves the previous image in place. In the same way, an empty title or
        // subtitle keeps whatever text the view already had.
        if (guide?.imgUrl != null) {
            CTTourImageLoader.displayImage(guide?.imgUrl, holder?.guideImage)
        }
        // The white background is only ever set, never cleared. Once applied, it stays on the
        // holder even if the switch is later turned off.
        if (ExposureState.StyleSwitchHelper.isEnabled) {
            holder?.container?.setBackgroundColor(Color.WHITE)
        }
        if (!TextUtils.isEmpty(guide?.title)) {
            holder?.titleView?.text = guide?.title
        }
        if (!TextUtils.isEmpty(guide?.subTitle)) {
            holder?.subtitleView?.text = guide?.subTitle
        }
        // The listener captures this guide object. A click therefore opens the link of the guide
        // bound last, not of a value set afterwards without a rebind.
        holder?.container?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CtripH5Manager.openUrl(getContext(), guide?.linkUrl, null)
            }
        })
    }

    /**
     * ViewHolder
     */
   inner class SixSecurityViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        /**
         * Each view is looked up once per holder with a safe cast or a nullable lookup. A missing
         * id gives null, and every later use goes through ?. The constructor itself throws if the
         * view is null.
         */
        val securityIcon = view?.findViewById(R.id.vacation_home_security_icon) as? ImageView
        val guideImage = view?.findViewById(R.id.vacation_home_security_guide_image) as? ImageView
        val titleView = view?.findViewById(R.id.security_title) as? TextView
        val subtitleView = view?.findViewById(R.id.security_sub_title) as? TextView
        val container  = view?.findViewById(R.id.vacation_home_security_image_layout) as? LinearLayout
        val contentView = view?.findViewById<View>(R.id.vacation_home_security_content)
        val footerView = view?.findViewById<View>(R.id.vacation_home_security_footer)
    }
}
