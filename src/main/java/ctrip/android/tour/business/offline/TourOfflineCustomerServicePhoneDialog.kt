/*
 * Shows a bottom-anchored dialog that lists up to two customer-service phone entries, taken from a
 * serialized model in the fragment arguments, each with its own call button. onCreateView inflates
 * the layout, binds the views, fills them from the model and then logs an exposure event. onStart
 * then stretches the window to full width at the bottom of the screen. Tapping a call button
 * dismisses the dialog and opens a two-button confirmation whose right button places the call,
 * while the cancel view logs a click and dismisses. The companion go checks the model's phone data
 * and hands that number to toCommonPhoneCallPage.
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
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.tour.R
import ctrip.android.tour.util.TourTrackUtil

@Deprecated("http://wiki.example/pages/viewpage.action?pageId=195797510")
class TourOfflineCustomerServicePhoneDialog : DialogFragment() {

    /**
     * Set only by populateContent and null until then; the tracking helpers read coreModel and
     * phone, so they depend on populateContent having run first.
     */
    private var coreModel: TourOfflineCoreModel? = null
    private var phone: OfflineTelValue? = null

    private var titleView: TextView? = null
    private var cancelView: View? = null

    private var container: RelativeLayout? = null

    private var firstTitle: TextView? = null
    private var firstTime: TextView? = null
    private var firstDesc: TextView? = null
    private var firstCallButton: TextView? = null

    private var divider: View? = null

    private var secondContainer: RelativeLayout? = null

    private var secondTitle: TextView? = null
    private var secondTime: TextView? = null
    private var secondDesc: TextView? = null
    private var secondCallButton: TextView? = null

    /**
     * If the arguments are missing or hold no TourOfflineCoreModel, coreModel and phone stay null:
     * the title falls back to the string resource and the first row keeps its layout defaults with
     * no click listener.
     */
    private fun populateContent() {
        coreModel = arguments?.getSerializable(ARG_PHONE) as? TourOfflineCoreModel
        phone = coreModel?.phone

        // A null or empty title shows the localized fallback text; otherwise the model's title is
        // shown.
        titleView?.text = if (TextUtils.isEmpty(phone?.title)) {
            activity?.getString(R.string.key_trip_book_customerservicephonedialog_sidebar_virtual_remark)
        } else {
            phone?.title ?: ""
        }

        cancelView?.setOnClickListener {
            trackCancelClick()
            dismissDialog()
        }

        // Only index 0 is read here, and getOrNull leaves the first row untouched when the list is
        // empty.
        phone?.items?.let {
            val model = it.getOrNull(0)
            model?.let { data ->
                firstTitle?.text = data.title
                firstTime?.text = data.time ?: ""
                firstDesc?.text = data.desc
                // When the host is not a CtripBaseActivity the tap does nothing and the dialog
                // stays open; confirmCall runs only if the entry has a phone.
                firstCallButton?.setOnClickListener {
                    val baseActivity = activity as? CtripBaseActivity
                    baseActivity?.let { act ->
                        dismissDialog()
                        data.phone?.let { confirmCall(act, it) }
                    }

                }
            }
        }

        val count = phone?.items?.size ?: 0
        // Example: 3 items gives count 3, which is above 1, so items[1] fills the second row; 1
        // item gives null, which hides the second row and the divider. Entries after index 1 are
        // never displayed.
        val model = count.takeIf { it > 1 }?.let { phone?.items?.get(1) }
        if (model != null) {
            secondContainer?.visibility = View.VISIBLE
            divider?.visibility = View.VISIBLE
            secondTitle?.text = model.title
            secondTime?.text = model.time
            secondDesc?.text = model.desc
            secondCallButton?.setOnClickListener {
                val baseActivity = activity as? CtripBaseActivity
                baseActivity?.let { act ->
                    dismissDialog()
                    model.phone?.let { confirmCall(act, it) }
                }
            }
        } else {
            divider?.visibility = View.GONE
            secondContainer?.visibility = View.GONE
        }
    }

    /**
     * With a null view every field stays null, and the safe calls in populateContent then do
     * nothing.
     */
    private fun bindViews(view: View?) {
        titleView = view?.findViewById(R.id.tour_phone_dialog_title)
        cancelView = view?.findViewById(R.id.tour_phone_dialog_cancel)

        container = view?.findViewById(R.id.tour_phone_dialog_content_container)

        firstTitle = view?.findViewById(R.id.tour_phone_dialog_content_title)
        firstTime = view?.findViewById(R.id.tour_phone_dialog_content_time)
        firstDesc = view?.findViewById(R.id.tour_phone_dialog_content_desc)
        firstCallButton = view?.findViewById(R.id.tour_phone_dialog_content_call_button)

        divider = view?.findViewById(R.id.tour_phone_dialog_content_divider)

        secondContainer = view?.findViewById(R.id.tour_phone_dialog_content_second_container)

        secondTitle = view?.findViewById(R.id.tour_phone_dialog_content_second_title)
        secondTime = view?.findViewById(R.id.tour_phone_dialog_content_second_time)
        secondDesc = view?.findViewById(R.id.tour_phone_dialog_content_second_desc)
        secondCallButton = view?.findViewById(R.id.tour_phone_dialog_content_second_call_button)
    }

    /**
     * The order matters: views are bound before populateContent writes to them, and trackExposure
     * runs last because it reads coreModel and phone.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tour_fragment_offline_customer_service_phone_dialog, container, false)

        bindViews(view)

        populateContent()

        trackExposure()

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is created.
        val dialog = Dialog(activity!!, R.style.Tour_Offline_Bottom_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    /**
     * The window is sized here because the dialog and its window exist by the time onStart runs.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val layoutParams = window.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }

    /**
     * dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws after the
     * host's state has been saved.
     */
    internal fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    /**
     * The consult click is logged even when the activity is finishing, but the confirmation is
     * shown only while the activity is not finishing. The left button runs an empty lambda, and
     * the right button calls makePhoneCall with the same number.
     */
    internal fun confirmCall(activity: CtripBaseActivity, phone: String) {
        trackConsultClick(phone)

        if (!activity.isFinishing) {
            val model = TourOffLineProceedingDialogModel()
            model.type = TourOfflineProceedingDialog.STYLE_CONTENT_TWO_BUTTON
            model.content = phone
            model.leftButtonText = activity.getString(R.string.cttour_offline_cancel)
            model.rightButtonText = activity.getString(R.string.key_trip_book_customerservicephonedialog_sidebar_call_confirm)

            TourOfflineProceedingDialog.go(activity, model, {}, { makePhoneCall(activity, phone) })
        }
    }


    companion object {
        private const val ARG_PHONE = "arg_phone"

        /**
         * Returns true only when data is non-null and its data string is non-empty.
         */
        fun checkParameters(data: OfflineTelValue?): Boolean = !TextUtils.isEmpty(data?.data)

        /**
         * When the check fails nothing happens; when it passes, it guarantees that number is
         * non-null for the !! below.
         */
        fun go(activity: FragmentActivity, data: TourOfflineCoreModel?): Unit {
            if (checkParameters(data?.phone)) {
                val number = data?.phone?.data
                toCommonPhoneCallPage(activity, number!!)
            }
}
    }

    /**
     * Guards against logging the exposure more than once per fragment instance, for example when
     * onCreateView runs again.
     */
    private var exposureTracked = false

    private fun trackExposure() {

        if (exposureTracked) return
        exposureTracked = true

        // explicitNumber is null when items is null, while number falls back to 0, so the two
        // counts differ only in that case.
        val explicitNumber = phone?.items.let { it?.size }
        val number = phone?.items?.size ?: 0

        val curPageId = coreModel?.curPageId
        val tgmPageId = coreModel?.tgmPageId

        val data = hashMapOf<String, Any?>()
        if (!TextUtils.isEmpty(curPageId)) {
            data["pageid"] = curPageId
        }
        if (!TextUtils.isEmpty(tgmPageId)) {
            data["id"] = tgmPageId
        }

        // The exposure is only reported when fewer than three entries are listed
        if (number < 3) {
            // Example: with two items the message joins the string forms of both entries; with
            // zero or one item, or a null list, it holds only getOrNull(0), which gives the text
            // null when no entry exists.
            val msg: String = when (explicitNumber) {
                2 -> "电话-${phone?.items?.get(0)};电话-${phone?.items?.get(1)}"
                else -> "电话-${phone?.items?.getOrNull(0)}"
            }
            data["message"] = msg
            TourTrackUtil.logTrace("vac_app_floating_expo", hashMapOf("data" to data))
        }

        exposureTracked = true
    }

    /**
     * Any exception raised while building or logging the payload is caught and printed, so the
     * confirmation dialog still opens afterward.
     */
    private fun trackConsultClick(msg: String) {
        try {
            val curPageId = coreModel?.curPageId
            val tgmPageId = coreModel?.tgmPageId

            val data = hashMapOf<String, Any?>()
            if (!TextUtils.isEmpty(curPageId)) {
                data["pageid"] = curPageId
            }
            if (!TextUtils.isEmpty(tgmPageId)) {
                data["id"] = tgmPageId
            }
            data["message"] = msg
            TourTrackUtil.logTrace("vac_app_click_consult", hashMapOf("data" to data))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same pageid and id keys as the consult click, but puts a fixed type label where
     * that event has a message.
     */
    private fun trackCancelClick() {
        try {
            val curPageId = coreModel?.curPageId
            val tgmPageId = coreModel?.tgmPageId

            val data = hashMapOf<String, Any?>()
            if (!TextUtils.isEmpty(curPageId)) {
                data["pageid"] = curPageId
            }
            if (!TextUtils.isEmpty(tgmPageId)) {
                data["id"] = tgmPageId
            }
            data["type"] = "电话"
            TourTrackUtil.logTrace("vac_app_click_cancel", hashMapOf("data" to data))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
