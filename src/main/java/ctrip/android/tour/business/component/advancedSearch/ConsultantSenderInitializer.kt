/*
 * A no-argument function that builds a consultant sender from the view's activity, and throws when
 * that activity is null.
 */
package ctrip.android.tour.business.component.advancedSearch

import ctrip.android.tour.business.component.advancedSearch.consultant.AdvancedSearchViewConsultantSender

internal class ConsultantSenderInitializer(private val view: AdvancedSearchView) :
    () -> AdvancedSearchViewConsultantSender {
    override fun invoke(): AdvancedSearchViewConsultantSender
        = AdvancedSearchViewConsultantSender(view.mActivity!!)
}
