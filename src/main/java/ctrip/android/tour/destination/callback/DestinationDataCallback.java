package ctrip.android.tour.destination.callback;

import ctrip.android.tour.destination.model.DestinationAreaList;
import ctrip.android.tour.destination.model.DestinationRight;

import java.util.ArrayList;

/**
 * What DestinationPresenter2 hands to the right-hand pane of the destination list.
 */
public interface DestinationDataCallback {
    void setError(String description);

    void setGetPoiData(DestinationRight poi);

    void setRightData(int tabIndex, ArrayList<DestinationAreaList> areaList);

    void showLoading(boolean isLoading);
}
