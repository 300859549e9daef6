/*
 * Enumerates callback time choices: call back as soon as possible, or one of three time slots
 * today or tomorrow, with numeric types 1 to 7.
 */
package ctrip.android.tour.business.offline

enum class IntentionMenuOptions(var type:Int,var text:String) {
    IMMEDIATE(1,"尽快回电"),
    NINE_TO_TWELVE(2,"9—12点"),
    TWELVE_TO_EIGHTEEN(3,"12—18点"),
    EIGHTEEN_TO_TWENTY_ONE(4,"18—21点"),
    NINE_TO_TWELVE_TOMORROW(5,"明天9—12点"),
    TWELVE_TO_EIGHTEEN_TOMORROW(6,"明天12—18点"),
    EIGHTEEN_TO_TWENTY_ONE_TOMORROW(7,"明天18—21点")
}
