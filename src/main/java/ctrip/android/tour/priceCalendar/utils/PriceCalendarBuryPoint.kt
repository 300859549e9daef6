/*
 * Builds tracking codes and sends action and trace events for the price calendar through
 * CtripActionLogUtil. Prefixes, page ids and business types come from the presenter's product mode
 * via PriceCalendarUtil, so methods read state only from the passed presenter and keep none of
 * their own. Each trace method fills a data map, nests it under "data" in a content map, then logs
 * it with a fixed event key. The inventory trace flattens the year-month price map into
 * serializable Info rows, built one way for tour2 products and another way otherwise.
 */
package ctrip.android.tour.priceCalendar.utils

import ctrip.android.tour.priceCalendar.model.PassengerTipTexts
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.business.ubt.CtripActionLogUtil
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmStatic

object PriceCalendarBuryPoint {

    /**
     * The page id is "401072" in tour2 mode and "411021" otherwise; every code, key and prefix
     * built here embeds it.
     */
    fun getPageId(presenter: PriceCalendarPresenter?) =
        if (PriceCalendarUtil.isTour2(presenter)) { "401072" } else "411021"

    @JvmStatic
    fun logCode(key: String, presenter: PriceCalendarPresenter?) {
        CtripActionLogUtil.logCode(buildCode(key, presenter))
    }

    /**
     * Joins the prefix, page id and key with hyphens; for example, a pattern2 product in tour2
     * mode with key "close" gives "diy-401072-close".
     */
    private fun buildCode(key: String, presenter: PriceCalendarPresenter?): String {
        val productPrevfix = if (PriceCalendarUtil.isProductPattern2(presenter)) { "diy" } else "grp"
        val pageId = getPageId(presenter)
        return "$productPrevfix-$pageId-$key"
    }

    /**
     * One row of the inventory trace for each daily price; every field is a string and defaults to
     * empty.
     */
    class Info : Serializable {
        var sdate: String? = ""
        var sprice: String? = ""
        var sroute: String? = ""
        var sinventory: String? = ""
        var sp2package: String? = ""
    }

    /**
     * Uses the same prefix and page id as buildCode but ends with a hyphen, so callers can append
     * their own key.
     */
    fun buildPrefix(presenter: PriceCalendarPresenter?): String {
        val productPrevfix = if (PriceCalendarUtil.isProductPattern2(presenter)) { "diy" } else "grp"
        val pageId = getPageId(presenter)
        return "$productPrevfix-$pageId-"
    }

    /**
     * The prefix checks study category first, so "stt" wins even when package sale mode also
     * holds; package sale alone gives "diy", and anything else gives "grp".
     */
    fun buildKey(key: String, presenter: PriceCalendarPresenter?): String {
        val productPrevfix = when {
            PriceCalendarUtil.isStudyCategory(presenter) -> "stt"
            PriceCalendarUtil.isPackageSaleMode(presenter) -> "diy"
            else -> "grp"
        }
        val pageId = getPageId(presenter)
        return "$productPrevfix-$pageId-$key"
    }

    /**
     * Matches the tip text by equality; both group tips share "1", and any other text gives "-1".
     */
    private fun getReasonCode(notice: String): String {
        return when (notice) {
            PassengerTipTexts.overseasGroupTip, PassengerTipTexts.domesticGroupTip -> "1"
            PassengerTipTexts.childLimitTip -> "2"
            PassengerTipTexts.childAndInfantLimitTip -> "3"
            PassengerTipTexts.infantLimitTip -> "4"
            else -> "-1"
        }
    }

    /**
     * Sends the baby-error exposure trace with the reason code and a fixed "sdp" page business
     * line.
     */
    fun logBabyError(notice: String) {
        val reason = getReasonCode(notice)
        val data = HashMap<String, Any?>()
        val content = HashMap<String, Any?>()
        data["reason"] = reason
        data["pagebu"] = "sdp"
        content["data"] = data
        CtripActionLogUtil.logTrace("pkg_dtl_babyerror_expo", content)
    }

