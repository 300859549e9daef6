/*
 * Stateless singleton function that takes one Int value and does nothing.
 */
package ctrip.android.tour.aroundTravel.utils

internal object NoOpIntSingle : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
