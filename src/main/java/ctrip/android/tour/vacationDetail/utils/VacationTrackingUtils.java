/*
 * Builds event keys and trace payloads for the vacation detail page and sends them to the action
 * log. Most trace methods read the product id, city ids or page id from the presenter through
 * VacationDetailUtils, put the fields in a map nested under "data", and log it under a fixed trace
 * name. getPageId feeds both the keys and several payloads: it starts from the product category
 * id, lets product-type checks replace it, then maps it through a lookup table with a "default"
 * fallback. Nothing is cached, so every call recomputes from the presenter's current state.
 */
package ctrip.android.tour.vacationDetail.utils;

import android.text.TextUtils;

import ctrip.android.tour.util.TourWakeUpCodeTraceManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc Logs event for Vacation tracking system.
 */

public class VacationTrackingUtils {

    public static void logCode(VacationDetailPresenter presenter, String addition) {
        // The key comes from buildEventKey, with addition as its final part.
        CtripActionLogUtil.logCode(buildEventKey(addition, presenter));
    }

    public static String buildEventKey(String postfix, VacationDetailPresenter presenter) {
        // The key has the shape prefix-pageId-postfix. buildEventPrefix below returns the same
        // text up to and including the trailing dash, for callers that append their own ending.
        return (VacationProductTypeUtils.isAlternatePageBu(presenter) ? "" : "") + "-" + getPageId(presenter) + "-" + postfix;
    }

    public static String buildEventPrefix(VacationDetailPresenter presenter) {
        return (VacationProductTypeUtils.isAlternatePageBu(presenter) ? "" : "") + "-" + getPageId(presenter) + "-";
    }
    public static String buildEventKeySuffix(String addition, VacationDetailPresenter presenter) {
        // The primary check comes first, so a presenter that passes both checks takes the primary
        // branch.
        return (VacationProductTypeUtils.isPrimaryPageBu(
                presenter) ? "" : VacationProductTypeUtils.isAlternatePageBu(presenter) ? "" : "") + "-" + getPageId(presenter) + "-" + addition;
    }

    public static String getPageId(VacationDetailPresenter presenter) {
        // When basic info is missing, the lookup starts from an empty id rather than a category.
        String pageId = "";
        if (VacationDetailUtils.getBasicInfo(presenter) != null) {
            pageId = VacationDetailUtils.getBasicInfo(presenter).getProductCategoryId() + "";
        }

        // The checks run in order and only the first match overrides the category id; a later
        // check is not consulted once an earlier one matches.
        if (VacationProductTypeUtils.usesAlternateTracePrefix(presenter)) {
            pageId = "";
        } else if (VacationProductTypeUtils.isAlternatePageBu(presenter)) {
            pageId = "";
        } else if (VacationProductTypeUtils.hasCategoryOverride(presenter)) {
            pageId = "";
        }
        // The raw id is never returned directly; it always passes through the lookup table.
        return lookupPageId(pageId);
    }

    private static String lookupPageId(String pageId) {
        // The map is rebuilt on every call. An id with no entry, such as "7", falls back to the
        // value stored under "default".
        Map<String, String> pageIdMap = buildPageIdMap();
        if (pageIdMap.containsKey(pageId)) {
            return pageIdMap.get(pageId);
        } else {
            return pageIdMap.get("default");
        }
    }

    private static Map<String, String> buildPageIdMap() {
        Map<String, String> pageIdMap = new HashMap<>();
        pageIdMap.put("11", "");
        pageIdMap.put("10", "");
        pageIdMap.put("9", "");
        pageIdMap.put("25", "");
        pageIdMap.put("26", "");
        pageIdMap.put("12", "");
        pageIdMap.put("13", "");
        pageIdMap.put("33", "");
        pageIdMap.put("34", "");
        pageIdMap.put("41", "");
        pageIdMap.put("42", "");
        pageIdMap.put("", "");
        pageIdMap.put("", "");
        pageIdMap.put("theme", "");
        pageIdMap.put("default", "");
        return pageIdMap;
    }

    /**
     * Logs only when the query info carries a non-empty guid. getQueryInfo's result is used
     * without a null check, so it must be present. The payload holds page type, product id, sale
     * city, the current time and the guid, and is also written to the debug log.
     */
    public static void logWakeUpFirst(VacationDetailPresenter presenter) {
        String guid = VacationDetailUtils.getQueryInfo(presenter).getGuid();
        if (!TextUtils.isEmpty(guid)) {
            Map<String, Object> event = new HashMap<>();
            Map<String, Object> data = new HashMap<>();
            data.put("type", getPageId(presenter));
            data.put("pkgid", VacationDetailUtils.getProductId(presenter));
            data.put("slcityid", VacationDetailUtils.getSaleCityId(presenter));
            data.put("", System.currentTimeMillis());
            data.put("guid", guid);
            event.put("data", data);
            CtripActionLogUtil.logTrace("o_pkg_list_wakeupfirst_app", event);
            CTTourLogUtil.d("",
                    "从广告页跳转来详情页的第一时间，触发该埋点:" + data.toString());
        }
    }

