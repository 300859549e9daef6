/*
 * Holds the service code string for the search list request, which the command dispatcher matches
 * as a number.
 */
package ctrip.android.tour.business.sender.tcp;

public class ServiceCode {

    /**搜索列表 40000010*/
    public final static String SEARCH_LIST = "40000010";
}
