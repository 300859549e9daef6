/*
 * Pairs an int result code with a list of CollectProductInfo records, both passed through
 * unchanged.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class CollectStateInfo implements Serializable {
    private int resultCode;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<CollectProductInfo> resultList;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<CollectProductInfo> getResultList() {
        return resultList;
    }

    public void setResultList(List<CollectProductInfo> resultList) {
        this.resultList = resultList;
    }
}
