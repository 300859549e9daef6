// Stand-in for the host app's HTTP response (ctrip.android.httpv2.CTHTTPResponse<T>).
package ctrip.android.httpv2;

public class CTHTTPResponse<T> {
    public int statusCode;
    public T responseBean;
}
