/*
 * Holds the values of an offline intention form as a Serializable object: title, destination,
 * tracking sources, product and user IDs, phone, earliest travel date, cruise line and departure
 * city. Every field is nullable and starts as null, so readers must handle unset values.
 */
package ctrip.android.tour.business.offline

import java.io.Serializable
import java.util.ArrayList

class OfflineIntentionFormValue : Serializable {
    /**
     * 标题
     */
    var title: String? = null
    /**
     * 客户近期意向目的地
     */
    var dest: String? = null
    /**
     * 埋点数据源产品线
     */
    var trackType: String? = null
    /**
     * 埋点数据源SBU线
     */
    var trackSBUType: String? = null

    var trackFromType: String? = null

    var trackSubChannel: String? = null

    var productId: String? = null

    var saleMode: String? = null

    var uid: String? = null

    var phone: String? = null

    /**
     * 出行最早时间
     */
    var startDateFrom: Long? = null

    /**
     * 邮轮意向线路
     */
    var departureId: String? = null

    /**
     * 往返交通 出发城市ID
     */
    var startCityId: String? = null

    /**
     * Extra string entries; this stays null, not empty, until it is assigned.
     */
    var optional: ArrayList<String>? = null
}
