/*
 * Collects four lists of HandTabInfo tabs (interest, time up, time down, destination), a list of
 * HandProductInfo products, and an all-recommend flag. It only holds references and never filters
 * or relates the lists to each other.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手把手在列表里的信息
 */
public class ListHandInfo implements Serializable {
    private ArrayList<HandTabInfo> interestList;
    private ArrayList<HandTabInfo> timeUpList;
    private ArrayList<HandTabInfo> timeDownList;
    private ArrayList<HandTabInfo> destinationList;
    private ArrayList<HandProductInfo> handProductList;
    /**
     * allRecommend is separate from each HandProductInfo's isRecommend; setting it does not change
     * any item in handProductList.
     */
    private boolean allRecommend;
    public boolean isAllRecommend() {
        return allRecommend;
    }

    public void setAllRecommend(boolean allRecommend) {
        this.allRecommend = allRecommend;
    }

    /**
     * Each setter keeps the caller's list itself, not a copy, so later changes to that list show
     * here; all five lists are null until set.
     */
    public void setInterestList(ArrayList<HandTabInfo> list) {
        interestList = list;
    }

    public ArrayList<HandTabInfo> getInterestList() {
        return interestList;
    }

    public void setTimeUpList(ArrayList<HandTabInfo> list) {
        timeUpList = list;
    }

    public ArrayList<HandTabInfo> getTimeUpList() {
        return timeUpList;
    }

    public void setTimeDownList(ArrayList<HandTabInfo> list) {
        timeDownList = list;
    }

    public ArrayList<HandTabInfo> getTimeDownList() {
        return timeDownList;
    }

    public void setDestinationList(ArrayList<HandTabInfo> list) {
        destinationList = list;
    }

    public ArrayList<HandTabInfo> getDestinationList() {
        return destinationList;
    }

    public void setHandProductList(ArrayList<HandProductInfo> list) {
        handProductList = list;
    }

    public ArrayList<HandProductInfo> getHandProductList() {
        return handProductList;
    }
}
