/*
 * Serializable bean holding one error entry from a response's status: message, code, severity and
 * classification, all as strings.
 */
package ctrip.android.tour.business.viewmodel;

import java.io.Serializable;

/**
 * Inside this package the simple name Error resolves to this class rather than java.lang.Error,
 * which is what ResponseStatus's list holds.
 */
public class Error implements Serializable {
    private String message;
    /**
     * Kept as a String, unlike the int error codes set in TourBusinessExecCommand.
     */
    private String errorCode;
    private String severityCode;
    private String errorClassification;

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

    public String getSeverityCode() {
        return severityCode;
    }

    public void setSeverityCode(String severityCode) {
        this.severityCode = severityCode;
    }

    public String getErrorClassification() {
        return errorClassification;
    }

    public void setErrorClassification(String errorClassification) {
        this.errorClassification = errorClassification;
    }
}
