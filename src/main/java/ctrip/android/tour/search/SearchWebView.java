/*
 * Web view for search pages that exposes JavaScript bridge plugins. When loadURL is empty or
 * passes isLegalURL, it creates ten base plugins, registers each with addJavascriptInterface and
 * adds it to pluginList. If the host is a SearchPageFragment, it also links the nav-bar plugin to
 * that fragment and its position. In that case it adds payment and destination plugins obtained
 * over the bus, plus wallet, encryption and calendar plugins.
 */
package ctrip.android.tour.search;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5BusinessPlugin;
import ctrip.android.view.h5.plugin.H5CalendarPlugin;
import ctrip.android.view.h5.plugin.H5EncryptPlugin;
import ctrip.android.view.h5.plugin.H5FilePlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import ctrip.android.view.h5.plugin.H5NetworkPlugin;
import ctrip.android.view.h5.plugin.H5PagePlugin;
import ctrip.android.view.h5.plugin.H5PipePlugin;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5SamSungWalletPlugin;
import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.android.view.h5.plugin.H5UserPlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class SearchWebView extends H5WebView {

    /**
     * Stays null until addPlugins runs; SearchPageFragment.refreshTitle reaches it through
     * setPlugin.
     */
    public SearchNavBarPlugin searchNavBarPlugin;

    public SearchWebView(Context context) {
        super(context);
    }

    public SearchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void addPlugins(Object fragment, H5WebView webView) {
        if (Build.VERSION.SDK_INT <= 18 && Build.VERSION.SDK_INT >= 11) { // drop the interface the system WebView registers on these API levels
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // For any other URL no plugin is created or exposed, and pluginList is left untouched.
        if (StringUtil.emptyOrNull(loadURL) || isLegalURL()) {
            h5UtilPlugin = new H5UtilPlugin();
            h5BusinessPlugin = new H5BusinessPlugin();
            h5LocatePlugin = new H5LocatePlugin();
            H5UserPlugin mH5UserPlugin = new H5UserPlugin();
            H5PipePlugin pipePlugin = new H5PipePlugin();
            H5FilePlugin filePlugin = new H5FilePlugin();
            searchNavBarPlugin = new SearchNavBarPlugin();
            H5PagePlugin pagePlugin = new H5PagePlugin();
            H5SharePlugin mh5SharePlugin = new H5SharePlugin();
            // Assigned only in the SearchPageFragment branch below.
            H5SamSungWalletPlugin samsungWalletPlugin;

            // Page scripts reach each plugin by the name given here, either a TAG constant or a
            // literal such as "Business_a".
            addJavascriptInterface(h5UtilPlugin, H5UtilPlugin.TAG);
            addJavascriptInterface(h5BusinessPlugin, "Business_a");
            addJavascriptInterface(h5LocatePlugin, H5LocatePlugin.TAG);
            addJavascriptInterface(mH5UserPlugin, H5UserPlugin.TAG);
            addJavascriptInterface(pipePlugin, H5PipePlugin.TAG);
            addJavascriptInterface(filePlugin, "File_a");
            addJavascriptInterface(searchNavBarPlugin, SearchNavBarPlugin.TAG);
            addJavascriptInterface(pagePlugin, "Page_a");
            addJavascriptInterface(mh5SharePlugin, "Share_a");
            H5NetworkPlugin networkPlugin = new H5NetworkPlugin();
            addJavascriptInterface(networkPlugin, H5NetworkPlugin.TAG);
            // Created here only if the base class has not already set up the list.
            if (pluginList == null) {
                pluginList = new ArrayList();
            }

            pluginList.add(h5UtilPlugin);
            pluginList.add(h5BusinessPlugin);
            pluginList.add(h5LocatePlugin);
            pluginList.add(mH5UserPlugin);
            pluginList.add(pipePlugin);
            pluginList.add(filePlugin);
            pluginList.add(searchNavBarPlugin);
            pluginList.add(pagePlugin);
            pluginList.add(mh5SharePlugin);
            pluginList.add(networkPlugin);

            if (fragment != null && fragment instanceof SearchPageFragment) {
                ((SearchPageFragment) fragment).setPlugin(this.searchNavBarPlugin);
                // Copies the position as it is at this moment; it is -1 if the fragment has not
                // yet read its arguments.
                this.searchNavBarPlugin.position = ((SearchPageFragment) fragment).getPosition();
                // These two plugins come from the payment and destination modules through
                // Bus.callData and are cast to H5Plugin. They are added to pluginList but are not
                // registered with addJavascriptInterface here.
                H5Plugin h5PayPlugin = (H5Plugin) Bus.callData(((H5Fragment) fragment).getActivity(), "payment/H5PayPlugin", this, fragment);
                H5Plugin h5GSPlugin = (H5Plugin) Bus.callData(((H5Fragment) fragment).getActivity(), "destination/H5GSPlugin", this, fragment);
                samsungWalletPlugin = new H5SamSungWalletPlugin((H5Fragment) fragment);
                H5EncryptPlugin encryptPlugin = new H5EncryptPlugin();
                h5CalendarPlugin = new H5CalendarPlugin();
                addJavascriptInterface(samsungWalletPlugin, H5SamSungWalletPlugin.TAG);
                addJavascriptInterface(encryptPlugin, H5EncryptPlugin.TAG);
                addJavascriptInterface(h5CalendarPlugin, "Calendar_a");
                pluginList.add(h5PayPlugin);
                pluginList.add(h5GSPlugin);
                pluginList.add(samsungWalletPlugin);
                pluginList.add(encryptPlugin);
                pluginList.add(h5CalendarPlugin);
                // Runs after every plugin of this branch has been added to pluginList.
                this.addPluginAttachedView(fragment, webView);
            }
            LogUtil.d("JS", "PluginList: " + pluginList.toString());
        }
    }
}
