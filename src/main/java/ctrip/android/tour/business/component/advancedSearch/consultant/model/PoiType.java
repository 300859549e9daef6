/*
 * A serializable search target made from a keyword, a value and a type. The three-argument
 * constructor ignores empty inputs and tries to parse value into the Integer poid. When all three
 * inputs are empty, it falls back to a default keyword. getType returns the stored type in upper
 * case.
 */
package ctrip.android.tour.business.component.advancedSearch.consultant.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @Description：搜索的类型
 */

public class PoiType implements Serializable {
	private static final long serialVersionUID = -9199660726639518481L;
	private String keyword;
	private String value;
	private Integer poid;
	private String type;
	
	public PoiType(String keyword) {
		super();
		this.keyword = keyword;
	}
	
	public PoiType(String param, String value, String type) {
		if (TextUtils.isEmpty(param)) {
		} else {
			this.keyword = param;
		}
		if (TextUtils.isEmpty(value)) {
		} else {
			this.value = value;
			// A non-numeric value leaves poid null but keeps value. For example, "12" sets both
			// value and poid 12, while "abc" sets only value.
			try {
				this.poid = Integer.valueOf(value);
			} catch (Exception e) {
			}
		}
		if (TextUtils.isEmpty(type)) {
		} else {
			this.type = type;
		}
		
		// 没有任何有效条件时使用默认关键字
		if (null == this.value && null == this.poid && null == this.keyword && null == this.type) {
			this.keyword = "旅游";
		}
	}
	
	public Integer getPoid() {
		return poid;
	}
	public void setPoid(Integer poid) {
		this.poid = poid;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getType() {
		// Upper-cases only when reading; the stored type keeps the caller's case.
		return null != type ? type.toUpperCase() : null;
	}
	public void setType(String type) {
		this.type = type;
	}
		
}
