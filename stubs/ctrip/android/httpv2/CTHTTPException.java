// Stand-in for the host app's HTTP failure (ctrip.android.httpv2.CTHTTPException) with its error code.
package ctrip.android.httpv2;

public class CTHTTPException extends Exception {
    public int errorCode;

    public CTHTTPException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
