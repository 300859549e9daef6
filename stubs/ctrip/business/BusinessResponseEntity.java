// Stand-in for the host app's SOTP response envelope.
package ctrip.business;

public class BusinessResponseEntity {
    private String responseState = "0";
    private int errorCode;
    private String errorInfo = "";
    private Object responseBean;

    public static BusinessResponseEntity getInstance() {
        return new BusinessResponseEntity();
    }

    public String getResponseState() {
        return responseState;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Object getResponseBean() {
        return responseBean;
    }

    public void setResponseBean(Object responseBean) {
        this.responseBean = responseBean;
    }
}
