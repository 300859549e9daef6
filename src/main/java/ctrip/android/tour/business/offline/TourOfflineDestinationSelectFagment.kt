/*
 * Shows a full-screen, bottom-gravity dialog that hosts a React Native page for picking a
 * destination, and passes the picked result to a callback supplied by the caller. The companion's
 * go builds the page URL from fixed query parameters, stores it as a CRNURL in the arguments,
 * shows the dialog and then assigns the callback. onCreateView inflates the layout, makes the
 * cancel and title views close the dialog, and adds the React Native fragment into the frame
 * layout. The dialog is registered on the event bus from onCreate to onDestroy. An incoming
 * TourOfflineDestResultModel runs the callback and then dismisses the dialog.
 */
package ctrip.android.tour.business.offline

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
import android.widget.TextView

import android.support.v4.content.ContextCompat
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity

import ctrip.android.basebusiness.eventbus.CtripEventBus
import ctrip.android.reactnative.CRNBaseFragment
import ctrip.android.reactnative.CRNURL
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.FastDoubleClickUtil
import ctrip.android.tour.util.UrlUtils
import ctrip.android.tour.util.extensions.hideKeyBoard

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TourOfflineDestinationSelectFagment : DialogFragment() {

    companion object {
        const val BUNDLE_KEY_URL = "tour_offline_b_k"
        const val TAG = "tour_offline_dest"
        const val crnurl =
                "/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&source=appointment&"

        fun go(
                activity: FragmentActivity,
                callback: ((TourOfflineDestResultModel) -> Unit) = {

        }) {
            try {
                // The whole launch is skipped whenever the double-click check returns true.
                if (!FastDoubleClickUtil.isFastDoubleClick("9", 1000)) {
                    activity.run {
                        val fagment = TourOfflineDestinationSelectFagment()
                        val args = Bundle()
                        val queryParams = HashMap<String, String>()
                        queryParams["callBackSource"] = "3"
                        queryParams["pageType"] = "1"
                        queryParams["searchbox"] = "想去的城市/国家"
                        // crnurl already carries the module and page settings, so only these three
                        // values are added here.
                        val url = UrlUtils.jointUrl(
                                crnurl,
                                queryParams,
                                false
                        )
                        args.putSerializable(BUNDLE_KEY_URL, CRNURL(url))
                        fagment.arguments = args
                        fagment.show(supportFragmentManager, TAG)
                        // This is assigned after show(), so the default no-op callback is what
                        // would run if a result event arrived before this line.
                        fagment.destinationSelectCallback = callback
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Lazy, so every later use of crnFragment in this dialog refers to the same instance.
     */
    private val crnFragment: CRNBaseFragment by lazy {
        CRNBaseFragment()
    }

    /**
     * The default is a no-op, so event() can call the callback without a null check even when go
     * was called without one.
     */
    var destinationSelectCallback: ((TourOfflineDestResultModel) -> Unit) = {

    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            val dialogWindow = window
            dialogWindow?.run {
                setBackgroundDrawableResource(android.R.color.transparent)
                val lp = attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                setGravity(Gravity.BOTTOM)

                val currentActivity = activity
                currentActivity?.run {
                    val res = resources
                    // The system bar backgrounds and the transparent status bar are applied only
                    // when the navigation-bar config is missing or false.
                    if (!hasNavigationBar(res)) {
                        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        dialogWindow.statusBarColor =
                                ContextCompat.getColor(
                                        currentActivity,
                                        android.R.color.transparent
                                )
                    }
                }
                // Reassigning attributes applies the MATCH_PARENT size to the window, because
                // changing lp alone does not update it.
                attributes = lp
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This throws if the fragment is not attached to an activity.
        val dialog = Dialog(activity!!, R.style.CTDialogTransparentFull)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view =
                inflater.inflate(R.layout.cttour_offline_destination_select_dialog, container, false)
        view?.findViewById<TextView>(R.id.offline_select_dest_tv_cancel)?.setOnClickListener {
            try {
                dismissMaybeCloseKeyBoard()
            } catch (ex: Throwable) {
            }
        }
        val screenHeight = CommonUtil.getScreenHeight(context)
        val titleView = view?.findViewById<View>(R.id.offline_select_dest_rl_title_holder)
        titleView?.setOnClickListener {
            try {
                dismissMaybeCloseKeyBoard()
            } catch (ex: Throwable) {
            }
        }
        titleView?.run {
            layoutParams?.run {
                // The title is 6% of the screen height; for example, a 1920 px screen gives 115.2,
                // which toInt truncates to 115 px.
                this.height = (screenHeight * 0.06).toInt()
            }
        }
        insertCrnFragment()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CtripEventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CtripEventBus.unregister(this)
    }

    /**
     * 插入crn
     */
    fun insertCrnFragment() {
        try {
            val serializableUrl = arguments?.getSerializable(BUNDLE_KEY_URL) as? CRNURL
            // If the URL is missing or empty, no React Native fragment is added and the frame
            // stays empty.
            if (!TextUtils.isEmpty(serializableUrl?.url)) {
                crnFragment.run {
                    arguments = Bundle().also {
                        // The React Native fragment reads its page address from the "CRNURLKey"
                        // argument.
                        it.putString("CRNURLKey", serializableUrl?.url)
                    }
                    // commitAllowingStateLoss avoids an exception when this runs after the host's
                    // state has been saved.
                    this@TourOfflineDestinationSelectFagment.childFragmentManager.beginTransaction()
                            .add(
                                    R.id.offline_select_dest_frame_layout,
                                    crnFragment,
                                    "vac_desc_d"
                            )
                            .commitAllowingStateLoss()
                }
            }
        } catch (ex: Throwable) {

        }
    }

    fun dismissMaybeCloseKeyBoard() {
        try {
            // The dialog is dismissed first and the keyboard is hidden afterwards through the
            // activity. Any error is swallowed, so a second dismissal from the cancel path and the
            // event path does not crash.
            dismissAllowingStateLoss()
            activity?.run {
                hideKeyBoard()
            }
        } catch (ex: Throwable) {

        }
    }

    private fun hasNavigationBar(resources: Resources): Boolean {
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // getIdentifier returns 0 when the resource does not exist, and in that case this reports
        // no navigation bar.
        return id > 0 && resources.getBoolean(id)
    }

    /**
     * Delivery on the main thread lets the callback touch views and dismiss the dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: TourOfflineDestResultModel?) {
        if (messageEvent != null) {

            destinationSelectCallback(
                    messageEvent
            )

        }
        // The dialog is dismissed even when the event is null, so a null result closes it without
        // calling the callback.
        dismissMaybeCloseKeyBoard()
    }


}
