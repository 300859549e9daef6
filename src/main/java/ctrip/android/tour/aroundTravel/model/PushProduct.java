/*
 * A Serializable bean for one pushed product: numeric id, name, subtitle, image url and h5Url
 * link. Each field has one plain getter and setter, so unset strings read null and the id reads 0.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;

/** A weekend-push product. */
public class PushProduct implements Serializable {
    private int productId;
    private String productName;
    private String subTitle;
    private String imageUrl;
    private String h5Url;

    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getH5Url() { return h5Url; }
    public void setH5Url(String h5Url) { this.h5Url = h5Url; }
}
