/*
 * Shared singleton scroll-complete callback whose handler does nothing when scrolling ends.
 */
package ctrip.android.tour.tangram.delegate

import ctrip.android.tour.vacationhome.component.IHorizontalScrollView

internal object ScrollCompleteListener : IHorizontalScrollView.OnChangeStatelistener {
    override fun onScrollerComplete() {
    }
}
