/*
 * A serializable key/text pair with plain accessors and both fields null by default.
 */
package ctrip.android.tour.business.advancedSearch.consultant.model;

import java.io.Serializable;

public class ParameterItem implements Serializable {
    private static final long serialVersionUID = -1854243446054840339L;
    private String key;
    private String text;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
