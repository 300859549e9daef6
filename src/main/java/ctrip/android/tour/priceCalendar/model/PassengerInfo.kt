/*
 * Tracks how many adults, children and infants are chosen, within the person limits and flags.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class PassengerInfo  : Serializable{
    var maxPerson = 0
    var minPerson = 0

    var isChildBook = false   //是否包含儿童
    var haveInfant = false  //校验是否有婴儿

    /**
     * Starts at 2 with either constructor.
     */
    var adultCount = 2    //成人数量
    var adultMax = 0
    var adultMinPerson = 0 //成人下限的检查

    var childCount = 0    //儿童数量
    var childMax = 0

    var infantCount = 0    //婴儿数量
    var infantMax = 0

    /**
     * Starts empty; ChildData entries are added to it by callers.
     */
    var childDataList = arrayListOf<ChildData>()

    /**
     * Sets only the limits and flags; the counts keep their defaults, for example adultCount 2 and
     * childCount 0.
     */
    constructor(maxPerson: Int, minPerson: Int, isChildBook: Boolean, haveInfant: Boolean) : super() {
        this.maxPerson=maxPerson
        this.minPerson=minPerson
        this.isChildBook=isChildBook
        this.haveInfant=haveInfant
    }
    constructor(){}
    /**
     * Sets the count and its lower bound together; adultMax, infantCount and infantMax have no
     * setter here and are assigned directly.
     */
    fun setAdultData(adultCount: Int, adultMinPerson: Int) {
        this.adultCount = adultCount
        this.adultMinPerson = adultMinPerson
    }

    fun setChildData(childCount: Int, childMax: Int) {
        this.childCount = childCount
        this.childMax = childMax
    }

}
