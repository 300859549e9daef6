/*
 * Process-wide logger for two trace events, each carrying a timestamp and the guid if one is set.
 * logWakeupFirst clears the flag, so logWakeupFinal sends at most once per first event, and
 * repeats are dropped.
 */
package ctrip.android.tour.grouptravel

import ctrip.business.ubt.CtripActionLogUtil

object WakeupTraceLogger {
    private var guid: String? = null
    private var wakeupFinalLogged: Boolean = false

    fun setGuid(guid: String?) {
        this.guid = guid
    }

    fun logWakeupFirst() {
        val data: MutableMap<String, Any> = HashMap()
        data["ts"] = System.currentTimeMillis()
        if (guid != null) {
            data["guid"] = guid!!
        }
        CtripActionLogUtil.logTrace("o_pkg_group_wakeupfirst_app", data)
        wakeupFinalLogged = false
    }

    fun logWakeupFinal() {
        // The flag starts false, so one final event can be sent even without a first call.
        if (!wakeupFinalLogged) {
            val data: MutableMap<String, Any> = HashMap()
            data["ts"] = System.currentTimeMillis()
            if (guid != null) {
                data["guid"] = guid!!
            }
            CtripActionLogUtil.logTrace("o_pkg_group_wakeupfinal_app", data)
            wakeupFinalLogged = true
        }
    }
}
