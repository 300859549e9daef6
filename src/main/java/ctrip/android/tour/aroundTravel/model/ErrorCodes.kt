/*
 * Holds fixed integer codes: -1 for unset, numbered codes from 10000 to 10040, and 20000 for the
 * product view type. DelegateType reuses some of these codes as view types.
 */
package ctrip.android.tour.aroundTravel.model

object ErrorCodes {
    val codeUnset = -1
    val code10000 = 10000
    val code10001 = 10001
    val code10002 = 10002
    val code10003 = 10003
    val code10004 = 10004
    val code10005 = 10005
    val code10006 = 10006
    val code10007 = 10007
    private val code10008 = 10008
    val code10009 = 10009
    val code10010 = 10010
    val code10011 = 10011
    val code10012 = 10012
    private val code10014 = 10014
    val code10015 = 10015
    val code10016 = 10016
    val code10020 = 10020
    val code10030 = 10030
    val code10040 = 10040
    val productViewType = 20000

    /**
     * Callers write ErrorCodes.instance.x.
     */
    val instance: ErrorCodes
        get() = this

    /**
     * View types of the delegates that have no code of their own.
     */
    object DelegateType {
        /**
         * Each function returns an existing code, so these view types equal code10001, code10004
         * and code10005 and cannot be told apart from them.
         */
        fun tenGridsType() = code10001
        fun advertType() = code10004
        fun tabBarType() = code10005
    }
}
