package ctrip.android.tour.aroundTravel

import ctrip.android.tour.business.TourBaseActivity
import ctrip.base.component.CtripBaseFragment

object AroundTravelFragmentNavigator {
    /**
     * Held statically; until setActivity is called with a non-null activity, both show methods do
     * nothing.
     */
    private var activity: TourBaseActivity? = null

    fun setActivity(
        activity: TourBaseActivity?,
    ) {
        this.activity = activity
    }

    fun showFragment(key: String?) {
        // replace swaps out whatever the container holds; commitAllowingStateLoss lets this run
        // after state is saved, but such a change is not restored later.
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.around_travel_container_v5, createFragment(key))
            ?.commitAllowingStateLoss()
    }

    fun showDefaultFragment() {
        activity?.supportFragmentManager?.beginTransaction()
            ?.add(R.id.around_travel_container_v5, createDefaultFragment(), "around_travel")
            ?.commitAllowingStateLoss()
    }

    private fun createFragment(key: String?): CtripBaseFragment {
        // Only key A gives AroundTravelFragmentV3; key B, null or any other key gives
        // AroundTravelFragment.
        val result = if (key == AroundSwitchHelper.aroundSwitchKeyA) {
            AroundTravelFragmentV3()
        } else {
            AroundTravelFragment()
        }
        return result
    }

    private fun createDefaultFragment(): CtripBaseFragment {
        return AroundTravelFragmentV3()
    }
}
