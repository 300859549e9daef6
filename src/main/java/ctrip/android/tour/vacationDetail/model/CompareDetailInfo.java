package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

/**
 * Getters return the stored lists themselves, so changes to a returned list show in this object.
 */
public class CompareDetailInfo implements Serializable {
	private List<CompareProductInfo> dataList;
	private List<String> selected;
	/**
	 * @返回 the data
	 */
	public List<CompareProductInfo> getDataList() {
		return dataList;
	}
	/**
	 * @param data 要设置的 data
	 */
	public void setDataList(List<CompareProductInfo> data) {
		this.dataList = data;
	}
	/**
	 * @返回 the selected
	 */
	public List<String> getSelected() {
		return selected;
	}
	/**
	 * @param selected 要设置的 selected
	 */
	public void setSelected(List<String> selected) {
		this.selected = selected;
	}
}
