package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class CompareInfo implements Serializable {
	private CompareDetailInfo value;
	/**
	 * timeout and savedate are kept as raw strings. Nothing here parses or compares them, so their
	 * format is up to the code that reads them.
	 */
	private String timeout;
	private String savedate;
	/**
	 * @返回 the value
	 */
	public CompareDetailInfo getValue() {
		return value;
	}
	/**
	 * @param value 要设置的 value
	 */
	public void setValue(CompareDetailInfo value) {
		this.value = value;
	}
	/**
	 * @返回 the timeout
	 */
	public String getTimeout() {
		return timeout;
	}
	/**
	 * @param timeout 要设置的 timeout
	 */
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
	/**
	 * @返回 the savedate
	 */
	public String getSavedate() {
		return savedate;
	}
	/**
	 * @param savedate 要设置的 savedate
	 */
	public void setSavedate(String savedate) {
		this.savedate = savedate;
	}
}
