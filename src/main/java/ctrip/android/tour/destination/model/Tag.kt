/*
 * Holds a tag name and tag type, both nullable.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class Tag : Serializable{
    var tagName:String? = null
    var tagType:String? = null
}
