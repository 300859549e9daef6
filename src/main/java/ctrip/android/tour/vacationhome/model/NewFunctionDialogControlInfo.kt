/*
 * Serializable holder for a single flag that starts false.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class NewFunctionDialogControlInfo : Serializable{
    /**
     * With no JvmName here, Java sees the accessors as isOnceShow() and setOnceShow().
     */
    var isOnceShow = false
}
