/*
 * Describes one product entry: ids for product, sale city and departure city, a name, a comment
 * score, a minimum price, a promotion tag and a list of Tag groups. Each accessor only reads or
 * writes its own field.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class MultiLineInfoItem implements Serializable {
	/**
	 * An int, unlike the double tscore in DetailTimingInfo; every int field here defaults to 0, so
	 * an unset score, price or id reads as 0.
	 */
	int commentScore;
	int departCityId;
	String name;
	int productId;
	List<Tag> tagGroupList;
	String promotionTag;
	int minPrice;
	int saleCityId;

	/**
	 * @返回 the saleCityId
	 */
	public int getSaleCityId() {
		return saleCityId;
	}

	/**
	 * @param saleCityId 要设置的 saleCityId
	 */
	public void setSaleCityId(int saleCityId) {
		this.saleCityId = saleCityId;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public String getPromotionTag() {
		return promotionTag;
	}

	public void setPromotionTag(String promotionTag) {
		this.promotionTag = promotionTag;
	}

	public List<Tag> getTagGroupList() {
		return tagGroupList;
	}

	public void setTagGroupList(List<Tag> tagGroupList) {
		this.tagGroupList = tagGroupList;
	}



	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(int commentScore) {
		this.commentScore = commentScore;
	}

	public int getDepartCityId() {
		return departCityId;
	}

	public void setDepartCityId(int departCityId) {
		this.departCityId = departCityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
