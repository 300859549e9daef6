/*
 * Stores booking limits, date strings and feature flags as a serializable bean; each value is
 * copied in and out unchanged, with no derivation or checks between fields. Three fields are
 * private and the rest are package-private, so code in the same package can bypass the accessors.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * basicinfo 的扩展信息：
 * maxBookPerson / minBookPerson：最大 / 最小预定人数
 * childBook：是否允许小孩单独报名
 * expireDate：价格日历最大时间
 * effectDate：最早可预订价格日历日期
 * isCanFavorite：是否能开启收藏功能
 * isCanCompre：是否点选显示比较按钮
 */
public class BasicExtendInfo implements Serializable {
    private String adapteAgeText;
    private boolean isSpecialPromotion;
    private boolean isAudit;

    /**
     * Package-private, so same-package code may read or write these directly and a setter is not
     * the only way they change; until set, ints read 0, booleans false and strings null.
     */
    int advanceBookingDays;
    String effectDate;
    String expireDate;
    boolean canCompre;
    boolean canFavorite;
    boolean childBook;
    int maxBookPerson;
    int minBookPerson;

    public int getAdvanceBookingDays() {
        return advanceBookingDays;
    }

    public void setAdvanceBookingDays(int advanceBookingDays) {
        this.advanceBookingDays = advanceBookingDays;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public boolean isCanCompre() {
        return canCompre;
    }

    /**
     * Setter names add an Is prefix the getters lack, so under JavaBeans naming isCanCompre and
     * setIsCanCompre form different properties; canFavorite and childBook follow the same pattern,
     * so rename any of them with care.
     */
    public void setIsCanCompre(boolean canCompre) {
        this.canCompre = canCompre;
    }

    public boolean isCanFavorite() {
        return canFavorite;
    }

    public void setIsCanFavorite(boolean canFavorite) {
        this.canFavorite = canFavorite;
    }

    public boolean isChildBook() {
        return childBook;
    }

    public void setIsChildBook(boolean childBook) {
        this.childBook = childBook;
    }

    public int getMaxBookPerson() {
        return maxBookPerson;
    }

    /**
     * No check keeps minBookPerson at or below maxBookPerson; each is stored as given and both
     * read 0 until set.
     */
    public void setMaxBookPerson(int maxBookPerson) {
        this.maxBookPerson = maxBookPerson;
    }

    public int getMinBookPerson() {
        return minBookPerson;
    }

    public void setMinBookPerson(int minBookPerson) {
        this.minBookPerson = minBookPerson;
    }

    public String getAdapteAgeText() {
        return adapteAgeText;
    }

    public void setAdapteAgeText(String adapteAgeText) {
        this.adapteAgeText = adapteAgeText;
    }

    /**
     * Both accessors use the getIs/setIs form, so JavaBeans naming sees a property
     * isSpecialPromotion; getIsAudit below works the same way.
     */
    public boolean getIsSpecialPromotion() {
        return isSpecialPromotion;
    }

    public void setIsSpecialPromotion(boolean isSpecialPromotion) {
        this.isSpecialPromotion = isSpecialPromotion;
    }

    public boolean getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(boolean isAudit) {
        this.isAudit = isAudit;
    }
}
