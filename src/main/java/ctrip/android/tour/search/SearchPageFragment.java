/*
 * Page fragment used as a pager item on a search screen. It puts a SearchWebView in place of the
 * default web view and reads its pager position and default visibility from the arguments. It also
 * hides the standard title bar and left loading button and uses the activity's search_navi_title
 * view as the centre title. Page loading can be deferred: loadWebViewDelay loads only if
 * loadWebview has not yet run, which webViewLoaded records. The SearchNavBarPlugin is supplied by
 * SearchWebView.addPlugins, and refreshTitle delegates to it.
 */
package ctrip.android.tour.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.view.h5.view.H5Fragment;

public class SearchPageFragment extends H5Fragment {

    /**
     * Stays -1 until onCreateView finds arguments.
     */
    int position = -1;
    protected boolean webViewLoaded = false;
    SearchNavBarPlugin plugin;

    public int getPosition() {
        return this.position;
    }

    public void setPlugin(SearchNavBarPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Creates a SearchWebView so that the search-specific plugins get registered. If there is no
     * container, the view is created but not attached.
     */
    protected void addWebView() {
        mWebView = new SearchWebView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (mWebViewContainer != null) {
            mWebViewContainer.addView(mWebView, lp);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent.
            this.position = bundle.getInt("FragmentPagerItem:Position");
            this.isVisible = bundle.getBoolean("DEFAULT_VISIBLE");
            if (this.isVisible) {
                this.mWebView.requestFocus();
            }
        }

        // The old title view is hidden, and then the field is pointed at a layout-less
        // placeholder, so later base-class updates touch a view that is not on screen.
        mTitleView.setVisibility(View.GONE);
        // Replace the title view with an empty placeholder that lays out nothing
        mTitleView = new ViewGroup(getContext()) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {

            }
        };
        // Reads the title from the host activity's layout; findViewById gives null if that
        // activity has no such view.
        mCenterTitle = (TextView) getActivity().findViewById(R.id.search_navi_title);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mLeftBtnForLoading != null) {
            mLeftBtnForLoading.setVisibility(View.GONE);
        }
    }

    public void refreshTitle() {
        if (this.plugin != null) {
            this.plugin.refresh();
        }
    }

    @Override
    protected void loadWebview() {
        super.loadWebview();
        this.webViewLoaded = true;
    }

    /**
     * Lets a pager load a page only once, for example when it is first shown; repeated calls do
     * nothing after the first load.
     */
    public void loadWebViewDelay() {
        if (!webViewLoaded) {
            loadWebview();
        }
    }
}
