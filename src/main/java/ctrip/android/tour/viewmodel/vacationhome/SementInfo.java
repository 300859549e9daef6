/*
 * One advertisement or banner entry as listed by Advertisement: an int type, image and link URLs,
 * text, a description and a sort order, with plain accessors.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * 
 * <produt> tour</produt>
 * <module> 首页</module>
 */
public class SementInfo implements Serializable{
	private int advertisementType;
	private String imageUrl;
	private String linkUrl;
	private String textWord;
	private String description;
	/**
	 * Ints default to 0, so entries with no sort order or type set all read 0 and tie; nothing
	 * here sorts by it.
	 */
	private int sortOrder;
	
	

	public int getAdvertisementType() {
		return advertisementType;
	}

	public void setAdvertisementType(int advertisementType) {
		this.advertisementType = advertisementType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getTextWord() {
		return textWord;
	}

	public void setTextWord(String textWord) {
		this.textWord = textWord;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

}
