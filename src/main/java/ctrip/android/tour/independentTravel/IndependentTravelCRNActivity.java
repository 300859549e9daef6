/*
 * Keeps TourActivityManager's stack in step with this activity's lifecycle. It pushes itself
 * before the base class's onCreate runs, and on destroy it pops itself only when isexist reports
 * an entry of this class.
 */
package ctrip.android.tour.independentTravel;

import android.os.Bundle;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.tour.util.TourActivityManager;

public class IndependentTravelCRNActivity extends CRNBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 将当前最新的Activity添加到堆栈
        TourActivityManager.getInstance().pushOneActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 将自己退堆栈
        if (TourActivityManager.getInstance().isexist(IndependentTravelCRNActivity.class)) {

            TourActivityManager.getInstance().popOneActivity(this);
        }
    }
}
