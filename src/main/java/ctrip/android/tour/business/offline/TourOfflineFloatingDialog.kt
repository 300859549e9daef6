/*
 * Adds a phone-number panel to the bottom of the activity's content view and sends a lead request
 * from it. go adds no second panel while a view with the panel's tag is in the window, and show
 * does nothing when the model has no supernatant. The submit button sends the trimmed phone number
 * with the supernatant's track values through TourOfflineIntentionSender. Success shows a toast
 * and dismisses the panel; failure only shows a toast. dismiss removes the panel once and hands it
 * to the callback.
 */
package ctrip.android.tour.business.offline

import android.app.Activity
import android.graphics.Color
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.tour.R
import ctrip.android.tour.util.showToastMiddleOfScreen

/**
 * 简易版意向单: a panel floating at the bottom of the page with the supernatant title and
 * subtitle, a phone field, a submit button that creates the lead with the supernatant's track
 * values, and a close button. Closing it (or a successful submit) removes the panel and tells the
 * callback.
 */
class TourOfflineFloatingDialog private constructor(
    private val activity: CtripBaseActivity,
    private val model: TourOfflineCoreModel,
    private val callback: TourOfflineMain.TourOfflineFloatingDialogUserCallback?
) {

    companion object {
        /**
         * Set on the panel in show; isCurrentlyShowing looks for it in the window.
         */
        private const val TAG = "tour_offline_floating_dialog"

        fun isCurrentlyShowing(activity: Activity): Boolean {
            // Searches the whole decor view, so a panel added by any dialog instance on this
            // activity is found.
            return activity.window?.decorView?.findViewWithTag<View>(TAG) != null
        }

        fun go(activity: CtripBaseActivity, model: TourOfflineCoreModel, callback: TourOfflineMain.TourOfflineFloatingDialogUserCallback?) {
            if (isCurrentlyShowing(activity)) return
            TourOfflineFloatingDialog(activity, model, callback).show()
        }
    }

    private var root: View? = null

    private fun show() {
        // With no supernatant nothing is added and root stays null, so dismiss would do nothing.
        val supernatant = model.supernatant ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // 16 dp in pixels: a density of 3 gives 48.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val panel = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            tag = TAG
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
            // A clickable panel takes the taps itself, so they do not reach the views below it.
            isClickable = true
        }
        val close = TextView(activity).apply {
            text = activity.getString(R.string.tour_icon_cross)
            setTextColor(Color.parseColor("#999999"))
            gravity = Gravity.END
            setOnClickListener { dismiss() }
        }
        val title = TextView(activity).apply {
            text = supernatant.title
            setTextColor(Color.parseColor("#333333"))
            textSize = 16f
        }
        val subtitle = TextView(activity).apply {
            text = supernatant.subtitle
            setTextColor(Color.parseColor("#666666"))
            textSize = 13f
        }
        val phone = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            setTextColor(Color.parseColor("#333333"))
        }
        val submit = TextView(activity).apply {
            text = "提交"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#0086F6"))
            gravity = Gravity.CENTER
            setPadding(padding, padding / 2, padding, padding / 2)
            // The field is read at tap time and trimmed: " 138 " is sent as "138".
            setOnClickListener { submit(phone.text?.toString()?.trim() ?: "") }
        }
        panel.addView(close)
        panel.addView(title)
        panel.addView(subtitle)
        panel.addView(phone)
        panel.addView(submit)
        // Full width and only as tall as its rows, aligned to the bottom of the content view.
        content.addView(panel, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        root = panel
    }

    private fun submit(phone: String) {
        val supernatant = model.supernatant ?: return
        // The number was trimmed before this check, so a field holding only spaces shows the
        // empty-phone toast.
        if (TextUtils.isEmpty(phone)) {
            showToastMiddleOfScreen(activity, activity.getString(R.string.tour_offline_dialog_phone_empty))
            return
        }
        // Missing track values are sent as empty strings, product id and destination go as they
        // are, and the name and both times go as null.
        TourOfflineIntentionSender().sendCreateTrack(
            SBUType = supernatant.trackSBUType ?: "",
            trackSubChannel = supernatant.trackSubChannel ?: "",
            saleMode = supernatant.saleMode ?: "",
            contactPhone = phone,
            productId = supernatant.productId,
            contactName = null,
            destName = supernatant.dest,
            trackType = supernatant.trackType ?: "",
            uid = supernatant.uid ?: "",
            inputTimeMillisecond = null,
            overTimeMillisecond = null,
            success = {
                if (!activity.isFinishing) {
                    // Both results check isFinishing first. Success closes the panel, while
                    // failure leaves it open so the user can send again.
                    showToastMiddleOfScreen(activity, activity.getString(R.string.tour_offline_reserve_success_default))
                    dismiss()
                }
            },
            failure = {
                if (!activity.isFinishing) {
                    showToastMiddleOfScreen(activity, activity.getString(R.string.tour_offline_reserve_fail))
                }
            }
        )
    }

    private fun dismiss() {
        // root is cleared after the first call, so a second close or a late success does not
        // remove the panel or call the callback again.
        val view = root ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        root = null
        callback?.onDismiss(view)
    }
}