    @JvmStatic
    fun logPriceMonitor(presenter: PriceCalendarPresenter?) {
        // Any exception while reading presenter state ends the method without logging; missing
        // values fall back instead: depart date to empty, depart city id to 0, price text to 0,
        // line alias to empty.
        try {
            val multiLineInfo = PriceCalendarUtil.getMultiLineInfo(presenter)
            // Adding to "" turns the product id into a string, so a null id becomes "null".
            val productId = "" + PriceCalendarUtil.getProductIdForSale(presenter)
            val departDate = PriceCalendarUtil.getDepartInfo(presenter)?.departDate ?: ""
            val depart_city = PriceCalendarUtil.getDepartCity(presenter)?.id ?: 0
            val destCityId = "" + PriceCalendarUtil.getSaleCityId2(presenter)
            val priceText = PriceCalendarUtil.getDepartInfo(presenter)?.dayStr ?: 0
            val adultNum = PriceCalendarUtil.getPassengerInfo(presenter).adultCount
            val childNum = PriceCalendarUtil.getPassengerInfo(presenter).childCount
            val line = multiLineInfo?.alias ?: ""
            val data = HashMap<String, Any?>()
            val content = HashMap<String, Any?>()
            data["productid"] = productId
            data["date"] = departDate
            data["startcity"] = depart_city
            data["slcityid"] = destCityId
            data["Calendar_price"] = priceText
            data["Adult_num"] = adultNum
            data["Child_num"] = childNum
            data["line"] = line
            content["data"] = data
            CtripActionLogUtil.logTrace("va_price_calendar_monitor_app", content)
        } catch (e: Exception) {

        }
    }

    fun logInventory(presenter: PriceCalendarPresenter) {
        try {
            // The tour2 check selects the row builder here and the "pkg" or "sdp" business type
            // below; an exception anywhere skips the trace.
            val infoList = if (PriceCalendarUtil.isTour2(presenter)) buildPkgInfoList(presenter) else buildSdpInfoList(presenter)
            val productId = "" + PriceCalendarUtil.getProductIdForSale(presenter)
            val depart_city = PriceCalendarUtil.getDepartCity(presenter)?.id ?: 0
            val destCityId = "" + PriceCalendarUtil.getSaleCityId2(presenter)
            var bu_type = if (PriceCalendarUtil.isTour2(presenter)) "pkg" else "sdp"
            val data = HashMap<String, Any?>()
            val content = HashMap<String, Any?>()
            data["bu_type"] = bu_type
            data["slcityid"] = destCityId
            data["stcityid"] = depart_city
            data["pkgid"] = productId
            data["info"] = infoList
            content["data"] = data
            CtripActionLogUtil.logTrace("pkg_clndr_inventory_app", content)
        } catch (e: Exception) {

        }
    }

    /**
     * Makes one Info per daily minimum price across all months with only date and price filled; a
     * month with a null price list adds nothing.
     */
    private fun buildSdpInfoList(presenter: PriceCalendarPresenter?): ArrayList<Info> {
        val yearMonthMap = PriceCalendarUtil.getYearMonthMap(presenter)
        val infoList = ArrayList<Info>()
        yearMonthMap?.entries?.map {
            it.value.dailyMinPrices?.map {
                val info = Info()
                info.sdate = it.date
                info.sprice = "" + it.price
                info.sroute = ""
                info.sinventory = ""
                info.sp2package = ""
                infoList.add(info)
            }
        }
        return infoList
    }

