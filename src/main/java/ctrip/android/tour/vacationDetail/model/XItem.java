/*
 * A serializable item record holding a default count, departure city id, departure date text,
 * description, id, name and integer price. Each field is read and written only through a plain
 * getter and setter pair that stores the value as given, with no checks.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

/**
 * The fields have package access, so code in this package can use them without the accessors.
 * Until they are set, the int fields read as 0 and the String fields read as null.
 */
public class XItem implements  Serializable{
    int defaultCount;
    int departCityId;
    String departDate;
    String description;
    String id;
    String name;
    int price;

    public int getDefaultCount() {
        return defaultCount;
    }

    public void setDefaultCount(int defaultCount) {
        this.defaultCount = defaultCount;
    }

    public int getDepartCityId() {
        return departCityId;
    }

    public void setDepartCityId(int departCityId) {
        this.departCityId = departCityId;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
