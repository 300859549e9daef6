// Stand-in for the host app's SOTP response model (ctrip.android.basebusiness.sotp.models.ResponseModel).
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
