/*
 * Name, phone and code, all set from the constructor and never null.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class Form(name: String, phone: String, code: String) : Serializable {
    var name: String = ""
    var phone: String = ""
    var code: String = ""
    /**
     * These assignments replace the empty-string defaults with the arguments.
     */
    init {
        this.name = name
        this.phone = phone
        this.code = code
    }
}
