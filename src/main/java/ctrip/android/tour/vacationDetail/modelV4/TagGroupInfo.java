/*
 * Groups a product's tags into separate lists, together with a product id and a no-worry flag.
 * Everything is reached through plain getters and setters, and nothing is filtered or merged
 * between the lists. Because the class is serializable, the whole tag grouping can be passed or
 * stored as one object.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

/**
 * @功能:标签数据类
 */
public class TagGroupInfo implements Serializable {
    /**
     * This is the only private field; the others have package access, so same-package code can
     * bypass the accessors.
     */
    private int productId;
    boolean noWorry;
    List<TagBean> marketingTagList;//营销标签组
    List<TagBean> moreTagList;//更多标签组
    List<TagBean> newPromotionTagList;
    /**
     * Unlike the other lists, this one holds Tag elements rather than TagBean elements.
     */
    List<Tag> studyCharacterTagList;
    List<TagBean> specialTagList;//特性标签组

    /**
     * Each getter returns the stored list itself, so a caller's edits change this object. A list
     * that was never set reads as null, not as an empty list.
     */
    public List<Tag> getStudyCharacterTagList() {
        return studyCharacterTagList;
    }

    public void setStudyCharacterTagList(List<Tag> studyCharacterTagList) {
        this.studyCharacterTagList = studyCharacterTagList;
    }

    public List<TagBean> getMarketingTagList() {
        return marketingTagList;
    }

    public void setMarketingTagList(List<TagBean> marketingTagList) {
        this.marketingTagList = marketingTagList;
    }

    public List<TagBean> getMoreTagList() {
        return moreTagList;
    }

    public void setMoreTagList(List<TagBean> moreTagList) {
        this.moreTagList = moreTagList;
    }

    public List<TagBean> getNewPromotionTagList() {
        return newPromotionTagList;
    }

    public void setNewPromotionTagList(List<TagBean> newPromotionTagList) {
        this.newPromotionTagList = newPromotionTagList;
    }

    public List<TagBean> getSpecialTagList() {
        return specialTagList;
    }

    public void setSpecialTagList(List<TagBean> specialTagList) {
        this.specialTagList = specialTagList;
    }

    public boolean isNoWorry() {
        return noWorry;
    }

    public void setNoWorry(boolean noWorry) {
        this.noWorry = noWorry;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
