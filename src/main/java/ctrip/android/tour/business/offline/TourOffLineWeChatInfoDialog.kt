/*
 * Shows a bottom-anchored dialog with a WeChat title and QR code, built from a serializable core
 * model passed in the fragment arguments. The companion go checks the WeChat data and shows the
 * fragment. onCreateView reads the arguments, binds views, wires the clicks and logs one exposure
 * trace, and onStart stretches the window across the bottom of the screen. Each action button logs
 * a consult click, then copies the WeChat number or saves the QR bitmap, dismisses this dialog and
 * opens a two-button follow-up dialog that can launch WeChat.
 */
package ctrip.android.tour.business.offline

import ctrip.android.tour.R
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.TourTrackUtil
import ctrip.android.tour.util.showToastMiddleOfScreen
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.business.imageloader.listener.ImageLoadListener

class TourOffLineWeChatInfoDialog : DialogFragment() {
 
    /**
     * Set in onCreateView from coreModel.weChat; it stays null if the argument is missing or of
     * another type, and every read uses safe calls, so bindings and traces fall back to null or an
     * empty string.
     */
    var data: OfflineWeChatValue? = null
    private var titleTv: TextView? = null
    private var qrCodeIv: ImageView? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    private var closeTv: View? = null
    private var coreModel: TourOfflineCoreModel? = null
    /**
     * Makes trackExposure fire at most once per fragment instance, even if onCreateView runs
     * again.
     */
    private var hasTrackExpo = false

    private fun initView(view: View?) {
        titleTv = view?.findViewById(R.id.tv_wechat_title)
        qrCodeIv = view?.findViewById(R.id.iv_wechat_qr)
        leftButton = view?.findViewById(R.id.tv_wechat_copy)
        rightButton = view?.findViewById(R.id.tv_wechat_save)
        closeTv = view?.findViewById(R.id.tv_wechat_close)
    }

    /**
     * Must run after initView, because it uses the views found there; a view that was not found is
     * skipped by the safe calls.
     */
    private fun initData() {
        titleTv?.text = data?.title
        CTTourImageLoader.displayImage(data?.wxImage, qrCodeIv)
        leftButton?.setOnClickListener {
            // The logged type is the button's current label, so the layout text becomes part of
            // the trace message.
            trackConsultClick(leftButton?.text?.toString())
            // activity is null once the fragment is detached; the click then only logs.
            activity?.let {
                addWeChatNumberToClipBoard(it) { dismissDialog() }
            }
        }
        rightButton?.setOnClickListener {
            trackConsultClick(rightButton?.text?.toString())
            activity?.let {
                saveQRCodeImageToFileStorage(it) { dismissDialog() }
            }
        }
        closeTv?.setOnClickListener {
            // 关闭
            trackCancelClick()
            dismissDialog()
        }
    }

    /**
     * Acts only while the activity is alive and wxNum is non-empty. The callback (dismissDialog
     * here) runs inside the clipboard completion lambda before the follow-up dialog is built. The
     * second lambda given to go checks isFinishing again before opening WeChat, because the tap
     * can come long after the dialog appears.
     */
    private fun addWeChatNumberToClipBoard(
        ctx: FragmentActivity,
        callback: (FragmentActivity) -> Unit = {}
    ) {
        if (!ctx.isFinishing) {
            if (!TextUtils.isEmpty(data?.wxNum)) {
                saveStringToClipBoard(ctx, data?.wxNum ?: "") {
                    callback.invoke(ctx)
                    val model = TourOffLineProceedingDialogModel()
                    model.type = TourOfflineProceedingDialog.STYLE_CONTENT_TWO_BUTTON
                    model.content = ctx.getString(R.string.offline_consult_dialog_content)
                    model.leftButtonText = ctx.getString(R.string.cttour_offline_gotit)
                    model.rightButtonText = ctx.getString(R.string.offline_consult_dialog_right_btn)
                    TourOfflineProceedingDialog.go(ctx, model, {},{
                        if (!ctx.isFinishing) {
                            openWeChat(ctx)
                        }
                    })
                }
            }
        }
    }

