// Stand-in for the host app's image loader start-up (nothing to initialise here).
package ctrip.base.init;

public class ImageLoaderInitUtil {
    public static void checkAndInitImageLoader() {
    }
}
