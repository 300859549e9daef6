/*
 * Serializable holder for a search trace: a date string, a list of untyped trace entries, a list
 * of product ids and a total count, each read and written through plain accessors with no checks.
 */
package ctrip.android.tour.viewmodel.search;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <produt> tour</produt>
 * <module> 搜索</module>
 */
public class Trace implements Serializable {
	private String date;
	private List<Object> traceInfoList;
	private List<Integer> productIdList;
	/**
	 * Set separately, so it need not equal the product id list's size; it reads 0 until set.
	 */
	private int totalCount;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Object> getTraceInfoList() {
		return traceInfoList;
	}

	public void setTraceInfoList(List<Object> traceInfoList) {
		this.traceInfoList = traceInfoList;
	}

	public List<Integer> getProductIdList() {
		return productIdList;
	}

	public void setProductIdList(List<Integer> productIdList) {
		this.productIdList = productIdList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
