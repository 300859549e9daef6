// Stand-in for the host app's older base Activity (ctrip.android.activity.CtripBaseActivityV2):
// a plain support FragmentActivity.
package ctrip.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class CtripBaseActivityV2 extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
