// Stand-in for the host app's H5 Encrypt bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5EncryptPlugin extends H5Plugin {
    public static final String TAG = "Encrypt_a";
}
