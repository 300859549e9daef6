// Stand-in for the host app's IM kit (ctrip.android.imkit): base Activity of the chat screens.
package ctrip.android.imkit;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
