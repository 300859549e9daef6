package ctrip.android.tour.business.offline;

import androidx.annotation.Nullable;

/**
 * 控制待显示floating
 */
public class TourOfflineFloatingCounter {

    /**
     * 待执行的 显示floating window任务
     */
    @Nullable
    static TourOfflineMain.ShowFloatingAction pendingFloatingAction;
}
