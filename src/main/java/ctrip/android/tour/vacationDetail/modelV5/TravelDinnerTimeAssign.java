/*
 * Groups meal entries under one care type; each nested DinnerTime pairs a meal type with a count
 * of times.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;
import java.util.List;

/**
 * Meals of one care type (1 self, 2 group).
 */
public class TravelDinnerTimeAssign implements Serializable {
    private int dinnerCareType;
    /**
     * Null until set and returned without copying, so callers must null-check it, and their edits
     * reach this object.
     */
    private List<DinnerTime> dinnerTimeInfo;

    public int getDinnerCareType() {
        return dinnerCareType;
    }

    public void setDinnerCareType(int dinnerCareType) {
        this.dinnerCareType = dinnerCareType;
    }

    public List<DinnerTime> getDinnerTimeInfo() {
        return dinnerTimeInfo;
    }

    public void setDinnerTimeInfo(List<DinnerTime> dinnerTimeInfo) {
        this.dinnerTimeInfo = dinnerTimeInfo;
    }

    public static class DinnerTime implements Serializable {
        private int dinnerType;
        /**
         * times is an unchecked int that reads 0 when unset, so a missing count reads as zero
         * meals.
         */
        private int times;

        public int getDinnerType() {
            return dinnerType;
        }

        public void setDinnerType(int dinnerType) {
            this.dinnerType = dinnerType;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }
    }
}
