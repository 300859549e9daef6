/*
 * Routes tour-module navigation requests to native activities, CRN bundle routes or H5 pages
 * opened through CtripH5Manager.openUrl. Most methods read the TourUrlConfig or TourCalendar
 * remote config with CommonUtil.getConfigByCategory on every call and fall back to built-in routes
 * when a config value is missing. Some branch on A/B experiment results first. The query string of
 * the incoming link is carried onto the target, with or without its '?' depending on the method,
 * and some routes lowercase it. The class holds no state; the only side effect besides navigation
 * is the CTStorage write made for the reused price calendar page.
 */
package ctrip.android.tour.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.aroundTravel.AroundTravelActivity;
import ctrip.android.tour.aroundTravel.model.DepartureCityInfo;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.business.config.PriceCalendarConfigModel;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.config.TourUrlConfigModel;
import ctrip.android.tour.business.plugin.PlayOverseaLinkManager;
import ctrip.android.tour.grouptravel.GroupTravelActivity;
import ctrip.android.tour.localTravel.LocalTravelActivity;
import ctrip.android.tour.priceCalendar.PriceCalendarActivity;
import ctrip.android.tour.priceCalendar.model.PriceCalendarQueryInfo;
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil;
import ctrip.android.tour.tangram.ui.TangramActivity;
import ctrip.android.tour.util.abtest.TourABTestManager;
import ctrip.android.tour.util.abtest.TourABTestUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationDetail.modelV4.DetailQueryInfo;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetailNew.VacationDetailNewActivity;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageSkipController {
    /**
     * Same host and path as the base getAroundTravelUrl uses in FAT or UAT environments, without
     * the trailing '&'.
     */
    public static final String LINK_URL_AROUND_TEST = "https://m.tour-fat.qa.example/webapp/vacations/tour/around?isHideNavBar=YES";

    /**
     * Launches TangramActivity and adds the pageId query value as an extra only when it is
     * non-empty. A parse failure is printed and the activity still starts, just without the extra.
     * No NEW_TASK flag is added here, even when context is not an Activity.
     */
    public static void enterTangramActivity(Context context, Uri uri) {
        Intent intent = new Intent(context, TangramActivity.class);
        try {
            Map<String,String> params = UrlUtils.splitQuery(uri);
            String pageId = params.get("pageId");
            if (!TextUtils.isEmpty(pageId)) {
                intent.putExtra("pageId", pageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }
    /**
     * A non-null uri takes precedence over params: only its back and guid values are copied and
     * params is ignored. With params only, back, destId and destName are copied. CLEAR_TOP is
     * added in every branch except the uri one.
     */
    public static void skipVacationHome(Context context, Uri uri, Map<String,String> params) {

        Intent intent = new Intent(context ,VacationHomeActivity.class);
        if (uri != null) {
            Map<String,String> map = UrlUtils.splitQuery(uri);
            if (!TextUtils.isEmpty(map.get("back"))) {
                intent.putExtra("back", map.get("back"));
            }
            if (!TextUtils.isEmpty(map.get("guid"))) {
                intent.putExtra("guid", map.get("guid"));
            }

        } else if (params != null) {
            if(!TextUtils.isEmpty(params.get("back"))) {
                intent.putExtra("back", params.get("back"));
            }
            if (!TextUtils.isEmpty(params.get("destId"))) {
                intent.putExtra("destId", params.get("destId"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//设置清除homeActivity 上面的目的地列表页
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (!TextUtils.isEmpty(params.get("destName"))) {
                intent.putExtra("destName", params.get("destName"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        //判断是否是在activity界面中
        if ( ! ( context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    /**
     * The PlayOverseaLinkManager instance is not kept. For any non-null context the call goes on
     * to skipVacationHome with null params, so only values from uri are forwarded. A null context
     * does nothing.
     */
    public static void skipVacationHomeOrPlayOverseas(Context context, Uri uri) {
        if(context!=null){
            new PlayOverseaLinkManager(context);
            skipVacationHome(context, uri, null);
        }
    }

    public static void skipDiyPage(Context context) {
        // The diy index path is appended directly to TourConfig's environment H5 base, with no
        // separator added.
        String h5Url = TourConfig.getInstance().GetEnvH5URL() + "vacations/idiytour/diyindex?isHideNavBar=YES";
        CtripH5Manager.openUrl(context,h5Url,null);
    }

    /**
     * Opens the caller-supplied URL as it is, with no extra parameters.
     */
    public static void skipDiyPage(Context context,String diyUrl) {
        CtripH5Manager.openUrl(context,diyUrl,null);
    }

    /**
     * Experiment group B opens the H5 around-travel page built by getAroundTravelUrl. Any other
     * result, including no result, opens the native AroundTravelActivity with CLEAR_TOP. The same
     * experiment code drives all three overloads.
     */
    public static void skipAroundTravelPage(Context context ) {

        if("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190417_vag_nath5"))){
            CtripH5Manager.openUrl(context, getAroundTravelUrl(), null);
        }else{
            Intent intent = new Intent(context,AroundTravelActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//设置清除homeActivity 上面的目的地列表页
            context.startActivity(intent);
        }
    }

    /**
     * Routes the same way as the no-argument overload. from is passed only to the native page; the
     * H5 branch drops it.
     */
    public static void skipAroundTravelPage(Context context, String from) {

        if("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190417_vag_nath5"))){
            CtripH5Manager.openUrl(context, getAroundTravelUrl(), null);
        }else{
            Intent intent = new Intent(context,AroundTravelActivity.class);
            intent.putExtra("from",from);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//设置清除homeActivity 上面的目的地列表页
            context.startActivity(intent);
        }
    }

    /**
     * In the native branch the whole URI string is lowercased before AroundTravelUtil parses it,
     * so keys and values reach DepartureCityInfo in lower case; for example ?DCityName=Shanghai
     * becomes ?dcityname=shanghai. A null uri in the native branch opens nothing, while the H5
     * branch never reads uri.
     */
    public static void skipAroundTravelPage(Context context, Uri uri) {

        if("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190417_vag_nath5"))){
            CtripH5Manager.openUrl(context, getAroundTravelUrl(), null);
        }else{
            if(uri!=null){
                Uri uri_local = Uri.parse(toLowerCaseString(uri.toString()));
                Intent intent = new Intent(context,AroundTravelActivity.class);
                DepartureCityInfo param = AroundTravelUtil.parseDepartureCity(uri_local);
                intent.putExtra("param",param);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

        }
    }

    public static void skipVacationDetailPage(Context context, Object uri) {
        String query = "";
        String urlStr = (String) uri;
        if (!TextUtils.isEmpty(urlStr) && urlStr.indexOf("?") != -1) {
            query = urlStr.substring(urlStr.indexOf("?"));
        }

        String detailH5Url = getDetailPageUrl();
        if (!TextUtils.isEmpty(detailH5Url)) {
            CtripH5Manager.openUrl(context, detailH5Url + query, null);
        } else {

            String link = toLowerCaseString(uri);
            Uri uri_local = Uri.parse(link);
            Intent intent = new Intent(context,VacationDetailNewActivity.class);
            DetailQueryInfo param = VacationDetailUtils.parseDetailQuery(uri_local, link);
            intent.putExtra("param", param);
            context.startActivity(intent);
        }
    }


    /**
     * Parses the URI into a PriceCalendarQueryInfo and passes it as the param extra. No flags are
     * set.
     */
    public static void skipPriceCalendarPage(Context context, Uri uri){
        Intent intent = new Intent(context, PriceCalendarActivity.class);
        PriceCalendarQueryInfo param = PriceCalendarUtil.parseQueryInfo(uri);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    /**
     * The native local travel page opens only when isSkipPlayOverseas returns false for this page
     * name. A null context does nothing.
     */
    public static void skipLocalTravelOrPlayOversea(Context context) {
        if(context!=null){
            PlayOverseaLinkManager linkManager = new PlayOverseaLinkManager(context);
            if(!linkManager.isSkipPlayOverseas("当地游主页", PlayOverseaLinkManager.PageType.common)){
                skipLocalTravel(context);
            }
        }
    }

    /**
     * Adds NEW_TASK only for non-Activity contexts, as skipVacationHome does.
     */
    public static void skipLocalTravel(Context context) {
        Intent intent = new Intent(context, LocalTravelActivity.class);
        if ( ! ( context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Keeps the '?' in query, as skipVacationDetailPage does. Because isPriceCalendarApiEnabled
     * returns true, the configured calendar URL plus query is used when it is set. Otherwise the
     * lowercased link is parsed for the native PriceCalendarActivity.
     */
    public static void jump2PriceCalendarPage(Context context, Object uri) {

        String query = "";
        String urlStr = (String) uri;
        if (!TextUtils.isEmpty(urlStr) && urlStr.indexOf("?") != -1) {
            query = urlStr.substring(urlStr.indexOf("?"));
        }

        if (isPriceCalendarApiEnabled()) {
            String calendarUrl = getPriceCalendarUrl();
            if (!TextUtils.isEmpty(calendarUrl)){
                CtripH5Manager.openUrl(context, calendarUrl + query, null);
            } else {

                String link = toLowerCaseString(uri);
                Uri uri_pricecalendar = Uri.parse(link);
                skipPriceCalendarPage(context, uri_pricecalendar);
            }

        } else {
            CtripH5Manager.openUrl(context,"/diyfhxsdp/index.html#/webapp/diyfhxsdp/pricecalendar" + query,null);
        }
    }

    /**
     * Unlike the methods above, query here leaves out the '?': "x?a=1&b=2" gives "a=1&b=2". When
     * the config object is missing, the default pricecalendar route stays.
     */
    public static void jump2ResourceCalendarPage(Context context,Object uri){
        String query = "";
        String urlStr = (String) uri;
        if (!TextUtils.isEmpty(urlStr) && urlStr.contains("?")) {
            int index = urlStr.indexOf("?");
            query = urlStr.substring(index+1);
        }
        String calendarUrl = "ctrip://wireless/tour_vacation_pricecalendar?";
        TourUrlConfigModel urlConfigModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(),
                "TourUrlConfig", TourUrlConfigModel.class);
        if(urlConfigModel!=null){
            calendarUrl = urlConfigModel.getTourDetailCalendarUrl();
            // A configured URL without '?' gets one. It then ends with '?' and so falls back to
            // the default below; for example "/rn_tour/cal" becomes the default route.
            if(!TextUtils.isEmpty(calendarUrl) && !calendarUrl.contains("?")){
                calendarUrl +="?";
            }
            // A usable configured URL already carries its own parameters, so '&' is added before
            // the query: "/rn_tour/cal?x=1" becomes "/rn_tour/cal?x=1&". An empty URL, one equal
            // to the default, or one ending in '&' or '?' is replaced by the default.
            if (TextUtils.isEmpty(calendarUrl) || (calendarUrl.equals("ctrip://wireless/tour_vacation_pricecalendar?")) ||
                    calendarUrl.endsWith("&") || calendarUrl.endsWith("?")) {
                calendarUrl = "ctrip://wireless/tour_vacation_pricecalendar?";
            } else {
                calendarUrl = calendarUrl + "&";
            }
        }

        // The reuse path applies only to URLs starting with /rn_tour while the config switch is
        // on. In that case the query goes to storage instead of onto the URL, and reuse=1 is
        // appended.
        if (calendarUrl.startsWith("/rn_tour") && isReuseEnabled()) {
            savePriceCalendarParams(query);
            if (calendarUrl.endsWith("?")) {
                calendarUrl = calendarUrl.substring(0, calendarUrl.length() - 1);
            }
            CtripH5Manager.openUrl(context, calendarUrl + "&reuse=1", null);
        } else {
            // Example of the plain path: "/rn_tour/cal?x=1&" plus "a=1" opens
            // "/rn_tour/cal?x=1&a=1".
            CtripH5Manager.openUrl(context,calendarUrl + query,null);
        }
    }

    /**
     * Reads the switch fresh from config on each call. A missing config means false.
     */
    private static boolean isReuseEnabled() {
        TourUrlConfigModel urlConfigModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(),
                "TourUrlConfig", TourUrlConfigModel.class);
        return (urlConfigModel != null) && urlConfigModel.getTourSwitchReuse();
    }

    /**
     * Wraps the raw query under urlKey in a JSON object and writes its string form to CTStorage in
     * the tour domain. A JSONException is printed and nothing is stored.
     */
    private static void savePriceCalendarParams(String params) {
        try {
            JSONObject object = new JSONObject();
            object.put("urlKey", params);
            CTStorage.getInstance().set("tour", "TOUR_PRICE_CALENDAR_PARAMS", object.toString(), -1L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query leaves out the '?'. The default CRN confirm route is replaced by the TourCalendar
     * config URL when that URL is non-empty. The query is always joined with '&', so an empty
     * query leaves a trailing '&'.
     */
    public static void jump2VacationBook(Context context, Object uri) {
        String query = "";
        String urlStr = (String) uri;
        if (!TextUtils.isEmpty(urlStr) && urlStr.contains("?")) {
            int index = urlStr.indexOf("?");
            query = urlStr.substring(index + 1);
        }

        String bookUrl = "/rn_tour/main.js?CRNModuleName=CTTourApp&CRNType=1&initialPage=tour_confirm";
        PriceCalendarConfigModel configModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(),
                "TourCalendar", PriceCalendarConfigModel.class);
        if(configModel != null){
            String configUrl = configModel.getDiyTourConfirmUrl();
            if(!TextUtils.isEmpty(configUrl)){
                bookUrl = configUrl;
            }
        }

        CtripH5Manager.openUrl(context,bookUrl + "&" + query,null);
    }

    /**
     * The TourUrlConfig continue-reserve switch picks the resource calendar route when it is on.
     * It picks the book route when it is off or when config is missing. Both routes get the query
     * right after their own '?'.
     */
    public static void jump2ContinueReserve(Context context,Object uri){
        String query = "";
        String urlStr = (String) uri;
        if (!TextUtils.isEmpty(urlStr) && urlStr.contains("?")) {
            int index = urlStr.indexOf("?");
            query = urlStr.substring(index + 1);
        }

        boolean isOn = false;
        TourUrlConfigModel configModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(),
                "TourUrlConfig", TourUrlConfigModel.class);
        if(configModel!= null){
            isOn = configModel.getTourSwitchContinueReserve();
        }

        if(isOn){
            CtripH5Manager.openUrl(context,"ctrip://wireless/tour_vacation_resourcecalendar?"+ query,null);
        }else{
            CtripH5Manager.openUrl(context,"ctrip://wireless/tour_vacation_book?"+ query, null);
        }
    }

    /**
     * Returns the Android calendar URL only when the config, its android section and the URL are
     * all present and non-empty. Otherwise it returns null, which jump2PriceCalendarPage takes as
     * the cue to open the native page.
     */
    private static String getPriceCalendarUrl() {
        TourUrlConfigModel urlConfigModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(),
                "TourUrlConfig", TourUrlConfigModel.class);
        if (urlConfigModel != null) {
            if ((urlConfigModel.getAndroid() != null) && !TextUtils.isEmpty(urlConfigModel.getAndroid().getCalendarPricePageUrl())) {
                return urlConfigModel.getAndroid().getCalendarPricePageUrl();
            }
        }
        return null;
    }

    /**
     * Same lookup as getPriceCalendarUrl for the detail page. A null result sends
     * skipVacationDetailPage to the native VacationDetailNewActivity.
     */
    private static String getDetailPageUrl() {
        TourUrlConfigModel urlConfigModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(),
                "TourUrlConfig", TourUrlConfigModel.class);
        if (urlConfigModel != null) {
            if ((urlConfigModel.getAndroid() != null) && !TextUtils.isEmpty(urlConfigModel.getAndroid().getDetailPageUrl())) {
                return urlConfigModel.getAndroid().getDetailPageUrl();
            }
        }
        return null;
    }

    /**
     * The experiment lookup's result is not used and true is returned on every call, so
     * jump2PriceCalendarPage always takes its configured-or-native branch.
     */
    private static boolean isPriceCalendarApiEnabled() {
        TourABTestUtil.getABTestResultByExpCode("180606_vag_apice");
        return true;
    }

    /**
     * 将传入的参数的字符串转为小写
     */
    private static String toLowerCaseString(Object param) {
        // A null or non-String argument raises an exception inside the try. The exception is
        // printed and the empty string is returned.
        String paramStr = "";
        try {
            paramStr = ((String) param).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramStr;
    }

    /**
     * When params is null, the uri query fills it. requestCode is read on neither path.
     */
    public static void skipDestinationPage(Context context, Uri uri, HashMap<String,String> params, Integer requestCode) {
        // 解析参数
        if (null == params && null != uri) {
            params = (HashMap<String,String>) UrlUtils.splitQuery(uri);
        }

        StringBuilder sb = new StringBuilder();
        if (null != params && params.size() > 0) {
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String aKey = (String) entry.getKey();
                String aValue = (String) entry.getValue();

                // Pairs with an empty key or value are skipped, and values are appended as they
                // are, with no encoding. The trailing '&' is then removed; for example {a=1, b=""}
                // gives "a=1".
                if (!TextUtils.isEmpty(aKey) && !TextUtils.isEmpty(aValue)) {
                    sb.append(aKey + "=" + aValue + "&");
                }
            }
            if (!TextUtils.isEmpty(sb)) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
        }

        //判断是否是搜索形式的进入
        if (params != null && params.containsKey("identifier") && TextUtils.equals(params.get("identifier"),"1")) {
            skipAssociationPage(context,params, null,null);
        } else {
            // The path already ends with '&', so with sb "a=1" the URL ends in
            // "VacationAssociate&a=1&abTest=B&pageType=0".
            String path = "/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&";
            String url = path + sb.toString();
            CtripH5Manager.openUrl(context, url + "&abTest=B&pageType=0", null);
        }
    }

    /**
     * Swaps the visa material scheme prefix for the CRN VisaUploadPage path and keeps the original
     * query after it. A URI that lacks that exact prefix is passed to openUrl unchanged.
     */
    public static void skipMaterialPage(Context context, Uri uri) {

        String materialUrl = "/rn_tour/main.js?CRNModuleName=CTTourApp&CRNType=1&initialPage=VisaUploadPage&isHideNavBar=YES&hideDefaultLoading=NO&";

        materialUrl = uri.toString().replace("ctrip://wireless/tour_vacation_visa_material?",materialUrl);
        CtripH5Manager.openUrl(context, materialUrl, null);
    }

    /**
     * Resolves sourcefrom from uri or params and opens the CRN departure city page, letting
     * pageFrom override the mapped page name.
     */
    public static void skipDepartureCityPage(Context context, Uri uri,
                HashMap<String,String> params, String pageFrom, Fragment targetFragment) {
        String source = getSourceFrom(uri,params);

        jump2DepartCityPage(context,source,pageFrom);
    }

    /**
     * A non-null uri wins even when it has no sourcefrom: the result is then "" and params is not
     * consulted. With params only, the result is null when the key is absent.
     */
    private static String getSourceFrom( Uri uri, HashMap<String, String> params) {
        String source = "";
        if (uri != null) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("sourcefrom"))) {
                try {
                    source = uri.getQueryParameter("sourcefrom");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (params != null) {
            source = params.get("sourcefrom");
        }

        return source;
    }

    /**
     * 跳转到出发城市选择页
     */
    public static void jump2DepartCityPage(Context context, String source, String pageFrom) {
        // String.format writes a null pageFromValue as "null". That happens when source matches no case
        // and pageFrom is null. An unmatched source keeps sourceType 0.
        String url = "/rn_tour_depart/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=departCityPage&pageFrom=%s&sourceType=%d&oversea=%d";
        String pageFromValue = null;
        int sourceType = 0;
        // Source codes map to a page name and a sourceType: vac/all 0, tour/grp 1, diy 2, around
        // 3, special 4. For example, source grp with a null pageFrom and an internal city gives
        // the group home name, sourceType=1 and oversea=0.
        if (TextUtils.equals(source, "vac") || TextUtils.equals(source,"all")) {
            pageFromValue = TourEventBusModelResult.Companion.getVacHome();
            sourceType = 0;
        } else if (TextUtils.equals(source, "tour") || TextUtils.equals(source,"grp")) {
            pageFromValue = TourEventBusModelResult.Companion.getGroupHome();
            sourceType = 1;
        } else if (TextUtils.equals(source, "diy")) {
            pageFromValue = TourEventBusModelResult.Companion.getDiyHome();
            sourceType = 2;
        } else if (TextUtils.equals(source, "around")) {
            pageFromValue = TourEventBusModelResult.Companion.getAroundHome();
            sourceType = 3;

        } else if (TextUtils.equals(source, "special")) {
            sourceType = 4;
            pageFromValue = TourEventBusModelResult.Companion.getSpecial();
        }
        // A non-null pageFrom replaces the mapped page name but leaves sourceType unchanged.
        if (pageFrom != null) {
            pageFromValue = pageFrom;
        }

        int oversea = 0;
        // oversea becomes 1 whenever CurrentCityManager reports the current city as not internal.
        if (!CurrentCityManager.isInternal()) {
            oversea = 1;
        }

         url = String.format(url,pageFromValue,sourceType,oversea);
        CtripH5Manager.openUrl(context, url, null);
    }

    /**
     * Always adds CLEAR_TOP, adds NEW_TASK for non-Activity contexts, and forwards guid only from
     * a non-null uri.
     */
    public static void skipGroupTravelPage(Context context,Uri uri) {
        Intent intent=new Intent(context,GroupTravelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//设置清除homeActivity 上面的目的地列表页

        //判断是否是在activity界面中
        if ( ! ( context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (uri != null) {
            Map<String,String> map = UrlUtils.splitQuery(uri);
            if (!TextUtils.isEmpty(map.get("guid"))) {
                intent.putExtra("guid", map.get("guid"));
            }
        }

        context.startActivity(intent);
    }

    /**
     * Opens the CRN group travel page with no caller parameters.
     */
    public static void skipGroupTravelCRNPage(Context context) {
        String url = "/rn_tour_grouptravel/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationGroupTravel";
        CtripH5Manager.openUrl(context,url,null);
    }

    /**
     * Only a fixed set of keys is copied from params, and scity and salecity are renamed to
     * departCityId and saleCityId. With params null the URL gets no parameters, not even pageType
     * or abTest.
     */
    public static void skipAssociationPage(Context context, HashMap<String,String> params, Uri uri, Integer requestCode) {

        HashMap<String,String> pageParams = new HashMap<>();
        String searchType = "";
        if (params != null) {
            searchType = params.get("searchType");
            // searchType is put even when it is absent, so the map can hold a null value for it.
            pageParams.put("searchType", searchType);

            //解析传入的新参数 ： curTab 和 category
            if(params.containsKey("curTab"))
                pageParams.put("curTab", params.get("curTab"));
            if(params.containsKey("category"))
                pageParams.put("category", params.get("category"));

            //优惠活动参数
            if (params.containsKey("promotionId"))
                pageParams.put("promotionId", params.get("promotionId"));

            //进来就是已经选好的出发城市
            if (params.containsKey("scity"))
                pageParams.put("departCityId", params.get("scity"));
            //销售城市
            if (params.containsKey("salecity"))
                pageParams.put("saleCityId", params.get("salecity"));
            //回城来源
            if (params.containsKey("callBackSource"))
                pageParams.put("callBackSource", params.get("callBackSource"));
            if (params.containsKey("storeProviderId"))
                pageParams.put("storeProviderId", params.get("storeProviderId"));
            if (params.containsKey("storeProviderBrand"))
                pageParams.put("storeProviderBrand", params.get("storeProviderBrand"));
            if (params.containsKey("source"))
                pageParams.put("source", params.get("source"));
            if (params.containsKey("searchbox"))
                pageParams.put("searchbox", params.get("searchbox"));

            // Around searches always get abTest A. Other searches get B only when
            // TourABTestManager.isAssociateSearchDest returns true.
            boolean isAroundSearch = TextUtils.equals("around",searchType);
            String key = "A";
            if (isAroundSearch==false) {
                if(TourABTestManager.isAssociateSearchDest()) {
                    key = "B";
                }
            }
            pageParams.put("pageType", "1");
            pageParams.put("abTest", key);

        }

        String url = "/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&";
        String realUrl = UrlUtils.jointUrl(url,pageParams,false);
        CtripH5Manager.openUrl(context, realUrl , null);
    }

    /**
     * 跳转到访问皇钻级别说明界面
     */
    public static void jumpToDiamondIllustrationPage(Activity context){

        // Opens the configured level URL. Nothing happens when the config or the URL is missing.
        TourUrlConfigModel urlConfigModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(),
                "TourUrlConfig", TourUrlConfigModel.class);
        if (urlConfigModel != null){
            String levelUrl = urlConfigModel.getTourDetailLevelUrl();
            if (!TextUtils.isEmpty(levelUrl)) {
                CtripH5Manager.openUrl(context,levelUrl,null);
            }
        }
    }

    /**
     * Same pattern as jumpToDiamondIllustrationPage, using the integral URL from the same config.
     */
    public static void jumpToIntegralPage(Activity context){

        TourUrlConfigModel urlConfigModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(),
                "TourUrlConfig", TourUrlConfigModel.class);
        if (urlConfigModel != null){
            String levelUrl = urlConfigModel.getTourDetailIntegralUrl();
            if (!TextUtils.isEmpty(levelUrl)) {
                CtripH5Manager.openUrl(context,levelUrl,null);
            }
        }
    }

    /**
     * The uri, sent as its string, is preferred over params, and only one of the two is sent. With
     * requestCode set, a non-null fragment starts for result; otherwise context must be an
     * Activity or the cast throws ClassCastException.
     */
    public static void skipCommonPage(Fragment fragment, Context context, Uri uri, HashMap<String,String> params, Integer requestCode, Class clazz) {
        //create intent
        Intent intent = new Intent(context,clazz);
        //add data
        if (null != uri) {
            intent.putExtra("Uri", uri.toString());
        } else  if (null != params) {
            intent.putExtra("params", params);
        }
        //judge startForResult
        if (requestCode != null) {
            if (fragment != null) fragment.startActivityForResult(intent,requestCode);
            else ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            //start
            context.startActivity(intent);
        }
    }

    /**
     * The departure city starts from CurrentCityManager values. It is replaced by the first
     * city-mapping location whose geocategoryid is 3, or, when none matches, by the first entity
     * of the last located city. Any exception is swallowed and leaves the values set so far.
     */
    private static String getAroundTravelUrl() {
        HashMap<String,String> params = new HashMap<>();
        // Concatenating with "" turns a null id or name into the text "null".
        String scityId = "" + CurrentCityManager.getDepartureCityId();
        String scityName = "" + CurrentCityManager.getDepartureCityName();
        try{
            List<CityMappingLocation> mappingLocationList = (ArrayList<CityMappingLocation>)CTCityMappingUtils.getCurrentCityMappingLocations("travelAround");
            CityMappingLocation travelAround = null;
            if(mappingLocationList!=null){
                for(int i=0; i<mappingLocationList.size(); i++){
                    CityMappingLocation location = mappingLocationList.get(i);
                    if(location!=null){
                        int geocategoryid = location.getGeocategoryid();
                        if(geocategoryid==3){
                            travelAround = location;
                            break;
                        }
                    }
                }
            }
            if(travelAround!=null){
                scityId = String.valueOf(travelAround.getGlobalid());
                scityName = travelAround.getName();
            }else{
                //映射失败，使用最近的定位城市
                CTCtripCity mCurrentCity = CTLocationUtil.getLastCity();
                if(mCurrentCity != null){
                    List<CTCtripCity.CityEntity> mCityList = mCurrentCity.getCityEntities();
                    if(mCityList != null && mCityList.size()>0){
                        CTCtripCity.CityEntity mCityEntity = mCityList.get(0);
                        if(mCityEntity != null){
                            scityId = mCityEntity.getCityID();
                            scityName = mCityEntity.getCityName();
                        }
                    }
                }
            }
        }catch (Exception e){
        }

        params.put("dCtyId", scityId);
        params.put("dCtyName", ""+scityName);
        params.put("sCtyId", "" + CurrentCityManager.getSaleCityId());
        params.put("sCtyName", "" + CurrentCityManager.getSaleCityName());
        // isAbroad is "0" for an internal current city and "1" otherwise, matching the oversea
        // flag in jump2DepartCityPage.
        if (CurrentCityManager.isInternal()) {
            params.put("isAbroad", "0");
        } else {
            params.put("isAbroad", "1");
        }

        String url = "https://m.tour-fat.qa.example/webapp/vacations/tour/around?isHideNavBar=YES&";
        // The FAT host is kept in FAT and UAT environments. Every other environment uses the other
        // host, and jointUrl appends the params after the trailing '&'.
        if (!Env.isFAT() && !Env.isUAT()) {
            url = "https://m.tour.example/webapp/vacations/tour/around?isHideNavBar=YES&";
        }

        return UrlUtils.jointUrl(url, params ,false);
    }

}
