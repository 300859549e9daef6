/*
 * One node of a tree of entries: text, pinyin, url, tag and image strings plus two ordering ints,
 * with children holding nested nodes of the same type.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationDetailData implements Serializable{
	String text;
	String pinYin;
	String url;
	/**
	 * Stored as a String, not a boolean.
	 */
	String isStrong;
	String tag;
	String img;
	/**
	 * The only private field; position and sortOrder both start at 0 until set.
	 */
	private int position;
	int sortOrder;
	/**
	 * Null until setChilden is called, as nothing here creates the list; getChilden returns that
	 * same list.
	 */
	ArrayList<DestinationDetailData> children;
	public ArrayList<DestinationDetailData> getChilden() {
		return children;
	}
	public void setChilden(ArrayList<DestinationDetailData> children) {
		this.children = children;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getPinYin() {
		return pinYin;
	}
	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIsStrong() {
		return isStrong;
	}
	public void setIsStrong(String isStrong) {
		this.isStrong = isStrong;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
