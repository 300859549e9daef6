// Stand-in for the host app's H5 page fragment: a title bar and a WebView that loads the "load url" argument.
package ctrip.android.view.h5.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class H5Fragment extends Fragment {
    /** Every URL an H5Fragment loaded, for tests. */
    public static final List<String> LOADED_URLS = Collections.synchronizedList(new ArrayList<String>());

    public H5WebView mWebView;
    protected ViewGroup mWebViewContainer;
    protected ViewGroup mTitleView;
    protected TextView mCenterTitle;
    protected View mLeftBtnForLoading;
    protected boolean isVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title = new LinearLayout(getContext());
        mLeftBtnForLoading = new TextView(getContext());
        mCenterTitle = new TextView(getContext());
        title.addView(mLeftBtnForLoading);
        title.addView(mCenterTitle);
        mTitleView = title;
        root.addView(mTitleView);
        mWebViewContainer = new FrameLayout(getContext());
        root.addView(mWebViewContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addWebView();
        if (mCenterTitle != null && getArguments() != null) {
            mCenterTitle.setText(getArguments().getString("page name"));
        }
        return root;
    }

    protected void addWebView() {
        mWebView = new H5WebView(getContext());
        mWebViewContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadWebview();
    }

    protected void loadWebview() {
        String url = getArguments() == null ? null : getArguments().getString("load url");
        if (mWebView == null || url == null) {
            return;
        }
        mWebView.init(this, mWebView, url, null);
        LOADED_URLS.add(url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.clear();
        }
        super.onDestroyView();
    }
}
