/*
 * Serializable audio item with title, subtitle and a nullable list of link URLs.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class AudioPlayUnitInfo :Serializable{
    var title :String?= null
    var subTitle :String?= null
    var linkUrl :ArrayList<String>?= null
}
