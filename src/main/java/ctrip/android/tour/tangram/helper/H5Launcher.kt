/*
 * Opens at most one H5 page, checking main, then backup, then placeholder, and using the first URL
 * that is neither null nor empty. When all three are null or empty, nothing is opened.
 */
package ctrip.android.tour.tangram.helper

import android.content.Context
import ctrip.android.view.h5.CtripH5Manager

class H5Launcher {

    companion object H5Helper {
        /**
         * 依次打开第一个非空URL（跳转链接）
         */
        fun openFirstValidUrl(
            context: Context?, mainUrl: String? = null,
            backupUrl: String? = null, placeholderUrl: String? = null
        ) {
            if (!mainUrl.isNullOrEmpty()) {
                CtripH5Manager.openUrl(context, mainUrl, "")
            } else if (!backupUrl.isNullOrEmpty()) {
                CtripH5Manager.openUrl(context, backupUrl, "")
            } else if (!placeholderUrl.isNullOrEmpty()) {
                CtripH5Manager.openUrl(context, placeholderUrl, "")
            }
        }
    }
}
