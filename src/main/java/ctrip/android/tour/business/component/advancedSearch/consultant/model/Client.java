/*
 * A serializable bean of client fields carried in a search request: six strings and a list of
 * key/value maps. Each field has a plain getter and setter with no validation or default value, so
 * any of them can be null.
 */
package ctrip.android.tour.business.component.advancedSearch.consultant.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Client implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 2568807242461152999L;

	private String source;
	
	private String device;
	
	private String cip;
	
	private String uid;
	
	private String cid;
	
	private String trace;
	
	/**
	 * Each entry is a free-form map. The setter stores the caller's list reference as it is, so
	 * later changes to that list show up here.
	 */
	private List<Map<String, Object>> variables;
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getCip() {
		return cip;
	}
	public void setCip(String cip) {
		this.cip = cip;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getTrace() {
		return trace;
	}
	public void setTrace(String trace) {
		this.trace = trace;
	}
	public List<Map<String, Object>> getVariables() {
		return variables;
	}
	public void setVariables(List<Map<String, Object>> variables) {
		this.variables = variables;
	}
	
}
