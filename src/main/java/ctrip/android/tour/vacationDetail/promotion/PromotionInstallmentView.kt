/*
 * Shows a promotion row on a vacation detail page in one of two modes and hides it otherwise.
 * bindPromotion classifies the data with resolveType, then fills the text and icon, logs a
 * tracking event and tags the view with an event key built from the same mode. In credit mode it
 * also builds a web view ahead of time that loads the campaign URL with the minimum price
 * appended. A later tap shows that page in a bottom popup, while in target-audience mode a tap
 * opens the campaign URL as an H5 page. release tears down the preloaded web view and runs before
 * each rebuild.
 */
package ctrip.android.tour.vacationDetail.promotion

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.util.widget.CustomPopupWindow
import ctrip.android.tour.vacationDetail.modelV5.PromotionInfoDataV5
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.view.h5.CtripH5Manager
import ctrip.android.view.h5.view.H5WebView
import ctrip.base.component.CtripBaseFragment

class PromotionInstallmentView(activity: Activity?, view: View?,
                               private val anchorView: View?, presenter: VacationDetailPresenter,
                               private val fragment: CtripBaseFragment?)
    : BaseDetailView<PromotionInfoDataV5>(activity, view, presenter) {
    private var promotionText: TextView? = null
    private var iconFont: CTTourIconFont? = null
    private var campaignUrl: String? = null
    private var popupShowing: Boolean = false
    private var webContainer: LinearLayout? = null
    private var webView: H5WebView? = null

    private val logTag: String? = PromotionInstallmentView::class.java.simpleName
    /**
     * Mode codes held in currentType; typeNone is the starting value and means the row is hidden
     * and taps do nothing.
     */
    private val typeCredit = 1
    private val typeTargetAudience = 2
    private val typeNone = 3
    private var currentType = typeNone

    /**
     * Read by resolveType for the stored visitor count.
     */
    private val cacheUtil = CTTourDBCacheUtil.getInstance()

    init {
        setView(view)
    }

    override fun bindViews() {
        promotionText = getView()?.findViewById(R.id.tv_promotion) as? TextView
        // Caps text width at 280/375 of the screen width, e.g. a 1080-pixel screen gives 1080 /
        // 375.0 * 280 = 806.4, truncated to 806.
        promotionText?.maxWidth = (CommonUtil.getScreenWidth(getActivity()) / 375.0 * 280).toInt()
        iconFont = getView()?.findViewById<View>(R.id.iv_addon_icon) as? CTTourIconFont
        iconFont?.typeface = getTypeface()

        // Taps are ignored while campaignUrl is null or empty, and in typeNone.
        getView()?.setOnClickListener {
            if (!TextUtils.isEmpty(campaignUrl)) {
                if (currentType == typeTargetAudience) {
                    CtripH5Manager.openUrl(getActivity(), campaignUrl, null)
                } else if (currentType == typeCredit) {
                    showInstallmentPopup()
                }
            }
        }
    }

    override fun bindPromotion(v: PromotionInfoDataV5?) {
        // A null model hides the row here and again below, since resolveType returns typeNone for
        // it; the event tag is still set afterwards.
        if (v == null) {
            setViewVisibility(View.GONE)
        }
        currentType = resolveType(v)
        if (currentType == typeCredit) {
            setViewVisibility(View.VISIBLE)
            showContainer()
            iconFont?.visibility = View.VISIBLE
            promotionText?.text = v?.promotionInfo?.promotionWords
            campaignUrl = v?.promotionInfo?.campaignUrl

            // Rebuilt on every credit bind so the page is loading before the user taps; the
            // previous web view is released first.
            setupWebView()
            // Tracking codes 2 for credit and 1 for target audience match the suffixes used in
            // buildMessageTag.
            VacationTrackingUtils.logDetailButtonClick(detail, 2)
        } else if (currentType == typeTargetAudience) {
            setViewVisibility(View.VISIBLE)
            showContainer()
            iconFont?.visibility = View.VISIBLE
            promotionText?.text = v?.promotionInfo?.promotionWords
            campaignUrl = v?.promotionInfo?.campaignUrl

            VacationTrackingUtils.logDetailButtonClick(detail, 1)
        } else if (currentType == typeNone) {
            setViewVisibility(View.GONE)
        }
        getView()?.setTag(R.id.online_tour_key_promotion_item,
                VacationTrackingUtils.buildEventKey(buildMessageTag(), detail))
    }

    /**
     * Makes the parent group visible if it was hidden, so a shown row is not stuck inside a hidden
     * container.
     */
    private fun showContainer() {
        val parent = getView()?.parent as? ViewGroup
        if (parent != null && parent.visibility != View.VISIBLE) {
            parent.visibility = View.VISIBLE
        }
    }

    private fun buildMessageTag(): String {
        return when {
            currentType == typeCredit -> "info-message-${VacationDetailUtils.getProductId(detail)}-2"
            currentType == typeTargetAudience -> "info-message-${VacationDetailUtils.getProductId(detail)}-1"
            else -> "info-message"
        }
    }

    /**
     * Target audience wins over credit. Credit mode needs the credit amount to exceed visitors
     * times the minimum price. For example, validAmt 5000 with no stored visit info (2 visitors)
     * and minPrice 2000 gives 5000 - 4000 > 0, so typeCredit; minPrice 3000 gives -1000, so
     * typeNone.
     */
    private fun resolveType(v: PromotionInfoDataV5?): Int {
        if (v == null || v.promotionInfo == null) {
            return typeNone
        }
        // This local shadows the field of the same name, hence this.typeTargetAudience in the when
        // below.
        val typeTargetAudience = v.promotionInfo?.isTargetAudience ?: false
        val creditSuccess = v.promotionInfo?.isCreditSuccess ?: false
        val creditAmount = v.promotionInfo?.validAmt?.toDouble() ?: 0.0

        val visitInfo = PriceCalendarUtil.loadVisitInfo(cacheUtil)
        val adultDiy = visitInfo?.adultDiy ?: 2
        // Zero stored adults is counted as two.
        val visitor = if (adultDiy == 0) 2 else adultDiy
        // With no price, minPrice is 0 and any positive credit amount qualifies.
        val minPrice = detail?.timingInfo?.priceInfo?.minPrice ?: 0

        return when {
            typeTargetAudience -> this.typeTargetAudience
            creditSuccess -> {
                if (creditAmount - visitor * minPrice > 0) {
                    typeCredit
                } else typeNone
            }
            else -> typeNone
        }
    }

    private fun setupWebView() {
        release()
        webContainer = LinearLayout(getActivity())
        // Container and web view both take the full width and 60% of the screen height, e.g. 1200
        // pixels on a 2000-pixel-tall screen.
        webContainer?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (CommonUtil.getScreenHeight(getActivity()) * 0.6).toInt())
        webView = H5WebView(getActivity())
        webView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (CommonUtil.getScreenHeight(getActivity()) * 0.6).toInt())
        webContainer?.addView(webView)
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                CTTourLogUtil.d(logTag, "progress: $newProgress")
            }
        }

        val minPrice = VacationDetailUtils.getPriceInfo(detail)?.minPrice ?: 0
        // The minimum price is appended to campaignUrl as plain text with no separator, and the
        // same string is loaded again right after init.
        webView?.init(fragment, webView, campaignUrl + minPrice, object : H5WebView.IWebViewEventListener {
            override fun receivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                CTTourLogUtil.d(logTag, "receive ssl error")
            }

            override fun overrideUrlLoading(view: WebView?, url: String?): Boolean {
                CTTourLogUtil.d(logTag, "url: $url")
                // Returns false for every URL and only logs it.
                return false
            }

            override fun writeLog(table: String?) {
                CTTourLogUtil.d(logTag, "write log $table")
            }

            override fun onPageFinished(view: WebView?, url: String?, isSuccess: Boolean, isSSlError: Boolean) {
                CTTourLogUtil.d(logTag, "page finished $url")
            }

            override fun receivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                CTTourLogUtil.d(logTag, "receive error code: $errorCode,description: $description," +
                        " failure url: $failingUrl")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                CTTourLogUtil.d(logTag, "page start url: $url")
            }

            override fun updateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            }
        })
        webView?.loadUrl(campaignUrl + minPrice)
    }

    /**
     * popupShowing blocks a second popup while one is up; it is reset when minPrice is 0, when the
     * popup is dismissed, or when showing it throws.
     */
    private fun showInstallmentPopup() {
        if (!popupShowing) {
            popupShowing = true
            val minPrice = VacationDetailUtils.getPriceInfo(detail)?.minPrice ?: 0
            if (minPrice == 0) {
                popupShowing = false
            } else {
                // The container may still sit in an earlier popup's layout, and addView throws for
                // a view that already has a parent; removeAllViews clears every child of that
                // parent.
                if (webContainer?.parent != null) {
                    val parent = webContainer?.parent as? ViewGroup
                    parent?.removeAllViews()
                }

                val popup = CustomPopupWindow(getActivity(), webContainer)
                popup.setTitle("拿去花分期明细")
                // Dismissal allows a new popup and restores the background alpha to fully opaque.
                popup.setOnDismissListener(PopupWindow.OnDismissListener {
                    popupShowing = false
                    popup.setBackgroundAlpha(1.0f)
                })
                try {
                    popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
                } catch (e: Exception) {
                    popupShowing = false
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Detaches the web view from any parent before clearing and destroying it; does nothing if
     * none was built.
     */
    fun release() {
        if (webView != null) {
            val parent = webView?.parent
            if (parent is ViewGroup) {
                parent.removeView(webView)
            }
            webView?.clear()
            webView?.destroy()
        }
    }
}
