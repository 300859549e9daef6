/*
 * Serializable audio block: a type string beside nullable product, BI card, advert and audio play
 * units, all null by default.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class AudioBlockInfo:Serializable{
    var type : String?= null
    var productUnit : ProductUnitInfo ?= null
    var BICardUnit : BICardUnitInfo?= null
    var advertUnit : AdvertUnitInfo?= null
    var audioPlayUnit : ArrayList<AudioPlayUnitInfo>?= null
}
