/*
 * Shows a full-screen, bottom-anchored dialog that hosts a React Native page in a child fragment.
 * The companion's go builds a query from a few allowed parameters and appends it to a fixed bundle
 * path. It wraps the result in a CRNURL and stores it in the dialog's arguments. When the view is
 * created, insertCrnFragment reads that URL back and adds the lazily created CRNBaseFragment into
 * the content container. Tapping the back button or the strip above the content dismisses the
 * dialog and hides the keyboard.
 */
package ctrip.android.tour.vacationhome.component.destination

import ctrip.android.tour.R
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import ctrip.android.reactnative.CRNBaseFragment
import ctrip.android.reactnative.CRNURL
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.UrlUtils
import ctrip.android.tour.vacationhome.keyboard.hideKeyboard
import ctrip.android.tour.vacationhome.util.VacationHomeUtil

class VacationHomeDestinationFragment : DialogFragment() {
    companion object {
        const val TAG: String = "vac_desc_d"
        const val BUNDLE_KEY_URL: String = "dest_url_c"

        const val crnUrlRaw: String =
                "/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&"

        /**
         * Only searchType and callBackSource are copied, and only when non-empty; pageType and
         * abTest are always fixed. For example, {searchType=1, foo=x} becomes searchType=1,
         * pageType=1, abTest=B. The method returns without showing anything when isThrottled
         * reports true for this key.
         */
        fun go(activity: FragmentActivity, params: HashMap<String, String>) {
            try {
                if (VacationHomeUtil.isThrottled("vac_home_destna")) return

                HashMap<String, String>().apply {
                    val searchType = params.get("searchType")
                    if (!TextUtils.isEmpty(searchType)) put("searchType", searchType ?: "")

                    val callBackSource = params.get("callBackSource")
                    if (!TextUtils.isEmpty(callBackSource)) put("callBackSource", callBackSource
                            ?: "")

                    put("pageType", "1")
                    put("abTest", "B")

                }?.run {

                    UrlUtils.jointUrl(
                            crnUrlRaw,
                            this, false
                    )
                }?.takeIf { !TextUtils.isEmpty(it) }?.run {

                    CRNURL(this)
                }?.also { crnUrl ->

                    val dialog = VacationHomeDestinationFragment().apply {
                        // The URL travels as a Serializable under BUNDLE_KEY_URL, the same key
                        // insertCrnFragment reads.
                        arguments = Bundle().apply { putSerializable(BUNDLE_KEY_URL, crnUrl) }
                    }
                    dialog.show(activity.supportFragmentManager, TAG)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Created on first access, which is inside insertCrnFragment, and reused for the dialog's
     * lifetime.
     */
    val crnFragment: CRNBaseFragment by lazy {
        CRNBaseFragment()
    }

    override fun onStart() {
        super.onStart()
        // Runs after the dialog has its window. A transparent background lets the layout draw its
        // own shape, and full width and height with bottom gravity make the dialog cover the
        // screen from the bottom.
        dialog?.window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = dialog.window!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            setGravity(Gravity.BOTTOM)
            dialog.window!!.attributes = lp
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater?.inflate(R.layout.vacation_home_dialog_destination, container, false)

        rootView?.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            runCatching { dismissMaybeCloseKeyBoard() }

        }

        // The sizes are fractions of screen height, 6% for the tap strip and 86.8% for the
        // content. On a 2000 px screen these give 120 and 1736 px.
        val screenHeight = CommonUtil.getScreenHeight(context)
        rootView?.findViewById<View>(R.id.view_before_crn)?.apply {
            setOnClickListener {
                runCatching { dismissMaybeCloseKeyBoard() }

            }
            layoutParams?.height = (screenHeight * 0.06).toInt()
        }

        rootView?.findViewById<View>(R.id.view_crn_container)?.apply {
            layoutParams?.height = (screenHeight * 0.868).toInt()
        }

        insertCrnFragment()

        return rootView
    }

    fun insertCrnFragment() {
        runCatching {
            (arguments?.getSerializable(BUNDLE_KEY_URL) as? CRNURL?)?.apply {
                // An empty URL leaves the container blank rather than loading a page.
                if (TextUtils.isEmpty(url)) return
                // If a child with TAG already exists, for example after the view is recreated, the
                // page is not added a second time.
                if (childFragmentManager.findFragmentByTag(TAG) != null) return
                crnFragment.arguments = Bundle().apply { putString("CRNURLKey", url) }
                childFragmentManager.beginTransaction().apply {
                    // Allowing state loss lets the add go through even if the host's state was
                    // already saved.
                    add(R.id.view_crn_container, crnFragment, TAG).commitAllowingStateLoss()
                }
            }
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Applies the dialog's custom style and drops the title bar, so the layout fills the
        // window.
        val dialog = Dialog(activity!!, R.style.vac_dialog_destination)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * Dismisses first, then hides the keyboard through the host activity; runCatching keeps a
     * failure in either step out of the click handlers.
     */
    fun dismissMaybeCloseKeyBoard() {
        runCatching {
            dismissAllowingStateLoss()
            val activity = this@VacationHomeDestinationFragment.activity
            activity?.hideKeyboard()
        }
    }
}
