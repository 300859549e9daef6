// Stand-in for the host app's IM kit (ctrip.android.imkit): base Fragment of the chat pages.
package ctrip.android.imkit.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
