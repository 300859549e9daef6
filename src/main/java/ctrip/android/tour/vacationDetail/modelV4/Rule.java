/*
 * Holds one rule with a long id, a night count and a default flag.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class Rule implements Serializable {
	long ruleId;
	int nights;
	boolean isDefault;

	public long getRuleId() {
		return ruleId;
	}
	public void setRuleId(long ruleId) {
		this.ruleId = ruleId;
	}
	public int getNights() {
		return nights;
	}
	public void setNights(int nights) {
		this.nights = nights;
	}
	/**
	 * The flag is read through getIsDefault, so code that looks it up by accessor name must use
	 * that spelling.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
