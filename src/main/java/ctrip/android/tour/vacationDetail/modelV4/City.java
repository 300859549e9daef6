/*
 * Pairs an int id with a name in a serializable bean.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * 出发地城市列表
 */
public class City implements Serializable {
    int id;
    String name;

    /**
     * The only constructor takes both values, so no no-arg constructor exists; the setters can
     * still change either value afterwards.
     */
    public City(int id, String name){
        this.id =id;
        this.name=name;

    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
