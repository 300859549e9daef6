// Stand-in for the host app's environment flags (ctrip.android.basebusiness.env.Env): production.
package ctrip.android.basebusiness.env;

public class Env {
    public enum eNetworkEnvType {
        FAT, UAT, PRD
    }

    public static eNetworkEnvType getNetworkEnvType() {
        return eNetworkEnvType.PRD;
    }

    public static boolean isProductEnv() {
        return getNetworkEnvType() == eNetworkEnvType.PRD;
    }

    public static boolean isFAT() {
        return getNetworkEnvType() == eNetworkEnvType.FAT;
    }

    public static boolean isUAT() {
        return getNetworkEnvType() == eNetworkEnvType.UAT;
    }

    public static boolean isTestEnv() {
        return !isProductEnv();
    }
}
