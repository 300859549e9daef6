/*
 * Bundles a list of HotKeyInfo entries (key, value, poiId, jump flag) with a list of
 * MultiLineInfoItem entries, each a product with price, score, cities and tags. Both lists are
 * null until set.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class MultiLineInfo implements Serializable {
	List<HotKeyInfo> hotKeyInfoList;
	List<MultiLineInfoItem> multiLineInfoList;
		
	public List<HotKeyInfo> getHotKeyInfoList() {
		return hotKeyInfoList;
	}
	public void setHotKeyInfoList(List<HotKeyInfo> hotKeyInfoList) {
		this.hotKeyInfoList = hotKeyInfoList;
	}
	public List<MultiLineInfoItem> getMultiLineInfoList() {
		return multiLineInfoList;
	}
	public void setMultiLineInfoList(List<MultiLineInfoItem> multiLineInfoList) {
		this.multiLineInfoList = multiLineInfoList;
	}
}
