/*
 * Static helpers for the tour screens: pixel and screen-size conversion, network and IP checks,
 * JSON and Base64 conversion, A/B test and remote config lookups, and a floating IM entry view.
 * callSuspendIMView either hands the entry view to IMUtil or builds a SuspendIMView here. A view
 * built here is placed on the UI thread under the fixed id 0xBFFFFF, and
 * adjustIMFloatViewMarginWhenScreenSizeChanged finds it again by that id. getConfigByCategory
 * tries remote config, then a bundled asset, then a default instance. Shared state is the view id
 * counter and the IP cached in shared preferences.
 */
package ctrip.android.tour.util;

import ctrip.android.tour.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.bus.Bus;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.tour.business.config.TourUrlConfigModel;
import ctrip.android.tour.im.widget.SuspendIMView;
import ctrip.android.tour.util.abtest.TourABTestManager;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.implus.IMUtil;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.sp.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CommonUtil {
    /**
     * A null context gives 0 instead of throwing; the height and dp helpers below keep the same
     * rule.
     */
    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 45dp at density 1.5 is 67.5, plus
     * 0.5 gives 68.
     */
    public static int dp2px(Context context, float dpValue) {
        return context == null ? 0 : (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return context == null ? 0 : (int) (spValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing service, a null context or
     * any exception from the system service gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null && info.length > 0) {
                    for (int i = 0; i < info.length; ++i) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes trailing zeros and then a dangling dot, but only when a dot appears after the first
     * character. "12.500" becomes "12.5" and "3.00" becomes "3", while "100" and ".50" stay
     * unchanged. Null becomes an empty string.
     */
    public static String subZeroAndDot(String s) {
        if (s == null) {
            s = "";
        } else if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }


    /**
     * Builds a relative H5 path from the departure city name and id and the sale city id. It
     * appends isAbord=1 when the current city is not internal and isAbord=0 otherwise.
     */
    public static String getDestUrl(final CTTourDBCacheUtil cacheUtil) {
        Boolean isInternational = !CurrentCityManager.isInternal();
        String webUrl = "/tour/index.html#destination?from=vacations&dcitynm=" + CurrentCityManager.getDepartureCityName() + "&salecityid=" + CurrentCityManager.getSaleCityId();
        webUrl += "&scity=" + CurrentCityManager.getDepartureCityId();
        if (isInternational) {
            webUrl += "&isAbord=1";
        } else {
            webUrl += "&isAbord=0";
        }
        return webUrl;
    }

    /**
     * Writes the departure, location and sale city fields into the given map and overwrites any
     * existing keys with the same names. A null map is ignored.
     */
    public static void setBasicStatistics(Map<String, Object> statisticsMap) {
        if (statisticsMap != null) {
            statisticsMap.put("cityid", "" + CurrentCityManager.getDepartureCityId());
            statisticsMap.put("cityname", CurrentCityManager.getDepartureCityName());
            statisticsMap.put("locatecityid", "" + CurrentCityManager.getLocationCityId());
            statisticsMap.put("locatecityname", CurrentCityManager.getLocationCityName());
            statisticsMap.put("slcityid", "" + CurrentCityManager.getSaleCityId());
            statisticsMap.put("slcityname", CurrentCityManager.getSaleCityName());
            statisticsMap.put("departcityid", CurrentCityManager.getDepartureCityId());
            statisticsMap.put("departcityname", CurrentCityManager.getDepartureCityName());
        }
    }

    public static int getBarHeight(Context context) {
        //获取status_bar_height资源的ID
        int barHeight = 38;
        // Reads the platform's internal status_bar_height dimension id by reflection and resolves
        // it through the context's resources. If any step fails, the fallback of 38 pixels set
        // above is returned.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            barHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return barHeight;
    }


    /**
     * Gives null when the text is not valid Base64 or does not decode to an image; exceptions are
     * swallowed.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
        }
        return bitmap;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT adds line
            // breaks to the output. A failure, such as a null bitmap, leaves the result null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapBytes = baos.toByteArray();
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        } catch (Exception e) {
        } finally {
            try {
                baos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * Uses "A" as the fallback version.
     */
    public static String getABTest(String abCode) {
        return getABTest(abCode, "A");
    }

    /**
     * Returns the experiment's version only when a result model exists and its state flag is set.
     * An empty code, or an unknown or inactive experiment, gives defaultVersion.
     */
    public static String getABTest(String abCode, String defaultVersion) {
        String result = defaultVersion;
        if (!TextUtils.isEmpty(abCode)) {
            CtripABTestingManager.CtripABTestResultModel testModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(abCode, null);
            if (testModel != null && testModel.state) {
                result = testModel.expVersion;
            }
        }
        return result;
    }

    public static String getPhoneIp() {
        String ip = (String) SharedPreferenceUtil.get(CtripBaseApplication.getInstance(), "tour_ip", null);
        if (ip == null || TextUtils.equals("127.0.0.1", ip)) {
            ip = null;
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();
                    Enumeration<InetAddress> ias = ni.getInetAddresses();
                    while (ias.hasMoreElements()) {
                        InetAddress ia = ias.nextElement();
                        if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                            SharedPreferenceUtil.put(CtripBaseApplication.getInstance(), "tour_ip", ia.getHostAddress().toString());
                            return ia.getHostAddress().toString();
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return ip;
    }

    /**
     * Needs a URI that has a query, and each pair in it must contain "=". Keys and values are
     * URL-decoded as UTF-8. A repeated key keeps its last value, and LinkedHashMap keeps the order
     * in which keys were first seen.
     */
    public static Map<String, String> splitQuery(Uri uri) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = uri.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    /**
     * Shared counter behind generateViewId. It holds the next id to hand out and starts at 1.
     */
    private static final AtomicInteger viewIdGenerator = new AtomicInteger(1);

    public static int generateViewId() {
        int result, newValue;
        // The compare-and-set retry loop keeps concurrent callers from getting the same id. Each
        // attempt reads the current value and advances it, and it retries if another thread
        // changed the counter first. Once 16777215 is handed out, the counter wraps to 1, so later
        // ids repeat earlier ones.
        do {
            result = viewIdGenerator.get();
            newValue = result + 1;
            if (newValue > 16777215) {
                newValue = 1;
            }

        } while (!viewIdGenerator.compareAndSet(result, newValue));
        return result;
    }

    public static <T> T getConfigByCategory(Context context, String category, Class<T> configClass) {
        T config = null;
        String content;
        // Remote config content is used first. When it is missing or empty, the bundled asset
        // named category plus ".json" is read instead.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
        if (configModel == null || TextUtils.isEmpty(configModel.configContent)) {
            content = JsonHelper.getJsonFromAsset(context, category + ".json");
            CTTourLogUtil.e("123", "getConfigByCategory: ........... " + content);
        } else {
            content = configModel.configContent;
        }
        try {
            config = JSON.parseObject(content, configClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When parsing fails or gives null, the method falls back to a new instance made with the
        // no-argument constructor. If the class cannot be instantiated, it returns null.
        if (config == null) {
            try {
                config = configClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Ensures callers always get a TourUrlConfigModel, even when getConfigByCategory returns null.
     */
    public static TourUrlConfigModel getUrl4MCDConfigModel() {
        TourUrlConfigModel config = getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(), "TourUrlConfig", TourUrlConfigModel.class);
        if (config == null) {
            config = new TourUrlConfigModel();
        }
        return config;
    }

    /**
     * 脱敏封装
     */
    public static String encryptUID(String orig) {
        // Empty or one-character input is returned unchanged, and two characters become the first
        // character plus "*". Longer input keeps its first length / 3 characters, then a run of
        // stars, then whatever is left.
        if (TextUtils.isEmpty(orig) || orig.length() == 1) {
            return orig;
        } else if (orig.length() == 2) {
            return orig.charAt(0) + "*";
        }
        int length = orig.length();
        int third = length / 3;
        StringBuilder builder = new StringBuilder();
        builder.append(orig.subSequence(0, third));
        // Stars cover min(third + 1, length - third) characters. Length 9 keeps 3, writes 4 stars
        // and keeps the last 2. Length 3 gives "a**" with nothing after, because third + star
        // equals the length.
        int star = Math.min(third + 1, length - third);
        for (int s = 0; s < star; ++s) {
            builder.append('*');
        }
        if ((third + star) == length) {
            return builder.toString();
        } else {
            builder.append(orig.subSequence(third + star, orig.length()));
            return builder.toString();
        }

    }


    /**
     * Each getJson helper parses the whole string again. On empty input, bad JSON, a missing key
     * or a value of the wrong type it returns a default: "" here, 0 for int and long, and false
     * for boolean.
     */
    public static String getJsonStr(String jsonStr, String key) {
        String temp = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                temp = new JSONObject(jsonStr).getString(key);
            } catch (Exception e) {
                e.printStackTrace();
                temp = "";
            }
        }
        return temp;
    }

    public static int getJsonInt(String jsonStr, String key) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject.getInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long getJsonLong(String jsonStr, String key) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject.getLong(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean getJsonBoolean(String jsonStr, String key) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject.getBoolean(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Posts the removal to the UI thread; a null activity is ignored.
     */
    public static void removeSuspendIMView(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                      IMUtil.INSTANCE.removeSuspendIMView(activity);
                }
            });
        }
    }

    /**
     * Same as the seven-argument form with canMove set to true.
     */
    public static void callSuspendIMView(Activity activity, String productype, String secondaryTag, int bottomOffset, int rightOffset, String groupBizType) {
        callSuspendIMView(activity, productype, secondaryTag, bottomOffset, rightOffset, groupBizType, true);
    }

    /**
     * Needs a non-null activity. A groupchat call without a biz type is treated as type "1105".
     * Biz types accepted by IMUtil's 1115/140n check, and type 1105 when
     * TourABTestManager.callIMPlus() is true, go to IMUtil with the offsets unchanged. Every other
     * case builds the view here.
     */
    public static void callSuspendIMView(final Activity activity, final String productype, final String secondaryTag, final int bottomOffset, final int rightOffset, String groupBizType, final boolean canMove) {
        if ("groupchat".equalsIgnoreCase(productype) && TextUtils.isEmpty(groupBizType)) {
            groupBizType = "1105";
        }
        final String bizType = groupBizType;
        boolean isBizType1115Or140n = IMUtil.INSTANCE.isGroupBizType1115Or140n(groupBizType);
        boolean isBizType1105WithIMPlus = !isBizType1115Or140n && "1105".equalsIgnoreCase(groupBizType) && TourABTestManager.callIMPlus();
        if (isBizType1115Or140n || isBizType1105WithIMPlus) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IMUtil.INSTANCE.callSuspendIMView(activity, productype, secondaryTag, bottomOffset, rightOffset, bizType, canMove);
                }
            });
        } else {
            // The view's tag comes from a stored value chosen by product type. "chat" reads
            // TOUR_CHAT_ROBOT_V2 and anything else reads TOUR_GROUPCHAT_ROBOT, with "" when
            // nothing is stored.
            String tag;
            if ("chat".equals(productype)) {
                tag = CTStorage.getInstance().get("tour", "TOUR_CHAT_ROBOT_V2", "");
            } else {
                tag = CTStorage.getInstance().get("tour", "TOUR_GROUPCHAT_ROBOT", "");
            }
            // The offsets are in dp and become pixels here. Zero or negative offsets use defaults
            // of 150dp at the bottom and 65dp on the right. A positive right offset gets 60dp
            // added: rightOffset 10 at density 2 gives 140px.
            int bottomMargin = bottomOffset > 0 ? dp2px(activity, bottomOffset) : dp2px(activity, 150);
            int rightMargin = rightOffset > 0 ? dp2px(activity, rightOffset + 60) : dp2px(activity, 65);
            addSuspendIMView(activity, productype, tag, secondaryTag, bottomMargin, rightMargin, groupBizType, canMove);
        }
    }

    /**
     * Builds and places the view inside the UI-thread runnable, because views must be created and
     * attached on that thread.
     */
    private static void addSuspendIMView(final Activity activity, final String productype, final String tag, final String secondaryTag, final int bottomOffset, final int rightOffset, final String groupBizType, final boolean canMove) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuspendIMView suspendIMView = new SuspendIMView(activity);
                placeSuspendIMView(activity, productype, tag, secondaryTag, suspendIMView, bottomOffset, rightOffset, groupBizType, canMove);
            }
        });
    }

    private static void placeSuspendIMView(final Activity activity, final String productype,
                                           final String tag, final String secondaryTag, final SuspendIMView suspendIMView,
                                           int bottomMargin, int rightMargin, final String groupBizType, final boolean canMove) {
        // Must run on the UI thread. Any earlier view with the fixed id is removed first, so
        // repeated calls replace the entry instead of stacking copies.
        ViewGroup parent = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        int viewId = 0xBFFFFF;
        View oldView = parent.findViewById(viewId);
        if (oldView != null) {
            parent.removeView(oldView);
        }
        suspendIMView.setTag(tag);
        int size = CommonUtil.dp2px(activity, 45);
        suspendIMView.setImageBounds(size, size);
        int height = CommonUtil.getScreenHeight(activity);
        int width = CommonUtil.getScreenWidth(activity);
        // Passes the screen size minus the pixel margins: on a 1920px-high screen, a 300px bottom
        // margin gives 1620.
        suspendIMView.setImageMargin(height - bottomMargin, width - rightMargin);
        suspendIMView.setCanMove(canMove);
        suspendIMView.setId(viewId);
        // Appending at the end of the child list draws the view above the page's existing content.
        parent.addView(suspendIMView, parent.getChildCount());

        suspendIMView.setTag(R.id.tag_secondary_channel_code, secondaryTag);
        // On tap, a user who is not logged in is sent to the login flow and nothing else opens.
        // Otherwise the view's current tag is saved back under the product's storage key and the
        // matching robot page opens. For products other than "chat", the group biz type goes into
        // that page's query.
        suspendIMView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                try {
                    if (!CtripLoginManager.isMemberLogin()) {
                        Bus.callData(activity, "login/setLoginEntranceForLogin");
                        Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, new Object[]{activity, false, 1});
                        return;
                    }
                    String tag = suspendIMView.getTag().toString();
                    String url = "";
                    if ("chat".equals(productype)) {
                        CTStorage.getInstance().set("tour", "TOUR_CHAT_ROBOT_V2", tag, -1L);
                        url = "ctrip://wireless/tour_chat_robot_v2";
                    } else {
                        CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", tag, -1L);
                        url = "ctrip://wireless/tour_groupchat_robot_v2?groupBizType=" + groupBizType;
                    }
                    CtripH5Manager.openUrl(activity, url, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Finds the view by the same fixed id used when it was placed. The offsets are subtracted as
     * given, with no dp conversion, so callers pass pixels. Nothing happens when the content view
     * or the SuspendIMView is missing.
     */
    public static void adjustIMFloatViewMarginWhenScreenSizeChanged(Activity activity, int bottomOffset, int rightOffset) {
        try {
            ViewGroup parent = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
            if (parent == null) {
                return;
            }
            SuspendIMView floatView = null;
            View view = parent.findViewById(0xBFFFFF);
            if (view instanceof SuspendIMView) {
                floatView = (SuspendIMView) view;
                int height = getScreenHeight(activity);
                int width = getScreenWidth(activity);
                floatView.setImageMargin(height - bottomOffset, width - rightOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves image to (x, y) while it shrinks from full size to nothing over 500ms at constant
     * speed, fading layout out and realImage in.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public static void rotateyAnimRun(final RelativeLayout layout, final ImageView image, final int x, final int y, final ImageView realImage) {
        ObjectAnimator transfromX = ObjectAnimator.ofFloat(image, "translationX", x);
        ObjectAnimator transfromY = ObjectAnimator.ofFloat(image, "translationY", y);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX", 1.0F, 0.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY", 1.0F, 0.0F);

        // The scaleY value drives both fades: at 0.25, layout's alpha is 0.25 and realImage's is
        // 0.75. When the scale reaches its end value of 0, layout is hidden and realImage is
        // shown.
        scaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                layout.setAlpha(value);
                realImage.setAlpha(1 - value);
                if (value == 0) {
                    layout.setVisibility(View.GONE);
                    realImage.setVisibility(View.VISIBLE);
                }
            }
        });

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(500);
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.playTogether(transfromX, transfromY, scaleX, scaleY);
        mAnimatorSet.start();
    }


    /**
     * 是否已有定位权限（精确或粗略定位任一即可）
     */
    public static boolean checkLocationPermission(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                || android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 微信是否已安装（com.tencent.mm）
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // getPackageInfo throws when the package is not installed, and that exception becomes
            // false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开微信首页
     */
    public static void startWeChatLauncher(Context context) {
        // A null launch intent means the package is absent or has no launcher entry, and nothing
        // is started. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
