package ctrip.android.tour.business.audioplayer

import java.io.Serializable

/**
 * VoiceAroundPoi data实体类
 */
class VoiceAroundPoiData : Serializable {
    /** 是否成功调用 */
    var issuccess: Boolean = false
    /** 当前是否有可播放的内容 */
    var isCanPlay: Boolean = false
    /** 内容id */
    var contentId: Long = 0
    /** t_play调用次数限制 */
    var tplay: VoiceAroundPoiTPlay? = null
    /** 音频流地址 */
    var voiceUrl: String = ""
    /** 语音内容，文字版本 */
    var voiceContent: String = ""
}
