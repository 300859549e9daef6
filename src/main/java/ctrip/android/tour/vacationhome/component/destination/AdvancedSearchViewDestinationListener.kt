/*
 * Declares one callback that asks an implementer to close a destination dialog.
 */
package ctrip.android.tour.vacationhome.component.destination

interface AdvancedSearchViewDestinationListener {
    fun dismissDestinationDialog()
}
