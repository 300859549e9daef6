/*
 * Carries one bubble's parsed settings (pixel position, three texts, side and icon size) as a
 * Serializable value.
 */
package ctrip.android.tour.business.bubbleview

import java.io.Serializable

data class AnimConfig(
        var pointX: Int, val pointY: Int,
        val title: String, val smallBubbleText: String, val bigBubbleText: String,
        val location: Location = Location.BOTTOM, val iconFont: Int): Serializable {
}
