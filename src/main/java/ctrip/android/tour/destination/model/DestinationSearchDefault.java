/*
 * Holds two strings, searchValue and defaultCopyWriter, each with a getter and setter that store
 * and return the value unchanged; both start null.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;

public class DestinationSearchDefault implements Serializable{
	String searchValue;
	String defaultCopyWriter;
	public String getDefaultCopyWriter() {
		return defaultCopyWriter;
	}
	public void setDefaultCopyWriter(String defaultCopyWriter) {
		this.defaultCopyWriter = defaultCopyWriter;
	}
	public String getSearchValue() {
		return searchValue;
	}
	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}
}
