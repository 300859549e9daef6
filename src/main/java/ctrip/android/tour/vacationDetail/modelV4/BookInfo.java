/*
 * Carries a product's booking state as a serializable bean: a booking window kept in four text
 * fields, availability flags, and person-count and advance-day limits. Each accessor reads or
 * writes one field directly, with no checks or derived values. Setters can therefore be called in
 * any order, and getters return exactly what was last set: unset ints read 0, booleans false and
 * strings null.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * 预订信息
 */
public class BookInfo implements Serializable {
    /**
     * Unlike the other fields, this one is private and already carries the is prefix, so the field
     * and its getIsActive/setIsActive accessors share the name isActive.
     */
    private boolean isActive;
    /**
     * start, end, effectTime and expireTime are kept as strings, with no parsing or ordering check
     * here. The booking limits repeat those in BasicExtendInfo as independent copies.
     */
    String effectTime;
    String end;
    String expireTime;
    boolean book;
    String start;
    boolean bookChannelError;
    boolean childBook;
    /**
     * Neither limit is validated. Setting minBookPerson to 5 and maxBookPerson to 2 keeps both
     * values as given, so readers must handle a minimum above the maximum.
     */
    int minBookPerson;
    int maxBookPerson;
    /**
     * An unset value reads 0, which looks the same as an explicit 0 days.
     */
    int advanceBookingDays;

    public boolean getIsBookChannelError() {
        return bookChannelError;
    }

    /**
     * Flags use getIs/setIs names, so accessor-based mappers see isBookChannelError, isChildBook
     * and isBook rather than the field names.
     */
    public void setIsBookChannelError(boolean isBookChannelError) {
        this.bookChannelError = isBookChannelError;
    }

    public boolean getIsChildBook() {
        return childBook;
    }

    public void setIsChildBook(boolean isChildBook) {
        this.childBook = isChildBook;
    }

    public int getMinBookPerson() {
        return minBookPerson;
    }

    public void setMinBookPerson(int minBookPerson) {
        this.minBookPerson = minBookPerson;
    }

    public int getMaxBookPerson() {
        return maxBookPerson;
    }

    public void setMaxBookPerson(int maxBookPerson) {
        this.maxBookPerson = maxBookPerson;
    }

    public int getAdvanceBookingDays() {
        return advanceBookingDays;
    }

    public void setAdvanceBookingDays(int advanceBookingDays) {
        this.advanceBookingDays = advanceBookingDays;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean getIsBook() {
        return book;
    }

    public void setIsBook(boolean isBook) {
        this.book = isBook;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
