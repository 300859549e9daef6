package ctrip.android.tour.util

import java.io.Serializable

class CTTourSearchUrlModel : Serializable {
    var poid = ""
    var poitype = ""
    var searchtype = "all"
    var salecity = ""
    var scity = ""
    var kwd = ""
    var tab = ""
    var filter = ""
    var promotionId = ""
    var storeProviderId = ""
    var storeProviderBrand = ""
    var advsearch: String = ""
    var kwdfrom: String = ""

    constructor(builder: Builder) {
        filter = builder.filter
        kwd = builder.kwd
        poid = builder.poid
        poitype = builder.poitype
        salecity = builder.salecity
        scity = builder.scity
        searchtype = builder.searchtype
        tab = builder.tab
        promotionId = builder.promotionId
        storeProviderBrand = builder.storeProviderBrand
        storeProviderId = builder.storeProviderId
        advsearch = builder.advsearch
        kwdfrom = builder.kwdfrom
    }

    /**
     * Empty values are still added as parameters, because no field is checked before it goes into
     * the map.
     */
    fun createSearchUrl(): String {
        val param = HashMap<String, String>()
        param["filter"] = filter
        param["kwd"] = kwd
        param["poid"] = poid
        param["poitype"] = poitype
        param["salecity"] = salecity
        param["scity"] = scity
        param["searchtype"] = searchtype.toString()
        param["tab"] = tab
        param["promotionId"] = promotionId
        param["storeProviderBrand"] = storeProviderBrand
        param["storeProviderId"] = storeProviderId
        param["advsearch"] = advsearch
        param["kwdfrom"] = kwdfrom

        return UrlUtils.jointUrl("ctrip://wireless/tour_vacation_search", param)
    }
}
