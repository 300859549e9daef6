/*
 * Extends BaseSend and adds a nested Type enum with ProductInfo and BookBtn.
 */
package ctrip.android.tour.vacationDetail.sender;

import ctrip.android.tour.business.sender.BaseSend;

/**
 * 度假详情sender
 */

public class VacationDetailV4Sender extends BaseSend {

    public enum Type{
        ProductInfo,BookBtn
    }
}
