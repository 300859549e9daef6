/*
 * Extends BaseSend and adds a nested Type enum naming five values, TimingV4 through Price.
 */
package ctrip.android.tour.vacationDetail.sender;

import ctrip.android.tour.business.sender.BaseSend;

/**
 * 行程和定时访问服务器的sender
 */

public class VacationTimingSender extends BaseSend {

    public enum Type{
        TimingV4,Schedule,ScheduleBook,Recommend,Price
    }
}
