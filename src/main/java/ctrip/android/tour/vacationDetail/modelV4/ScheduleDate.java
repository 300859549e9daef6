/*
 * A serializable schedule entry with three integer price figures plus festival, festival date and
 * price date strings. Each is read and written through plain accessors that store the value
 * unchanged.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * Both dates are kept as plain Strings, so no date format is checked here. An unset date reads as
 * null, and an unset price reads as 0.
 */
public class ScheduleDate implements Serializable {
    int adviseMinPrice;
    String festival;
    String festivalDate;
    int minPrice;
    int tradeMinPrice;
    String priceDate;

    public int getAdviseMinPrice() {
        return adviseMinPrice;
    }

    public void setAdviseMinPrice(int adviseMinPrice) {
        this.adviseMinPrice = adviseMinPrice;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public String getFestivalDate() {
        return festivalDate;
    }

    public void setFestivalDate(String festivalDate) {
        this.festivalDate = festivalDate;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getTradeMinPrice() {
        return tradeMinPrice;
    }

    public void setTradeMinPrice(int tradeMinPrice) {
        this.tradeMinPrice = tradeMinPrice;
    }

    public String getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(String priceDate) {
        this.priceDate = priceDate;
    }
}
