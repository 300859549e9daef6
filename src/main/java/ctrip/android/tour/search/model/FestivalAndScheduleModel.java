/*
 * Plain serializable holder that pairs a product key map with that product's schedule text; it has
 * no logic, only getters and setters.
 */
package ctrip.android.tour.search.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Departure schedule of one product (proKey holds its id).
 */
public class FestivalAndScheduleModel implements Serializable {
    /**
     * The id sits in a loose map, so callers read it by key and must cast the Object value
     * themselves.
     */
    private Map<String, Object> proKey;
    private String schedule;

    public Map<String, Object> getProKey() {
        return proKey;
    }

    public void setProKey(Map<String, Object> proKey) {
        this.proKey = proKey;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }
}
