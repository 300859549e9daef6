/*
 * Shows a centered dialog with a message and either one or two buttons, configured by a
 * serializable model. go creates the fragment, sets the click lambdas directly on the instance
 * fields, puts only the model into the arguments Bundle, and shows the dialog. onCreateView then
 * inflates the layout, bindViews looks up the views and sizes the container, and bindData reads
 * the model back from arguments to set texts, visibility and listeners. Every button click
 * dismisses the dialog before running its lambda.
 */
package ctrip.android.tour.business.offline

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil

class TourOfflineProceedingDialog : DialogFragment() {

    companion object {
        const val ARG_KEY = "offli_apr_ke"
        const val TAG = "oofline_proceids"
        /**
         * These are compared with model.type. Any value other than STYLE_CONTENT_TWO_BUTTON, or a
         * null model, hides the left button and its container.
         */
        const val STYLE_CONTENT_TWO_BUTTON = 1;
        const val STYLE_CONTENT_ONE_BUTTON = 2;

        fun go(activity: FragmentActivity,
               data: TourOffLineProceedingDialogModel?,
               leftButtonClickAction: ((View) -> Unit) = {},
               rightButtonClickAction: ((View) -> Unit)) {
            val dialog = TourOfflineProceedingDialog()
            val arg = Bundle()
            dialog.leftButtonClickAction = leftButtonClickAction
            dialog.rightButtonClickAction = rightButtonClickAction
            arg.putSerializable(ARG_KEY, data)
            dialog.arguments = arg
            dialog.show(activity.supportFragmentManager, TAG)
        }
    }

    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    private var contentText: TextView? = null
    private var leftButtonContainer :View? = null
    private var model :TourOffLineProceedingDialogModel? = null
    /**
     * These defaults only read the view's id and have no other effect. They stay in place when no
     * action has been set on the instance.
     */
    private var leftButtonClickAction: (View) -> Unit = { v -> v.id }
    private var rightButtonClickAction: (View) -> Unit = { v -> v.id }
private var dialogContainer: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.tour_phone_dialog, container, false)
        bindViews(rootView)
        bindData()
        return rootView
    }

    private fun bindViews(rootView: View?) {
        dialogContainer = rootView?.findViewById(R.id.dialogContainer)
        leftButton = rootView?.findViewById(R.id.left_button)
        rightButton = rootView?.findViewById(R.id.right_button)
        leftButtonContainer = rootView?.findViewById(R.id.left_button_container)
        contentText = rootView?.findViewById(R.id.content_text)
        dialogContainer?.apply {
            val params = layoutParams
            params?.apply {
                // The container width is 64.9% of the screen width, truncated. For example, a 1080
                // px screen gives 700.92, so 700.
                width = (CommonUtil.getScreenWidth(context) * 0.649F).toInt()
            }

        }
    }

    private fun bindData() {
        // This is a safe cast, so a missing or differently typed argument yields a null model. The
        // content text is then cleared, the right button text becomes "", and only the right
        // button is shown.
        this.model = arguments?.getSerializable(ARG_KEY) as? TourOffLineProceedingDialogModel
        leftButton?.apply {
            visibility = if(model?.type == STYLE_CONTENT_TWO_BUTTON) View.VISIBLE else View.GONE
        }
        leftButtonContainer?.visibility = if(model?.type == STYLE_CONTENT_TWO_BUTTON) View.VISIBLE else View.GONE
        contentText?.text = model?.content

        leftButton?.apply {
            // The listener and text are set on the left button only when it is visible, which
            // means only in the two-button style.
            if(visibility == View.VISIBLE) {
                setOnClickListener {
                    dismissDialog()
                    leftButtonClickAction(it)
                }
                text = model?.leftButtonText ?: ""
            }
        }

        rightButton?.apply {
            text = model?.rightButtonText ?: ""
        }
        rightButton?.setOnClickListener {
            dismissDialog()
            rightButtonClickAction(it)
        }
    }

    private fun dismissDialog() {
        // dismissAllowingStateLoss lets a click dismiss the dialog even after the host's state has
        // been saved, without throwing.
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog window exists by then. The window spans the full
        // width, but the visible card keeps the 64.9% width set on the container.
        dialog?.window?.apply {

            val windowParams = this.attributes
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            windowParams.height= WindowManager.LayoutParams.WRAP_CONTENT
            this.setGravity(Gravity.CENTER )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! requires the fragment to be attached when the dialog is created, and throws
        // otherwise.
        val dialog = Dialog(activity!!,R.style.TourOfflineDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This changes the soft input mode of the host activity's window, not the dialog's own
        // window, and nothing here restores the previous mode.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return dialog
    }

}
