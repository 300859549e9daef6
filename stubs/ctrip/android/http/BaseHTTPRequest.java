// Stand-in for the host app's HTTP request bean base class (ctrip.android.http.BaseHTTPRequest).
package ctrip.android.http;

public class BaseHTTPRequest {
}
