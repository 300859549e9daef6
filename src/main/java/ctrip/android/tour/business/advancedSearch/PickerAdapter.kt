/*
 * Feeds a string list to a wheel picker, which reads items by position and looks up a string's
 * position.
 */
package ctrip.android.tour.business.advancedSearch

import ctrip.android.basebusiness.ui.wheel.WheelAdapter

class PickerAdapter(data: MutableList<String>) : WheelAdapter<String> {

    internal var data: MutableList<String> = mutableListOf()

    init {
        // Keeps the caller's list itself, not a copy, so later changes to that list show in the
        // wheel.
        this.data = data
    }

    override fun getItemsCount(): Int {
        return data.size
    }

    /**
     * An index outside the list yields an empty string instead of throwing.
     */
    override fun getItem(index: Int): String {
        try {
            return data[index]
        } catch (e: IndexOutOfBoundsException) {
            return ""
        }

    }

    /**
     * Gives -1 when the string is absent, as MutableList.indexOf does.
     */
    override fun indexOf(s: String): Int {
        return data.indexOf(s)
    }

}