    private fun saveQRCodeImageToFileStorage(
        ctx: FragmentActivity,
        callback: (FragmentActivity) -> Unit = {}
    ) {
        // Loads the same wxImage URL that qrCodeIv displays. Only onLoadingComplete acts: success
        // needs a non-null bitmap and a true result from saveBitmapToFile.
        CTTourImageLoader.loadBitmap(data?.wxImage, object : ImageLoadListener {
            override fun onLoadingStarted(url: String?, view: ImageView?) {

            }

            override fun onLoadingFailed(url: String?, view: ImageView?, e: Throwable?) {

            }

            override fun onLoadingComplete(url: String?, view: ImageView?, bitmap: Bitmap?) {
                if (bitmap != null && saveBitmapToFile(ctx, bitmap, "weChatImage")) {
                    callback.invoke(ctx)
                    if (!ctx.isFinishing) {
                        // runOnUiThread makes sure the follow-up dialog is built on the main
                        // thread, whichever thread delivers the load callback.
                        ctx.runOnUiThread {
                            val model = TourOffLineProceedingDialogModel()
                            model.type = TourOfflineProceedingDialog.STYLE_CONTENT_TWO_BUTTON
                            model.content = ctx.getString(R.string.offline_save_dialog_content)
                            model.leftButtonText = ctx.getString(R.string.cttour_offline_gotit)
                            model.rightButtonText = ctx.getString(R.string.offline_consult_dialog_right_btn)
                            TourOfflineProceedingDialog.go(ctx, model, {},{
                                if (!ctx.isFinishing) {
                                    openWeChat(ctx)
                                }
                            })
                        }
                    }
                } else {
                    // Reached when the bitmap is null or saving reports failure.
                    showToastMiddleOfScreen(ctx, "保存图片失败！")
                }
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached. The title feature is removed here,
        // before any content is set, as requestWindowFeature requires.
        val dialog = Dialog(activity!!, R.style.Theme_AppCompat_Dialog_Offline_Bottom) // Create a new Dialog using the custom style
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.view_wechat, container, false)
        if (view != null) {
            // Order matters: data must be set before initData binds it, and trackExposure reads
            // both coreModel and data.
            coreModel = arguments?.getSerializable("arg_wx") as? TourOfflineCoreModel
            data = coreModel?.weChat
            initView(view)
            initData()
            trackExposure()
        }
        return view
    }

    private fun dismissDialog() {
        // Allowing state loss lets the dialog close even after the activity has saved its state,
        // for example when the image callback arrives late.
        dismissAllowingStateLoss()
    }

    /**
     * Exceptions from the install check or the launch are caught and printed, so a failed launch
     * does not crash the click handler.
     */
    private fun openWeChat(activity: Activity) {
        try {
            if (CommonUtil.isWeixinAvilible(activity)) {
                CommonUtil.startWeChatLauncher(activity)
            } else {
                showToastMiddleOfScreen(activity, "未安装微信!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so sizing is done here: full width, content
        // height, anchored to the bottom.
        val dialog = dialog ?: return
        dialog.window?.apply {
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setGravity(Gravity.BOTTOM)
        }
    }

    private fun trackExposure() {
        if (!hasTrackExpo) {
            hasTrackExpo = true
            val pageId = coreModel?.curPageId
            val tgmId = coreModel?.tgmPageId
            // pageid and id are added only when non-empty. For example, an empty pageId and a
            // tgmId of "123" give {id=123, type, message}. The map is sent as the single "data"
            // entry.
            val params = HashMap<String, String?>(4)
            if (!TextUtils.isEmpty(pageId)) {
                params["pageid"] = pageId
            }
            if (!TextUtils.isEmpty(tgmId)) {
                params["id"] = tgmId
            }
            params["type"] = "微信"
            params["message"] = data?.wxNum ?: ""
            TourTrackUtil.logTrace("vac_app_floating_expo", hashMapOf("data" to params))
            hasTrackExpo = true
        }
    }

    private fun trackConsultClick(type: String?) {
        try {
            val pageId = coreModel?.curPageId
            val tgmId = coreModel?.tgmPageId
            // Joins the number and the label with a comma: wxNum "abc" and label "Copy" give
            // "abc,Copy", and a null number gives ",Copy".
            val text = "${data?.wxNum ?: ""},${type ?: ""}"
            val params = HashMap<String, String?>(4)
            if (!TextUtils.isEmpty(pageId)) {
                params["pageid"] = pageId
            }
            if (!TextUtils.isEmpty(tgmId)) {
                params["id"] = tgmId
            }
            params["message"] = text
            TourTrackUtil.logTrace("vac_app_click_consult", hashMapOf("data" to params))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackCancelClick() {
        // Same parameters as the exposure trace but with no message, and failures are caught so
        // that closing still goes ahead.
        try {
            val pageId = coreModel?.curPageId
            val tgmId = coreModel?.tgmPageId
            val params = HashMap<String, String?>(4)
            if (!TextUtils.isEmpty(pageId)) {
                params["pageid"] = pageId
            }
            if (!TextUtils.isEmpty(tgmId)) {
                params["id"] = tgmId
            }
            params["type"] = "微信"
            TourTrackUtil.logTrace("vac_app_click_cancel", hashMapOf("data" to params))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "offline_wx";
        /**
         * Shows nothing when checkParameters fails. The whole core model is stored under "arg_wx",
         * the key onCreateView reads, and TAG is used as the fragment tag.
         */
        fun go(activity: FragmentActivity,data:TourOfflineCoreModel?) {
            if (checkParameters(data?.weChat)) {
                val dialog = TourOffLineWeChatInfoDialog()
                val bundle = Bundle()
                bundle.putSerializable("arg_wx",data)
                dialog.arguments = bundle
                dialog.show(activity.supportFragmentManager, TAG)
            }
        }

        fun checkParameters(data: OfflineWeChatValue?): Boolean {
            // All three fields must be non-empty. A null data fails because
            // TextUtils.isEmpty(null) returns true.
            return !TextUtils.isEmpty(data?.wxImage)
                    && !TextUtils.isEmpty(data?.title)
                    && !TextUtils.isEmpty(data?.wxNum)
        }

    }

}
