/*
 * One selectable guide tab: display text, position index, an alias value, a checked flag and a
 * Type naming its group. Plain setters and getters; checked reads false and type reads null until
 * set.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * 指南标签类
 */
@SuppressWarnings("serial")
public class HandTabInfo implements Serializable{
	/** 标签名  */
	private String btnText;
	/** 标签位置 */
	private int index;
	/** 标签别名 */
	private String value;
	/** 标签选中与否 */
	private boolean checked;
	/** 标签类型 */
	private Type type;
	
	/** 标签分组类型  */
	public static enum Type {
		INTEREST,
		TIME_UP,
		TIME_DOWN,
		DESTINATION
	}
	
	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
	
	public String getBtnText() {
		return btnText;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * Returns the flag as stored; a tab never set reads false.
	 */
	public boolean getChecked() {
		return checked;
	}
	
	public void setType(Type type) {
		this.type = type;
	}
	
	public Type getType() {
		return type;
	}
	
}
