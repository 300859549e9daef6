package ctrip.android.tour.localTravel.view;

import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.localTravel.model.Advertisement;
import ctrip.android.tour.localTravel.model.DestTabType;
import ctrip.android.tour.localTravel.model.ProductTab;

import java.util.List;

/**
 * Screen side of LocalTravelPresenter. needLog is true for data from the server, false for the
 * cached copy. The presenter calls it on the UI thread.
 */
public interface LocalTravelView {

    void setError(int errorCode);

    void initDestinationView(List<DestTabType> list, boolean needLog);

    void initProductList(List<ProductTab> list, boolean needLog);

    void initMarket(List<Advertisement> list, boolean needLog);

    void locateSuccess(LocationCityResponseModel model);

    void fail2Locate();

    void initDefaultCopyWriter(String copyWriter);
}
