/*
 * Wraps a caller-supplied view in the dialog_link layout, with a title bar and close button, and
 * shows it as a full-width popup that dims the host activity. The constructor stores the activity
 * and content view, then runs initView, which configures the window and places the content into
 * ll_container. setTitle, setTitleLayoutVisibility and setCloseListener act on views created
 * there, so they take effect only after construction.
 */
package ctrip.android.tour.util.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import ctrip.android.tour.R

class CustomPopupWindow : PopupWindow {
    private var activity : Activity? = null
    /**
     * Holds only the caller's view; the popup's actual content is the inflated dialog_link layout,
     * set through setContentView.
     */
    private var contentView : View? = null

    private var titleView : TextView? = null
    private var titleLayout : View? = null
    private var closeButton : View? = null

    constructor(activity: Activity?, contentView: View?):super(activity){
        this.activity=activity
        this.contentView = contentView
        initView()
    }

    private var closeListener: (() -> Unit)? = null

    private fun initView() {
        setupPopup()
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_link,null)
        titleView = view.findViewById<View>(R.id.textView) as TextView
        titleLayout = view.findViewById(R.id.title_layout)
        closeButton = view.findViewById(R.id.close_button)
        // The listener runs before dismiss; alpha is reset both by the dismiss listener from
        // setupPopup and by the explicit call after it.
        closeButton?.setOnClickListener(View.OnClickListener {
            closeListener?.invoke()
            dismiss()
            setBackgroundAlpha(1f)
        })
        val llContainer = view.findViewById<LinearLayout>(R.id.ll_container)
        // The container is emptied before the caller's view is added, and that view must not
        // already have a parent or addView throws.
        llContainer?.removeAllViews()
        llContainer?.addView(contentView)
        setContentView(view)
    }

    private fun setupPopup(){
        setBackgroundAlpha(0.5f)
        setOnDismissListener { setBackgroundAlpha(1f) }
        setOutsideTouchable(true)
        isFocusable = true
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.cttour_app_style_mydialog_animation
    }

    fun setBackgroundAlpha(alpha:Float){
        val lp = activity?.window?.attributes
        lp?.alpha = alpha
        activity?.window?.attributes = lp
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

    }

    fun setTitle(title: String){
        titleView?.text = title
    }

    fun setTitleLayoutVisibility(visibility: Int){
        titleLayout?.visibility = visibility
    }

    fun setCloseListener(listener: (() -> Unit)?){
        closeListener = listener
    }
}
