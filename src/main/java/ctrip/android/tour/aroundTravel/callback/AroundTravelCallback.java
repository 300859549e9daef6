/*
 * Contract through which page data reaches AroundTravelPresenter: default copy text, error codes,
 * travel info, push products and push display settings, with flags that decide whether results are
 * cached.
 */
package ctrip.android.tour.aroundTravel.callback;

import ctrip.android.tour.aroundTravel.model.AroundTravelInfo;
import ctrip.android.tour.aroundTravel.model.PushOrDetail;
import ctrip.android.tour.aroundTravel.model.PushProduct;

import java.util.List;

public interface AroundTravelCallback {


    void showDefaultCopy(Object obj);

    void showError(int errorCode);

    void showTravelInfo(AroundTravelInfo data, boolean isBargain, boolean isNetwork);



    void showPushProducts(List<PushProduct> products,boolean save);

    void showPushOrDetail(PushOrDetail data,boolean save);

}
