/*
 * Holds the query fields of a tour search URL and hands itself to CTTourSearchUrlModel in
 * builde(). The constructor fills searchtype, salecity and scity and picks the tab code from
 * searchtype. The chaining setters each return this and ignore null, so a field keeps its earlier
 * value or its default.
 */
package ctrip.android.tour.util

import android.text.TextUtils
import ctrip.android.tour.util.abtest.TourABTestManager
import java.io.Serializable

class Builder : Serializable {
    /**
     * Every field defaults to empty except searchtype, which is "all".
     */
    var searchtype: String = "all"
    var poitype: String = ""
    var salecity: String = ""
    var scity: String = ""
    var kwd: String = ""
    var promotionId: String = ""
    var tab: String = ""
    var filter: String = ""
    var poid: String = ""
    var advsearch: String = ""
    var kwdfrom: String = ""
    var storeProviderId: String = ""
    var storeProviderBrand: String = ""

    constructor(searchtype: String?, salecity: String?, scity: String?) {
        if (searchtype != null) {
            this@Builder.searchtype = searchtype
        }
        if (salecity != null) {
            this@Builder.salecity = salecity
        }
        if (scity != null) {
            this@Builder.scity = scity
        }
        // The choice is made on the argument, so a null searchtype falls to the else branch and
        // gets "126" like "all". "store" shares "64" with "tour", and "around" depends on a
        // TourABTestManager flag.
        if ("all" == searchtype) {
            tab = "126"
        } else if ("tour" == searchtype) {
            tab = "64"
        } else if ("diy" == searchtype) {
            tab = "2"
        } else if ("around" == searchtype) {
            if (TourABTestManager.isSearchAroundTabChoice()) {
                tab = "4194304"
            } else {
                tab = "-8"
            }
        } else if ("local" == searchtype) {
            tab = "512"
        } else if ("pgroup" == searchtype) {
            tab = "1048576"
        } else if ("study" == searchtype) {
            tab = "8192"
        } else if ("store" == searchtype) {
            tab = "64"
        } else {
            tab = "126"
        }
    }

    /**
     * Overrides the tab that the constructor chose, unless the value is null.
     */
    fun tab(tab: String?): Builder {
        if (tab != null) {
            this.tab = tab
        }
        return this
    }

    fun poid(poid: String?): Builder {
        if (poid != null) {
            this.poid = poid
        }
        return this
    }

    fun poitype(poitype: String?): Builder {
        // TextUtils.equals accepts null. "s" is stored as "ss", and any other non-null value is
        // stored as given.
        if (TextUtils.equals(poitype, "s")) {
            this.poitype = "ss"
        } else if (poitype != null) {
            this.poitype = poitype
        }
        return this
    }

    fun kwd(kwd: String?): Builder {
        if (kwd != null) {
            this.kwd = kwd
        }
        return this
    }

    fun storeProviderId(storeProviderId: String?): Builder {
        if (storeProviderId != null) {
            this.storeProviderId = storeProviderId
        }
        return this
    }

    fun storeProviderBrand(storeProviderBrand: String?): Builder {
        if (storeProviderBrand != null) {
            this.storeProviderBrand = storeProviderBrand
        }
        return this
    }

    fun promotionId(promotionId: String?): Builder {
        if (promotionId != null) {
            this.promotionId = promotionId
        }
        return this
    }

    fun filter(filter: String?): Builder {
        if (filter != null) {
            this.filter = filter
        }
        return this
    }

    fun advsearch(advsearch: String?): Builder {
        if (advsearch != null) {
            this.advsearch = advsearch
        }
        return this
    }

    fun kwdfrom(kwdfrom: String?): Builder {
        if (kwdfrom != null) {
            this.kwdfrom = kwdfrom
        }
        return this
    }

    /**
     * Call the setters first, because builde() hands this Builder to CTTourSearchUrlModel.
     */
    fun builde(): CTTourSearchUrlModel {
        return CTTourSearchUrlModel(this@Builder)
    }
}
