/*
 * Callback that reports a changed departure city for a product.
 */
package ctrip.android.tour.vacationDetail.view

interface DeptCityChangeListener {
    fun deptCityChange(
        departCityId: Int,
        departCityName: String,
        productId: Int
    )
}
