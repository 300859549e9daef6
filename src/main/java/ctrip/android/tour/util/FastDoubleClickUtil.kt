/*
 * Throttles repeated clicks separately for each key. The map holds the time of the last accepted
 * click, taken from elapsedRealtime, and the map is shared by every caller. Each key should belong
 * to only one scene, or two scenes will block each other.
 */
package ctrip.android.tour.util

import android.os.SystemClock
import kotlin.math.abs

object FastDoubleClickUtil {
    const val FAST_CLICK_KEY_ADVANCED_SEARCH_VIEW_PICK_DAY = "1"
    const val FAST_CLICK_KEY_ADVANCED_SEARCH_VIEW_PICK_CALENDAR = "2"
    const val VACATION_HOME_BTM_TAB_DOUBLE_CLICK = "3"
    const val VACTION_HOME_CONSULT_CLICK = "4"
    const val VACTION_HOME_CLICK_DESTINA = "5"
    const val VACATION_CITY_SELCTOR = "6"
    const val VACATION_HOME_ADVISOR_CLICK = "7"
    const val TOUR_DEST_SELECTOR = "8"
    const val TOUR_OFFLINE_DEST_DLG = "9"

    val clickTimeMap: HashMap<String, Long> = HashMap()

    /**
     * 判断是否快速点击
     *
     * @param key      用户标识，每个不同业务场景要有自己的唯一标识，不要使用相同的标识来防止点击
     * @param duration 快速点击的间隔区间
     * @return true：快速点击
     */
    fun isFastDoubleClick(key: String, duration: Long = 1000): Boolean {
        val lastClickTimeByKey = clickTimeMap[key]
        if (null == lastClickTimeByKey || lastClickTimeByKey <= 0) {
            clickTimeMap[key] = SystemClock.elapsedRealtime()
            return false
        }

        val delta = SystemClock.elapsedRealtime() - lastClickTimeByKey
        // A negative delta means the stored time is ahead of the clock. The stored time is reset,
        // and the call counts as a fast click only when the gap is under duration.
        if (delta < 0) {
            clickTimeMap[key] = SystemClock.elapsedRealtime()
            return abs(delta) < duration
        }

        // A rejected click doesn't update the stored time, so the window runs from the last
        // accepted click. With 1000 ms, clicks at 0, 600 and 1100 return false, true and false.
        if (delta < duration) {
            return true
        }

        // 可以点击，更新本次时间
        clickTimeMap[key] = SystemClock.elapsedRealtime()
        return false
    }
}
