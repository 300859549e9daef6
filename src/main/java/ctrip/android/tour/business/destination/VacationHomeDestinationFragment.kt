/*
 * Shows a bottom-anchored, full-screen dialog hosting a CRN page. The companion go() builds the
 * page URL from caller parameters, stores it as a CRNURL in the arguments and shows the dialog.
 * onCreateDialog supplies an untitled slide-styled Dialog. onCreateView inflates the layout, wires
 * the close actions and adds a CRNBaseFragment child built from those arguments. onStart stretches
 * the window. The arguments must be set before the view is created, because insertCrnFragment
 * reads them there.
 */
package ctrip.android.tour.business.destination

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import ctrip.android.reactnative.CRNBaseFragment
import ctrip.android.reactnative.CRNURL
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.FastDoubleClickUtil
import ctrip.android.tour.util.UrlUtils
import ctrip.android.tour.util.extensions.hideKeyBoard

/**
 * 目的地插屏
 * 目的地抽屉
 */
class VacationHomeDestinationFragment : DialogFragment() {

    /**
     * Created on first access, and the same instance is reused afterwards.
     */
    val crnFragment by lazy { CRNBaseFragment() }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.setGravity(Gravity.BOTTOM)
            activity?.resources?.let { resources ->
                if (!isNavigationBarShown(resources)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = ContextCompat.getColor(activity!!, android.R.color.transparent)
                }
            }
            // Assigning the attributes back applies the width and height changed above.
            window.attributes = params

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.vacation_home_destination_popup_fragment,
            container, false)
        layout?.findViewById<ImageView>(R.id.vac_dest_iv_close)?.setOnClickListener {
            runCatching {
                dismissMaybeCloseKeyBoard()
            }
        }
        // 用于占位
        val height = CommonUtil.getScreenHeight(context)
        // The tappable strip gets 6% of the screen height, for example 120 px on a 2000 px screen,
        // and tapping it dismisses the dialog.
        layout?.findViewById<View>(R.id.vac_dest_layout)?.let { parent ->

            parent.setOnClickListener {
                runCatching {
                    dismissMaybeCloseKeyBoard()
                }
            }

            parent.layoutParams?.let { params ->
                params.height = (height * 0.06).toInt()
            }
        }
        insertCrnFragment()
        return layout
    }

    fun insertCrnFragment() {
        // Any failure is swallowed, and the dialog then stays shown without page content.
        try {
            val crnUrl = arguments?.getSerializable(BUNDLE_KEY_URL) as? CRNURL
            // Nothing is added when the URL is empty or a child with TAG already exists, for
            // example one restored by the child fragment manager after recreation.
            if (!TextUtils.isEmpty(crnUrl?.url) && childFragmentManager.findFragmentByTag(TAG) == null) {
                crnFragment.arguments = Bundle().apply {
                    putString("CRNURLKey", crnUrl?.url)
                }
                childFragmentManager.beginTransaction()
                    .add(R.id.vac_dest_content, crnFragment, TAG)
                    .commitAllowingStateLoss()
            }
        } catch (_: Throwable) {
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached to an activity.
        val dialog = Dialog(activity!!, R.style.vacation_style_dialog_slide)
        // 不显示标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * 关闭并同时关闭键盘
     */
    fun dismissMaybeCloseKeyBoard() {
        try {
            // The state-loss variant lets dismissal go ahead even after the activity's state has
            // been saved; errors from either step are swallowed.
            dismissAllowingStateLoss()
            activity?.hideKeyBoard()
        } catch (_: Throwable) {
        }
    }

    private fun isNavigationBarShown(resources: Resources): Boolean {
        // Looks up the platform's internal config_showNavigationBar flag; an id of 0 means it was
        // not found, so the result is false.
        val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return resourceId > 0 && resources.getBoolean(resourceId)
    }

    companion object {
        const val TAG = "vac_desc_d"
        const val BUNDLE_KEY_URL = "dest_url_c"
        const val crnUrlRaw = "/rn_tour_dest/main.js?CRNModuleName=CTTourApp" +
                "&CRNType=1" +
                "&navBarStyle=white" +
                "&initialPage=VacationAssociate&"

        /**
         * 打开入口
         */
        fun go(activity: FragmentActivity, params: HashMap<String, String>) {
            try {
                // A repeated tap caught by FastDoubleClickUtil returns without opening another
                // dialog.
                if (FastDoubleClickUtil.isFastDoubleClick("5")) {
                    return
                }
                val map = HashMap<String, String>()

                // Only non-empty searchType and callBackSource are copied. For example, searchType
                // "" with callBackSource "home" gives callBackSource=home, pageType=1, abTest=B.
                val searchType = params["searchType"]
                if (!TextUtils.isEmpty(searchType)) {
                    map["searchType"] = searchType ?: ""
                }

                val callBackSource = params["callBackSource"]
                if (!TextUtils.isEmpty(callBackSource)) {
                    map["callBackSource"] = callBackSource ?: ""
                }
                map["pageType"] = "1"
                map["abTest"] = "B"
                val url = UrlUtils.jointUrl(crnUrlRaw, map, false)
                if (!TextUtils.isEmpty(url)) {
                    val crnUrl = CRNURL(url)
                    val dialog = VacationHomeDestinationFragment()
                    dialog.arguments = Bundle().apply {
                        putSerializable(BUNDLE_KEY_URL, crnUrl)
                    }
                    dialog.show(activity.supportFragmentManager, TAG)
                }
            } catch (_: Exception) {
            }
        }
    }
}
