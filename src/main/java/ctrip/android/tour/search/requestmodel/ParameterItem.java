package ctrip.android.tour.search.requestmodel;

import java.io.Serializable;

/**
 * One selected option of a filter: key is the option's type sent to the server, text its label.
 */
public class ParameterItem implements Serializable {
    private String key;
    private String text;

    public ParameterItem() {
    }

    public ParameterItem(String key, String text) {
        this.key = key;
        this.text = text;
    }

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
