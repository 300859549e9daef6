/*
 * Decides whether a page shows an information-flow container. judgeHasInfoFlow sends one
 * TenCitysSender request for the given page type, and its callback calls one of the two
 * MainCitysInterface methods. A null interface drops the result.
 */
package ctrip.android.tour.business.plugin.MainCitysData

object TenCitysDataManager {
    val vacationHome = "home"
    val aroundTravel = "aroundhome"

    fun judgeHasInfoFlow(pageType: String?, mainCitysInterface: MainCitysInterface?) {
        TenCitysSender().send(pageType, object : TenCitysSender.TenCitysSenderCallback {
            override fun requestTenCitysData(
                data: MainCitysInfo?,
                fromNetWork: Boolean
            ) {
                // Failed requests and unreadable replies arrive as null data, so they take the
                // no-container branch.
                if (data != null && data.isFlowCity) {
                    mainCitysInterface?.showContainerInfoFlow()
                } else {
                    mainCitysInterface?.showNoContainerInfoFlow()
                }
            }
        })
    }

    interface MainCitysInterface {
        //出发城市是信息流城市时回调
        fun showContainerInfoFlow()

        //出发城市不是信息流城市或请求失败时回调
        fun showNoContainerInfoFlow()
    }
}
