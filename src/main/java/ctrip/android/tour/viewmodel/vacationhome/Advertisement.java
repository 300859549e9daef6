/*
 * Serializable holder for two lists of SementInfo entries, advertisements and banners; each getter
 * returns the same ArrayList its setter stored, so callers share that list and can change it.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * <produt> tour</produt>
 * <module> 首页</module>
 */
public class Advertisement implements Serializable{
	
	private ArrayList<SementInfo> advertisementList;
	
	private ArrayList<SementInfo> bannerList;
	
	
	public ArrayList<SementInfo> getAdvertisementList() {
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
