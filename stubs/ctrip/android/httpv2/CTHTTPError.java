// Stand-in for the host app's HTTP error (ctrip.android.httpv2.CTHTTPError): the failed request and its exception.
package ctrip.android.httpv2;

public class CTHTTPError<T extends CTHTTPRequest> {
    public int statusCode;
    public T request;
    public CTHTTPException exception;
}
