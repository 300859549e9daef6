/*
 * A serializable pair of a condition key and its display text, each with a plain getter and setter
 * and no validation.
 */
package ctrip.android.tour.business.component.advancedSearch.consultant.model;

import java.io.Serializable;

public class ParameterItem implements Serializable {
	private static final long serialVersionUID = -1854243446054840339L;
	
	//条件key
	private String key;
	
	//字面含义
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
