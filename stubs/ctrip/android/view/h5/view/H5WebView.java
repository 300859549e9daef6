// Stand-in for the host app's hybrid WebView: a plain WebView that keeps the URL and plugin list and
// forwards page events to an IWebViewEventListener.
package ctrip.android.view.h5.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import ctrip.android.view.h5.plugin.H5BusinessPlugin;
import ctrip.android.view.h5.plugin.H5CalendarPlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;

public class H5WebView extends WebView {
    protected String loadURL;
    protected ArrayList<Object> pluginList;
    protected H5UtilPlugin h5UtilPlugin;
    protected H5BusinessPlugin h5BusinessPlugin;
    protected H5LocatePlugin h5LocatePlugin;
    protected H5CalendarPlugin h5CalendarPlugin;
    private IWebViewEventListener eventListener;

    public H5WebView(Context context) {
        super(context);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Object fragment, H5WebView webView, String url, IWebViewEventListener listener) {
        this.loadURL = url;
        this.eventListener = listener;
        addPlugins(fragment, webView == null ? this : webView);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return eventListener != null && eventListener.overrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (eventListener != null) {
                    eventListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (eventListener != null) {
                    eventListener.onPageFinished(view, url, true, false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (eventListener != null) {
                    eventListener.receivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (eventListener != null) {
                    eventListener.receivedSslError(view, handler, error);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (eventListener != null) {
                    eventListener.updateVisitedHistory(view, url, isReload);
                }
            }
        });
    }

    /** Registers the JavaScript bridge plugins; the stand-in registers none. */
    protected void addPlugins(Object fragment, H5WebView webView) {
    }

    /** Attaches every plugin in pluginList to the page fragment and WebView. */
    protected void addPluginAttachedView(Object fragment, H5WebView webView) {
        if (pluginList == null) {
            return;
        }
        for (Object plugin : pluginList) {
            if (plugin instanceof ctrip.android.view.h5.plugin.H5Plugin) {
                ((ctrip.android.view.h5.plugin.H5Plugin) plugin).h5Fragment = fragment instanceof H5Fragment ? (H5Fragment) fragment : null;
                ((ctrip.android.view.h5.plugin.H5Plugin) plugin).mWebView = webView;
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        this.loadURL = url;
        super.loadUrl(url);
    }

    /** Only http(s) and local file pages get the bridge. */
    public boolean isLegalURL() {
        return loadURL != null && (loadURL.startsWith("http://") || loadURL.startsWith("https://") || loadURL.startsWith("file://"));
    }

    public void clear() {
        stopLoading();
        if (pluginList != null) {
            pluginList.clear();
        }
        eventListener = null;
    }

    public interface IWebViewEventListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url, boolean isSuccess, boolean isSSlError);

        void receivedError(WebView view, int errorCode, String description, String failingUrl);

        void receivedSslError(WebView view, SslErrorHandler handler, SslError error);

        boolean overrideUrlLoading(WebView view, String url);

        void updateVisitedHistory(WebView view, String url, boolean isReload);

        void writeLog(String log);
    }
}
