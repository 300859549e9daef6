/*
 * Holds a serializable key and value pair plus a separate openUrl string, each read and written
 * through plain accessors with no checks.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * A plain key and value pair. Either may be null.
 */
public class JavaBean implements Serializable {
    /**
     * Null until set, and not linked to key or value.
     */
    private String openUrl;
	String key;
	String value;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
}
