/*
 * Empty serializable request body for the calendar POST, marked ProguardKeep.
 */
package ctrip.android.tour.business.component.advancedSearch

import ctrip.foundation.ProguardKeep
import java.io.Serializable

@ProguardKeep
class AdvancedSearchCalendarRequestModel : Serializable {
}
