/*
 * Lists the kinds a suggestion item can take through its showType.
 */
package ctrip.android.tour.destination.model

enum class AssociationalType {
    Default,
    Complex,
    Visa,
    Head,
    ProductId
}
