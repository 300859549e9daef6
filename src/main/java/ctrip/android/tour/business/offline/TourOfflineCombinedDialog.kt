/*
 * Shows a bottom-anchored chooser of offline contact channels (WeChat, IM, phone, intention form)
 * for a tour page, and sends a tap to the matching follow-up dialog or IM page. The static go
 * entry checks a TourOfflineCoreModel, stores it serialized in the fragment arguments and shows
 * the dialog. onCreateView then binds the row views and reads the model back in initData to show
 * or hide each row and wire its click. It also logs one exposure trace. Each click handler opens
 * its channel and logs a service-click trace, while tapping the root layout logs a cancel and
 * dismisses; every trace reuses the model's page ids.
 */
package ctrip.android.tour.business.offline

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity

import ctrip.android.tour.R
import ctrip.android.tour.util.TourTrackUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

class TourOfflineCombinedDialog : DialogFragment() {

    /**
     * Kept whole because each follow-up dialog and IM page receives the full model, not just its
     * own channel value.
     */
    private var coreModel: TourOfflineCoreModel? = null
    private var weChatValue: OfflineWeChatValue? = null
    private var imModel: TourOfflineImModel? = null
    private var intentionValue: OfflineIntentionFormValue? = null
    private var telValue: OfflineTelValue? = null

    private var rootClickView: View? = null
    private var weChatLayout: LinearLayout? = null
    private var imLayout: LinearLayout? = null
    private var phoneLayout: LinearLayout? = null
    private var intentionLayout: LinearLayout? = null

