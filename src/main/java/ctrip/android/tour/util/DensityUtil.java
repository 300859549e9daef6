package ctrip.android.tour.util;

import android.content.Context;

import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.util.citymanager.CurrentCityManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

/**
 * Helpers shared by the module's screens: the common fields of a trace.
 */
public class DensityUtil {
    /**
     * The app version as the services take it, e.g. "80105" for 8.1.5.
     */
    public static String version = TourConfig.Version;

    /**
     * The device's first non-loopback IPv4 address, or "" when there is none.
     */
    public static String getClientIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dp2px(context, dpValue);
    }

    /**
     * Adds the current departure and sale city to a trace's fields.
     */
    public static void addCommonParams(Map<String, Object> map, AppPrefs prefs) {
        map.put("cityid", CurrentCityManager.getDepartureCityId());
        map.put("cityname", CurrentCityManager.getDepartureCityName());
        map.put("salecityid", CurrentCityManager.getSaleCityId());
        map.put("salecityname", CurrentCityManager.getSaleCityName());
    }
}
