/*
 * Serializable block that wraps a single BICardUnitInfo, which is null until setBiCardUnit is
 * called.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopNewsBlocks implements Serializable {
    private BICardUnitInfo biCardUnit;

    public BICardUnitInfo getBiCardUnit() { return biCardUnit; }
    public void setBiCardUnit(BICardUnitInfo biCardUnit) { this.biCardUnit = biCardUnit; }
}
