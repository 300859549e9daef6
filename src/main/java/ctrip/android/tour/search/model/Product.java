/*
 * Serializable bean that only holds data; a reader tells a real product from a synthetic row by
 * which optional field is non-null. The boxed adSwitch and showAroundHint can be null, while the
 * int and boolean fields start at 0 or false when the answer omits them.
 */
package ctrip.android.tour.search.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One row of the search result list. Besides real products the list holds synthetic rows: a
 * package link (packageLink set), a city recommendation (rCity set), a placeholder for high-level
 * users (adSwitch set) and the around-search hint (showAroundHint 1). module and list_seq give the
 * row's position for tracking; productDetail, myFavorite and schedule are filled by later requests.
 */
public class Product implements Serializable {
    /**
     * A primitive int, so an id missing from the answer reads as 0.
     */
    private int id;
    private String name;
    private int type;
    private String typeName;
    private String buType;
    private int departureCityId;
    private int level;
    /**
     * A whole-number price; ProductDetail has its own price field, and nothing here keeps the two
     * in step.
     */
    private int price;
    /**
     * Null until setSchedule is called, since the class comment says a later request fills it.
     */
    private String schedule;
    /**
     * module and list_seq are plain ints used for tracking; both read 0 when never set.
     */
    private int module;
    private int list_seq;
    /**
     * showAD and hasTrace are primitive flags that start false.
     */
    private boolean showAD;
    private boolean hasTrace;
    /**
     * Boxed so that absence (null) differs from 0; unboxing it in a primitive comparison throws
     * NullPointerException on an ordinary product row, so check for null or use equals.
     */
    private Integer adSwitch;
    /**
     * Also boxed: the class comment ties the hint row to the value 1, so compare with equals or
     * check for null before unboxing.
     */
    private Integer showAroundHint;
    /**
     * A loose map for the city recommendation row; this class fixes none of its keys, and its
     * values need casting.
     */
    private Map<String, Object> rCity;
    private PackageLink packageLink;
    /**
     * productDetail and myFavorite stay null until the later requests named in the class comment
     * set them.
     */
    private ProductDetail productDetail;
    private MyFavorites.MyFavorite myFavorite;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBuType() {
        return buType;
    }

    public void setBuType(String buType) {
        this.buType = buType;
    }

    public int getDepartureCityId() {
        return departureCityId;
    }

    public void setDepartureCityId(int departureCityId) {
        this.departureCityId = departureCityId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getList_seq() {
        return list_seq;
    }

    public void setList_seq(int list_seq) {
        this.list_seq = list_seq;
    }

    public boolean isShowAD() {
        return showAD;
    }

    public void setShowAD(boolean showAD) {
        this.showAD = showAD;
    }

    public boolean isHasTrace() {
        return hasTrace;
    }

    public void setHasTrace(boolean hasTrace) {
        this.hasTrace = hasTrace;
    }

    public Integer getAdSwitch() {
        return adSwitch;
    }

    public void setAdSwitch(Integer adSwitch) {
        this.adSwitch = adSwitch;
    }

    public Integer getShowAroundHint() {
        return showAroundHint;
    }

    public void setShowAroundHint(Integer showAroundHint) {
        this.showAroundHint = showAroundHint;
    }

    public Map<String, Object> getrCity() {
        return rCity;
    }

    public void setrCity(Map<String, Object> rCity) {
        this.rCity = rCity;
    }

    public PackageLink getPackageLink() {
        return packageLink;
    }

    public void setPackageLink(PackageLink packageLink) {
        this.packageLink = packageLink;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public MyFavorites.MyFavorite getMyFavorite() {
        return myFavorite;
    }

    public void setMyFavorite(MyFavorites.MyFavorite myFavorite) {
        this.myFavorite = myFavorite;
    }
}
