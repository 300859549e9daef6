/*
 * Holds one error entry as four string fields. Each field has a plain getter and setter with no
 * checks, so any field stays null until it is set. ResponseStatus keeps a list of these in its
 * errors field.
 */
package ctrip.android.tour.viewmodel;

import java.io.Serializable;

/**
 * The class name hides java.lang.Error for code in this package, so the List<Error> in
 * ResponseStatus refers to this type.
 */
public class Error implements  Serializable{
    private String message;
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
