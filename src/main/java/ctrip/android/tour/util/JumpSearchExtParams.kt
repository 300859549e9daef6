/*
 * Optional overrides for open, where both cities must be null to fall back to the current city.
 */
package ctrip.android.tour.util

import java.io.Serializable

class JumpSearchExtParams : Serializable {
    var scity: String? = null
    var salecity: String? = null
    var promotionId: String? = null
    var storeProviderBrand: String? = null
    var storeProviderId: String? = null
}
