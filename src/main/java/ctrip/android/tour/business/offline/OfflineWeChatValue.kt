/*
 * Serializable WeChat contact payload: prompt text, WeChat ID and an image string.
 */
package ctrip.android.tour.business.offline

import java.io.Serializable

class OfflineWeChatValue : Serializable {
    /**
     * 提示语
     */
    var title: String? = null

    /**
     * 微信号
     */
    var wxNum: String? = null

    var wxImage: String? = null
}
