package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** WechatConfig reply: whether the share entry is open and for how many people. */
public class WechatConfig implements Serializable {
    private boolean isOpen;
    private int peopleCount;

    public boolean getIsOpen() { return isOpen; }
    public void setIsOpen(boolean isOpen) { this.isOpen = isOpen; }
    public int getPeopleCount() { return peopleCount; }
    public void setPeopleCount(int peopleCount) { this.peopleCount = peopleCount; }
}
