/*
 * Declares the callbacks for adding and cancelling a favorite, each with its result object, plus
 * one that shows or hides a loading state.
 */
package ctrip.android.tour.vacationDetail.view;

import ctrip.android.tour.vacationDetail.modelV4.AddCollectInfo;
import ctrip.android.tour.vacationDetail.modelV4.CancelCollectInfo;

/**
 * 收藏回调
 * @Classname CollectCallback
 */
public interface CollectCallback {
    void onAddCollect(AddCollectInfo addCollectInfo);

    void onCancelCollect(CancelCollectInfo cancelCollectInfo);

    void onCollectLoading(boolean isShow);
}
