/*
 * Wheel adapter over a fixed list of strings, from which the picker reads the count, the items and
 * the positions; looking up a string that is absent returns -1.
 */
package ctrip.android.tour.business.component.advancedSearch

import ctrip.android.basebusiness.ui.wheel.WheelAdapter

class PickerAdapter(data: List<String>) : WheelAdapter<String> {
    internal var data: List<String> = ArrayList()

    override fun getItemsCount(): Int {
        return data.size
    }

    init {
        this.data = data
    }

    override fun getItem(index: Int): String {
        var value = ""
        try {
            // An out-of-range index is caught here, so the method returns its default value
            // instead of throwing.
            value = data[index]
        } catch (e: IndexOutOfBoundsException) {
        }
        return value
    }

    override fun indexOf(s: String): Int {
        return data.indexOf(s)
    }
}
