/*
 * Holds the tour module's app-wide settings. A static initializer turns the app version name into
 * a compact numeric string once, when the class loads. A lazily created singleton carries the CDN
 * prefix. Three getters return the H5 host for the current environment: FAT, UAT or production.
 */
package ctrip.android.tour.business.config;

import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.FoundationContextHolder;

public class TourConfig {
    public static String Version = "";

    static {
        // builds a version string such as "80105" from "8.1.5"
        String mVersion = AppInfoUtil.getVersionName(FoundationContextHolder.getContext());
        // Version stays "" when the version name is empty.
        if (!TextUtils.isEmpty(mVersion)) {
            String[] versionSplit = mVersion.split("\\.");
            if (versionSplit.length == 3) {
                Version = "";
                Version += versionSplit[0];
                if (versionSplit[1].length() == 1) {
                    Version += "0" + versionSplit[1];
                } else {
                    Version += versionSplit[1];
                }

                if (versionSplit[2].length() == 1) {
                    Version += "0" + versionSplit[2];
                } else {
                    Version += versionSplit[2];
                }
            }
        }
    }

    /**
     * Created on the first getInstance call. The synchronized method keeps two threads from
     * building separate instances.
     */
    private static TourConfig instance;

    private TourConfig() {
        // CDN_URL_PREFIX is final, so the only place it can be set is this constructor.
        CDN_URL_PREFIX = "https://pic.travel-cdn.example/VacationH5Pic/native/android/";
    }

    public static synchronized TourConfig getInstance() {
        if (instance == null) {
            instance = new TourConfig();
        }
        return instance;
    }

    public final String CDN_URL_PREFIX;


    /**
     * Returns the bare host with no trailing slash. Any environment other than FAT, UAT or
     * production falls back to the production host.
     */
    public String GetBaseEnvH5URL() {
        if (Env.isFAT()) {
            return "https://m.fat.qa.travel.example";
        } else if (Env.isUAT()) {
            return "https://m.uat.qa.travel.example";
        } else if (Env.isProductEnv()) {
            return "https://m.travel.example";
        } else {
            return "https://m.travel.example";
        }
    }

    /**
     * Same environment choice as GetBaseEnvH5URL, with "/webapp/" appended.
     */
    public String GetEnvH5URL() {
        if (Env.isFAT()) {
             return "https://m.fat.qa.travel.example/webapp/";
        } else if (Env.isUAT()) {
            return "https://m.uat.qa.travel.example/webapp/";
        } else if (Env.isProductEnv()) {
            return "https://m.travel.example/webapp/";
        } else {
            return "https://m.travel.example/webapp/";
        }
    }

    /**
     * Same environment choice, ending in "/" only. Callers append the full path themselves.
     */
    public String getEnvH5URLOnlyDomain() {
        if (Env.isFAT()) {
             return "https://m.fat.qa.travel.example/";
        } else if (Env.isUAT()) {
            return "https://m.uat.qa.travel.example/";
        } else if (Env.isProductEnv()) {
            return "https://m.travel.example/";
        } else {
            return "https://m.travel.example/";
        }
    }

}
