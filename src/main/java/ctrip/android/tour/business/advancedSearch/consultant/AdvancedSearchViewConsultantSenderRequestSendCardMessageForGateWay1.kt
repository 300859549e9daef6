/*
 * Request callback whose response and failure handlers are both empty, so the request's result and
 * any failure are discarded.
 */
package ctrip.android.tour.business.advancedSearch.consultant

import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure

class AdvancedSearchViewConsultantSenderRequestSendCardMessageForGateWay1 : TourHttpCallBack() {
    override fun onResponse(response: String?) {

    }

    override fun onFailure(tourHttpFailure: TourHttpFailure?) {

    }
}
