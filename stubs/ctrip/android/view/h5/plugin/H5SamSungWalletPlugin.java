// Stand-in for the host app's H5 Samsung wallet bridge plugin (plain: keeps the fragment it serves, no bridge methods).
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.view.H5Fragment;

public class H5SamSungWalletPlugin extends H5Plugin {
    public static final String TAG = "SamSungWallet_a";

    public H5SamSungWalletPlugin(H5Fragment fragment) {
        this.h5Fragment = fragment;
    }
}