    public static void logMarketPageIfMatch(VacationDetailPresenter presenter) {
        String pageId = "";
        if (VacationDetailUtils.getBasicInfo(presenter) != null) {
            pageId = VacationDetailUtils.getBasicInfo(presenter).getProductCategoryId() + "";
        }
        // The pattern is compiled on every call. matches() requires the whole category id to
        // match, not just part of it.
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(pageId);
        if (matcher.matches()) {
            TourWakeUpCodeTraceManager.logMarketPagePerformance("");
        }
    }

    public static void logWakeUpFinal(VacationDetailPresenter presenter) {
        // Builds the same payload as logWakeUpFirst under a different trace name; only the
        // timestamp is taken fresh at this call.
        String guid = VacationDetailUtils.getQueryInfo(presenter).getGuid();
        if (!TextUtils.isEmpty(guid)) {
            Map<String, Object> event = new HashMap<>();
            Map<String, Object> data = new HashMap<>();
            data.put("type", getPageId(presenter));
            data.put("pkgid", VacationDetailUtils.getProductId(presenter));
            data.put("slcityid", VacationDetailUtils.getSaleCityId(presenter));
            data.put("", System.currentTimeMillis());
            data.put("guid", guid);
            event.put("data", data);
            CtripActionLogUtil.logTrace("o_pkg_list_wakeupfinal_app", event);
            CTTourLogUtil.d("",
                    "从广告页跳转来详情页，等详情页页面加载、渲染完成时，触发该埋点:" + data.toString());
        }
    }

    public static void logDetailLoading(VacationDetailPresenter presenter) {
        Map<String, Object> loadingData = new HashMap<>();
        loadingData.put("pkgid", VacationDetailUtils.getProductId(presenter));
        // The primary check runs before the alternate one, as in buildEventKeySuffix.
        loadingData.put("pagebu", VacationProductTypeUtils.isPrimaryPageBu(
                presenter) ? "" : VacationProductTypeUtils.isAlternatePageBu(presenter) ? "" : "");
        loadingData.put("stcityid", VacationDetailUtils.getDepartCityId(presenter));
        loadingData.put("slcityid", VacationDetailUtils.getSaleCityId(presenter));
        // equals is called on the source type itself, so getSourceType must not return null here.
        // sourcetype is added only for "wxback".
        if (VacationDetailUtils.getSourceType(presenter).equals("wxback")) {
            loadingData.put("sourcetype", "");
        }
        Map<String, Object> event = new HashMap<>();
        event.put("data", loadingData);
        CtripActionLogUtil.logTrace("pkg_dtl_loading_app", event);
    }

    public static void logDetailButtonClick(VacationDetailPresenter presenter, int buttonType) {
        Map<String, Object> buttonClickData = new HashMap<>();
        buttonClickData.put("pkgid", VacationDetailUtils.getProductId(presenter));
        // Unlike the other payloads, pagebu is a constant here rather than derived from the
        // presenter.
        buttonClickData.put("pagebu", "");
        // buttonType is logged as the int passed in, with no mapping.
        buttonClickData.put("button", buttonType);
        Map<String, Object> btnDicClickEvent = new HashMap<>();
        btnDicClickEvent.put("data", buttonClickData);
        CtripActionLogUtil.logTrace("", btnDicClickEvent);
    }

    public static void logLoadingError(String url) {
        // Needs no presenter, so it can run before the page state is usable; it records the URL
        // with a fixed error text.
        Map<String, Object> map = new HashMap<>();
        map.put("error", "arguments error");
        map.put("url", url);
        Map<String, Object> data = new HashMap<>();
        data.put("data", map);
        CtripActionLogUtil.logTrace("o_tech_pkg_dtl_loading_app_error", data);
    }

    public static void logRankListExpose(VacationDetailPresenter presenter) {
        Map<String, Object> rankListData = new HashMap<>();
        rankListData.put("pkgid", VacationDetailUtils.getProductId(presenter));
        rankListData.put("pagebu", VacationProductTypeUtils.isPrimaryPageBu(
                presenter) ? "" : VacationProductTypeUtils.isAlternatePageBu(presenter) ? "" : "");
        // This payload names the depart city "departcityid", while the loading trace calls it
        // "stcityid".
        rankListData.put("departcityid", VacationDetailUtils.getDepartCityId(presenter));
        Map<String, Object> rankListEvent = new HashMap<>();
        rankListEvent.put("data", rankListData);
        CtripActionLogUtil.logTrace("pkg_dtl_ranklist_expose", rankListEvent);
    }

    public static void logShareDetail(VacationDetailPresenter presenter, String button) {
        Map<String, Object> shareDetailData = new HashMap<>();
        shareDetailData.put("pkgid", VacationDetailUtils.getProductId(presenter));
        shareDetailData.put("pagebu", VacationProductTypeUtils.isPrimaryPageBu(
                presenter) ? "" : VacationProductTypeUtils.isAlternatePageBu(presenter) ? "" : "");
        // The button value is logged as the string passed in.
        shareDetailData.put("button", button);
        Map<String, Object> shareDetailMap = new HashMap<>();
        shareDetailMap.put("data", shareDetailData);
        CtripActionLogUtil.logTrace("pkg_dtl_share_detail", shareDetailMap);
    }

