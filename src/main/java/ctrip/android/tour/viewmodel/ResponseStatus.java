/*
 * Describes the status part of a response: timestamp, ack and version strings, a list of Error
 * entries, and a list of string-keyed maps for extra values. Every accessor stores or returns the
 * reference exactly as given, with no copying and no null checks.
 */
package ctrip.android.tour.viewmodel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ResponseStatus implements Serializable {
    private String timestamp;
    private String ack;
    private String version;
    /**
     * Holds this package's Error type, not java.lang.Error. It stays null until setErrors is
     * called.
     */
    private List<Error> errors;
    private List<Map<String,Object>> extension;
    /**
     * Explicit no-argument constructor that sets nothing, so every field starts null.
     */
    public ResponseStatus() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAck() {
        return ack;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    public List<Map<String, Object>> getExtension() {
        return extension;
    }

    public void setExtension(List<Map<String, Object>> extension) {
        this.extension = extension;
    }
}
