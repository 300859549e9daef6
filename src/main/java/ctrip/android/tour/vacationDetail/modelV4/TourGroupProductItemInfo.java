/*
 * Describes one product inside a tour group: its id, sort number, description, departure city ids
 * and a ProductShortInfo summary. Each accessor reads or writes its field directly with no checks.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import ctrip.android.tour.priceCalendar.model.ProductShortInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The ProductShortInfo field must itself be serializable for this class to serialize.
 */
public class TourGroupProductItemInfo implements Serializable {
    /**
     * Holds boxed Integer elements, so entries can be null. The list itself stays null until set,
     * and the getter returns the same reference it was given.
     */
    private List<Integer> departureCities;
    /**
     * Stays null unless set, and getProductShortInfo returns it without a null check.
     */
    ProductShortInfo productShortInfo;
    String description;
    /**
     * Stored only. No ordering is applied by this class.
     */
    int sortNumber;
    /**
     * Stored on its own, and no code here compares it with anything held in productShortInfo.
     */
    int productId;

    public ProductShortInfo getProductShortInfo() {
        return productShortInfo;
    }

    public void setProductShortInfo(ProductShortInfo productShortInfo) {
        this.productShortInfo = productShortInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public List<Integer> getDepartureCities() {
        return departureCities;
    }

    public void setDepartureCities(List<Integer> departureCities) {
        this.departureCities = departureCities;
    }
}
