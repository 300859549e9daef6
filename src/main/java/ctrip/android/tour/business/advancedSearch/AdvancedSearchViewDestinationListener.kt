/*
 * Callback asking its owner to close the destination dialog.
 */
package ctrip.android.tour.business.advancedSearch

interface AdvancedSearchViewDestinationListener {
    fun dismissDestinationDialog()
}
