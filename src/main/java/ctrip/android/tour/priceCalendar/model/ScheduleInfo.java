/*
 * One day's date string, status and stock count. status is a boxed Integer that is null when
 * unset, unlike stockAmount, which reads 0, so check the status for null before unboxing it.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** One day of a tour resource schedule. */
public class ScheduleInfo implements Serializable {
    private String effectDate;
    private Integer status;
    private int stockAmount;

    public String getEffectDate() { return effectDate; }
    public void setEffectDate(String effectDate) { this.effectDate = effectDate; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public int getStockAmount() { return stockAmount; }
    public void setStockAmount(int stockAmount) { this.stockAmount = stockAmount; }
}
