/*
 * Declares a single callback that implementers use to dismiss a destination dialog.
 */
package ctrip.android.tour.business.component

/**
 * 高级搜索页目的地弹窗
 */
interface AdvancedSearchViewDestinationListener {
    fun dismissDestinationDialog()
}
