/*
 * Pairs an int category with a list of DestinationAreaList blocks. Destination keeps these in
 * navigatioMenuPop.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationPop implements Serializable {
    /**
     * Reads 0 when never set. DestinationToatal has the same kind of int category field.
     */
    int category;
    ArrayList<DestinationAreaList> destAreaLst;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public ArrayList<DestinationAreaList> getDestAreaLst() {
        return destAreaLst;
    }

    public void setDestAreaLst(ArrayList<DestinationAreaList> destAreaLst) {
        this.destAreaLst = destAreaLst;
    }
}
