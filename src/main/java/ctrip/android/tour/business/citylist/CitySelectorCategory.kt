/*
 * Defines the categories of city selector page: around, special and common.
 */
package ctrip.android.tour.business.citylist

enum class CitySelectorCategory {
    Around,
    Special,
    Common,
}
