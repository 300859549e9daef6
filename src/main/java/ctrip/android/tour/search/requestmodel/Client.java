/*
 * Serializable bean for the caller side of a search request: source, ids, device, a trace value
 * and extra key/value variables; it only stores the values its caller sets.
 */
package ctrip.android.tour.search.requestmodel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Client part of a search request.
 */
public class Client implements Serializable {
    private String source;
    /**
     * cid, cip and uid are plain strings that stay null until set; nothing here checks their
     * format.
     */
    private String cid;
    private String cip;
    private String uid;
    private String device;
    private String trace;
    /**
     * Each entry is a loose map with the same List of Map shape as Server's variables in the
     * answer; entries are not checked here.
     */
    private List<Map<String, Object>> variables;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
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
