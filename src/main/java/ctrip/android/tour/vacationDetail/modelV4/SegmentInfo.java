/*
 * Holds one flag, isFixSegment, which reads false until setIsFixSegment stores a value.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class SegmentInfo implements Serializable{
	boolean isFixSegment;

	/**
	 * @返回 the isFixSegment
	 */
	public boolean getIsFixSegment() {
		return isFixSegment;
	}

	/**
	 * @param isFixSegment 要设置的 isFixSegment
	 */
	public void setIsFixSegment(boolean isFixSegment) {
		this.isFixSegment = isFixSegment;
	}
	
}
