/*
 * Carries an array of change-limit strings, an introduction text and a paySelfAction flag. The
 * array is stored and returned by reference, and the flag defaults to false.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class DescriptionInfo implements Serializable {
	String changeLimit[];
	String introduction;
	boolean paySelfAction;
	public String[] getChangeLimit() {
		return changeLimit;
	}
	public void setChangeLimit(String[] changeLimit) {
		this.changeLimit = changeLimit;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public boolean isPaySelfAction() {
		return paySelfAction;
	}
	public void setPaySelfAction(boolean paySelfAction) {
		this.paySelfAction = paySelfAction;
	}
}
