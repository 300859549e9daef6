// Stand-in for the host app's environment config (older package): production, user info
// service under the tour.server address.
package ctrip.business.controller;

public class CtripConfig {
    public static String USER_INFO_URL_PREFIX = System.getProperty("tour.server", "http://127.0.0.1:8080") + "/";

    public static boolean isTestEnv() {
        return false;
    }
}
