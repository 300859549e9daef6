/*
 * Serializable holder for a red envelope entry: description text, a show-entry value and an app
 * link, all strings in public fields with plain accessors.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * The Class RedEnvelopeInfo.
 */
public class RedEnvelopeInfo implements Serializable{
	
	/** The 	description. */
	 
	public String Description;
	
	/** The 	is show entry. */
	 
	public String IsShowEntry;
	
	/** The 	app link. */
	 
	public String AppLink;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * A string rather than a boolean, returned as stored with no parsing.
	 */
	public String getIsShowEntry() {
		return IsShowEntry;
	}

	public void setIsShowEntry(String isShowEntry) {
		IsShowEntry = isShowEntry;
	}

	public String getAppLink() {
		return AppLink;
	}

	public void setAppLink(String appLink) {
		AppLink = appLink;
	}
	

}
