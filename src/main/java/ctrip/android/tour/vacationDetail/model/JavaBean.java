package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

/**
 * A plain key and value pair. Either may be null.
 */
public class JavaBean implements Serializable {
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
}
