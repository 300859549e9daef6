/*
 * Stateless singleton function that takes four Int values and does nothing.
 */
package ctrip.android.tour.aroundTravel.utils

internal object NoOpIntQuad : (Int, Int, Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int, p3: Int, p4: Int) {
    }
}
