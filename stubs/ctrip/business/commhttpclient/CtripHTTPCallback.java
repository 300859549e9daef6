// Stand-in for the host app's HTTP callback (older package; okhttp 2 types).
package ctrip.business.commhttpclient;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class CtripHTTPCallback {
    public abstract void onFailure(Request request, IOException e);

    public abstract void onResponse(Response response) throws IOException;
}
