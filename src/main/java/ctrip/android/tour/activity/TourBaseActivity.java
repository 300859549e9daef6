/*
 * Base activity that adds each instance to the shared activity stack after creation and removes it
 * after destruction, so other screens can find and finish it.
 */
package ctrip.android.tour.activity;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.tour.util.ActivityStack2;

public class TourBaseActivity extends CtripBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack2.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityStack2.getInstance().removeActivity(this);
    }
}
