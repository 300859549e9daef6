/*
 * Records a share-button click for a floor and then opens the common share sheet with the page
 * header's share title, content and link.
 */
package ctrip.android.tour.tangram.presenter

import android.app.Activity

import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.PageHeaderConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.business.share.CTShare
import ctrip.business.share.CTShareModel

/**
 * Share 处理
 *
 */
class ShareHelper {
    private val activity: Activity

    constructor(activity: Activity) {
        this.activity = activity
    }

    fun shareFloor(config: PageHeaderConfig?, floor: TangramModel.GlobalFloor?, ) {
        val stringMap = HashMap<String, String>()
        stringMap["moduleid"] = "1"
        // A null floor still logs: sort and floorId become the text "null" through toString, and
        // name becomes an empty string.
        stringMap["module_sort"] = floor?.sort.toString()
        stringMap["floor"] = floor?.name.orEmpty()
        stringMap["floorid"] = floor?.floorId.toString()
        stringMap["button"] = "share"
        PageLogger.Tracker.trackButtonClick(stringMap)

        // A null config passes null title, content and link to CTShareModel.
        val cs = CTShare(activity, "ctrip/android/tour/tangram")
        val shareModel = CTShareModel(
            config?.shareTitle,
            config?.shareContent,
            config?.shareLink,
            ""
        )
        // The result goes to NoopShareListener, so the outcome of sharing is not reported back to
        // the caller.
        cs.doCommonShare(shareModel, NoopShareListener)
    }

    /**
     * 空实现 ShareListener
     */
    object NoopShareListener : CTShare.CTShareResultListener {
        override fun onShareResultBlock(result: CTShare.CTShareResult?, type: CTShare.CTShareType?, share: String?) {
            // ignore
        }
    }

}
