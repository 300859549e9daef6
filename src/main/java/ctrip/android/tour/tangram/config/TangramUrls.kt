/*
 * Picks the base address for tangram page requests from the current network environment: the FAT
 * test environment gets its own host, while PRD and every other type share the production host.
 */
package ctrip.android.tour.tangram.config

import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.env.Env.eNetworkEnvType

class TangramUrls {

    companion object {
        fun getBaseUrl(): String {
            val networkEnvType = Env.getNetworkEnvType()
            when (networkEnvType) {
                eNetworkEnvType.FAT -> {
                    return "https://m.fat67.qa.internal.example/tangram/"
                }
                eNetworkEnvType.PRD -> {
                    return "https://m.travel.example/tangram/"
                }
                else -> {
                }
            }
            return "https://m.travel.example/tangram/"
        }

    }


}
