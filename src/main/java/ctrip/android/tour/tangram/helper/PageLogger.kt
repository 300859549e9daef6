/*
 * Sends trace events through CtripActionLogUtil.logTrace for page load, button click and module
 * exposure, and also logs each payload at error level. trackPageLoad stores the page id in
 * companion state, which the other two methods read. Clicks and exposures therefore carry "0"
 * until a page load has been tracked. Every payload is wrapped in an outer map under the key
 * "data".
 */
package ctrip.android.tour.tangram.helper

import android.util.Log
import ctrip.business.ubt.CtripActionLogUtil

class PageLogger {
    companion object Tracker {
        /**
         * This value is shared by every call on the companion, so the most recently tracked page
         * id is the one used.
         */
        private var pageId: String = "0"

        /**
         * 页面加载埋点
         */
        fun trackPageLoad(pageId: String?) {
            this.pageId = pageId ?: "0"
            val eventData = HashMap<String, String>().apply {
                put("pagetype_tech", "ANDROID")
                put("page_tangid", this@Tracker.pageId)
            }
            val data = HashMap<String, Any>().apply { put("data", eventData) }
            CtripActionLogUtil.logTrace("tang_page_load", data)
            Log.e("dev页面埋点", data.toString())
        }

        /**
         * 用户行为按钮点击埋点
         */
        fun trackButtonClick(map: HashMap<String, String>, buttonSort: Int? = 1) {
            // The caller's map is changed in place, and a null buttonSort is written as the string
            // "null".
            map.apply {
                put("pagetype_tech", "ANDROID")
                put("page_tangid", this@Tracker.pageId)
                put("button_sort", buttonSort.toString())
            }
            val data = HashMap<String, Any>().apply { put("data", map) }
            CtripActionLogUtil.logTrace("tang_page_button_click", data)
            Log.e("dev点击埋点", data.toString())
        }

        /**
         * 区域曝光埋点
         */
        fun trackModuleExposure(moduleId: Int, moduleSort: Int, floor: String, floorId: Int) {
            val eventData = HashMap<String, String>().apply {
                put("pagetype_tech", "ANDROID")
                put("page_tangid", this@Tracker.pageId)
                put("moduleid", moduleId.toString())
                put("module_sort", moduleSort.toString())
                put("floor", floor)
                put("floorid", floorId.toString())
            }
            val data = HashMap<String, Any>().apply { put("data", eventData) }
            CtripActionLogUtil.logTrace("tang_page_module_expo", data)
            Log.e("dev曝光埋点", data.toString())
        }
    }
}
