/*
 * Holds two lists of SementInfo items, one for advertisement entries and one for carousel banner
 * entries, behind plain getters and setters.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Advertisement implements Serializable{
    /**
     * 广告列表
     */
    private ArrayList<SementInfo> advertisementList;
    /**
     * 轮播图
     */
    private ArrayList<SementInfo> bannerList;

    public ArrayList<SementInfo> getAdvertisementList() {
        // Both getters return the stored list itself, not a copy, so a caller's changes show up
        // here; each list is null until its setter runs.
        return advertisementList;
    }

    public void setAdvertisementList(ArrayList<SementInfo> advertisementList) {
        this.advertisementList = advertisementList;
    }

    public ArrayList<SementInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<SementInfo> bannerList) {
        this.bannerList = bannerList;
    }
}
