/*
 * Carries the local tour city configuration, mapping each destination city id to the ids of its
 * surrounding cities. LocalToneUtil reads it from AppPrefs and scans it to resolve a located city
 * to its destination.
 */
package ctrip.android.tour.localtone;

import ctrip.android.tour.viewmodel.vacationhome.BasePojo;

import java.io.Serializable;
import java.util.List;

public class LocalToneCitiesResponseModel extends BasePojo {
    private List<AroundCitys> aroundCitys;

    public List<AroundCitys> getAroundCitys() {
        return aroundCitys;
    }

    public void setAroundCitys(List<AroundCitys> aroundCitys) {
        this.aroundCitys = aroundCitys;
    }

    /**
     * Serializable so instances can be kept as an object in AppPrefs.
     */
    public static class AroundCitys implements Serializable {
        private int destinationCityId;
        /**
         * Compared one by one with a departure city id; the first entry containing that id
         * supplies the destination.
         */
        private List<Integer> aroundCityIds;

        public int getDestinationCityId() {
            return destinationCityId;
        }

        public void setDestinationCityId(int destinationCityId) {
            this.destinationCityId = destinationCityId;
        }

        public List<Integer> getAroundCityIds() {
            return aroundCityIds;
        }

        public void setAroundCityIds(List<Integer> aroundCityIds) {
            this.aroundCityIds = aroundCityIds;
        }
    }
}
