package ctrip.android.tour.tangram.ui

import ctrip.android.tour.tangram.SafeLinearLayoutManager
import ctrip.android.tour.tangram.delegate.AnchorNavigationDelegate
import ctrip.android.tour.tangram.model.PageHeaderConfig
import ctrip.android.tour.util.CommonUtil

class TangramFragment {
    inner class ScrollToItemListener: AnchorNavigationDelegate.OnAnchorSelectedListener {
        override fun onAnchorSelected(id: Int) {
            // An id that is not among floorIds gives -1, and the selection is ignored.
            val position = floorIds.indexOf(id)
            if (position != -1) {
                // customHeader 0 offsets the floor below the anchor navigation; any other value
                // aligns it at titleBarBottomPos.
                if (globalConfModel?.customHeader == 0) {
                    // Without a ceiling search view, only the anchor navigation height is
                    // reserved.
                    if (!departureSearchCeiling || departureSearchView == null) {
                        layoutManager?.scrollToPositionWithOffset(position, anchorNaviHeight)
                    } else {
                        if (departureSearchCustomHeader) {
                            // leave extra room for the 44dp search header
                            layoutManager?.scrollToPositionWithOffset(position, (CommonUtil.dp2px(context, 44f)
                                    + anchorNaviHeight))
                        } else {
                            layoutManager?.scrollToPositionWithOffset(position, anchorNaviHeight)
                        }
                    }
                } else {
                    layoutManager?.scrollToPositionWithOffset(position, titleBarBottomPos)
                }
            }
        }

    }
}
