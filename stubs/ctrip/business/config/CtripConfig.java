// Stand-in for the host app's environment config: production (PRO), not a test or auto-test
// run; the user info service lives under the tour.server address.
package ctrip.business.config;

public class CtripConfig {
    public static boolean IS_TEST = false;
    public static String USER_INFO_URL_PREFIX = System.getProperty("tour.server", "http://127.0.0.1:8080") + "/";

    public enum EnvType {
        FAT, UAT, PRO
    }

    public static EnvType getEnv() {
        return EnvType.PRO;
    }

    public static boolean isTestEnv() {
        return getEnv() != EnvType.PRO;
    }

    public static boolean isAutoTest() {
        return false;
    }
}
