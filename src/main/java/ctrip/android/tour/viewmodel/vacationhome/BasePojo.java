/*
 * Serializable base class holding one ResponseStatus with a getter and setter; subclasses such as
 * AdvisorInfo inherit it beside their own fields.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import ctrip.android.tour.viewmodel.ResponseStatus;

import java.io.Serializable;

/**
 * 
 * <produt> tour</produt>
 * <module> 首页</module>
 */
public class BasePojo implements Serializable {
	private ResponseStatus responseStatus;

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
	
}
