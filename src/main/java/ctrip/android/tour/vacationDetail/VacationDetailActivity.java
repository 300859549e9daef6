/*
 * Product detail screen that wraps a VacationDetailFragment. onCreate reads the Serializable
 * "param" extra as a DetailQueryInfo, passes it to the fragment as arguments, puts the fragment in
 * the container, and logs the setup time in seconds as a metric. The query info is also kept in a
 * field so the back-key handler can check whether to return home, and onDestroy releases the
 * shared video player.
 */
package ctrip.android.tour.vacationDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.component.video.TourVideoPlayerManager;
import ctrip.android.tour.vacationDetail.modelV4.DetailQueryInfo;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.business.ubt.CtripActionLogUtil;

/**
 * 度假产品详情页
 */
public class VacationDetailActivity extends TourBaseActivity {


    private VacationDetailFragment detailFragment;
    private DetailQueryInfo queryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long startTime = System.currentTimeMillis();

        setContentView(R.layout.vacation_detail_activity);
        detailFragment = new VacationDetailFragment();
        // buildArguments runs twice here; each call re-reads the Intent, builds a new Bundle and
        // sets the queryInfo field to the same extra.
        if (null != buildArguments()) {
            detailFragment.setArguments(buildArguments());
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, detailFragment, "vacation_detail").commit();
        // Milliseconds become seconds, so a 250 ms gap logs 0.25. Only the inflate and the commit
        // call are timed, and commit only schedules the fragment's work.
        double tempNum = (System.currentTimeMillis() - startTime) / 1000.0;
        CtripActionLogUtil.logMetrics("o_" + PageCode + "_launch_time", tempNum, null);
    }

    private Bundle buildArguments() {
        Bundle args = null;
        Intent intent = getIntent();
        DetailQueryInfo queryInfo = (DetailQueryInfo) intent.getSerializableExtra("param");
        this.queryInfo = queryInfo;

        if (queryInfo != null) {
            args = new Bundle();
            args.putSerializable("param", queryInfo);
        }

        return args;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 视频播放器优先处理返回键
            if (TourVideoPlayerManager.instance().onBackPressed()) {
                // The player used the key, so the base handler is skipped, and the method still
                // returns false.
                isKeyDown = false;
            }else {
                if(queryInfo != null && TextUtils.equals(queryInfo.getBack(), "home")){
                    // Home navigation starts first, and the base handler below still receives the
                    // key afterwards.
                    VacationDetailUtils.backToHome(this);
                }
                isKeyDown = super.onKeyDown(keyCode, event);
            }
        } else{
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    @Override
    public String getCode() {
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TourVideoPlayerManager.instance().releaseVideoPlayer();
        Log.e("DEV", "onDestroy");
    }
}
