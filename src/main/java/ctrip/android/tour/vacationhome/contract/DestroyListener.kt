/*
 * Declares a one-method callback interface whose onDestory takes no arguments and returns nothing.
 */
package ctrip.android.tour.vacationhome.contract

interface DestroyListener {

    fun onDestory()
}