    /**
     * For each daily price, fills route, package stock, inventory and price; multiline products
     * join one value per product with ";", and other products take single values.
     */
    private fun buildPkgInfoList(presenter: PriceCalendarPresenter?): ArrayList<Info> {
        val yearMonthMap = PriceCalendarUtil.getYearMonthMap(presenter)
        val tourList = PriceCalendarUtil.getTourList(presenter)
        val moduleList = PriceCalendarUtil.getMultiLineList(presenter)
        val infoList = ArrayList<Info>()
        yearMonthMap?.entries?.map {
            it.value.dailyMinPrices?.map {
                val info = Info()
                val date = it.date
                info.sdate = date
                info.sinventory = "" + it.inventory
                var sprice: String = ""
                var sp2price: String = ""
                var sp2package = ""
                var sroute = ""
                if (PriceCalendarUtil.isMultiline2(presenter)) {
                    // For each product price, the alias is added only when a module with the same
                    // product id exists, and stock only when the tour whose resourceID matches has
                    // a schedule on this date with status other than 2; inventory and price are
                    // always added, so prices 100 and 120 give "100;120;".
                    it.productPrices?.map {
                        val id = it.productId
                        val moduleInfo = moduleList?.firstOrNull {
                            id != null && it?.productId == id
                        }
                        if (!moduleInfo?.alias.isNullOrEmpty()) {
                            sroute += (moduleInfo?.alias + ";")
                        }
                        val pkgInfo = tourList?.firstOrNull {
                            it?.resourceID == id
                        }
                        val sp2packageinfo = pkgInfo?.scheduleInfoList?.firstOrNull {
                            it?.effectDate == date
                        }
                        if (sp2packageinfo != null) {
                            if ((sp2packageinfo.status) != 2) {
                                sp2package += (sp2packageinfo.stockAmount.toString() + ";")
                            }
                        }
                        sp2price += (it.inventory.toString() + ";")
                        sprice += (it.price.toString() + ";")
                    }
                } else {
                    // The route alias is taken from the first product price only in multi-travel
                    // mode with more than one product price; otherwise sroute stays empty.
                    val mtProductListResult = if (PriceCalendarUtil.isMultiTravel2(presenter)) it.productPrices else null
                    val alias = if (mtProductListResult != null && mtProductListResult.size > 1) mtProductListResult[0].alias else null
                    sroute = if (alias != null && alias.length > 0) alias else ""
                    // Only the first tour's schedule is searched for stock on this date.
                    if (tourList != null && tourList.size > 0) {
                        val tour = tourList[0]
                        if (tour != null && tour.scheduleInfoList != null && !tour.scheduleInfoList.isNullOrEmpty()) {
                            val sp2packageinfo = tour.scheduleInfoList?.firstOrNull {
                                it?.effectDate == date
                            }
                            if (sp2packageinfo != null) {
                                sp2package = "" + sp2packageinfo.stockAmount
                            }
                        }
                    }
                    sp2price = "" + it.inventory
                    sprice = "" + it.price
                }
                info.sroute = sroute
                info.sp2package = sp2package
                // This overwrites the daily inventory set at the top of the loop; in the
                // single-line branch both hold the same value.
                info.sinventory = sp2price
                info.sprice = sprice
                infoList.add(info)
            }
        }
        return infoList
    }

    /**
     * Logs a shopping interruption with the message id and text; startcity falls back to "2" only
     * when no depart city exists, and startdate falls back to the presenter's start date.
     */
    fun logInterruption(presenter: PriceCalendarPresenter?, messageId: String, message: String) {
        val data = HashMap<String, Any?>()
        data["businessline"] = if (PriceCalendarUtil.isTour2(presenter)) { "grp" } else { "sdp1.0" }
        data["merchandiseid"] = PriceCalendarUtil.getQueryInfo(presenter).getProductid()
        data["pageid"] = getPageId(presenter)
        data["operation"] = "选择资源"
        data["messageid"] = messageId
        data["message"] = message
        data["startcity"] = PriceCalendarUtil.getDepartCity(presenter) ?: "2"
        data["startdate"] = PriceCalendarUtil.getDepartInfo(presenter)?.departDate ?: PriceCalendarUtil.getStartDate2(presenter)
        val content = HashMap<String, Any?>()
        content["data"] = data
        CtripActionLogUtil.logTrace("vacation_usershoppinginterruption_vac", content)
    }

    fun logBubbleExpo(presenter: PriceCalendarPresenter?) {
        val data = HashMap<String, Any?>()
        data["pkgid"] = PriceCalendarUtil.getQueryInfo(presenter).getProductid()
        val content = HashMap<String, Any?>()
        content["data"] = data
        // The key is the pattern prefix followed by a double underscore, for example
        // "grp__pages_imbubble_expo".
        val key = (if (PriceCalendarUtil.isProductPattern2(presenter)) { "diy" } else "grp") + "__pages_imbubble_expo"
        CtripActionLogUtil.logTrace(key, content)
    }
}
