// Stand-in for the host app's base of protobuf request beans: the service code and clone().
package ctrip.business;

public class CtripBusinessBean implements Cloneable {
    protected String realServiceCode = "";

    public String getRealServiceCode() {
        return realServiceCode;
    }

    @Override
    public CtripBusinessBean clone() {
        try {
            return (CtripBusinessBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
