/*
 * Pairs an integer id with a text string, both set by the constructor and changeable through
 * setters; DepartureCityModel carries one of these as its title part.
 */
package ctrip.android.tour.citylist.model;

import java.io.Serializable;

public class DescribeTitle implements Serializable{
    private int id;
    private String describe;

    public DescribeTitle(int id, String describe) {
        this.id = id;
        this.describe = describe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
