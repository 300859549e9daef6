/*
 * Serializable special-selling block combining a list of SpecialSellingInfoItem, one
 * SpecialSellingImg in imgAndConfig and a showGuide flag; getType reports SpecialSelling.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;
import java.util.List;

public class SpecialSellingInfo implements Serializable {
    /**
     * list and imgAndConfig stay null and showGuide false until their setters run, so readers must
     * handle a block with neither items nor image.
     */
    private List<SpecialSellingInfoItem> list;
    private SpecialSellingImg imgAndConfig;
    private boolean showGuide;

    public ViewHolderType getType() {
        return ViewHolderType.SpecialSelling;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean mShowGuide) {
        this.showGuide = mShowGuide;
    }

    public SpecialSellingImg getImgAndConfig() {
        return imgAndConfig;
    }

    public void setImgAndConfig(SpecialSellingImg mImgAndConfig) {
        this.imgAndConfig = mImgAndConfig;
    }

    public List<SpecialSellingInfoItem> getList() {
        return list;
    }

    public void setList(List<SpecialSellingInfoItem> mList) {
        this.list = mList;
    }
}
