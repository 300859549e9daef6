/*
 * Wraps one int value, original, which reads 0 until setOriginal runs.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class PkgPrice implements Serializable{
	int original;

	public int getOriginal() {
		return original;
	}

	public void setOriginal(int original) {
		this.original = original;
	}
}
