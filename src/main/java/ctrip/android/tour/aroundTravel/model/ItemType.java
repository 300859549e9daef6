/*
 * Twelve int constants, numbered 1 through 12 with no value repeated, naming item kinds such as
 * search, tabs, destinations, errors, ads and push.
 */
package ctrip.android.tour.aroundTravel.model;

public class ItemType {
    public static final int SEARCH = 1;
    public static final int TAB = 2;
    public static final int POPULAR_DESTINATION = 3;
    public static final int TAB_ITEMS = 4;
    public static final int ERROR_NETWORK = 5;
    public static final int ERROR_NO_CONTENT = 6;
    public static final int DISMISS_DIALOG = 7;
    public static final int MARKET = 8;
    public static final int AD = 9;
    public static final int NEAR = 10;
    public static final int PUSH = 11;
    /**
     * Any new kind needs an unused value such as 13, or it cannot be told apart from an existing
     * one.
     */
    public static final int POPULAR_DESTINATION_V2 = 12;
}
