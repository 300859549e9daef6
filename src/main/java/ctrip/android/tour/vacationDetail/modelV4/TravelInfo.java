/*
 * Pairs a traveller name with an alias through plain accessors, with no checks on either value.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * 支持的出行人
 */
public class TravelInfo implements Serializable {
    /**
     * Both fields stay null when not set.
     */
    String alias;
    String name;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