    public static void logShoppingInterruption(VacationDetailPresenter presenter, String messageId) {
        Map<String, Object> shoppingInterruptionData = new HashMap<>();
        // businessline depends only on the alternate check, with no primary branch.
        shoppingInterruptionData.put("businessline", VacationProductTypeUtils.isAlternatePageBu(presenter) ? "" : "");
        shoppingInterruptionData.put("merchandiseid", VacationDetailUtils.getProductId(presenter));
        shoppingInterruptionData.put("pageid", getPageId(presenter));
        shoppingInterruptionData.put("operation", "");
        shoppingInterruptionData.put("messageid", messageId);
        shoppingInterruptionData.put("startcity", VacationDetailUtils.getDepartCityId(presenter));

        String message;
        // messageId must not be null, because a switch on a null String throws a
        // NullPointerException. "vac_0079" and "vac_0080" get their own texts; any other id gets
        // the default.
        switch (messageId) {
            case "vac_0079":
                message = "";
                break;
            case "vac_0080":
                message = "";
                break;
            default:
                message = "";
                break;
        }
        shoppingInterruptionData.put("message", message);

        Map<String, Object> shoppingInterruptionMap = new HashMap<>();
        shoppingInterruptionMap.put("data", shoppingInterruptionData);
        CtripActionLogUtil.logTrace("vacation_usershoppinginterruption_vac", shoppingInterruptionMap);
    }

    public static String buildInfoPointsKey(VacationDetailPresenter presenter) {
        // Only the primary check picks the prefix here; the alternate check plays no part, unlike
        // buildEventKey.
        String pageType = VacationProductTypeUtils.isPrimaryPageBu(presenter) ? "" : "";
        return pageType + "-" + getPageId(presenter) + "-" + "info-points";
    }

    public static void logShopEntryExpose(VacationDetailPresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        map.put("pkgid", VacationDetailUtils.getProductId(presenter));
        Map<String, Object> event = new HashMap<>();
        event.put("data", map);
        CtripActionLogUtil.logTrace("grp_detail_shop_entry_expo", event);
    }

    /**
     * 列表曝露
     *
     * @param pos       列表位置
     */
    public static void logDiyRankListExpose(VacationDetailPresenter presenter, String rec_type, String recValue, int pos) {
        Map<String, Object> map = new HashMap<>();
        // rec_type, recValue and the list position are logged exactly as passed, with no
        // validation.
        map.put("pkgid", VacationDetailUtils.getProductId(presenter));
        map.put("rec_type", rec_type);
        map.put("", recValue);
        map.put("list_pos", pos);
        Map<String, Object> event = new HashMap<>();
        event.put("data", map);
        CtripActionLogUtil.logTrace("diy_dtl_ranklist_expos", event);
    }

    /**
     * video 曝光
     */
    public static void logVideoPauseExpose(VacationDetailPresenter presenter, long loadtime) {
        Map<String, Object> map = new HashMap<>();
        // loadtime is logged as the long passed in; this method does not measure anything itself.
        map.put("pkgid", VacationDetailUtils.getProductId(presenter));
        map.put("loadtime", loadtime);
        Map<String, Object> event = new HashMap<>();
        event.put("data", map);
        // The trace name is a prefix chosen by usesAlternateTracePrefix, joined to a fixed suffix.
        CtripActionLogUtil.logTrace((VacationProductTypeUtils.usesAlternateTracePrefix(
                presenter) ? "" : "") + "_dtl_video_pause_expose", event);
    }

    /**
     * 评论相册曝光
     */
    public static void logCommentAlbumExpose(VacationDetailPresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        // Only the product id is sent; the trace name is fixed.
        map.put("pkgid", VacationDetailUtils.getProductId(presenter));
        Map<String, Object> event = new HashMap<>();
        event.put("data", map);
        CtripActionLogUtil.logTrace("grp_detail_comment_album_expo", event);
    }

    /**
     * 推荐包曝光
     */
    public static void logRecommendPkgExpose(VacationDetailPresenter presenter, long time) {
        Map<String, Object> map = new HashMap<>();
        // module_pos is always 0; only the product id and the time vary.
        map.put("module_pos", 0);
        map.put("pkgid", VacationDetailUtils.getProductId(presenter));
        map.put("", time);
        Map<String, Object> event = new HashMap<>();
        event.put("data", map);
        CtripActionLogUtil.logTrace("grp_detail_recommendpkg_expo", event);
    }

    /**
     * 疑问 IM 入口曝光
     */
    public static void logQuestionImCustomExpose(VacationDetailPresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        // Only the product id is sent, under a fixed trace name.
        map.put("pkgid", VacationDetailUtils.getProductId(presenter));
        Map<String, Object> event = new HashMap<>();
        event.put("data", map);
        CtripActionLogUtil.logTrace("grp_pageid_question_imcustom_expo", event);
    }
}
