/*
 * Holds the home and destination page settings in one shared, replaceable instance. getInstance
 * creates a default model on first use. setInstance swaps in a whole new model, so later
 * getInstance calls return that one. Fields are public and are read and written directly.
 */
package ctrip.android.tour.business.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourDynamicConfigModel {
    private static TourDynamicConfigModel instance = null;

    /**
     * Double-checked creation: the unlocked null check skips the lock once an instance exists, and
     * the locked check keeps two racing threads from each creating one.
     */
    public static TourDynamicConfigModel getInstance() {
        if (instance == null) {
            synchronized (TourDynamicConfigModel.class) {
                if (instance == null) {
                    instance = new TourDynamicConfigModel();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same lock as getInstance, so a replacement cannot interleave with the first-time
     * creation. Passing null makes the next getInstance build a fresh default model.
     */
    public static void setInstance(TourDynamicConfigModel tourConfig) {
        synchronized (TourDynamicConfigModel.class) {
            instance = tourConfig;
        }
    }

    public Integer homeSwitchH5MaxVersion = 0;
    public String homeSwitchH5Url = "https://m.travel.example/webapp/vacations/tour/vacations";
    public String homeCouponDiscount = "600";
    public String homeCouponTotal = "最高满30000减";
    public String homeCouponImageUrl = "";
    public String homePopupImageUrl = "";   // 首页推荐弹窗图
    public String homePopupLink = "";       // 首页推荐弹窗链接
    public boolean homePopupShow = false;   // 首页推荐弹窗开关
    /**
     * This field, the two assurance fields below and tenCityData have no default, so they stay
     * null until a model that sets them is installed.
     */
    public String homeStudyUrlB;
    public String homeAssuranceImageUrl;
    public String homeAssuranceLinkUrl;
    public String departureDomesticTitle = "";
    public String departureOverseaTitle = "";
    public List<String> tenCityData;

    /**
     * Both maps start empty rather than null, so lookups on a default model return null without
     * throwing.
     */
    public Map<String, String> destinationLeftTitles = new HashMap<>();

    public Map<String, String> homeSwitchH5UrlsList = new HashMap<>();
}
