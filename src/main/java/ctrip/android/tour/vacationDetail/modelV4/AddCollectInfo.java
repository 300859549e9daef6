/*
 * Carries an int count and a list of integer ids, each stored and returned exactly as given.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

/**
 * 添加收藏产品响应
 */
public class AddCollectInfo implements Serializable {
    private int count;
    /**
     * Null until set; the getter returns the same list instance it was given, so a caller's later
     * changes to that list show up here.
     */
    private List<Integer> favoriteIdList;

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Integer> getFavoriteIdList() {
        return this.favoriteIdList;
    }

    public void setFavoriteIdList(List<Integer> favoriteIdList) {
        this.favoriteIdList = favoriteIdList;
    }


}
