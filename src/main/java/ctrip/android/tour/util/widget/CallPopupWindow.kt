/*
 * Shows a full-width popup offering pre-sale and post-sale phone calls for the numbers in an
 * IMEntryInfo, and dims the host activity while it is open. Construction runs initView, which
 * configures the window, inflates the layout, binds the views and finally sets a fixed height.
 * Empty numbers hide their rows, and adjustHeight checks the same fields to pick a matching
 * height. Tapping a call button forwards to OnClickCallListener and then dismisses, and any
 * dismissal restores the activity's window alpha to 1.
 */
package ctrip.android.tour.util.widget

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo

 class CallPopupWindow (
    context: TourBaseActivity,
    imEntryInfo: IMEntryInfo,
    onClickCallListener: OnClickCallListener,
    productId:String,
    pageId:String
): PopupWindow(context){
    private var  activity:TourBaseActivity? = context
    private var  imEntryInfo:IMEntryInfo? = imEntryInfo
    private var  callListener : OnClickCallListener? =onClickCallListener
    private var  productId : String? =productId
    private var  pageId:String? = pageId

    init {
        initView()
    }
    /**
     * Order matters: setupPopup sets a WRAP_CONTENT height, and adjustHeight later replaces it
     * with a fixed dp value.
     */
    private fun initView(){
        setupPopup()
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_call_phone,null)
        contentView = view
        bindViews(view)
        adjustHeight()
    }

    private fun setupPopup(){
        // The activity window dims to 0.5 as soon as the popup is constructed, not when it is
        // shown; the dismiss listener set in bindViews puts it back to 1.
        setBackgroundAlpha(0.5f)
        setOutsideTouchable(true)
        isFocusable = true
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.cttour_app_style_mydialog_animation

    }
    /**
     * Changes the host activity's window attributes, not the popup's own; FLAG_DIM_BEHIND is added
     * on every call, including the reset to 1.
     */
    fun setBackgroundAlpha(alpha:Float){
        val lp = activity?.window?.attributes
        lp?.alpha = alpha
        activity?.window?.attributes = lp
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

    }
    private fun bindViews(view:View){

        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/ct_font_tour.ttf")

        //set title info
        val preSaleTitle = view.findViewById<View>(R.id.pre_sale_phone_title) as? TextView
        preSaleTitle?.setText(productId)

        val preSaleParent = view.findViewById<LinearLayout>(R.id.pre_sale_parent)
        val postSaleParent = view.findViewById<LinearLayout>(R.id.post_sale_parent)
        val callPreSalePhone = view.findViewById<TextView>(R.id.call_pre_sale)
        val callPostSalePhone = view.findViewById<TextView>(R.id.call_post_sale)
        val divide = view.findViewById<View>(R.id.view_divide)
        //hide
        if(TextUtils.isEmpty(imEntryInfo?.mobile)){
            preSaleParent!!.visibility = View.GONE
            callPreSalePhone!!.visibility =View.GONE
            divide!!.visibility = View.GONE
        }
        if(TextUtils.isEmpty(imEntryInfo?.afterSaleTel)){
            postSaleParent!!.visibility = View.GONE
            callPostSalePhone!!.visibility = View.GONE
            divide!!.visibility = View.GONE
        }
        //change layout

        if(callPreSalePhone!!.visibility == View.GONE){
            if(callPostSalePhone!!.visibility == View.VISIBLE){
                val params = callPostSalePhone!!.layoutParams
                (params as ViewGroup.MarginLayoutParams).setMarginEnd(0)
                callPostSalePhone!!.layoutParams =params
            }
        }
        //set time
        val mobileServiceTime = view.findViewById<View>(R.id.tv_pre_sale_phone_time) as? TextView
        mobileServiceTime?.setText(imEntryInfo?.mobileServiceTime)
        val afterSaleServiceTime = view.findViewById<View>(R.id.tv_post_sale_phone_time) as? TextView
        afterSaleServiceTime?.setText(imEntryInfo?.afterSaleServiceTime)


        //set font
        val font = view.findViewById<View>(R.id.font_call) as? CTTourIconFont
        font?.setTypeface(typeface)
        val font1 = view.findViewById<View>(R.id.font_call_1) as? CTTourIconFont
        font1?.setTypeface(typeface)
        val font2 = view.findViewById<View>(R.id.font_call_2) as? CTTourIconFont
        font2?.setTypeface(typeface)
        //set click listener

        font?.setTag(R.id.tour_tag,pageId+"bottom-tel-cancel")
        font?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
            }
        })
        callPreSalePhone!!.setTag(R.id.tour_tag,pageId+"hint-tel-售前")
        callPreSalePhone!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                callListener?.doCallPreSalePhone()
                dismiss()

            }

        })
        callPostSalePhone?.setTag(R.id.tour_tag,pageId+"hint-tel-售后")
        callPostSalePhone?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                callListener?.doCallPostSalePhone()
                dismiss()

            }

        })
        // Restores full opacity however the popup closes, whether through a button, an outside
        // touch or back.
        setOnDismissListener(object :OnDismissListener{
            override fun onDismiss() {
                setBackgroundAlpha(1f)
            }
        })
    }

    /**
     * Both numbers present gives 400dp. A missing mobile gives 260dp whatever afterSaleTel holds,
     * so both missing also gives 260dp; mobile present with no afterSaleTel gives 275dp.
     */
    private fun adjustHeight(){
        height = CommonUtil.dp2px(activity,400.0f)

        if(TextUtils.isEmpty(imEntryInfo?.mobile)){

             height = CommonUtil.dp2px(activity,260.0f)
        }else{
            if(TextUtils.isEmpty(imEntryInfo?.afterSaleTel)){

                 height = CommonUtil.dp2px(activity,275.0f)
            }
        }
    }


    /**
     * Callbacks for the call buttons; the popup dismisses itself after invoking either call
     * method.
     */
    interface OnClickCallListener{
        fun doCallPreSalePhone()
        fun doCallPostSalePhone()
        fun doCancel()
    }


}
