/*
 * Serializable tab label holding its tab text, a list of strings and a clicked flag.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;
import java.util.List;

public class TabLayoutTag implements Serializable {

    String tab;
    List<String> list;
    /**
     * clicked starts false and changes only through setClicked; tab and list start null.
     */
    boolean clicked = false;

    public String getTab() {
        return tab;
    }

    public void setTab(String mTab) {
        this.tab = mTab;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> mList) {
        this.list = mList;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean mClicked) {
        this.clicked = mClicked;
    }
}
