/*
 * Five string fields with getters and setters, none of which check or change the values they pass.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;

public class DestinationRight implements Serializable{
	String name;
	String poiType;
	String filter;
	String poiId;
	String yName;
	public String getYname() {
		return yName;
	}
	/**
	 * Writes yName even though its parameter is called name; the name field changes only through
	 * setName.
	 */
	public void setYname(String name) {
		this.yName = name;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPoiType() {
		return poiType;
	}
	public void setPoiType(String poiType) {
		this.poiType = poiType;
	}
	/**
	 * Reads the poiId field, which setPoid writes.
	 */
	public String getPoid() {
		return poiId;
	}
	public void setPoid(String poid) {
		this.poiId = poid;
	}
	
}
