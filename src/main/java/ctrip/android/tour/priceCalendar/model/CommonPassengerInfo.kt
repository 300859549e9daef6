/*
 * One contact's details; every text field starts empty rather than null.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class CommonPassengerInfo : Serializable{
    /**
     * Defaults to false.
     */
    var userInput: Boolean = false // 是否是用户自输入
    var CNName: String = ""
    var countryCode: String = ""  //区号
    var mobilePhone: String = ""
    var remark = ""
}
