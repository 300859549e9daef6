package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable

/**
 * The result status of a comment summary. No caller reads its members.
 */
class RetInfo : Serializable
