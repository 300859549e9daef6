/*
 * A serializable bean with string fields that describe the calling client, plus a list of variable
 * maps. SearchRequestModel carries it in its client field. All fields start as null and have only
 * plain getters and setters.
 */
package ctrip.android.tour.business.advancedSearch.consultant.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Client implements Serializable {
    /**
     * Keep this value unchanged so that instances serialized earlier can still be read.
     */
    private static final long serialVersionUID = 2568807242461152999L;
    private String source;
    private String device;
    private String cip;
    private String uid;
    private String cid;
    private String trace;
    /**
     * Each element is a map with its own keys. The list is stored and returned as the same
     * reference.
     */
    private List<Map<String, Object>> variables;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getCip() {
        return cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public List<Map<String, Object>> getVariables() {
        return variables;
    }

    public void setVariables(List<Map<String, Object>> variables) {
        this.variables = variables;
    }
}
