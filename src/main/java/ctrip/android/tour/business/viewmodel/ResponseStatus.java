/*
 * Serializable bean for a service response's status block: timestamp, ack state, version, optional
 * error list and extension maps.
 */
package ctrip.android.tour.business.viewmodel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The errors list holds this package's Error type, not java.lang.Error.
 */
public class ResponseStatus implements Serializable {
    /**
     * 时间戳
     */
    private String timestamp;

    /**
     * 请求状态
     */
    private String ack;

    /**
     * 接口版本号
     */
    private String version;

    /**
     * 错误信息，如果存在未知异常情况，返回错误的code+message，如果正常返回，该参数则不存在
     */
    private List<Error> errors;

    /**
     * 拓展扩展字段
     */
    private List<Map<String, Object>> extension;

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

    /**
     * Can return null, since the list is only set when the response carries errors; check before
     * iterating.
     */
    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    /**
     * Each element is a free-form map, so values need casting by the caller.
     */
    public List<Map<String, Object>> getExtension() {
        return extension;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setExtension(List<Map<String, Object>> extension) {
        this.extension = extension;
    }
}
