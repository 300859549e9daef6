/*
 * Decides where the local tour entry point leads and builds its URLs. launchLocalTone logs the
 * located city, then checks the feature switch, the cached located city, the city config and a
 * preference flag. A match opens the H5 page in LocalToneActivity; anything else falls back to the
 * vacation or DIY home activity. Every launch ends by reloading the city config. The remaining
 * methods send exposure and click tracking events.
 */
package ctrip.android.tour.localtone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.independentTravel.IndependentTravelActivity;
import ctrip.android.tour.util.ActivityStack2;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.tour.util.abtest.AbTestManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.config.CtripConfig;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.HashMap;
import java.util.Map;

public class LocalToneUtil {
    // 当地游首页入口所在模块
    public enum VacationModule { VacationHome, DiyHome }

    /**
     * Read once when the class is initialised and used only by buildHomeUrl for the departure
     * city.
     */
    private static CurrentCityModel currentCity = CurrentCityManager.getCurrentCityModel();
    /**
     * When non-null, this value takes precedence over the A/B test result.
     */
    private static Boolean localToneOverride = null; // 当地游开关配置

    public static boolean isLocalToneEnabled() {
        return (localToneOverride == null) ? AbTestManager.isLocalToneOpen() : localToneOverride;
    }

    // 构建当地游首页URL
    public static String buildHomeUrl(VacationModule module) {
        Map<String, String> map = new HashMap<>();
        // cityid is included only when the departure city is in the config; for example, departure
        // 2 listed under destination 1 gives cityid=1, and an unlisted city omits cityid.
        Integer destinationCityId = findDestinationCityId(CtripBaseApplication.getInstance(),
                currentCity.getDepartureCityId());
        if (destinationCityId != null) {
            map.put("cityid", "" + destinationCityId);
        }
        // Any module other than VacationHome, including null, is tagged as diy.
        if (module == VacationModule.VacationHome) {
            map.put("src", "vac");
        } else {
            map.put("src", "diy");
        }
        String part = UrlUtils.jointUrl("vacations/localtone/index", map);
        return TourConfig.getInstance().GetEnvH5URL() + part;
    }

    // 构建指定城市的当地游URL
    public static String buildCityUrl(int cityId, VacationModule module) {
        Map<String, String> map = new HashMap<>();
        map.put("cityid", "" + cityId);
        if (module == VacationModule.VacationHome) {
            map.put("src", "vac");
        } else {
            map.put("src", "diy");
        }
        String part = UrlUtils.jointUrl("vacations/localtone/index", map);
        return TourConfig.getInstance().GetEnvH5URL() + part;
    }

