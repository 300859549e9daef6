// Stand-in for the host app's fragment helper (ctrip.android.basebusiness.fragment.CtripFragmentExchangeController):
// puts a fragment into the activity's content view.
package ctrip.android.basebusiness.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class CtripFragmentExchangeController {
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        fragmentManager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }
}
