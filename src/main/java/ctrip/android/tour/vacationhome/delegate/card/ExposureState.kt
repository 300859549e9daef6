package ctrip.android.tour.vacationhome.delegate.card

/**
 * Process-wide singleton. Its values are shared by every caller and last as long as the process.
 */
object ExposureState {
    val tabCount:Int = 2
    var isExposed = false

    /**
     * Whether the new card style is switched on.
     */
    object StyleSwitchHelper {
        var isEnabled = false
    }
}
