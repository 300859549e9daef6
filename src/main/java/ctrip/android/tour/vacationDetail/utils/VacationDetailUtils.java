/*
 * Opens the vacation product-detail side pages (price or resource calendar, free-route editor,
 * comment list, group-chat robot and IM) and reads and writes detail state held on a
 * VacationDetailPresenter. Most getters and setters pass through to the presenter, so the network
 * models (query, timing, product, extend, IM entry) must be set there before the page-opening
 * methods run. URLs for H5 pages are built by string concatenation from the query info, the timing
 * info's book, segment, group and vendor parts, and the product's basic info. IM entry points put
 * a JSON payload into shared storage first and then open a page or a suspended IM view.
 * parseDetailQuery turns an incoming URI into the DetailQueryInfo that the presenter later holds.
 */
package ctrip.android.tour.vacationDetail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.config.TourUrlConfigModel;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.modelV4.BookInfo;
import ctrip.android.tour.vacationDetail.modelV4.City;
import ctrip.android.tour.vacationDetail.modelV4.DetailQueryInfo;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationDetail.modelV4.MultipleDepartureCityInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.android.tour.vacationDetail.modelV4.ProfileCommentInfo;
import ctrip.android.tour.vacationDetail.modelV4.ScheduleInfo;
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import ctrip.android.tour.vacationDetail.modelV4.TourGroupInfo;
import ctrip.android.tour.vacationDetail.modelV4.TourGroupProductItemInfo;
import ctrip.android.tour.vacationDetail.modelV4.VendorInfo;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetailNew.model.BrandData;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationDetailUtils {
    /**
     * Process-wide value shared by every detail page, unlike the other state, which lives on the
     * presenter; the last setAdvisorId call wins.
     */
    private static String advisorId;

    /*
     * 打开价格日历
     */
    public static void openPriceCalendar(VacationDetailPresenter mPresenter, Context activity, String priceSource) {
        // Both models come from the presenter's timing info, so nothing opens until detail data
        // has loaded.
        ScheduleInfo scheduleInfo = getScheduleInfo(mPresenter);
        BookInfo bookInfo = getBookInfo(mPresenter);
        if (scheduleInfo == null || bookInfo == null) {
            return;
        }
        // Only a bookable product with inventory gets a calendar; any other case returns without
        // feedback.
        if (!bookInfo.getIsBook() || !scheduleInfo.isHasInventory()) {
            return;
        }

        String h5dpcStr = buildH5Query(mPresenter, priceSource);

        // Segment info whose isFixSegment is false sends the user to the free-route editor instead
        // of any calendar; the same query string is reused.
        boolean freeRouteOpen = getDetailTimingInfo(mPresenter) != null && getDetailTimingInfo(mPresenter).getSegmentInfo() != null
                && !getDetailTimingInfo(mPresenter).getSegmentInfo().getIsFixSegment();
        if (freeRouteOpen) {
            CtripH5Manager.openUrl(activity, "/diyfhxsdp/index.html#/webapp/diyfhxsdp/freerouteedit?" + h5dpcStr, null);
            return;
        }

        // Resource calendar is used only when all three hold: the product is not SDP, the
        // TourUrlConfig switch is on, and the group AB test is on. A missing config counts as the
        // switch being off, so the plain price calendar is used.
        TourUrlConfigModel urlConfigModel = CommonUtil.getConfigByCategory(CtripBaseApplication.getInstance().getApplicationContext(), "TourUrlConfig", TourUrlConfigModel.class);
        boolean isContinueReservation = (urlConfigModel != null) && urlConfigModel.getTourSwitchContinueReserve();
        if(VacationProductTypeUtils.isSdp(mPresenter) || !isContinueReservation || !VacationAbTestUtils.isGroupCaAbTest()){
            CtripH5Manager.openUrl(activity,  "ctrip://wireless/tour_vacation_pricecalendar?" + h5dpcStr, null);
        }
        else{
            CtripH5Manager.openUrl(activity,  "ctrip://wireless/tour_vacation_resourcecalendar?" + h5dpcStr, null);
        }

    }

    /**
     * 获取当前的bzCode
     *
     * @param isFromPriceCalendar 区分是普通打开方式还是从日历打开的方式
     */
    public static String getBusinessCode(VacationDetailPresenter mPresenter, boolean isFromPriceCalendar) {
        // The branches are checked in order and the calendar flag wins first; for example, an SDP
        // product opened from the calendar still gets the calendar code.
        if (isFromPriceCalendar) {
            return "01090800";
        } else if (VacationProductTypeUtils.isSdp(mPresenter)) {
            return "02000100";
        } else if (VacationProductTypeUtils.isCustomTour(mPresenter)) {
            return "01330100";
        } else if (VacationProductTypeUtils.isOverseasTour(mPresenter)) {
            return "30000100";
        } else {
            return "01090100";
        }
    }


    /**
     * 跳转日历的url
     *
     * @return 返回的拼接好参数的url
     */
    private static String buildH5Query(VacationDetailPresenter mPresenter, String priceSourcetype) {
        // Default isdt value for non-distribution products; it is replaced by 1 when basic info
        // reports distribution.
        int isdatt = 0;
        String pdidkey = "pdid";
        String cityidkey = "scid";
        String departcityidkey = "dcid";
        String startkey = "startDate";
        String endkey = "endDate";
        String datekey = "date";
        String kwdkey = "kwd";
        String isdtkey = "isdt";
        String istourkey = "isTour";
        String isProposalOrder = "isProposalOrder";
        String isdsKey = "isds";
        String pdnameKey = "pdname";
        String ctm_ref_Key = "ctm_ref";

        // getQueryInfo never returns null, so with no query info these fields take the defaults of
        // a new DetailQueryInfo instead of throwing.
        String h5dpcStr = pdidkey + "=" + getQueryInfo(mPresenter).getProductId();
        h5dpcStr += "&" + cityidkey + "=" + getQueryInfo(mPresenter).getSaleCityId();
        h5dpcStr += "&" + departcityidkey + "=" + getQueryInfo(mPresenter).getDepartCityId();
        // A missing book info throws a NullPointerException here; it is caught, so the start and
        // end keys are left out and the rest of the query is still built.
        try {
            h5dpcStr += "&" + startkey + "=" + formatJsonDate(getBookInfo(mPresenter).getStart());
            h5dpcStr += "&" + endkey + "=" + formatJsonDate(getBookInfo(mPresenter).getEnd());
        } catch (Exception e) {
            e.printStackTrace();
        }
        h5dpcStr += "&" + datekey + "=" + priceSourcetype;
        // The keyword key is always sent with an empty value.
        h5dpcStr += "&" + kwdkey + "=";
        h5dpcStr += "&" + isdtkey + "=" + (getBasicInfo(mPresenter) != null && getBasicInfo(mPresenter).getIsDistribution() ? 1 : isdatt);
        h5dpcStr += "&" + istourkey + "=" + (VacationProductTypeUtils.isSdp(mPresenter) ? 0 : 1);
        h5dpcStr += "&" + isProposalOrder + "=" + (VacationProductTypeUtils.isProposalOrder(mPresenter) ? 1 : 0);
        h5dpcStr += "&" + isdsKey + "=" + 0;
        // Values are appended as they are, without URL encoding, so a ctm_ref or title holding '&'
        // or '=' would split into extra parameters.
        h5dpcStr += "&" + ctm_ref_Key + "=" + getQueryInfo(mPresenter).getCtm_ref();

        // 添加产品名
        h5dpcStr += "&" + pdnameKey + "=" + (getBasicInfo(mPresenter) != null ? getBasicInfo(mPresenter).getTitle() : "");

        // This second lookup is never null, so the block always runs; with no stored query info
        // every field is the DetailQueryInfo default.
        DetailQueryInfo queryInfo = getQueryInfo(mPresenter);
        if (queryInfo != null) {
            // 添加出发城市
            int curCityId = queryInfo.getLocateCityId();
            int departCityId = queryInfo.getDepartCityId();

            String departName = queryInfo.getCrhDepartName();
            int departType = queryInfo.getCrhDepartType();

            String destName = queryInfo.getCrhDestName();
            int destType = queryInfo.getCrhDestType();

            // isInArea is true when the locate city is 0, or when it is a real id equal to the
            // departure city. For example locate 2 with depart 2 is in area; locate -1
            // (parseDetailQuery's value when locatecityid is absent) is not.
            boolean isInArea = (curCityId != -1 && curCityId != 0 && curCityId == departCityId) || curCityId == 0;

            // Outside the area, the departure name from the URL is replaced by the product's own
            // departure city with type 2, while the destination stays from the URL.
            if (!isInArea) {
                // 定位城市和传过来的京广城市不一致
                BasicInfoV5 basicInfo = getBasicInfo(mPresenter);
                if (basicInfo != null) {
                    departName = basicInfo.getDepartureCityName();
                    departType = 2;
                }
            }

            // The four crh parameters go all together or not at all: both names must be non-empty
            // and neither type may be -1.
            if (!TextUtils.isEmpty(departName) && !TextUtils.isEmpty(destName) && departType != -1 && destType != -1) {
                h5dpcStr += "&" + "crhdepartname" + "=" + departName;
                h5dpcStr += "&" + "crhdeparttype" + "=" + departType;
                h5dpcStr += "&" + "crhdestname" + "=" + destName;
                h5dpcStr += "&" + "crhdesttype" + "=" + destType;
            }
        }

        // 添加产品线的id参数
        if (getDetailTimingInfo(mPresenter) != null) {
            if (getDetailTimingInfo(mPresenter).getTourGroupInfo() != null) {
                TourGroupInfo tourGroupInfo = getDetailTimingInfo(mPresenter).getTourGroupInfo();
                if (tourGroupInfo != null) {
                    List<TourGroupProductItemInfo> tourGroupProductInfo = tourGroupInfo.getTourGroupProductInfo();
                    // The line parameter is added only for a group with more than one product. It
                    // starts from the query's product id and is replaced by the presenter's tab
                    // index when that index is above 0; for example, tab index 3 sends line=3.
                    if (tourGroupProductInfo != null && tourGroupProductInfo.size() > 1) {
                        long productId = getProductId(mPresenter);
                        if (getProductIndex(mPresenter) > 0) {
                            productId = getProductIndex(mPresenter);
                        }
                        if (productId > 0) {
                            h5dpcStr += "&line=" + productId;
                        }
                    }
                }
            }

            //增加供应商id参数
            VendorInfo vendorInfo = getDetailTimingInfo(mPresenter).getVendorInfo();
            // The vendor id is appended whenever vendor info exists, whatever the product type.
            if (vendorInfo != null) {
                h5dpcStr += "&providerId=" + vendorInfo.getVenderId();
            }
        }

        return h5dpcStr;
    }

    public static ProfileCommentInfo getProfileCommentInfo(VacationDetailPresenter mPresenter) {
        return mPresenter.getCommentInfo();
    }

    public static void setBrandData(VacationDetailPresenter mPresenter, BrandData brandData) {
        mPresenter.setBrandData(brandData);
    }

    public static BrandData getBrandData(VacationDetailPresenter mPresenter) {
        return mPresenter.getBrandData();
    }

    public static void setProfileCommentInfo(VacationDetailPresenter mPresenter, ProfileCommentInfo commentInfo) {
        mPresenter.setCommentInfo(commentInfo);
    }

    public static void setProductIndex(int lineIndex, VacationDetailPresenter mPresenter) {
        mPresenter.setTabIndex(lineIndex);
    }

    public static int getProductIndex(VacationDetailPresenter mPresenter) {
        return mPresenter.getTabIndex();
    }

    public static ScheduleInfo getScheduleInfo(VacationDetailPresenter mPresenter) {
        return mPresenter.getTimingInfo() != null ? mPresenter.getTimingInfo().getScheduleInfo() : null;
    }

    public static DetailExtendInfo getDetailExtendInfo(VacationDetailPresenter mPresenter) {
        return mPresenter.getExtendInfo();
    }

    public static void setDetailExtendInfo(VacationDetailPresenter mPresenter, DetailExtendInfo detailExtendInfo) {
        mPresenter.setExtendInfo(detailExtendInfo);
    }

    public static BookInfo getBookInfo(VacationDetailPresenter mPresenter) {
        return getDetailTimingInfo(mPresenter) != null ? getDetailTimingInfo(mPresenter).getBookInfo() : null;
    }

    public static void clearDepartureAndLine(VacationDetailPresenter mPresenter) {
        // With no stored query info, getQueryInfo hands back a new object, so these resets land on
        // an object that is not kept.
        getQueryInfo(mPresenter).setDepartCityId(0);
        getQueryInfo(mPresenter).setLineProductId(0);
    }

    public static ProductInfoV5 getProductInfoV5(VacationDetailPresenter mPresenter) {
        return mPresenter.getProductInfo();
    }

    public static void setDetailQueryInfo(VacationDetailPresenter mPresenter, DetailQueryInfo detailQueryInfo) {
        mPresenter.setQueryInfo(detailQueryInfo);
    }

    public static DetailQueryInfo getQueryInfo(VacationDetailPresenter mPresenter) {
        // Never returns null: callers can chain setters, but writes on the fallback object are not
        // stored on the presenter.
        return mPresenter.getQueryInfo() != null ? mPresenter.getQueryInfo() : new DetailQueryInfo();
    }

    public static void setProductInfoV5(VacationDetailPresenter mPresenter, ProductInfoV5 productInfoV5) {
        mPresenter.setProductInfo(productInfoV5);
    }

    public static BasicInfoV5 getBasicInfo(VacationDetailPresenter mPresenter) {
        // Null when the product info or its basic info is missing; many URL builders check this
        // before reading the title or pattern id.
        return mPresenter.getProductInfo() == null ? null : mPresenter.getProductInfo().getBasicInfoV5();
    }

    public static void setIMEntryInfo(VacationDetailPresenter mPresenter, IMEntryInfo imEntryInfo) {
        mPresenter.setImEntryInfo(imEntryInfo);
    }

    public static IMEntryInfo getIMEntryInfo(VacationDetailPresenter mPresenter) {
        return mPresenter.getImEntryInfo();
    }

    public static void setDetailTimingInfo(VacationDetailPresenter mPresenter, DetailTimingInfoV5 detailTimingInfoV5) {
        mPresenter.setTimingInfo(detailTimingInfoV5);
    }

    public static void setTagGroupList(VacationDetailPresenter mPresenter, List<TagGroupInfo> list) {
        mPresenter.setTagGroups(list);
    }

    public static List<TagGroupInfo> getTagGroupList(VacationDetailPresenter mPresenter) {
        return mPresenter.getTagGroups();
    }

    public static PriceInfo getPriceInfo(VacationDetailPresenter mPresenter) {
        return mPresenter.getTimingInfo() == null ? null : mPresenter.getTimingInfo().getPriceInfo();
    }

    public static DetailTimingInfoV5 getDetailTimingInfo(VacationDetailPresenter mPresenter) {
        return mPresenter.getTimingInfo();
    }
    /**
     * 将query中的数据统一解析
     */
    public static DetailQueryInfo parseDetailQuery(Uri uri, String url) {
        // Every value starts as a "not given" marker (-1, null or false) that later decides
        // whether it is copied into the result.
        CTTourLogUtil.d("SZH", "url: " + url);
        int productId = -1;
        int saleCityId = -1;
        int departCityId = -1;
        String sharetype = null;
        int activityId = -1;
        boolean vshopfrom = false;
        String back = null;
        String ctm_ref = null;
        String guid = null;
        String identifier = null;
        int locateCityId = -1;
        String crhDepartName = null;
        int crhDepartType = -1;
        String crhDestName = null;
        int crhDestType = -1;
        int tabId = -1;

        // Only a non-numeric product id is reported through the loading-error tracker; the other
        // numeric fields just print the exception and keep -1.
        if (!TextUtils.isEmpty(uri.getQueryParameter("productid"))) {
            try {
                productId = Integer.valueOf(uri.getQueryParameter("productid"));
            } catch (NumberFormatException e) {
                productId = -1;
                VacationTrackingUtils.logLoadingError(url);
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("salecityid"))) {
            try {
                saleCityId = Integer.valueOf(uri.getQueryParameter("salecityid"));
            } catch (NumberFormatException e) {
                saleCityId = -1;
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("departcityid"))) {
            try {
                departCityId = Integer.valueOf(uri.getQueryParameter("departcityid"));
            } catch (NumberFormatException e) {
                departCityId = -1;
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("sharetype"))) {
            try {
                sharetype = uri.getQueryParameter("sharetype");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("activityid"))) {
            try {
                activityId = Integer.valueOf(uri.getQueryParameter("activityid"));
            } catch (NumberFormatException e) {
                activityId = -1;
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("vshopfrom"))) {
            try {
                vshopfrom = uri.getBooleanQueryParameter("vshopfrom", false);
            } catch (NumberFormatException e) {
                vshopfrom = false;
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("back"))) {
            try {
                back = uri.getQueryParameter("back");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("ctm_ref"))) {
            try {
                ctm_ref = uri.getQueryParameter("ctm_ref");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("guid"))) {
            try {
                guid = uri.getQueryParameter("guid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("identifier"))) {
            try {
                identifier = uri.getQueryParameter("identifier");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unlike sale and departure city, a missing or invalid locate city is never replaced, so
        // -1 is stored; buildH5Query then treats it as outside the area.
        if (!TextUtils.isEmpty(uri.getQueryParameter("locatecityid"))) {
            try {
                locateCityId = Integer.valueOf(uri.getQueryParameter("locatecityid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("crhdepartname"))) {
            try {
                crhDepartName = uri.getQueryParameter("crhdepartname");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("crhdeparttype"))) {
            try {
                crhDepartType = Integer.valueOf(uri.getQueryParameter("crhdeparttype"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("crhdestname"))) {
            try {
                crhDestName = uri.getQueryParameter("crhdestname");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("crhdesttype"))) {
            try {
                crhDestType = Integer.valueOf(uri.getQueryParameter("crhdesttype"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("tabid"))) {
            try {
                tabId = Integer.valueOf(uri.getQueryParameter("tabid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A result exists only when productid parsed; without it every other parameter is dropped
        // and null is returned, which callers must handle.
        DetailQueryInfo info = null;
        if (productId != -1) {
            info = new DetailQueryInfo();
            info.setProductId(productId);
        }

        if (info != null) {
            // Missing or invalid sale and departure city ids fall back to the current city
            // manager's values, so the stored ids are never the -1 marker from the URL.
            if (saleCityId == -1) {
                saleCityId = CurrentCityManager.getSaleCityId();
            }
            info.setSaleCityId(saleCityId);
        }

        if (info != null) {
            if (departCityId == -1) {
                departCityId = CurrentCityManager.getDepartureCityId();
            }
            info.setDepartCityId(departCityId);
        }

        if (!TextUtils.isEmpty(sharetype) && info != null) {
            info.setSharetype(sharetype);
        }

        if (activityId != -1 && info != null) {
            info.setActivityid(activityId);
        }

        if (vshopfrom && info != null) {
            info.setVshopFrom(true);
        }

        if (!TextUtils.isEmpty(back) && info != null) {
            info.setBack(back);
        }

        if (!TextUtils.isEmpty(ctm_ref) && info != null) {
            info.setCtm_ref(ctm_ref);
        }

        if (!TextUtils.isEmpty(guid) && info != null) {
            info.setGuid(guid);
        }

        // The raw URL is kept on every result as the origin URL.
        if (info != null) {
            info.setOriginUrl(url);
        }

        if (identifier != null && info != null) {
            info.setIdentifier(identifier);
        }

        if (info != null) {
            info.setLocateCityId(locateCityId);
        }

        if (info != null) {
            if (!TextUtils.isEmpty(crhDepartName)) {
                info.setCrhDepartName(crhDepartName);
            }
            if (crhDepartType != -1) {
                info.setCrhDepartType(crhDepartType);
            }
            if (!TextUtils.isEmpty(crhDestName)) {
                info.setCrhDestName(crhDestName);
            }
            if (crhDestType != -1) {
                info.setCrhDestType(crhDestType);
            }
        }

        // tabId is always written, -1 when the URL has none.
        if (info != null) {
            info.setTabId(tabId);
        }

        return info;
    }


    /**
     * 设置viewPager切换时间
     */
    public static void setViewPagerScrollSpeed(Context context, android.support.v4.view.ViewPager viewPager, int duration) {
        try {
            // Reflection on the support ViewPager's private mScroller field; if the field or its
            // access fails, the exception is printed and the pager keeps its default scroll speed.
            Field mField = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            // The duration is set on the scroller before it is injected, so the new speed applies
            // from the next page change.
            DurationScroller mScroller = new DurationScroller(context);
            mScroller.setDuration(duration);

            mField.set(viewPager, mScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到旅游首页
     */
    public static void openHomeActivity(Activity activity) {
        Intent intent = new Intent(activity, VacationHomeActivity.class);
        // The "back" extra is set to "home" for the home activity.
        intent.putExtra("back", "home");
        // CLEAR_TOP finishes any activities above an existing home activity in the task, so the
        // detail page and anything above it close instead of stacking a second home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    /**
     * 从"/Date(...)/"格式中取出毫秒时间
     */
    public static String extractDateMillis(String jsonTime) {
        // Null or empty input returns "" without entering the try block.
        String ret = "";
        if (!TextUtils.isEmpty(jsonTime)) {
            try {
                // Strips the wrapper and then the last five characters, so "/Date(123456+0800)/"
                // becomes "123456". Input too short for the final cut throws, is caught, and
                // returns "".
                jsonTime = jsonTime.replace("/Date(", "");
                jsonTime = jsonTime.replace(")/", "");
                jsonTime = jsonTime.substring(0, jsonTime.length() - 5);
                ret = jsonTime;
            } catch (Exception e) {
                ret = "";
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 毫秒时间戳转日期格式
     */
    public static String formatTimestampDate(String timestamp) {
        String ret = "";
        try {
            // A non-numeric timestamp throws inside Long.parseLong; it is caught and "" is
            // returned. The output uses the device's default time zone.
            if (!TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty("yyyy-MM-dd"))
                ret = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(timestamp)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * json的时间格式转成普通的时间字符串
     */
    public static String formatJsonDate(String jsonTime) {
        try {
            // Chains the two helpers; since both catch their own errors, a bad input gives "" here
            // and the null fallback below is not reached by their failures.
            return formatTimestampDate(extractDateMillis(jsonTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static MultipleDepartureCityInfo buildDepartureCityInfo(CTTourDBCacheUtil cacheUtil, String currentCityName) {
        // The tip flag defaults to true and the previous city name to "" when the cache holds
        // nothing yet.
        boolean shouldTips = cacheUtil.getAsBoolean("product_detail_should_tips", true);
        final String previousCityName = cacheUtil.getAsStringDefault("product_detail_previous_city_name", "");

        MultipleDepartureCityInfo departureCityInfo = new MultipleDepartureCityInfo();
        // Fixed list of special city ids with their names, passed to the departure-city model as
        // it is.
        List<City> cityList = new ArrayList<>();
        cityList.add(new City(30, "深圳"));
        cityList.add(new City(32, "广州"));
        cityList.add(new City(223, "东莞"));
        cityList.add(new City(251, "佛山"));
        cityList.add(new City(299,"惠州"));
        cityList.add(new City(316, "江门"));
        cityList.add(new City(447, "汕头"));
        cityList.add(new City(553, "中山"));
        cityList.add(new City(31, "珠海"));
        departureCityInfo.setSpecialCityIdList(cityList);
        departureCityInfo.setShouldShowHK(false);
        departureCityInfo.setShouldTips(shouldTips);
        departureCityInfo.setPreviousCityName(previousCityName);
        departureCityInfo.setMaxLen(10);
        departureCityInfo.setCurrentCityName(currentCityName);
        // The departure list starts empty, so callers fill it after building the model.
        departureCityInfo.setDepartureCityList(new ArrayList<>());
        return departureCityInfo;
    }

    /**
     * 跳转"全部评论页"
     */
    public static void openCommentList(VacationDetailPresenter mPresenter, Context context) {
        try {
            // Comment id "-1" and an empty type meet neither filter rule in openCommentPage, so
            // the full unfiltered list opens.
            openCommentPage(mPresenter, context, "-1", "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转评论列表页(指定类型)
     */
    public static void openCommentListByType(VacationDetailPresenter mPresenter, Context context, String commentId, String commentType) {
        try {
            // A subtype filter is applied only when commentId parses to a positive number and
            // commentType is non-empty; otherwise this also opens the unfiltered list.
            openCommentPage(mPresenter, context, commentId, commentType, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转评论列表页
     *
     * @param commentType  链接中的
     * @param aGrades      链接的分数，如果有commentIdStr,就传null
     */
    private static void openCommentPage(VacationDetailPresenter mPresenter, Context context, final String commentIdStr, final String commentType, String aGrades) {
        StringBuilder builder = new StringBuilder();
        if (getQueryInfo(mPresenter) != null) {
            String commentIdKey = "subCommentType";
            String commentTypeKey = "aGrades";
            String saleCityIdKey = "saleCityId";
            String productIdKey = "productId";
            String departCiytIdKey = "departCityId";
            String shouldShowQAKey = "shouldShowQA";
            int shouldShowQA = 0;

            int commentId = 0;
            // A null or non-numeric id is swallowed and leaves commentId at 0, which turns the
            // subtype filter off.
            try {
                commentId = Integer.valueOf(commentIdStr);
            } catch (Exception e) {
            }

            // The subtype wins over grades. Grades, used only as a fallback, have all spaces
            // removed and are URL-encoded; with neither, the query begins at "&saleCityId".
            if (commentId > 0 && !TextUtils.isEmpty(commentType)) {
                builder.append(commentIdKey + "=" + commentId);
            } else if (!TextUtils.isEmpty(aGrades)) {
                builder.append(commentTypeKey + "=" + URLEncoder.encode(aGrades.replaceAll(" ", "")));
            }
            int pdsaleCityId = getQueryInfo(mPresenter).getSaleCityId();
            int departCityId = getQueryInfo(mPresenter).getDepartCityId();

            builder.append("&" + saleCityIdKey + "=" + pdsaleCityId);

            builder.append("&" + productIdKey + "=" + getQueryInfo(mPresenter).getProductId());
            builder.append("&" + departCiytIdKey + "=" + departCityId);

            // SDP products use a relative H5 path with the extra true flag. Other products get the
            // QA flag and a hidden nav bar, and open on the environment's H5 base URL with the
            // title "点评".
            if (VacationProductTypeUtils.isSdp(mPresenter)) {
                CtripH5Manager.openUrl(context, "/tour/index.html#detail_comment_sdp?" + builder.toString(), null, true);
            } else {
                shouldShowQA = isSpecialPattern(mPresenter) ? 1 : 0;
                builder.append("&" + shouldShowQAKey + "=" + shouldShowQA);

                builder.append("&" + "isHideNavBar" + "=" + "YES");

                CtripH5Manager.openUrl(context, TourConfig.getInstance().GetEnvH5URL() + "vacations/tour/detail_comment?" + builder.toString(), "点评");
            }

        }
    }

    /**
     * 是否是特殊模式
     */
    public static boolean isSpecialPattern(VacationDetailPresenter mPresenter) {
        // The pattern id is turned into a string and must equal exactly 1, 3 or 4; 13 or 0 does
        // not match. Missing basic info gives false.
        if (getBasicInfo(mPresenter) != null && Pattern.compile("^(1|3|4)$").matcher("" + getBasicInfo(mPresenter).getProductPatternId()).matches())
            return true;
        else
            return false;
    }

    /**
     * 获取productId,没有就给个-1
     */
    public static int getProductId(VacationDetailPresenter mPresenter) {
        // These getters read the presenter directly rather than through getQueryInfo, so with no
        // query info they return the -1 or "" markers instead of a new object's defaults.
        return mPresenter.getQueryInfo() != null ? mPresenter.getQueryInfo().getProductId() : -1;
    }

    /**
     * 获取sourceType,没有就给""
     */
    public static String getSourceType(VacationDetailPresenter mPresenter) {
        return mPresenter.getQueryInfo() != null ? mPresenter.getQueryInfo().getSourcetype() : "";
    }

    /**
     * 获取departCityId,没有就给-1
     */
    public static int getDepartCityId(VacationDetailPresenter mPresenter) {
        return mPresenter.getQueryInfo() != null ? mPresenter.getQueryInfo().getDepartCityId() : -1;
    }

    /**
     * 获取locateCityId,没有就给-1
     */
    public static int getLocateCityId(VacationDetailPresenter mPresenter) {
        return mPresenter.getQueryInfo() != null ? mPresenter.getQueryInfo().getLocateCityId() : -1;
    }

    /**
     * 获取saleCityId,没有就给-1
     */
    public static int getSaleCityId(VacationDetailPresenter mPresenter) {
        return mPresenter.getQueryInfo() != null ? mPresenter.getQueryInfo().getSaleCityId() : -1;
    }

    private static void setCurrentPageTag(VacationDetailPresenter mPresenter, String tag) {
        // The session key holds the IM extra JSON written by openGroupChatIM; getPageUrl returns
        // that same string.
        mPresenter.setSessionKey(tag);
    }

    public static String getPageUrl(VacationDetailPresenter mPresenter) {
        return mPresenter.getSessionKey();
    }

    public static void setAdvisorId(String advisorId) {
        VacationDetailUtils.advisorId = advisorId;
    }

    public static String getAdvisorId() {
        return advisorId;
    }

    public static void setCanBook(VacationDetailPresenter mPresenter, boolean canBook) {
        // getQueryInfo is never null, so the check always passes; with no stored query info the
        // flag is set on an object that is not kept.
        if (getQueryInfo(mPresenter) != null) {
            getQueryInfo(mPresenter).setCanBook(canBook);
        }
    }

    public static void openGroupChatRobot(VacationDetailPresenter mPresenter, Context context, IMEntryInfo iMEntryInfo) {
        // The robot always uses the calendar-flag business code, whatever the product type.
        String businessCode = VacationDetailUtils.getBusinessCode(mPresenter, true);
        // Sale mode "R" picks the sale robot entry and builds the JSON as non-normal sale, which
        // adds vendor data when present.
        boolean saleMode = TextUtils.equals(iMEntryInfo.getSaleMode(), "R");
        JSONObject jsonObject = buildImExtraJson(mPresenter, iMEntryInfo, businessCode, !saleMode);
        if (saleMode) {
            openGroupChatRobotSaleH5(context, jsonObject);
        } else {
            openGroupChatRobotH5(context, jsonObject);
        }
    }

    private static void openGroupChatRobotH5(Context context, JSONObject jsonObject) {
        // The payload goes into storage before the URL opens; the URL carries only the current
        // time in milliseconds and groupBizType, so the JSON is passed only through this storage
        // key.
        CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jsonObject.toString(), -1);//缓存
        CtripH5Manager.openUrl(context, "ctrip://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis() + "&groupBizType=1105", null);
    }

    private static void openGroupChatRobotSaleH5(Context context, JSONObject jsonObject) {
        CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jsonObject.toString(), -1);//缓存
        // Same storage key as the non-sale entry, so whichever entry opens last owns the stored
        // payload; only groupBizType differs.
        CtripH5Manager.openUrl(context, "ctrip://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis() + "&groupBizType=1115", null);
    }

    public static void openGroupChatIM(VacationDetailPresenter mPresenter, Activity context, IMEntryInfo iMEntryInfo) {
        // The IM code and the normal-sale decision are worked out separately; the same flag then
        // picks both the JSON contents and which IM view opens.
        boolean saleMode = TextUtils.equals(iMEntryInfo.getSaleMode(), "R");
        String imCode = resolveImCode(saleMode, iMEntryInfo, mPresenter);
        boolean isNormalSale = isChatAvailable(iMEntryInfo, saleMode);
        JSONObject jsonObject = buildImExtraJson(mPresenter, iMEntryInfo, imCode, isNormalSale);
        // The JSON is also kept as the presenter's session key before the view opens.
        setCurrentPageTag(mPresenter, jsonObject.toString());
        if (isNormalSale) {
            showGroupChatIM(context, jsonObject, mPresenter);
        } else {
            showGroupChatIMSale(context, jsonObject, mPresenter);
        }
    }

    public static boolean isChatAvailable(IMEntryInfo iMEntryInfo, boolean isOnlineSaleMode) {
        // 不是团聊或单聊时,只看售卖模式
        if (!isGroupOrSingleChat(iMEntryInfo)) {
            // Without a usable group or single chat, availability is just the inverse of sale mode
            // "R". With one, only GROUP counts; for example, SINGLE with a code in non-sale mode
            // returns false and leads to the sale variant.
            return !isOnlineSaleMode;
        } else {
            // 团聊或单聊时,只有团聊返回true
            return isGroupChat(iMEntryInfo);
        }
    }

    /**
     * 是否是团聊或单聊,且有IMCode
     */
    private static boolean isGroupOrSingleChat(IMEntryInfo iMEntryInfo) {
        // Requires a GROUP or SINGLE chat type and a non-empty resolve code; a null entry gives
        // false.
        return iMEntryInfo != null
                && (TextUtils.equals(iMEntryInfo.getChatType(), "GROUP")
                || TextUtils.equals(iMEntryInfo.getChatType(), "SINGLE"))
                && !TextUtils.isEmpty(iMEntryInfo.getResolveImCode());
    }

    private static String resolveImCode(boolean isOnlineSaleMode, IMEntryInfo imEntryInfo, VacationDetailPresenter mPresenter) {
        // In sale mode the product-type business code is used even if the entry has its own
        // resolve code.
        if (isOnlineSaleMode) {
            return VacationDetailUtils.getBusinessCode(mPresenter, false);
        }
        if (imEntryInfo != null && !TextUtils.isEmpty(imEntryInfo.getResolveImCode())) {
            return imEntryInfo.getResolveImCode();
        }
        return VacationDetailUtils.getBusinessCode(mPresenter, false);
    }


    /**
     * 是否是团聊
     */
    private static boolean isGroupChat(IMEntryInfo iMEntryInfo) {
        // Null entry gives false.
        return iMEntryInfo != null && TextUtils.equals(iMEntryInfo.getChatType(), "GROUP");
    }

    private static void showGroupChatIM(Activity context, JSONObject jsonObject, VacationDetailPresenter mPresenter) {
        // Stores the payload under the same key the robot uses before showing the suspended IM
        // view, which uses biz type 1105.
        CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jsonObject.toString(), -1);//缓存

        CommonUtil.callSuspendIMView(context, "groupchat", VacationTrackingUtils.buildEventKeySuffix("mask-IM", mPresenter), 140, 0, "1105");
    }

    private static void showGroupChatIMSale(Activity context, JSONObject jsonObject, VacationDetailPresenter mPresenter) {
        // The sale variant differs from showGroupChatIM only in passing biz type 1115.
        CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jsonObject.toString(), -1);//缓存

        CommonUtil.callSuspendIMView(context, "groupchat", VacationTrackingUtils.buildEventKeySuffix("mask-IM", mPresenter), 140, 0, "1115");
    }

    private static JSONObject buildImExtraJson(VacationDetailPresenter mPresenter, IMEntryInfo iMEntryInfo, String IMCode, boolean isNormalSale) {
        JSONObject jsonObject = new JSONObject();
        try {
            // isPreSale is always 1. Ids use the -1 getters, so a presenter with no query info
            // sends -1 for product and cities.
            jsonObject.put("IMCode", IMCode);
            jsonObject.put("productId", getProductId(mPresenter));
            jsonObject.put("saleCityId", getSaleCityId(mPresenter));
            jsonObject.put("departureCityId", getDepartCityId(mPresenter));
            jsonObject.put("pageId", VacationTrackingUtils.getPageId(mPresenter));
            jsonObject.put("isPreSale", 1);
            jsonObject.put("ExtendJson", buildExtendJson(mPresenter, iMEntryInfo, ""));
            // Only non-normal sale adds the vendor: providerId is set and ExtendJson is built
            // again so it carries the same vendor id; otherwise providerId inside ExtendJson stays
            // "".
            if (!isNormalSale && getDetailTimingInfo(mPresenter) != null) {
                VendorInfo vendorInfo = getDetailTimingInfo(mPresenter).getVendorInfo();
                if (vendorInfo != null) {
                    jsonObject.put("providerId", vendorInfo.getVenderId());
                    jsonObject.put("ExtendJson", buildExtendJson(mPresenter, iMEntryInfo, String.valueOf(vendorInfo.getVenderId())));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static String buildExtendJson(VacationDetailPresenter mPresenter, IMEntryInfo iMEntryInfo, String providerId) {
        try {
            // An entry with its own ExtendJson string keeps its other fields, here
            // isRetailDispatcher, but its destination list is replaced by the product's single
            // destination city and its provider id by the argument.
            if (iMEntryInfo != null && !TextUtils.isEmpty(iMEntryInfo.getExtendJson())) {
                ExtendJson extendJson = JsonHelper.parseObject(iMEntryInfo.getExtendJson(), ExtendJson.class);
                final List<Integer> destCityIdList = new ArrayList<>();
                // Basic info is read without a null check here; if it is missing, the exception is
                // caught below and "" is returned.
                destCityIdList.add(getBasicInfo(mPresenter).getDestCityId());
                if (extendJson != null) {
                    extendJson.setDestinationIdList(destCityIdList);
                    extendJson.setProviderId(providerId);
                }
                // If parsing gives null, the null object is passed to toJson unchanged and its
                // result returned.
                return JsonHelper.toJson(extendJson);
            } else {
                // Without an entry ExtendJson, a new object is built with the destination city, 0
                // when basic info is missing, and the provider id.
                final JSONArray DestinationIdList = new JSONArray();
                DestinationIdList.put(getBasicInfo(mPresenter) != null ? getBasicInfo(mPresenter).getDestCityId() : 0);
                JSONObject ExtendJson = new JSONObject();
                ExtendJson.put("DestinationIdList", DestinationIdList);
                ExtendJson.put("providerId", providerId);
                return ExtendJson.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Model used only to parse and re-serialize the IM entry's ExtendJson through JsonHelper;
     * getters and setters expose its three fields to that helper.
     */
    private static class ExtendJson implements Serializable {
        /**
         * Not set by this class; it keeps the value parsed from the entry's JSON.
         */
        private boolean isRetailDispatcher;
        private List<Integer> destinationIdList;
        /**
         * 供应商id
         */
        private String providerId;

        public List<Integer> getDestinationIdList() {
            return destinationIdList;
        }

        public void setDestinationIdList(List<Integer> destinationIdList) {
            this.destinationIdList = destinationIdList;
        }

        public boolean getIsRetailDispatcher() {
            return isRetailDispatcher;
        }

        public void setIsRetailDispatcher(boolean isRetailDispatcher) {
            this.isRetailDispatcher = isRetailDispatcher;
        }

        public String getProviderId() {
            return providerId;
        }

        public void setProviderId(String providerId) {
            this.providerId = providerId;
        }
    }

    public static boolean hasMultipleProducts(DetailTimingInfoV5 detailTimingInfoV5) {
        // True when either the tour-group product list or the travel list has more than one entry;
        // null lists or null timing info give false.
        return detailTimingInfoV5 != null
                && ((detailTimingInfoV5.getTourGroupInfo() != null &&
                        detailTimingInfoV5.getTourGroupInfo().getTourGroupProductInfo() != null &&
                        detailTimingInfoV5.getTourGroupInfo().getTourGroupProductInfo().size() > 1)
                    || (detailTimingInfoV5.getTravelList() != null && detailTimingInfoV5.getTravelList().size() > 1));
    }

    public static String maskMiddleChars(String name) {
        // Null, empty and one-character names come back unchanged, and a two-character name keeps
        // only its first character.
        final char maskChar = '*';
        //对于一个的不做处理
        if (TextUtils.isEmpty(name) || name.length() == 1)
            return name;

        //对于两个的只显示第一个
        if (name.length() == 2) {
            return String.valueOf(name.charAt(0)) + maskChar;
        }

        // A third of the length, rounded down, stays visible at the front, and one more than that
        // is masked, limited by the characters left.
        int maskLength = name.length() / 3;
        StringBuilder builder = new StringBuilder();
        builder.append(name.subSequence(0, maskLength));

        // Worked cases: "abcdef" gives "ab***f"; "abcd" gives "a**d"; "abc" gives "a**", where the
        // mask reaches the end and no tail is added.
        int counts = Math.min(maskLength + 1, name.length() - maskLength);
        for (int i = 0; i < counts; i++) {
            builder.append(maskChar);
        }

        // lengs is the count of characters already written; any remaining characters after it are
        // copied unmasked.
        int lengs = maskLength + counts;
        return (lengs == name.length() ? builder.toString() : builder.append(name.subSequence(lengs, name.length())).toString());
    }
}
