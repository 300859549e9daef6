/*
 * Serializable holder of a single ResponseStatus, read and written through a plain getter and
 * setter, for model classes to extend.
 */
package ctrip.android.tour.vacationhome.model;

import ctrip.android.tour.business.viewmodel.ResponseStatus;

import java.io.Serializable;

public class BasePojo implements Serializable {

    private ResponseStatus responseStatus;

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }
}
