package ctrip.android.tour.destination.view;

import ctrip.android.tour.destination.model.DestinationPop;
import ctrip.android.tour.destination.model.DestinationSearchDefault;

import java.util.ArrayList;

/**
 * What DestinationPresenter hands to the destination list page. Titles have the form
 * "name#category".
 */
public interface DestinationView {
    void setSearchDefaultData(DestinationSearchDefault searchDefault);

    void setLeftTitleData(ArrayList<String> titles);

    void setRightData(ArrayList<DestinationPop> data);
}
