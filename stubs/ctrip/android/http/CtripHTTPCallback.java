// Stand-in for the host app's old HTTP callback (ctrip.android.http.CtripHTTPCallback): okhttp 2's Callback.
package ctrip.android.http;

import com.squareup.okhttp.Callback;

public interface CtripHTTPCallback extends Callback {
}
