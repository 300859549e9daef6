/*
 * Serializable named unit holding a nullable list of AudioBlockInfo blocks.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class AudioUnitInfo :Serializable{
    var unitName :String?= null //单元模块名
    var blocks : ArrayList<AudioBlockInfo>?= null
}
