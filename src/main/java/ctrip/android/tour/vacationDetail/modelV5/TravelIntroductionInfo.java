/*
 * Holds a list of introduction entries, each a nested TravelIntroduction wrapping one
 * TravelOverviewInfo; reaching an overview takes two null checks, one for the list and one for
 * each entry's overview.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;
import java.util.List;

/**
 * Travel introduction node of the timing response.
 */
public class TravelIntroductionInfo implements Serializable {
    /**
     * The list is returned as stored rather than copied, so edits through the getter change this
     * object.
     */
    private List<TravelIntroduction> travelintroductionList;

    public List<TravelIntroduction> getTravelintroductionList() {
        return travelintroductionList;
    }

    public void setTravelintroductionList(List<TravelIntroduction> travelintroductionList) {
        this.travelintroductionList = travelintroductionList;
    }

    public static class TravelIntroduction implements Serializable {
        private TravelOverviewInfo travelOverviewInfo;

        public TravelOverviewInfo getTravelOverviewInfo() {
            return travelOverviewInfo;
        }

        public void setTravelOverviewInfo(TravelOverviewInfo travelOverviewInfo) {
            this.travelOverviewInfo = travelOverviewInfo;
        }
    }
}
