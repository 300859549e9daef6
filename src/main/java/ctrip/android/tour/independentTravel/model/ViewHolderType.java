/*
 * Four kinds, one returned by each block model's getType.
 */
package ctrip.android.tour.independentTravel.model;

public enum ViewHolderType {
    Search, PopularProduct, SpecialSelling, Tab
}
