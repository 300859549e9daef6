/*
 * Describes one key and value with a poiId and a jump flag. The flag is read through isJump and
 * defaults to false; every String field starts null.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class HotKeyInfo implements Serializable {
	String key;
	boolean jump;
	String poiId;
	String value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public boolean isJump() {
		return jump;
	}
	public void setJump(boolean jump) {
		this.jump = jump;
	}
	public String getPoiId() {
		return poiId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
