/*
 * Keeps one activity reference and uses its fragment manager to put an AroundTravelFragmentV3 into
 * around_travel_container_v5. setActivity must come first, because with no activity both show
 * calls do nothing. showFragment replaces whatever the container holds, while showDefaultFragment
 * adds a fragment under the tag "around_travel".
 */
package ctrip.android.tour.aroundTravel

import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.base.component.CtripBaseFragment

object AroundTravelFragmentNavigator {
    private var activity: TourBaseActivity? = null

    fun setActivity(
        activity: TourBaseActivity?,
    ) {
        this.activity = activity
    }

    fun showFragment(key: String?) {
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved.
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
        // Every key gives AroundTravelFragmentV3; the old page (AroundTravelFragment) is not built.
        return AroundTravelFragmentV3()
    }

    private fun createDefaultFragment(): CtripBaseFragment {
        return AroundTravelFragmentV3()
    }
}
