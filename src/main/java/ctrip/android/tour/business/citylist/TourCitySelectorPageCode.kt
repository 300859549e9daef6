/*
 * Holds constant page codes for the tour departure city selector pages, kept in a companion
 * object.
 */
package ctrip.android.tour.business.citylist

/**
 * 该文件定义一些旅游的页面code
 */
class TourCitySelectorPageCode{
    companion object{
        /**
         * 旅游出发地选择页
         */
        val common = "vac_slctstcity"

        /**
         * 周边游出发地选择页
         */
        val AROUND = "10320662962"
    }
}
