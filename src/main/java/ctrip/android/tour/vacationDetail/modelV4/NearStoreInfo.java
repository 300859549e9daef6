package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class NearStoreInfo implements Serializable {
	private int storeAmount;
	/**
	 * minDistance is text, not a number, so comparing distances needs parsing. storeAmount reads 0
	 * when unset, the same as no stores.
	 */
	private String minDistance;
	private String nearbyStoreUrl; // 跳转门店搜索链接
	/**
	 * @返回 the minDistance
	 */
	public String getMinDistance() {
		return minDistance;
	}
	/**
	 * @param minDistance 要设置的 minDistance
	 */
	public void setMinDistance(String minDistance) {
		this.minDistance = minDistance;
	}
	/**
	 * @返回 the storeAmount
	 */
	public int getStoreAmount() {
		return storeAmount;
	}
	/**
	 * @param storeAmount 要设置的 storeAmount
	 */
	public void setStoreAmount(int storeAmount) {
		this.storeAmount = storeAmount;
	}
	/**
	 * @返回 the nearbyStoreUrl
	 */
	public String getNearbyStoreUrl() {
		return nearbyStoreUrl;
	}
	/**
	 * @param nearbyStoreUrl 要设置的 nearbyStoreUrl
	 */
	public void setNearbyStoreUrl(String nearbyStoreUrl) {
		this.nearbyStoreUrl = nearbyStoreUrl;
	}
	
}
