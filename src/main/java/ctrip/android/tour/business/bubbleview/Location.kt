/*
 * Names the side a bubble appears on, with its lowercase config string.
 */
package ctrip.android.tour.business.bubbleview

enum class Location(val location: String) {
    TOP("top"), BOTTOM("bottom")
}
