/*
 * Groups a vacation product's detail sections: tour group, basic and extended basic data, booking,
 * tags, costs, description, images and multiple lines. Each section is its own type, held by
 * reference. The accessors only read or replace that reference, and nothing fills a section or
 * checks for null, so every field stays null until it is set.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class ProductInfo implements Serializable{
	/**
	 * Package access means code in this package may read and write these fields without the
	 * accessors.
	 */
	TourGroupInfo tourGroupInfo;
	BasicExtendInfo basicExtendInfo;
	BasicInfo basicInfo;
	BookInfo bookInfo;
	TagGroupInfo tagGroupInfo;
	/**
	 * Unlike CityInfo's product id list, the lists here have no initial value, so a list that was
	 * never set is null rather than empty.
	 */
	List<CostInfo> costInfoList;
	DescriptionInfo descriptionInfo;
	List<Image> imageList;
	/**
	 * This is a separate field from imageList with the same element type, and setting one leaves
	 * the other unchanged.
	 */
	List<Image> imgList;
	MultiLineInfo multiLineInfo;
	
	/**
	 * @返回 the tourGroupInfo
	 */
	public TourGroupInfo getTourGroupInfo() {
		return tourGroupInfo;
	}
	/**
	 * @param tourGroupInfo 要设置的 tourGroupInfo
	 */
	public void setTourGroupInfo(TourGroupInfo tourGroupInfo) {
		this.tourGroupInfo = tourGroupInfo;
	}
	/**
	 * @返回 the basicExtendInfo
	 */
	public BasicExtendInfo getBasicExtendInfo() {
		return basicExtendInfo;
	}
	/**
	 * @param basicExtendInfo 要设置的 basicExtendInfo
	 */
	public void setBasicExtendInfo(BasicExtendInfo basicExtendInfo) {
		this.basicExtendInfo = basicExtendInfo;
	}
	/**
	 * @返回 the basicInfo
	 */
	public BasicInfo getBasicInfo() {
		return basicInfo;
	}
	/**
	 * @param basicInfo 要设置的 basicInfo
	 */
	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
	/**
	 * @返回 the bookInfo
	 */
	public BookInfo getBookInfo() {
		return bookInfo;
	}
	/**
	 * @param bookInfo 要设置的 bookInfo
	 */
	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}
	public List<CostInfo> getCostInfoList() {
		return costInfoList;
	}
	public void setCostInfoList(List<CostInfo> costInfoList) {
		this.costInfoList = costInfoList;
	}
	public DescriptionInfo getDescriptionInfo() {
		return descriptionInfo;
	}
	public void setDescriptionInfo(DescriptionInfo descriptionInfo) {
		this.descriptionInfo = descriptionInfo;
	}
	public List<Image> getImageList() {
		return imageList;
	}
	public void setImageList(List<Image> imageList) {
		this.imageList = imageList;
	}
	public List<Image> getImgList() {
		return imgList;
	}
	public void setImgList(List<Image> imgList) {
		this.imgList = imgList;
	}
	public MultiLineInfo getMultiLineInfo() {
		return multiLineInfo;
	}
	public void setMultiLineInfo(MultiLineInfo multiLineInfo) {
		this.multiLineInfo = multiLineInfo;
	}
	/**
	 * @返回 the tagGroupInfo
	 */
	public TagGroupInfo getTagGroupInfo() {
		return tagGroupInfo;
	}
	/**
	 * @param tagGroupInfo 要设置的 tagGroupInfo
	 */
	public void setTagGroupInfo(TagGroupInfo tagGroupInfo) {
		this.tagGroupInfo = tagGroupInfo;
	}
	
}
