package ctrip.android.tour.business.network;

import com.squareup.okhttp.Response;

import ctrip.android.http.CtripHTTPCallback;

import java.io.IOException;

/**
 * HTTP callback that hands over the answer's text. An answer with an error status goes to
 * onFailure. Runs on the HTTP thread.
 */
public abstract class ResponseCallback implements CtripHTTPCallback {

    public abstract void onSuccess(String response);

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.body().close();
            onFailure(response.request(), new IOException("HTTP " + response.code()));
            return;
        }
        onSuccess(response.body().string());
    }
}
