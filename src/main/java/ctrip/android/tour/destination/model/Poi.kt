/*
 * Pairs a poiName with a searchName, both nullable.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class Poi : Serializable{
    var poiName: String?=null
    var searchName: String?=null
}
