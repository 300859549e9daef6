/*
 * Web container screen that joins the shared tour activity stack before the base container is
 * created, and on destroy leaves it only while the stack still reports an instance of this class.
 */
package ctrip.android.tour.business;

import android.os.Bundle;

import ctrip.android.tour.util.TourActivityManager;
import ctrip.android.view.h5.view.H5Container;

/**
 * 接管容器
 */
public class OverseaPlayActivity extends H5Container {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TourActivityManager.getInstance().pushOneActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TourActivityManager.getInstance().isexist(OverseaPlayActivity.class)) {
            TourActivityManager.getInstance().popOneActivity(this);
        }
    }
    }
