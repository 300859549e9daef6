// Stand-in for the host app's SOTP request envelope: the request bean and its encoding flag.
package ctrip.business;

public class BusinessRequestEntity {
    private CtripBusinessBean requestBean;
    private boolean protocolBuffer;

    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(CtripBusinessBean requestBean) {
        this.requestBean = requestBean;
    }

    public boolean isProtocolBuffer() {
        return protocolBuffer;
    }

    public void setProtocolBuffer(boolean protocolBuffer) {
        this.protocolBuffer = protocolBuffer;
    }
}
