// Stand-in for the host app's router request (context, URL, parameters) and its Builder.
package ctrip.foundation.crouter.core;

import android.content.Context;

public class CTUriRequest {
    private final Context context;
    private final String url;
    private final CTUriRequestParams params;

    private CTUriRequest(Builder b) {
        this.context = b.context;
        this.url = b.url;
        this.params = b.params;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public CTUriRequestParams getParams() {
        return params;
    }

    public static class Builder {
        private Context context;
        private String url;
        private CTUriRequestParams params;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(CTUriRequestParams params) {
            this.params = params;
            return this;
        }

        public CTUriRequest build() {
            return new CTUriRequest(this);
        }
    }
}
