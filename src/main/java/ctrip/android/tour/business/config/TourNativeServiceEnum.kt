/*
 * Builds service URLs for each environment: each constant's path is appended to three fixed
 * domains when the enum is created, and getEnvUrl picks one of them from the current network
 * environment type.
 */
package ctrip.android.tour.business.config

import ctrip.android.basebusiness.env.Env

enum class TourNativeServiceEnum (path: String) {
    HomeTrisomyData("trisomyData.json"),
    /**
     * The empty path makes every URL of this constant just the bare domain.
     */
    ENUM_END("");

    private var fatUrl: String
    private var uatUrl: String
    private var prdUrl: String

    init {
        fatUrl = Domain.fatDomain + path
        uatUrl = Domain.uatDomain + path
        prdUrl = Domain.prdDomain + path
    }

    fun getEnvUrl(): String {
        // Any type other than FAT or UAT, not only PRD, falls back to prdUrl.
        when (Env.getNetworkEnvType()) {
            Env.eNetworkEnvType.FAT -> return fatUrl
            Env.eNetworkEnvType.UAT -> return uatUrl
            Env.eNetworkEnvType.PRD -> return prdUrl
            else -> return prdUrl
        }
    }

    object Domain {
        const val fatDomain = "https://m.fws.qa.travel-internal.example/tour_native_service/"
        const val uatDomain = "https://m.uat.qa.travel-internal.example/tour_native_service/"
        const val prdDomain = "https://m.travel.example/restapi/tour_native_service/"
    }
}
