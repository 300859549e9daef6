/*
 * Pairs a product id with a list of Info entries; the list reference is stored and returned as is,
 * and stays null until set.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

public class ProductPromotionCodeInfo implements Serializable{
	int productId;
	List<Info> promotionCodeInfoList;
	
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public List<Info> getPromotionCodeInfoList() {
		return promotionCodeInfoList;
	}
	public void setPromotionCodeInfoList(List<Info> promotionCodeInfoList) {
		this.promotionCodeInfoList = promotionCodeInfoList;
	}
}
