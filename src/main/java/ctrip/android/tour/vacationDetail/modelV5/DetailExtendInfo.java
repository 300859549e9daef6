/*
 * Groups four independent sections of a detail response: multi-line, comment summary, intent order
 * and basic extend info. Each section starts null and is set and read on its own, so callers must
 * null-check each one before use.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import ctrip.android.tour.vacationDetail.modelV4.BasicExtendInfo;
import ctrip.android.tour.vacationDetail.modelV4.IntentOrderInfo;
import ctrip.android.tour.vacationDetail.modelV4.MultiLineInfo;
import java.io.Serializable;

/**
 * Extend part of the V5 detail response (VacationDetailExtend).
 */
public class DetailExtendInfo implements Serializable {
    private MultiLineInfo multiLineInfo;
    /**
     * ProductCommentSummary is the only member type from this package; the other three come from
     * modelV4, so changes to those classes also change what this class carries.
     */
    private ProductCommentSummary productCommentSummary;
    private IntentOrderInfo intentOrderInfo;
    private BasicExtendInfo basicExtendInfo;

    public MultiLineInfo getMultiLineInfo() {
        return multiLineInfo;
    }

    public void setMultiLineInfo(MultiLineInfo multiLineInfo) {
        this.multiLineInfo = multiLineInfo;
    }

    public ProductCommentSummary getProductCommentSummary() {
        return productCommentSummary;
    }

    public void setProductCommentSummary(ProductCommentSummary productCommentSummary) {
        this.productCommentSummary = productCommentSummary;
    }

    public IntentOrderInfo getIntentOrderInfo() {
        return intentOrderInfo;
    }

    public void setIntentOrderInfo(IntentOrderInfo intentOrderInfo) {
        this.intentOrderInfo = intentOrderInfo;
    }

    public BasicExtendInfo getBasicExtendInfo() {
        return basicExtendInfo;
    }

    public void setBasicExtendInfo(BasicExtendInfo basicExtendInfo) {
        this.basicExtendInfo = basicExtendInfo;
    }

}
