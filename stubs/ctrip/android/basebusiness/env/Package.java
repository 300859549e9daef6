// Stand-in for the host app's package flags (ctrip.android.basebusiness.env.Package): not an automation build.
package ctrip.android.basebusiness.env;

public class Package {
    public static boolean isAutomationPackage() {
        return false;
    }
}
