/*
 * Callback contract through which around-travel data requests report back: initial info with
 * success and cache flags, a search result, push product lists or push details with a
 * content-error flag, and an integer error code.
 */
package ctrip.android.tour.aroundTravel.interfaces;

import ctrip.android.tour.aroundTravel.model.AroundTravelInfo;
import ctrip.android.tour.aroundTravel.model.PushOrDetail;
import ctrip.android.tour.aroundTravel.model.PushProduct;

import java.util.List;

public interface OnAroundTravelDataCallbackListener {
    void requestInitRes(AroundTravelInfo info, boolean success, boolean hasCache);

    /**
     * The search result arrives typed only as Object, so an implementer must check its type before
     * using it.
     */
    void requestSearchRes(Object result);

    void requestPushProductRes(List<PushProduct> pushProducts, boolean contentError);

    void requestPushOrProductRes(PushOrDetail pushOrDetail, boolean contentError);

    void setError(int error);
}
