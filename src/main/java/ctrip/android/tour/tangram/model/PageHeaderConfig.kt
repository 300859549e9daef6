/*
 * Builds page-header settings (title, colors, share text, search box, right icons, click links)
 * from key/value TemplateData entries. parse starts from a fresh instance holding the defaults
 * below and walks the list once, routing each columnKey to one property. Unknown keys are ignored,
 * and a later duplicate overwrites an earlier one. Most strings fall back to "" on a null value
 * and most integers to 0 on a missing or non-numeric value. Colors and the icon list keep their
 * current value when conversion throws.
 */
package ctrip.android.tour.tangram.model

import android.graphics.Color
import ctrip.android.tour.util.JsonHelper

class PageHeaderConfig {
    var tracePageId = ""
    var pageTitle  = ""
    /**
     * Color defaults are packed ARGB ints; a six-digit form such as "#333333" gets full alpha,
     * giving 0xFF333333.
     */
    var titleColor = Color.parseColor("#333333")
    var titleBackgroundColor = Color.parseColor("#FFFFFF")
    var pageBackgroundColor = Color.parseColor("#FFFFFF")
    /**
     * whiteIcon and customHeader start at 1, but parse writes 0 to them when their entry's value
     * is null or non-numeric, as with "yes".
     */
    var whiteIcon = 1
    var customHeader = 1
    var customHeaderHoverTextColor = Color.parseColor("#333333")

    var shareTitle = ""
    var shareLink = ""
    var shareIconLink = ""
    var shareContent = ""
    /**
     * searchBoxTips and searchTypeRanges are the only strings whose null fallback in parse reuses
     * these defaults instead of "".
     */
    var searchBoxTips = "目的地/关键字"
    /**
     * searchBoxTipsArg is the only integer that parse resets to 1 rather than 0 on a null or
     * non-numeric value.
     */
    var searchBoxTipsArg = 1
    var searchTypeRanges = "度假全站"
    var nativeSearchUrl = ""
    /**
     * Kept unless a nativeCityUrl entry exists; such an entry with a null value replaces this
     * default with "".
     */
    var nativeCityUrl = "ctrip://wireless/tour_departure_city"

    var searchBoxColorType = 0
    /**
     * Filled only from the key "customHeaderIsLightICON", spelled with uppercase ICON; a key with
     * this property's own casing is ignored.
     */
    var customHeaderIsLightIcon = 0
    var titleType = 0
    var autoGetSearchBoxTips = 0
    var titlePicture = ""
    var customIconDarkPic = ""
    /**
     * Starts empty and is replaced only when the rightIconList value parses as a JSON integer
     * array, so "[1,3]" gives [1, 3].
     */
    var rightIconList = arrayListOf<Int>()
    var customIconLightPic = ""
    var clickLinkHttp = ""
    var clickLinkHybrid = ""
    var clickLinkNative = ""
    /**
     * Filled from the key "IMCode"; the when match is case-sensitive, so "imCode" is ignored.
     */
    var imCode = ""
    var searchPlaceholderText = ""
    var customHideTitleBeforeSlide = 0
    var customHeaderHoverTitlePicture = ""

    var h5SearchUrl = ""
    var h5CityUrl = ""
    var searchBoxColorTypeAfterSlide = 0

    companion object {

        fun parse(templateDataList: ArrayList<TemplateData>): PageHeaderConfig {
            val config = PageHeaderConfig()
            for (data in templateDataList) {
                when (data.columnKey) {
                    "tracePageId" -> config.tracePageId = data.columnValue ?: ""
                    "pageTitle" -> config.pageTitle = data.columnValue ?: ""
                    "titleColor" -> {
                        // Color.parseColor throws on null or unreadable text such as "#12345"; the
                        // catch leaves the current color, either the default or an earlier valid
                        // value.
                        try {
                            config.titleColor = Color.parseColor(data.columnValue)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    "titleBackgroundColor" -> {
                        try {
                            config.titleBackgroundColor = Color.parseColor(data.columnValue)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    "pageBackgroundColor" -> {
                        try {
                            config.pageBackgroundColor = Color.parseColor(data.columnValue)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    "whiteIcon" -> config.whiteIcon = data.columnValue?.toIntOrNull() ?: 0
                    "customHeader" -> config.customHeader = data.columnValue?.toIntOrNull() ?: 0
                    "customHeaderHoverTextColor" -> {
                        try {
                            config.customHeaderHoverTextColor = Color.parseColor(data.columnValue)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    "shareTitle" -> config.shareTitle = data.columnValue ?: ""
                    "shareLink" -> config.shareLink = data.columnValue ?: ""
                    "shareIconLink" -> config.shareIconLink = data.columnValue ?: ""
                    "shareContent" -> config.shareContent = data.columnValue ?: ""
                    "searchBoxTips" -> config.searchBoxTips = data.columnValue ?: "目的地/关键字"
                    "searchBoxTipsArg" -> config.searchBoxTipsArg = data.columnValue?.toIntOrNull() ?: 1
                    "searchTypeRanges" -> config.searchTypeRanges = data.columnValue ?: "度假全站"
                    "nativeSearchUrl" -> config.nativeSearchUrl = data.columnValue ?: ""
                    "searchBoxColorType" -> config.searchBoxColorType = data.columnValue?.toIntOrNull() ?: 0
                    "customHeaderIsLightICON" -> config.customHeaderIsLightIcon = data.columnValue?.toIntOrNull() ?: 0
                    "titleType" -> config.titleType = data.columnValue?.toIntOrNull() ?: 0
                    "autoGetSearchBoxTips" -> config.autoGetSearchBoxTips = data.columnValue?.toIntOrNull() ?: 0
                    "titlePicture" -> config.titlePicture = data.columnValue ?: ""
                    "customIconDarkPic" -> config.customIconDarkPic = data.columnValue ?: ""
                    "rightIconList" -> {
                        // The parsed array is turned into a mutable list and cast; any throw from
                        // parsing or the cast leaves the previous list untouched.
                        try {
                            config.rightIconList = JsonHelper.parseObject(
                                data.columnValue,
                                Array<Int>::class.java
                            ).toMutableList() as ArrayList<Int>
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    "customIconLightPic" -> config.customIconLightPic = data.columnValue ?: ""
                    "clickLinkHttp" -> config.clickLinkHttp = data.columnValue ?: ""
                    "clickLinkHybrid" -> config.clickLinkHybrid = data.columnValue ?: ""
                    "clickLinkNative" -> config.clickLinkNative = data.columnValue ?: ""
                    "IMCode" -> config.imCode = data.columnValue ?: ""
                    "searchPlaceholderText" -> config.searchPlaceholderText = data.columnValue ?: ""
                    "customHideTitleBeforeSlide" -> config.customHideTitleBeforeSlide = data.columnValue?.toIntOrNull() ?: 0
                    "customHeaderHoverTitlePicture" -> config.customHeaderHoverTitlePicture = data.columnValue ?: ""
                    "h5SearchUrl" -> config.h5SearchUrl = data.columnValue ?: ""
                    "h5CityUrl" -> config.h5CityUrl = data.columnValue ?: ""
                    "nativeCityUrl" -> config.nativeCityUrl = data.columnValue ?: ""
                    "searchBoxColorTypeAfterSlide" -> config.searchBoxColorTypeAfterSlide = data.columnValue?.toIntOrNull() ?: 0
                }
            }
            return config
        }

    }
}
