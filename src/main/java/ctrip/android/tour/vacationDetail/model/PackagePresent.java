/*
 * Serializable pair of a PkgPrice and a list of XItem entries, with plain getters and setters and
 * no defaults, so either field may be null.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

public class PackagePresent implements Serializable {
    PkgPrice pkgPrice;
    List<XItem> xItems;

    public PkgPrice getPkgPrice() {
        return pkgPrice;
    }

    public void setPkgPrice(PkgPrice pkgPrice) {
        this.pkgPrice = pkgPrice;
    }

    public List<XItem> getxItems() {
        return xItems;
    }

    public void setxItems(List<XItem> xItems) {
        this.xItems = xItems;
    }
}
