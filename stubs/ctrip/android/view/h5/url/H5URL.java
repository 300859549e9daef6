// Stand-in for the host app's hybrid (offline H5) package locations.
package ctrip.android.view.h5.url;

public class H5URL {
    /** Folder of the unpacked hybrid modules; system property tour.hybridPath overrides it. */
    public static String getHybridModleFolderPath() {
        return System.getProperty("tour.hybridPath", "file:///android_asset/webapp/");
    }

    public static String getHybridModuleURL(String moduleName) {
        String folder = getHybridModleFolderPath();
        return moduleName == null || moduleName.length() == 0 ? folder : folder + moduleName + "/";
    }
}