    /**
     * Guards logExposure so that a repeated onCreateView on the same instance sends the exposure
     * trace only once.
     */
    private var exposureLogged = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_offline_service_types, container, false)

        // Views must be bound before initData, because initData sets visibility and listeners on
        // them.
        bindViews(rootView)
        initData()

        logExposure()
        return rootView
    }

    /**
     * Builds a title-less dialog in the app dialog theme; width, height and gravity can only be
     * set on the window later, in onStart.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.CtripDialogActivity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    private fun bindViews(rootView: View?) {
        rootClickView = rootView?.findViewById(R.id.tour_offline_root_layout)
        weChatLayout = rootView?.findViewById(R.id.tour_offline_wechat_layout)
        imLayout = rootView?.findViewById(R.id.tour_offline_im_layout)
        phoneLayout = rootView?.findViewById(R.id.tour_offline_phone_layout)
        intentionLayout = rootView?.findViewById(R.id.tour_offline_intention_layout)
    }

    private fun initData() {
        // A missing argument or an object of another type leaves coreModel null, so every row is
        // hidden and the traces carry no page ids.
        val data = arguments?.getSerializable(ARG_COMBINED_DATA)
        coreModel = data as? TourOfflineCoreModel
        val model = coreModel

        weChatValue = model?.weChat
        intentionValue = model?.intention
        telValue = model?.phone
        imModel = model?.IM

        rootClickView?.setOnClickListener {
            logCancel()
            dismissDialog()
        }

        // A row is shown whenever its value is non-null; the stricter checkParameters tests in go
        // only decide whether the dialog opens at all.
        if (weChatValue != null) {
            weChatLayout?.visibility = View.VISIBLE
            // If the fragment is no longer attached to an activity, the click returns without
            // doing anything.
            weChatLayout?.setOnClickListener { onWeChatClick(activity ?: return@setOnClickListener) }
        } else {
            weChatLayout?.visibility = View.GONE
        }

        if (imModel != null) {
            imLayout?.visibility = View.VISIBLE
            imLayout?.setOnClickListener { onImClick(activity ?: return@setOnClickListener) }
        } else {
            imLayout?.visibility = View.GONE
        }

        if (telValue != null) {
            phoneLayout?.visibility = View.VISIBLE
            phoneLayout?.setOnClickListener { onPhoneClick(activity ?: return@setOnClickListener) }
        } else {
            phoneLayout?.visibility = View.GONE
        }

        if (intentionValue != null) {
            intentionLayout?.visibility = View.VISIBLE
            intentionLayout?.setOnClickListener { onIntentionClick(activity ?: return@setOnClickListener) }
        } else {
            intentionLayout?.visibility = View.GONE
        }
    }

    private fun onWeChatClick(activity: android.support.v4.app.FragmentActivity) {
        if (weChatValue != null) {
            TourOffLineWeChatInfoDialog.go(activity, coreModel)
            val text = activity.getString(R.string.cttour_offline_icon_text_wechat)
            logServiceClick("", text)
        }
        // Dismissal is posted 100 ms after the WeChat dialog is started, unlike the phone and
        // intention handlers, which dismiss first.
        ThreadUtils.postDelayed(Runnable { dismissDialog() }, 100)
    }

    private fun onImClick(activity: android.support.v4.app.FragmentActivity) {
        val im = imModel ?: return
        enterImPage(activity, coreModel)
        // A missing IM code becomes an empty string, which makes logServiceClick leave out the
        // message key.
        val code = im.IMCode ?: ""
        val text = activity.getString(R.string.cttour_offline_icon_text_im)
        logServiceClick(code, text)
    }

    private fun onPhoneClick(activity: android.support.v4.app.FragmentActivity) {
        // Dismisses before opening the phone dialog; the null check comes afterwards, so the
        // chooser closes even when no phone value exists.
        dismissDialog()
        telValue ?: return
        TourOfflineCustomerServicePhoneDialog.go(activity, coreModel)
        val text = activity.getString(R.string.cttour_offline_icon_text_phone)
        logServiceClick("", text)
    }

    private fun onIntentionClick(activity: android.support.v4.app.FragmentActivity) {
        dismissDialog()
        intentionValue ?: return
        TourOfflineIntentionMenuDialog.go(activity, coreModel)
        val text = activity.getString(R.string.cttour_offline_icon_text_intention)
        logServiceClick("", text)
    }

    private fun dismissDialog() {
        // Allowing state loss lets dismissal run from delayed or post-save callbacks without an
        // IllegalStateException.
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to full width and content height, pinned to the bottom of the
        // screen.
        dialog?.window?.apply {
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
        }
    }

    private fun logExposure() {
        try {
            if (exposureLogged) return
            exposureLogged = true
            val pageId = coreModel?.curPageId
            val tgmPageId = coreModel?.tgmPageId
            val data = HashMap<String, Any?>(4)
            if (!TextUtils.isEmpty(pageId)) {
                data["pageid"] = pageId
            }
            if (!TextUtils.isEmpty(tgmPageId)) {
                data["id"] = tgmPageId
            }
            // Each available channel contributes its fixed code to the sort id
            val imFlag = if (coreModel?.IM != null) 1 else 0
            val phoneFlag = if (coreModel?.phone != null) 2 else 0
            val weChatFlag = if (coreModel?.weChat != null) 3 else 0
            val intentionFlag = if (coreModel?.intention != null) 4 else 0
            // Zeros are dropped and the remaining codes are joined with no separator in the fixed
            // order IM, phone, WeChat, intention. For example, IM plus WeChat gives "13", all four
            // give "1234", and none gives an empty string.
            val sort = listOf(imFlag, phoneFlag, weChatFlag, intentionFlag)
                .filter { it != 0 }
                .joinToString(separator = "")
            data["sortid"] = sort
            // The map is wrapped under a single "data" key, the same shape the cancel and click
            // traces use.
            TourTrackUtil.logTrace("vac_fc_app_expo", hashMapOf("data" to data))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs the cancel trace with only the page ids; a null or empty id is left out of the map.
     */
    private fun logCancel() {
        try {
            val pageId = coreModel?.curPageId
            val tgmPageId = coreModel?.tgmPageId
            val data = HashMap<String, Any?>(4)
            if (!TextUtils.isEmpty(pageId)) {
                data["pageid"] = pageId
            }
            if (!TextUtils.isEmpty(tgmPageId)) {
                data["id"] = tgmPageId
            }
            TourTrackUtil.logTrace("vac_app_cancel_button", hashMapOf("data" to data))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page ids are added only when non-empty, the display name is always added, and the code is
     * added as "message" only when non-empty.
     */
    private fun logServiceClick(code: String, name: String) {
        try {
            val pageId = coreModel?.curPageId
            val tgmPageId = coreModel?.tgmPageId
            val data = HashMap<String, Any?>(4)
            if (!TextUtils.isEmpty(pageId)) {
                data["pageid"] = pageId
            }
            if (!TextUtils.isEmpty(tgmPageId)) {
                data["id"] = tgmPageId
            }
            data["name"] = name
            if (!TextUtils.isEmpty(code)) {
                data["message"] = code
            }
            TourTrackUtil.logTrace("vac_app_click_service", hashMapOf("data" to data))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Argument key under which go stores the serialized model and initData reads it back.
         */
        private const val ARG_COMBINED_DATA = "arg_cmb"

        fun go(activity: android.support.v4.app.FragmentActivity, data: TourOfflineCoreModel?) {
            // Does nothing when the model is null or fewer than two channels pass their checks, so
            // the chooser only appears when there is more than one option.
            if (!hasValidParameters(data)) return
            val dialog = TourOfflineCombinedDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARG_COMBINED_DATA, data)
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "offline_combined")
        }

        private fun hasValidParameters(model: TourOfflineCoreModel?): Boolean {
            if (model == null) return false
            val wechat = model.weChat?.takeIf { TourOffLineWeChatInfoDialog.checkParameters(it) }
            val intention = model.intention?.takeIf { TourOfflineIntentionMenuDialog.checkParameters(it) }
            val phone = model.phone?.takeIf { TourOfflineCustomerServicePhoneDialog.checkParameters(it) }
            val im = model.IM?.takeIf(::checkParametersValid)
            // Counts channels that are present and pass validation. For example, valid phone and
            // IM with a failing WeChat gives 2, so the dialog opens; a single valid channel gives
            // 1, so it does not.
            return listOfNotNull(wechat, intention, phone, im).size > 1
        }
    }
}
