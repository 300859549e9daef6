/*
 * Switches the around-travel page between the A and B fragments based on whether
 * TenCitysDataManager reports an info flow for aroundTravel. It runs only when
 * AroundTravelUtil.defaultCityIdValue is "B" and a context is given. Switching goes through
 * AroundTravelFragmentNavigator, so that navigator's activity must already be set. When no switch
 * is needed, it calls PageCallback.onFinish.
 */
package ctrip.android.tour.aroundTravel

import android.content.Context
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.business.plugin.MainCitysData.TenCitysDataManager

object MainCitysSwitchManager {

    /**
     * 仅当取值为 "B" 且 context 不为空时，根据是否有信息流切换 A/B 页面或回调
     */
    fun openPage(context: Context?, pageType: PageType, callback: PageCallback?) {
        if (AroundTravelUtil.defaultCityIdValue != "B") return

        if (context == null) return

        // A page with an info flow shows the B key; without one, it finishes. B page without an
        // info flow shows the A key; with one, it finishes. A null callback means nothing happens
        // on finish.
        when (pageType) {
            PageType.APage -> {
                TenCitysDataManager.judgeHasInfoFlow(TenCitysDataManager.aroundTravel,
                    object : TenCitysDataManager.MainCitysInterface {

                        override fun showContainerInfoFlow() {
                            AroundTravelFragmentNavigator.showFragment(AroundSwitchHelper.aroundSwitchKeyB)
                        }

                        override fun showNoContainerInfoFlow() {
                            callback?.onFinish()
                        }
                    })
            }
            PageType.BPage -> {
                TenCitysDataManager.judgeHasInfoFlow(TenCitysDataManager.aroundTravel,
                    object : TenCitysDataManager.MainCitysInterface {
                        override fun showContainerInfoFlow() {
                            callback?.onFinish()
                        }

                        override fun showNoContainerInfoFlow() {
                            AroundTravelFragmentNavigator.showFragment(AroundSwitchHelper.aroundSwitchKeyA)
                        }
                    })
            }
        }
    }

    /**
     * Identifies which page is open now, and so which info-flow answer causes a switch.
     */
    enum class PageType {

        APage, BPage
    }

    interface PageCallback {

        fun onFinish()
    }
}
