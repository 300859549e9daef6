/*
 * Serializable entry with an int sequence, an app link and an app URL, held in public fields that
 * the accessors read and write directly.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * The Class WaveLine.
 */
public class WaveLine implements Serializable{
	
	/** The 	sequence. */
	 
	public int Sequence;
	
	/** The 	app link. */
	 
	public String AppLink;
	
	/** The 	app url. */
	 
	public String AppUrl;

	/**
	 * Sequence reads 0 when never set.
	 */
	public int getSequence() {
		return Sequence;
	}

	public void setSequence(int sequence) {
		Sequence = sequence;
	}

	public String getAppLink() {
		return AppLink;
	}

	public void setAppLink(String appLink) {
		AppLink = appLink;
	}

	public String getAppUrl() {
		return AppUrl;
	}

	public void setAppUrl(String appUrl) {
		AppUrl = appUrl;
	}
	
	
}
