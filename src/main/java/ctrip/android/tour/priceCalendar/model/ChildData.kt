/*
 * Holds one child's index and age for passenger selection.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class ChildData(index: Int, age: Int) : Serializable {
    var index = -1
    var age = -1 //年龄数值
    init {
        // The init block replaces the -1 defaults, so a built object always carries the given
        // values.
        this.index=index
        this.age=age
    }
}
