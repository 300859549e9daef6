/*
 * Records the visitor's counts, flags, date and per-child entries. Every number starts at 0 and
 * every flag starts false. childDataList is the only field that starts non-null, as an empty list,
 * although setChildDataList can still store null in it.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The visitor's last choices on the calendar, kept in the cache under "visit_info". */
public class VisitInfo implements Serializable {
    private int adult;
    private int child;
    /**
     * The Diy counts are stored separately from adult and child; no setter updates the other pair.
     */
    private int adultDiy;
    private int childDiy;
    private int infant;
    private boolean haveInfant;
    private boolean childBook;
    private String date;
    /**
     * An ArrayList is Serializable, but its ChildData elements must be Serializable too for the
     * cached object to serialize.
     */
    private ArrayList<ChildData> childDataList = new ArrayList<>();

    public int getAdult() { return adult; }
    public void setAdult(int adult) { this.adult = adult; }
    public int getChild() { return child; }
    public void setChild(int child) { this.child = child; }
    public int getAdultDiy() { return adultDiy; }
    public void setAdultDiy(int adultDiy) { this.adultDiy = adultDiy; }
    public int getChildDiy() { return childDiy; }
    public void setChildDiy(int childDiy) { this.childDiy = childDiy; }
    public int getInfant() { return infant; }
    public void setInfant(int infant) { this.infant = infant; }
    public boolean getHaveInfant() { return haveInfant; }
    public void setHaveInfant(boolean haveInfant) { this.haveInfant = haveInfant; }
    public boolean isChildBook() { return childBook; }
    public void setChildBook(boolean childBook) { this.childBook = childBook; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public ArrayList<ChildData> getChildDataList() { return childDataList; }
    public void setChildDataList(ArrayList<ChildData> childDataList) { this.childDataList = childDataList; }
}
