/*
 * Empty serializable body sent with the calendar request; it carries no fields.
 */
package ctrip.android.tour.business.advancedSearch

import ctrip.foundation.ProguardKeep
import java.io.Serializable

@ProguardKeep
class AdvancedSearchCalendarRequestModel : Serializable
