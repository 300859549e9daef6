// Stand-in for the host app's HTTP callback (ctrip.android.httpv2.CTHTTPCallback<T>).
package ctrip.android.httpv2;

public interface CTHTTPCallback<T> {
    void onResponse(CTHTTPResponse<T> response);

    void onError(CTHTTPError<CTHTTPRequest<T>> error);
}
