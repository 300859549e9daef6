/*
 * Lists the sort options, each with a numeric sort id and a display label. Declaration order is
 * not id order: whole, the first constant, has id 8. The setters change the shared constant for
 * all users.
 */
package ctrip.android.tour.search_native.enu;

public enum Sort {
    whole(8, "综合排序"),
    sell(2, "近期销量最高"),
    score(4, "产品评分最高"),
    priceH(6, "价格从高到低"),
    priceL(5, "价格从低到高");

    private int sortId;// sortid
    private String name;// 说明

    Sort(int sortId, String name) {
        this.sortId = sortId;
        this.name = name;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
