/*
 * Mutable holder for one product entry under a tab. It pairs a ProductInfo with type labels, an
 * id, a position and an exposure flag, and its accessors pass values through unchanged.
 */
package ctrip.android.tour.aroundTravel.model;

public class TabProductUI {

    /**
     * These fields are package-private, so other classes in the model package can read or write
     * them without the accessors.
     */
    String type;
    String typeLoc;
    ProductInfo productInfo;
    /**
     * Java zero-initialises fields, so this starts false and realPos starts at 0 until a setter
     * runs.
     */
    boolean hasExposed;
    int realPos;
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRealPos() {
        return realPos;
    }

    public void setRealPos(int realPos) {
        this.realPos = realPos;
    }

    public boolean isHasExposed() {
        return hasExposed;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeLoc() {
        return typeLoc;
    }

    public void setTypeLoc(String typeLoc) {
        this.typeLoc = typeLoc;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }


}
