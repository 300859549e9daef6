/*
 * Describes one area block: an areaName entry, an image string, a url string and a list of destKey
 * entries. Both the name and the keys are held as DestinationDetailData. DestinationPop keeps a
 * list of these for each category.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationAreaList implements Serializable {
    ArrayList<DestinationDetailData> destKey;
    String img;
    /**
     * Typed as a full DestinationDetailData rather than a string, so the area name carries its own
     * text, url and children.
     */
    DestinationDetailData areaName;
    String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public DestinationDetailData getAreaName() {
        return areaName;
    }

    public void setAreaName(DestinationDetailData areaName) {
        this.areaName = areaName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<DestinationDetailData> getDestKey() {
        return destKey;
    }

    public void setDestKey(ArrayList<DestinationDetailData> destKey) {
        this.destKey = destKey;
    }
}
