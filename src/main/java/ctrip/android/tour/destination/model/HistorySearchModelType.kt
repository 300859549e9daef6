/*
 * Names the three kinds a history entry can record in its type field.
 */
package ctrip.android.tour.destination.model

enum class HistorySearchModelType {
    Theme, SearchDetail, Search
}
