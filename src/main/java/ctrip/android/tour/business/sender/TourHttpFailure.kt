/*
 * Holds a request failure message, stored as an empty string when null.
 */
package ctrip.android.tour.business.sender

/**
 * 请求失败异常信息
 */
class TourHttpFailure(message: String?) {
    var message: String = message ?: ""
}
