/*
 * Abstract base for tour screens. On creation it joins the shared activity stack, collects the
 * caller's parameters into a map, logs them and sets the page code from the subclass. It leaves
 * the stack again on destroy.
 */
package ctrip.android.tour.business;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.tour.util.TourActivityManager;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class TourBaseActivity extends CtripBaseActivity {

    public abstract String getCode();

    /**
     * Captured once when the activity object is built, before onCreate runs.
     */
    public CurrentCityModel mCurrentCityModel = CurrentCityManager.getCurrentCityModel();

    public static final String TAG = "TourBaseActivity";

    public Map<String, String> mOriginParams;
    public String mOriginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TourActivityManager.getInstance().pushOneActivity(this);
        // A map passed under "params" wins, and the "Uri" extra is parsed into query parameters
        // only when that map is absent.
        mOriginParams = (HashMap<String, String>) getIntent().getSerializableExtra("params");//来源参数放在Map中
        if (mOriginParams == null) {
            mOriginUrl = getIntent().getStringExtra("Uri");
            if (mOriginUrl != null) {
                mOriginParams = UrlUtils.splitQuery(mOriginUrl);
            }
        }
        if (mOriginParams == null || mOriginParams.size() == 0) {
            CTTourLogUtil.d(TAG, "该页面没有参数");
        } else {
            CTTourLogUtil.d(TAG, "该页面参数" + ":" + mOriginParams.toString());
        }
        // Subclasses supply the code through getCode, which is called only after the parameters
        // are collected.
        PageCode = getCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TourActivityManager.getInstance().popOneActivity(this);
    }
}
