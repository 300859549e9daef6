/*
 * Hosts React Native pages and keeps itself on TourActivityManager's stack for its lifetime. It is
 * pushed before super.onCreate and popped after super.onDestroy, but only while the manager still
 * lists this class.
 */
package ctrip.android.tour.business.crnactivity;

import android.os.Bundle;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.tour.util.TourActivityManager;

public class IndependentTravelCRNActivity extends CRNBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TourActivityManager.getInstance().pushOneActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips the pop when the manager no longer holds any instance of this class.
        if (TourActivityManager.getInstance().isexist(IndependentTravelCRNActivity.class)) {
            TourActivityManager.getInstance().popOneActivity(this);
        }
    }
}