    public static void launchLocalTone(final Context context, VacationModule module) {
        // Exceptions from this logging block are swallowed, so navigation below runs regardless.
        try{
            CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();
            LogUtil.d(cachedCtripCity.toJSONObject().toString());
            if (cachedCtripCity != null && cachedCtripCity.CityEntities != null && cachedCtripCity.CityEntities.size() > 0 && cachedCtripCity.CityEntities.get(0).CityID != null) {
                // isVac is true for every module except DiyHome.
                logDirectVacationClick(cachedCtripCity.CityEntities.get(0).CityID, cachedCtripCity.CityEntities.get(0).CityName, module == VacationModule.DiyHome ? false : true);
            }
        }catch (Exception e){
        }

        if (isLocalToneEnabled()) {
            CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();
            // Without a located city with an id, the home page opens directly.
            if (cachedCtripCity == null || cachedCtripCity.CityEntities == null || cachedCtripCity.CityEntities.size() <= 0 || cachedCtripCity.CityEntities.get(0).CityID == null) {
                // 没有拿到公共定位，直接进入首页
                if (CtripConfig.isTestEnv() && !CtripConfig.isAutoTest()) {
                    UiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "测试使用：没有拿到公共定位，直接进入首页", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                openFallbackPage(context, module);
            } else {
                try {
                    String districtId = cachedCtripCity.CityEntities.get(0).CityID;
                    // A non-numeric CityID throws here, and the catch below falls back to the home
                    // page.
                    int districtIdValue = new Integer(districtId);
                    Integer destinationCityId = findDestinationCityId(context, districtIdValue);
                    if (destinationCityId != null) {
                        final AppPrefs prefs = AppPrefs.getInstance(context);
                        // When this preference is true, the home page opens even though the city
                        // matched.
                        if (prefs.getBoolean("switchLocalToneCache", false)) {
                            openFallbackPage(context, module);
                            if (CtripConfig.isTestEnv() && !CtripConfig.isAutoTest()) {
                                UiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "测试使用：30分钟内点击当地通首页上的切换入口回到首页", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            // 当地城市在配置表里, 如不在，直接进入首页
                            String homeUrl = LocalToneUtil.buildCityUrl(destinationCityId, module);
                            // 当地城市成功命中，加载URL
                            openLocalToneWebPage(context, homeUrl, null, null, true, true);

                            // Starts location caching only after a successful local tour launch.
                            LocationManager.startLocatingCache(context);
                        }
                    } else {
                        openFallbackPage(context, module);
                    }
                } catch (Exception e) {
                    // 解析失败等，兜底直接进入首页
                    openFallbackPage(context, module);
                }
            }
        } else {
            // With the feature switched off, the home page always opens.
            openFallbackPage(context, module);
        }

        // 刷新当地游城市配置
        new LocalToneCitiesLoader(AppPrefs.getInstance(context)).load(null);
    }

    /**
     * Any existing instance is finished first, and the new one is started with CLEAR_TOP.
     */
    public static void openFallbackPage(Context context, VacationModule module) {
        if (module == VacationModule.VacationHome) {
            if (ActivityStack2.getInstance().containsActivity(VacationHomeActivity.class))
                ActivityStack2.getInstance().finishActivity(VacationHomeActivity.class);

            Intent intent = new Intent(context, VacationHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            if(ActivityStack2.getInstance().containsActivity(IndependentTravelActivity.class)){
                ActivityStack2.getInstance().finishActivity(IndependentTravelActivity.class);
            }
            Intent intent = new Intent(context, IndependentTravelActivity.class);
            // Only the DIY activity receives the fromCtripHome extra.
            intent.putExtra("fromCtripHome", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    // 在新任务中以LocalToneActivity打开当地游H5页面
    public static void openLocalToneWebPage(Context from, String url, String urlTitle, String pageName, boolean hideNavBar, boolean showLoading){
        // A null context or empty URL makes this do nothing.
        if(from != null && !StringUtil.emptyOrNull(url)){
            // The processed URL is used both for the load extra and for reading the title
            // parameter.
            String urlStr = CtripH5Manager.urlHandler(url);
            if(ActivityStack2.getInstance().containsActivity(LocalToneActivity.class)){
                ActivityStack2.getInstance().finishActivity(LocalToneActivity.class);
            }

            Context baseApplication = CtripBaseApplication.getInstance();
            Intent mIntent = new Intent(baseApplication, LocalToneActivity.class);
            // NEW_TASK lets startActivity succeed even when from is not an Activity.
            mIntent.setFlags(mIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("load url", urlStr);
            mIntent.putExtra("page name", pageName);
            mIntent.putExtra("show_loading", showLoading);
            mIntent.putExtra("hide nav bar flag", hideNavBar);

            HashMap valueMap = CtripURLUtil.getValueMap(Uri.parse(urlStr));
            String title = urlTitle;
            if(StringUtil.emptyOrNull(title)){
                // An empty urlTitle falls back to the URL's title query parameter; if both are
                // empty, no title extra is added.
                title = (String)valueMap.get("title");
            }

            if(!StringUtil.emptyOrNull(title))
                mIntent.putExtra("url title", title);
            from.startActivity(mIntent);
        }
    }

    // 根据城市ID查找其所属的当地游目的地城市ID，没有匹配的返回null
    public static Integer findDestinationCityId(Context context, int departureCityId) {
        // Scans entries in list order and returns the first destination whose surrounding ids
        // contain the city; the comparison unboxes each id. A missing config returns null.
        AppPrefs prefs = AppPrefs.getInstance(context);
        LocalToneCitiesResponseModel citiesConfig = (LocalToneCitiesResponseModel)
                prefs.getObject("localToneCities");
        if (citiesConfig != null && citiesConfig.getAroundCitys() != null &&
                citiesConfig.getAroundCitys().size() > 0) {
            for (LocalToneCitiesResponseModel.AroundCitys citys : citiesConfig.getAroundCitys()) {
                if (citys.getAroundCityIds() != null && citys.getAroundCityIds().size() > 0) {
                    for (Integer id : citys.getAroundCityIds()) {
                        if (id == departureCityId) {
                            return citys.getDestinationCityId();
                        }
                    }
                }
            }
        }
        return null; // 未命中当地城市配置
    }

    /**
     * The vacation exposure and click events use logCode with a flat parameter map and differ only
     * in event name.
     */
    public static void logVacationExposure(AppPrefs mPrefs, String kwd) {
        Map<String, Object> map = new HashMap<String, Object>();
        DensityUtil.addCommonParams(map, mPrefs);
        map.put("pagecode", "vac_home");
        map.put("pagetab", "vac");
        map.put("pagebu", "vac_home");
        map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
        map.put("kwd", kwd);
        CtripActionLogUtil.logCode("c_vac_home_ddt_expo", map);
        LogUtil.d("当地通", map.toString());
    }

    public static void logVacationClick(AppPrefs mPrefs, String kwd) {
        Map<String, Object> map = new HashMap<String, Object>();
        DensityUtil.addCommonParams(map, mPrefs);
        map.put("pagecode", "vac_home");
        map.put("pagetab", "vac");
        map.put("pagebu", "vac_home");
        map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
        map.put("kwd", kwd);
        CtripActionLogUtil.logCode("c_vac_home_ddt_click", map);
        LogUtil.d("当地通", map.toString());
    }

    /**
     * The DIY events wrap the same kind of map under a data key and send it with logTrace instead
     * of logCode.
     */
    public static void logDiyExposure(AppPrefs mPrefs, String kwd) {
        Map<String, Object> map = new HashMap<String, Object>();
        DensityUtil.addCommonParams(map, mPrefs);
        map.put("pagecode", "10320661776");
        map.put("pagetab", "diy");
        map.put("pagebu", "diy_home");
        map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
        map.put("kwd", kwd);
        Map<String, Object> tuniuData = new HashMap<>();
        tuniuData.put("data", map);
        CtripActionLogUtil.logTrace("o_diy_home_ddt_expo", tuniuData);
        LogUtil.d("当地通", map.toString());
    }

    public static void logDiyClick(AppPrefs mPrefs, String kwd) {
        Map<String, Object> map = new HashMap<String, Object>();
        DensityUtil.addCommonParams(map, mPrefs);
        map.put("pagecode", "10320661776");
        map.put("pagetab", "diy");
        map.put("pagebu", "diy_home");
        map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
        map.put("kwd", kwd);
        Map<String, Object> tuniuData = new HashMap<>();
        tuniuData.put("data", map);
        CtripActionLogUtil.logTrace("o_diy_home_ddt_click", tuniuData);
        LogUtil.d("当地通", map.toString());
    }

    /**
     * Carries only the located city, the tab and the user id, without the common parameters the
     * other log methods add.
     */
    public static void logDirectVacationClick(String cityId, String cityName, boolean isVac) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("locatecityid", cityId);
        map.put("locatecityname", cityName);
        if (isVac) {
            map.put("tab", "vac");
        } else {
            map.put("tab", "diy");
        }
        map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
        CtripActionLogUtil.logCode("c_direct_vac_click", map);
        LogUtil.d("当地通", map.toString());
    }
}
