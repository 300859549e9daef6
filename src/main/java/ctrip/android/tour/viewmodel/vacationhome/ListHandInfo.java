/*
 * Serializable container for a guide list page: four lists of HandTabInfo tabs (interest, time up,
 * time down, destination), a list of HandProductInfo lines and an allRecommend flag. Nothing
 * checks that a tab's Type matches the list holding it, and each getter returns the stored list
 * itself.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 指南列表详情类
 */
public class ListHandInfo implements Serializable{
	
	/** 兴趣分组 */
	private ArrayList<HandTabInfo> interestList;
	/** 时间上分组 */
	private ArrayList<HandTabInfo> timeUpList;
	/** 时间下分组 */
	private ArrayList<HandTabInfo> timeDownList;
	/** 目的地分组 */
	private ArrayList<HandTabInfo> destinationList;
	/** 线路数组 */
	private ArrayList<HandProductInfo> handProductList;
	/** 所有作刊是否精选 */
	private boolean allRecommend;
	
	/**
	 * Reads a flag kept apart from each line's own isRecommend value; nothing here derives it from
	 * handProductList, so it changes only when setAllRecommend is called.
	 */
	public boolean isAllRecommend() {
		return allRecommend;
	}

	public void setAllRecommend(boolean allRecommend) {
		this.allRecommend = allRecommend;
	}

	public void setInterestList(ArrayList<HandTabInfo> interestList) {
		this.interestList = interestList;
	}
	
	public ArrayList<HandTabInfo> getInterestList() {
		return interestList;
	}
	
	public void setTimeUpList(ArrayList<HandTabInfo> timeUpList) {
		this.timeUpList = timeUpList;
	}
	
	public ArrayList<HandTabInfo> getTimeUpList() {
		return timeUpList;
	}
	
	public void setTimeDownList(ArrayList<HandTabInfo> timeDownList) {
		this.timeDownList = timeDownList;
	}
	
	public ArrayList<HandTabInfo> getTimeDownList() {
		return timeDownList;
	}
	
	public void setDestinationList(ArrayList<HandTabInfo> destinationList) {
		this.destinationList = destinationList;
	}
	
	public ArrayList<HandTabInfo> getDestinationList() {
		return destinationList;
	}
	
	public void setHandProductList(ArrayList<HandProductInfo> handProductList) {
		this.handProductList = handProductList;
	}
	public ArrayList<HandProductInfo> getHandProductList() {
		return handProductList;
	}
}
