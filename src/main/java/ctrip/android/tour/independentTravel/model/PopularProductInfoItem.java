/*
 * Serializable bean for one popular product: name, image, tag lists, price, tourist count and id,
 * plus nested DeptCity and SaleCity objects.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;
import java.util.List;

public class PopularProductInfoItem implements Serializable {
    /**
     * Stays null until setDeptCity runs, so getDeptCity returns null, not a DeptCity with its
     * default name.
     */
    DeptCity deptCity;
    /**
     * name and img start as empty strings, so their getters return "" until a setter stores
     * another value, null included.
     */
    String name = "";
    String img = "";
    /**
     * tags and pmRecommend have no default list; their getters return null until set, and the
     * setters keep the given list itself.
     */
    List<String> tags;
    List<String> pmRecommend;
    int price;
    SaleCity saleCity;
    int touristCount;
    int id;

    public SaleCity getSaleCity() {
        return saleCity;
    }

    public void setSaleCity(SaleCity mSaleCity) {
        this.saleCity = mSaleCity;
    }

    public int getTouristCount() {
        return touristCount;
    }

    public void setTouristCount(int mTouristCount) {
        this.touristCount = mTouristCount;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> mTags) {
        this.tags = mTags;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String mImgUrl) {
        this.img = mImgUrl;
    }

    public List<String> getPmRecommend() {
        return pmRecommend;
    }

    public void setPmRecommend(List<String> mPmRecommend) {
        this.pmRecommend = mPmRecommend;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int mPrice) {
        this.price = mPrice;
    }

    public DeptCity getDeptCity() {
        return deptCity;
    }

    public void setDeptCity(DeptCity mDeptCity) {
        this.deptCity = mDeptCity;
    }

    public int getId() {
        return id;
    }

    public void setId(int mId) {
        this.id = mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }
}
