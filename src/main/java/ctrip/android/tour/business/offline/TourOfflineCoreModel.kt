/*
 * Serializable carrier of page ids and per-channel contact settings, passed through fragment
 * arguments; a null channel hides that option.
 */
package ctrip.android.tour.business.offline

import java.io.Serializable

class TourOfflineCoreModel : Serializable {
    var curPageId: String? = null
    var tgmPageId: String? = null

    var group: ArrayList<String>? = null
    var intention: OfflineIntentionFormValue? = null
    var phone: OfflineTelValue? = null
    var weChat: OfflineWeChatValue? = null
    var IM: TourOfflineImModel? = null

    var supernatant: SuperNatantModel? = null
}
