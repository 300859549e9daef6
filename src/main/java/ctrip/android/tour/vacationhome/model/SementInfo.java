/*
 * Describes one advertisement or banner slot: its type, image address, link address, text,
 * description and sort order. Advertisement holds lists of these items.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class SementInfo implements Serializable{
    /**
     * 广告类型
     */
    private int advertisementType;
    /**
     * 图片地址
     */
    private String imageUrl;
    /**
     * 链接地址
     */
    private String linkUrl;
    /**
     * 文字内容
     */
    private String textWord;
    /**
     * 描述信息
     */
    private String description;
    /**
     * 排序
     */
    private int sortOrder;

    /**
     * advertisementType is a plain int that defaults to 0; this class gives no meaning to
     * particular values.
     */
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

    /**
     * textWord and description are two separate strings; setting one never changes the other.
     */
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

    /**
     * sortOrder is only stored here: the class is not Comparable and does no sorting, so any
     * ordering by this value is up to the caller.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
