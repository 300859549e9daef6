/*
 * Serializable image entry with an image string, a url and a pguider flag.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;

public class SpecialSellingImg implements Serializable {
    /**
     * image starts as "" and pguider as false, while url has no default and getUrl returns null
     * until setUrl is called.
     */
    String image = "";
    String url;
    boolean pguider = false;

    public boolean isPguider() {
        return pguider;
    }

    public void setPguider(boolean mPguider) {
        this.pguider = mPguider;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String mImage) {
        this.image = mImage;
    }
}
