/*
 * A serializable search subject built from a keyword, value and type. The three-argument
 * constructor drops empty strings, parses a numeric value into poid, and falls back to a default
 * keyword when nothing is given.
 */
package ctrip.android.tour.business.advancedSearch.consultant.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PoiType implements Serializable {
    private static final long serialVersionUID = -9199660726639518481L;
    private String keyword;
    private String value;
    private Integer poid;
    private String type;

    /**
     * Stores the keyword as given, null included, without applying the default.
     */
    public PoiType(String keyword){
        this.keyword=keyword;
    }

    public PoiType(String keyword, String value, String type) {
        if (!TextUtils.isEmpty(keyword))
            this.keyword = keyword;
        // Example: value "123" sets poid to 123. Value "abc" is kept as text, the parse error is
        // ignored, and poid stays null.
        if (!TextUtils.isEmpty(value)) {
            this.value = value;
            try {
                poid = Integer.valueOf(value);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(type))
            this.type = type;

        // 全部为空时使用默认关键字
        if (this.value == null && poid == null && this.keyword == null && this.type == null)
            this.keyword = "旅游";
    }

    public Integer getPoid() {
        return poid;
    }

    public void setPoid(Integer poid) {
        this.poid = poid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Upper-cases on each read, so "poi" is stored as given but returned as "POI". A null type
     * stays null.
     */
    public String getType() {
        if (type != null)
            return type.toUpperCase();
        else
            return null;
    }

    public void setType(String type) {
        this.type = type;
    }
}
