/*
 * Holds one error entry as two strings, a message and an error code, both kept as raw text and
 * null until set.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;

/**
 * One entry of ResponseStatus.Errors.
 */
public class Error implements Serializable {
    private String message;
    private String errorCode;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
