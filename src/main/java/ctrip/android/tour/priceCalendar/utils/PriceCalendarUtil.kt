/*
 * Turns a price-calendar link into a query object, completes its date range, and builds the
 * booking, confirm and group-chat payloads from selection state held on a presenter. Nearly all
 * state lives in the presenter's selectionParams or on a few presenter fields. The getters and
 * setters here wrap that state with fallbacks that tolerate a null presenter. The usual order is:
 * parseQueryInfo builds the query info, fillQueryDates derives the range and stores it through
 * setQueryInfo, and later calls read it back through getQueryInfo for passenger checks, URL
 * building and IM entry. Passenger helpers compute limits and tip texts from counts and the
 * product's internal flag. A single shared Toast reference lets a new message replace the one on
 * screen.
 */
package ctrip.android.tour.priceCalendar.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate.DiyNumberBoxDelegate
import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.ChildData
import ctrip.android.tour.priceCalendar.model.CityInfo
import ctrip.android.tour.priceCalendar.model.CommonPassengerInfo
import ctrip.android.tour.priceCalendar.model.DepartInfo
import ctrip.android.tour.priceCalendar.model.ErrorStrings
import ctrip.android.tour.priceCalendar.model.Form
import ctrip.android.tour.priceCalendar.model.MultiLineInfo
import ctrip.android.tour.priceCalendar.model.PassengerInfo
import ctrip.android.tour.priceCalendar.model.PassengerTipTexts
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo
import ctrip.android.tour.priceCalendar.model.PriceCalendarQueryInfo
import ctrip.android.tour.priceCalendar.model.ProductPrice
import ctrip.android.tour.priceCalendar.model.ProposalFlgs
import ctrip.android.tour.priceCalendar.model.ScheduleInfo
import ctrip.android.tour.priceCalendar.model.TourInfo
import ctrip.android.tour.priceCalendar.model.VisitInfo
import ctrip.android.tour.priceCalendar.model.WechatConfig
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.abtest.TourABTestUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.vacationDetail.modelV4.BasicInfo
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo
import ctrip.android.tour.vacationDetail.modelV4.XRecommend
import ctrip.android.tour.vacationDetailNew.lifecycle.VacationDetailHelper
import ctrip.android.view.h5.CtripH5Manager
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.TreeMap
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Most methods take the presenter as an argument instead of holding it, so the object itself keeps
 * only the toast reference.
 */
object PriceCalendarUtil {
    /**
     * Written and cleared only inside ToastRunnable.run, which showToast posts to the UI thread;
     * it is cancelled before a new toast is made so messages do not pile up.
     */
    private var toast: Toast? = null

    /**
     * Reads each known parameter into a local that starts at a default, then copies only the
     * values that were actually set onto a fresh PriceCalendarQueryInfo, so untouched fields keep
     * the model's own defaults. It always returns that new object despite the nullable return
     * type. For example, pdid=abc leaves productId at -1 because the NumberFormatException is
     * caught and logged.
     */
    @JvmStatic
    fun parseQueryInfo(uri: Uri): PriceCalendarQueryInfo? {
        // -1 marks an id or type that is absent or failed to parse; later checks compare against
        // it before calling the setters.
        var productId = -1
        var saleCityId = -1
        var departCityId = -1
        var startDate: String? = null
        var endDate: String? = null
        var date: String? = null
        var isVale = false
        var isTour = false
        var kwd: String? = null
        var addPriceCode: String? = null
        var newFlightCode: String? = null
        var ctmRef: String? = null
        var pdname: String? = null
        var crhDepartName: String? = null
        var crhDestName: String? = null
        var crhDepartType = -1
        var crhDestType = -1
        
        val info = PriceCalendarQueryInfo()
        
        // Checking for a non-empty value first is what keeps the !! below from hitting null; only
        // a malformed number can fail, and it is logged while the default is kept.
        if (!TextUtils.isEmpty(uri.getQueryParameter("pdid"))) {
            try {
                productId = uri.getQueryParameter("pdid")!!.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("scid"))) {
            try {
                saleCityId = uri.getQueryParameter("scid")!!.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("dcid"))) {
            try {
                departCityId = uri.getQueryParameter("dcid")!!.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("startdate"))) {
            try {
                startDate = uri.getQueryParameter("startdate")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("enddate"))) {
            try {
                endDate = uri.getQueryParameter("enddate")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("date"))) {
            try {
                date = uri.getQueryParameter("date")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Android's Uri reads "false" or "0" as false and any other present value as true, so
        // istour=1 or istour=yes both give true.
        if (!TextUtils.isEmpty(uri.getQueryParameter("isvale"))) {
            try {
                isVale = uri.getBooleanQueryParameter("isvale", false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("istour"))) {
            try {
                isTour = uri.getBooleanQueryParameter("istour", false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter(""))) {
            try {
                kwd = uri.getQueryParameter("")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("addpricecode"))) {
            try {
                addPriceCode = uri.getQueryParameter("addpricecode")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("newflightcode"))) {
            try {
                newFlightCode = uri.getQueryParameter("newflightcode")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter(""))) {
            try {
                ctmRef = uri.getQueryParameter("")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("pdname"))) {
            try {
                pdname = uri.getQueryParameter("pdname")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("crhdepartname"))) {
            try {
                crhDepartName = uri.getQueryParameter("crhdepartname")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("crhdestname"))) {
            try {
                crhDestName = uri.getQueryParameter("crhdestname")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This uses a broad catch, so any parse failure keeps -1 and the setter block below skips
        // the type.
        if (!TextUtils.isEmpty(uri.getQueryParameter("crhdeparttype"))) {
            try {
                crhDepartType = uri.getQueryParameter("crhdeparttype")!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("crhdesttype"))) {
            try {
                crhDestType = uri.getQueryParameter("crhdesttype")!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        // Starts as empty rather than null, and the ?: keeps it non-null; the isBlank check
        // further down also keeps whitespace-only ids off the query info.
        var providerId = ""
        if (!TextUtils.isEmpty(uri.getQueryParameter("providerid"))) {
            try {
                providerId = uri.getQueryParameter("providerid") ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        // The three ids are applied together or not at all. For example, pdid=1&scid=2 without
        // dcid sets none of them, so the query info keeps its default product id.
        if (productId != -1 && saleCityId != -1 && departCityId != -1) {
            info.setDepartcityid(departCityId)
            info.setProductid(productId)
            info.setSaleCityId(saleCityId)
        }
        
        if (!TextUtils.isEmpty(startDate)) {
            info.setStartDate(startDate)
        }
        if (!TextUtils.isEmpty(endDate)) {
            info.setEndDate(endDate)
        }
        if (!TextUtils.isEmpty(date)) {
            info.setDate(date)
        }
        // Flags are only written when true, so an explicit false in the link leaves the model's
        // default in place.
        if (isVale) {
            info.setVale(isVale)
        }
        if (isTour) {
            info.setTour(isTour)
        }
        if (!TextUtils.isEmpty(kwd)) {
            info.setKwd(kwd)
        }
        if (!TextUtils.isEmpty(addPriceCode)) {
            info.setAddPriceCode(addPriceCode)
        }
        if (!TextUtils.isEmpty(newFlightCode)) {
            info.setNewFlightCode(newFlightCode)
        }
        if (!ctmRef.isNullOrEmpty()) {
            info.setCtm_ref(ctmRef)
        }
        if (!pdname.isNullOrEmpty()) {
            info.setPdname(pdname)
        }
        if (!crhDepartName.isNullOrEmpty()) {
            info.setCrhDepartName(crhDepartName)
        }
        if (!crhDestName.isNullOrEmpty()) {
            info.setCrhDestName(crhDestName)
        }
        // Only parsed types reach the setters, because -1 is the sentinel for an absent or bad
        // value.
        if (crhDepartType != -1) {
            info.setCrhDepartType(crhDepartType)
        }
        if (crhDestType != -1) {
            info.setCrhDestType(crhDestType)
        }
        if (!providerId.isBlank()) {
            info.setProviderId(providerId)
        }
        return info
    }

    /**
     * Does a linear scan of the selected product ids for the queried product id. A null list,
     * which is also what a null presenter yields, gives false.
     */
    fun isProductInList(presenter: PriceCalendarPresenter?): Boolean {
        val productId = getProductId(presenter)
        val list = getSelectedProductIds(presenter)
        var found = false
        if (null != list) {
            for (id in list) {
                if (id == productId) {
                    found = true
                    break
                }
            }
        }
        return found
    }

    /**
     * Does nothing without a cache helper. Otherwise it resets the depart city to one carrying
     * only the query's id, clamps the start to today, caps the span, falls back to the cached
     * visit date, and writes every derived field back before storing the info on the presenter.
     * Call it after parseQueryInfo so the link's dates are present.
     */
    @JvmStatic
    fun fillQueryDates(info: PriceCalendarQueryInfo?, cacheUtil: CTTourDBCacheUtil?, presenter: PriceCalendarPresenter?) {
        if (cacheUtil != null) {
            val today = DateFormatUtil.normalizeDate(Date())
            var startDate = info?.startDate ?: ""
            var endDate = info?.endDate ?: ""
            var date = info?.date ?: ""
            // -1 when info is null, the same sentinel parseQueryInfo uses for a missing depart
            // city.
            val departCityId = info?.departcityid ?: -1

            val startDateObj = DateFormatUtil.parseDate(startDate)
            var endDateObj = DateFormatUtil.parseDate(endDate)
            var actualStart = today
            var diffDays: Int

            // Replaces any earlier depart city on the presenter with an object that has only its
            // id set; its name stays at the CityInfo default until something else fills it.
            val defaultCity = CityInfo()
            defaultCity.id = departCityId
            setDepartCity(defaultCity, presenter)
            // loadVisitInfo creates and caches an empty VisitInfo when none is stored, so with a
            // non-null cacheUtil this is only null if the cast fails.
            val visitInfo = loadVisitInfo(cacheUtil)

            // A start in the past moves to today, and startDate is rewritten as today's
            // yyyy-MM-dd. A future start is kept, and actualStart takes its parsed value.
            if (today.time > startDateObj.time) {
                startDate = DateFormatUtil.formatDate(today, "yyyy-MM-dd")
            } else {
                actualStart = startDateObj
            }

            // The queried range is capped at 365 days; a link without an end date gets all 365
            diffDays = DateFormatUtil.daysBetween(actualStart, endDateObj)
            // Worked example: a start of today and an end 400 days later give diffDays 400, so the
            // end is pulled back to start plus 365 and diffDays becomes 365. An end 30 days out
            // keeps diffDays 30 and the original endDate string.
            if (diffDays > 365 || TextUtils.isEmpty(endDate)) {
                endDateObj = DateFormatUtil.addDays(actualStart, 365)
                endDate = DateFormatUtil.formatDate(endDateObj, "yyyy-MM-dd")
                diffDays = 365
            }

            // The cached visit date is used only when the link carried no date parameter.
            if (TextUtils.isEmpty(date)) {
                date = visitInfo?.date ?: ""
            }

            // The month list runs from actualStart to the end value chosen above, so it follows
            // the capped range rather than the raw link dates.
            val requiredMonths = DateFormatUtil.getMonthList(actualStart, endDateObj, "")
            info?.diffDay = diffDays
            info?.reqMonths = requiredMonths
            info?.cEnd = endDateObj
            info?.cStart = actualStart
            info?.startDate = startDate
            info?.endDate = endDate
            info?.visitDate = date
            // setQueryInfo ignores null, so with a null info the only lasting effect is the depart
            // city reset.
            setQueryInfo(info, presenter)
        }
    }

    /**
     * Goes through getCalendarData, which substitutes a new CalendarDataInfo when the presenter or
     * its selection params are missing.
     */
    fun getBasicInfo2(presenter: PriceCalendarPresenter?): BasicInfo? {
        return getCalendarData(presenter).basicInfo
    }

    /**
     * Appends init flags, the ctm_ref value and a timestamp to the shared calendar parameters,
     * then opens one of three targets through the H5 manager. A tour query opens the tour booking
     * scheme. The idiy flow opens the H5 confirm page with its own parameters. Any other query
     * opens the parameter string plus navBarStyle=white. buildNativeCalendarParams throws when no
     * depart info is selected, so a departure must be chosen before this is called.
     */
    @JvmStatic
    fun openBookingPage(context: Context?, presenter: PriceCalendarPresenter?) {
        val calendarParams = buildNativeCalendarParams(presenter)
        var sb = StringBuilder(calendarParams)
        sb.append("&initData=1&isNativeCalendar=1")
        val ctmRef = getQueryInfo(presenter).ctm_ref ?: ""
        sb.append("")
        sb.append(ctmRef)
        // The millisecond timestamp changes on every call, so repeated opens produce distinct
        // URLs.
        sb.append("&timemills=").append(System.currentTimeMillis())
        var crhParam = ""
        // All four crh values must be present. For example, names set but crhdesttype still -1
        // leaves crhParam empty in every branch.
        if (getQueryInfo(presenter).crhDepartName?.isNotEmpty() == true && getQueryInfo(presenter).crhDepartType != -1 && getQueryInfo(presenter).crhDestName?.isNotEmpty() == true && getQueryInfo(presenter).crhDestType != -1) {
            crhParam = StringBuilder(crhParam)
                .append("&crhdepartname=").append(getQueryInfo(presenter).crhDepartName)
                .append("&crhdeparttype=").append(getQueryInfo(presenter).crhDepartType)
                .append("&crhdestname=").append(getQueryInfo(presenter).crhDestName)
                .append("&crhdesttype=").append(getQueryInfo(presenter).crhDestType)
                .toString()
        }
        // This is added to sb only, so the idiy branch, which builds its own parameter string,
        // does not carry providerId.
        sb.append("&providerId=").append(getQueryInfo(presenter).providerId)
        
        if (isTour2(presenter)) {
            CtripH5Manager.openUrl(context, "ctrip://wireless/tour_vacation_book?$sb$crhParam", null)
        } else if (isIdiyH5Flow(presenter)) {
            // The environment base URL comes from TourConfig. crhParam is appended after the
            // confirm parameters only when non-empty.
            var fullUrl = TourConfig.getInstance().GetEnvH5URL() + "vacations/idiytour/confirm?" + buildIdiyConfirmParams(presenter)
            if (crhParam.isNotEmpty()) {
                fullUrl += crhParam
            }
            CtripH5Manager.openUrl(context, fullUrl, null)
        } else {
            val bookingUrl = "$sb&navBarStyle=white" + crhParam
            CtripH5Manager.openUrl(context, "$bookingUrl", null)
        }
    }

    /**
     * True only for non-tour queries that pass the A/B check and whose queried product id is in
     * the selected product id list.
     */
    private fun isIdiyH5Flow(presenter: PriceCalendarPresenter?): Boolean {
        return !isTour2(presenter) && isAbTestMatched() && isProductInList(presenter)
    }

    private fun isAbTestMatched(): Boolean {
        return TextUtils.equals(TourABTestUtil.getABTestResultByExpCode(""), "")
    }

    /**
     * Assembles the confirm-page query from the sale product id, which can come from the chosen
     * line, and the sale city and product name. It then adds the depart city id (0 when no city is
     * set), the depart date, the fixed init and source flags and the URL-encoded passenger JSON,
     * and ends with isHideNavBar=YES.
     */
    private fun buildIdiyConfirmParams(presenter: PriceCalendarPresenter?): String {
        val productId = getProductIdForSale(presenter)
        val saleCityId = getSaleCityId2(presenter)
        val productName = getQueryInfo(presenter).pdname
        val departCityId = getDepartCity(presenter)?.id ?: 0
        val departDate = getDepartInfo(presenter)?.departDate ?: ""
        val passengerInfo = getPassengerInfo(presenter)
        var params = "pdid=$productId"
        params += "&pdname=$productName"
        params += "&scid=$saleCityId"
        params += "&dcid=$departCityId"
        params += departDate
        params += ""
        params += "&initdata=1"
        params += "&sourcefrom=sdp"
        params += "&passengers=${encodePassengers(passengerInfo)}"
        return "$params&isHideNavBar=YES"
    }

    /**
     * Uses the same calendar parameters, init flags, ctm_ref and timestamp as openBookingPage, but
     * without crh or provider parameters, and opens the proposal order complete H5 path.
     */
    fun openProposalOrderComplete(context: Context?, presenter: PriceCalendarPresenter?) {
        val calendarParams = buildNativeCalendarParams(presenter)
        var sb = StringBuilder(calendarParams)
        sb.append("&initData=1&isNativeCalendar=1")
        val ctmRef = getQueryInfo(presenter).ctm_ref ?: ""
        sb.append("")
         .append(ctmRef)
         .append("&timemills=").append(System.currentTimeMillis())
        CtripH5Manager.openUrl(context, "/diyfhxsdp/index.html#/webapp/diyfhxsdp/proposalordercomplete?$sb", null)
    }

    /**
     * Gathers ids, names, day count, product level and passengers from presenter state into one
     * query string that both open methods extend. City ids fall back to 0 and names to empty. Tour
     * queries get the recommend's shopping id and raw adult, child and infant values. Other
     * queries get the encoded passenger JSON instead.
     */
    private fun buildNativeCalendarParams(presenter: PriceCalendarPresenter?): String {
        val productId = getProductIdForSale(presenter)
        val saleCityId = getSaleCityId2(presenter)
        val departCity = getDepartCity(presenter)
        val departCityId = departCity?.id ?: 0
        val arriveCity = getArriveCity(presenter)
        val arriveCityId = arriveCity?.id ?: 0
        val passengerInfo = getPassengerInfo(presenter)
        val departInfo = getDepartInfo(presenter)
        val calendarData = getCalendarData(presenter)
        
        val adultCount = passengerInfo.adultCount
        val childCount = passengerInfo.childCount
        // Throws NullPointerException when no depart info is stored, so callers must ensure a
        // departure is selected first.
        if (departInfo == null) throw NullPointerException()
        val departDate = departInfo.departDate
        val departCityName = departCity?.name ?: ""
        val arriveCityName = arriveCity?.name ?: ""
        var infantFlag = ""
        if (passengerInfo.haveInfant && !isTour2(presenter)) {
            infantFlag = "1"
        }
        var dayStr = ""
        // The day count is included only when positive; 0 or less leaves the value empty.
        if (departInfo.dayStr > 0) {
            dayStr = "" + departInfo.dayStr
        }
        var productLevel = ""
        val basicInfo = calendarData.basicInfo
        if (basicInfo != null) {
            productLevel = "" + basicInfo.getProductLevel()
        }
        var shoppingId = ""
        var isTourFlag = ""
        if (isTour2(presenter)) {
            val recommend = getRecommend(presenter)
            shoppingId = recommend?.shoppingId ?: ""
            isTourFlag = "1"
        }
        // Always encoded as 1 or 0, unlike isTourFlag, which is either 1 or empty.
        val isStudyFlag = if (isStudyCategory(presenter)) 1 else 0

        var result = "pdid=$productId&scid=$saleCityId"
        result += "&dcid=$departCityId"
        result += "&acid=$arriveCityId"
        result += departDate
        result += "$departCityName"
        result += "&arnm=$arriveCityName"
        result += "$dayStr"
        result += ""
        result += "$productLevel"
        result += "&shoppingId=$shoppingId"
        result += ""
        result += "&isTour=$isTourFlag"
        result += "&isStudy=$isStudyFlag"
        // The cached city id from the detail page is appended only when it is above 0.
        val abLocateCityId = VacationDetailHelper.getCachedCityId()
        if (abLocateCityId > 0){
            result += "${"&" + "locateCityId="}${abLocateCityId}"
        }
        // Non-tour queries describe passengers as encoded JSON. Tour queries append the plain
        // counts and the infant flag.
        if (!isTour2(presenter)) {
            result += "&passengers=${encodePassengers(passengerInfo)}"
        } else {
            result += "$adultCount"
            result += "$childCount"
            result += "${infantFlag}"
        }
        return result
    }

    /**
     * The target for JsonHelper.parseObject on the IM entry's extend JSON. buildExtendJson
     * overwrites destinationIdList and providerId before serializing it again.
     */
    private class ExtendJson : Serializable {
        var providerId: String = ""
        var destinationIdList: List<Int>? = null
        var isRetailDispatcher = false
    }

    /**
     * Produces URL-encoded JSON of adult, child and infant counts with child ages in list order.
     * For example, 2 adults, 1 child aged 5 and no infant give
     * {"adult":{"num":2},"child":{"num":1,"age":[5]},"infant":{"num":0}} before encoding. The age
     * array reflects childDataList, not childCount. Any exception yields an empty string.
     */
    private fun encodePassengers(passengerInfo: PassengerInfo): String {
        return try {
            val adultCount = passengerInfo.adultCount
            val childCount = passengerInfo.childCount
            val infantCount = passengerInfo.infantCount
            val list = passengerInfo.childDataList
            val jsonObject = JSONObject()
            val adultJson = JSONObject()
            adultJson.put("num", adultCount)
            jsonObject.put("adult", adultJson)
            val childJson = JSONObject()
            childJson.put("num", childCount)
            val ageArray = JSONArray()
            for (childData in list) {
                ageArray.put(childData.age)
            }
            childJson.put("age", ageArray)
            jsonObject.put("child", childJson)
            val infantJson = JSONObject()
            infantJson.put("num", infantCount)
            jsonObject.put("infant", infantJson)
            Uri.encode(jsonObject.toString())
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * No-op without a cache helper. It writes under the same visit_info key that loadVisitInfo
     * reads, passing 86400 as the third argument of put.
     */
    @JvmStatic
    fun saveVisitInfo(cacheUtil: CTTourDBCacheUtil?, visitInfo: VisitInfo?) {
        if (cacheUtil != null) {
            cacheUtil.put("visit_info", visitInfo, 86400)
        }
    }

    /**
     * Returns null only when cacheUtil is null. A missing or wrongly typed entry is replaced by a
     * new VisitInfo, which is written back with the two-argument put before being returned.
     */
    @JvmStatic
    fun loadVisitInfo(cacheUtil: CTTourDBCacheUtil?): VisitInfo? {
        var result: VisitInfo? = null
        if (cacheUtil != null) {
            var info = cacheUtil.getAsObject("visit_info", VisitInfo::class.java) as? VisitInfo
            if (info == null) {
                info = VisitInfo()
                cacheUtil.put("visit_info", info)
            }
            result = info
        }
        return result
    }

    fun isBlankNumber(input: String): Boolean {
        return Pattern.compile("").matcher(input).matches()
    }

    /**
     * The * quantifier lets an empty string match, so "" returns true and "12a" returns false.
     */
    fun isDigitsOnly(input: String): Boolean {
        return Pattern.compile("^[0-9]*$").matcher(input).matches()
    }

    /**
     * Returns how many of the given type may still be chosen, given the other counts. For internal
     * products the sum of all three is held to 9 and adults plus children to maxPerson. Otherwise
     * adults plus children are held to min(9, maxPerson). Example, internal CHILD with 2 adults, 1
     * infant and maxPerson 5: min(9-2-1, 5-2) = 3. The result can drop to 0 or below when the
     * other counts already reach the limits.
     */
    fun getMaxSelectable(presenter: PriceCalendarPresenter?, childCount: Int, adultCount: Int, infantCount: Int, maxPerson: Int, type: DiyNumberBoxDelegate.Type): Int {
        // A missing basic info, including a null presenter, is treated as not internal.
        val isInternal = getBasicInfo2(presenter)?.isInternal ?: false
        
        if (type == DiyNumberBoxDelegate.Type.CHILD) {
            return if (isInternal) {
                min(9 - adultCount - infantCount, maxPerson - adultCount)
            } else {
                min(9, maxPerson) - adultCount
            }
        } else if (type == DiyNumberBoxDelegate.Type.ADULT) {
            return if (isInternal) {
                min(9 - childCount - infantCount, maxPerson - childCount)
            } else {
                min(9, maxPerson) - childCount
            }
        } else {
            // Any type other than CHILD or ADULT takes this branch: internal products get whatever
            // remains of 9 after adults and children, and others get a flat 4 regardless of
            // maxPerson.
            return if (isInternal) {
                9 - adultCount - childCount
            } else {
                4
            }
        }
    }

    /**
     * Rounds minPerson divided by 3 up, with a floor of 1. So minPerson 7 gives ceil(2.33) = 3,
     * and minPerson 0 gives 0, which is raised to 1.
     */
    fun getMinRoomCount(passengerInfo: PassengerInfo): Int {
        var count = 0
        try {
            count = ceil((passengerInfo.minPerson / 3.0f).toDouble()).toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        if (count <= 0) {
            count = 1
        }
        return count
    }

    /**
     * Picks a hint from the price's inventory and the schedule, trying the branches in order.
     * First comes schedule status 2. Next, schedules whose stock amount is above 6 or at most 0.
     * Then any inventory from 1 to 9. Last, the schedule's own stock amount for large inventories.
     * Example: status not 2, stock amount 3 and inventory 20 skip the first three branches, so the
     * hint is "3". A null productPrice gives an empty hint.
     */
    fun getStockHint(scheduleInfo: ScheduleInfo?, productPrice: ProductPrice?): String {
        var hint = ""
        if (productPrice != null) {
            val stock = productPrice.inventory
            
            if (scheduleInfo != null && scheduleInfo.getStatus() != null && scheduleInfo.getStatus() == 2) {
                hint = if (stock > 0 && stock < 10) {
                    "" + stock + ""
                } else if (stock >= 10 && stock != 99999) {
                    "\u5df2\u6210\u56e2 \u540d\u989d\u5145\u8db3"
                } else {
                    ""
                }
            } else if (scheduleInfo != null && (scheduleInfo.getStockAmount() > 6 || scheduleInfo.getStockAmount() <= 0)) {
                hint = if (stock > 0 && stock < 10) {
                    "" + stock + ""
                } else if (stock >= 10 && stock != 99999) {
                    ""
                } else {
                    ""
                }
            } else if (stock > 0 && stock < 10) {
                hint = "" + stock + ""
            } else if (scheduleInfo != null && (stock >= 10 && stock <= 99999 || stock == -99999)) {
                hint = "" + scheduleInfo.getStockAmount()
            }
        }
        return hint
    }

    /**
     * Counts children aged 12 or more; getPassengerWarning adds this count to adults when checking
     * per-adult ratios.
     */
    fun countAdultChildren(children: ArrayList<ChildData>): Int {
        var adultChildCount = 0
        for (child in children) {
            if (child.age >= 12) {
                adultChildCount++
            }
        }
        return adultChildCount
    }

    /**
     * Internal products need all three counts to total at most 9 and adults plus children to be at
     * most maxPerson. Others need adults plus children within min(9, maxPerson) and no more than 4
     * infants. Example, not internal: maxPerson 12, 8 adults and 2 children total 10, which is
     * above 9, so the result is false.
     */
    fun isPassengerCountValid(infantCount: Int, childCount: Int, adultCount: Int, maxPerson: Int, presenter: PriceCalendarPresenter?): Boolean {
        var isValid = false
        val isInternal = getBasicInfo2(presenter)?.isInternal ?: false
        
        if (isInternal) {
            if (childCount + adultCount + infantCount <= 9 && childCount + adultCount <= maxPerson) {
                isValid = true
            }
        } else if (childCount + adultCount <= min(9, maxPerson) && infantCount <= 4) {
            isValid = true
        }
        return isValid
    }

    /**
     * Returns the tip for the first failing rule, or empty when all pass, checking the total
     * first, then children, then infants. Children aged 12 or more (adultChildCount) count as
     * adults in every ratio. Example, internal: 1 adult, no older children and 3 children pass the
     * total, but 3 exceeds 1 × 2, so childLimitTip is returned.
     */
    fun getPassengerWarning(infantCount: Int, adultCount: Int, adultChildCount: Int, childCount: Int, maxPerson: Int, presenter: PriceCalendarPresenter?): String {
        var warning = ""
        val isInternal = getBasicInfo2(presenter)?.isInternal ?: false
        if (isInternal) {
            val roomOk = childCount <= (adultCount + adultChildCount) * 2
            // For internal products, infants may not exceed the adults, and infants plus children
            // may not exceed twice the adults.
            val captainOk = infantCount <= adultCount + adultChildCount &&
                infantCount + childCount <= (adultCount + adultChildCount) * 2
            
            if (!(adultCount + adultChildCount + childCount + infantCount <= 9 && adultCount + adultChildCount + childCount <= maxPerson)) {
                warning = String.format(PassengerTipTexts.domesticGroupTip, maxPerson)
            } else if (!roomOk) {
                warning = PassengerTipTexts.childLimitTip
            } else if (!captainOk) {
                warning = PassengerTipTexts.childAndInfantLimitTip
            }
        } else {
            val totalOk = adultCount + adultChildCount + childCount <= min(9, maxPerson) && infantCount <= 4
            val roomOk = childCount <= (adultCount + adultChildCount) * 2
            // For other products the combined child and infant limit is three per adult rather
            // than two, and both the room and the infant failures return infantLimitTip.
            val captainOk = infantCount <= adultCount + adultChildCount &&
                childCount + infantCount <= (adultCount + adultChildCount) * 3
            
            if (!totalOk) {
                warning = String.format(PassengerTipTexts.overseasGroupTip, maxPerson)
            } else if (!roomOk) {
                warning = PassengerTipTexts.infantLimitTip
            } else if (!captainOk) {
                warning = PassengerTipTexts.infantLimitTip
            }
        }
        return warning
    }

    /**
     * A minPerson below 1 is raised to 1, so with minPerson 0 and nobody selected the tip reports
     * 1.
     */
    fun getRoomWarning(adultCount: Int, adultChildCount: Int, childCount: Int, minPerson: Int): String {
        val requiredCount = max(minPerson, 1)
        var warning = ""
        if (adultChildCount + childCount + adultCount < requiredCount) {
            warning = String.format(PassengerTipTexts.minGroupSizeTip, requiredCount)
        }
        return warning
    }

    /**
     * Splits at the first '-' and compares the year, then the month, as integers, so a month of 9
     * sorts before 10, which plain string comparison would not do. Any part that fails to parse
     * counts as 0. The result is 1, -1 or 0.
     */
    fun compareYearMonth(left: String, right: String): Int {
        var result = 0
        var yearLeft = left.substring(0, left.indexOf("-"))
        var yearRight = right.substring(0, left.indexOf("-"))
        
        var leftYear = 0
        try {
            leftYear = yearLeft.toInt()
        } catch (e: Exception) {}
        
        var rightYear = 0
        try {
            rightYear = yearRight.toInt()
        } catch (e: Exception) {}
        
        if (leftYear > rightYear) {
            result = 1
        } else if (leftYear < rightYear) {
            result = -1
        } else {
            val monthLeft = left.substring(left.indexOf("-") + 1)
            val monthRight = right.substring(right.indexOf("-") + 1)
            
            var leftMonth = 0
            try {
                leftMonth = monthLeft.toInt()
            } catch (e: Exception) {}
            
            var rightMonth = 0
            try {
                rightMonth = monthRight.toInt()
            } catch (e: Exception) {}
            
            if (leftMonth > rightMonth) {
                result = 1
            } else if (leftMonth < rightMonth) {
                result = -1
            }
        }
        return result
    }

    /**
     * The accessors below forward to the presenter's selectionParams. With a null presenter or
     * null selectionParams, setters do nothing and getters return null or the fallback each one
     * names.
     */
    fun setMultiLineList(multiLineList: List<MultiLineInfo>?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setMultiLineList(multiLineList)
    }

    fun getMultiLineList(presenter: PriceCalendarPresenter?): List<MultiLineInfo>? {
        return presenter?.selectionParams?.getMultiLineList()
    }

    fun setTourList(tourList: List<TourInfo>?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setTourList(tourList)
    }

    fun getTourList(presenter: PriceCalendarPresenter?): List<TourInfo>? {
        return presenter?.selectionParams?.getTourList()
    }

    fun setWechatConfig(wechatConfig: WechatConfig?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setWechatConfig(wechatConfig)
    }

    fun getWechatConfig(presenter: PriceCalendarPresenter?): WechatConfig? {
        return presenter?.selectionParams?.getWechatConfig()
    }

    fun setCalendarFlag(flag: Boolean, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setCalendarFlag(flag)
    }

    /**
     * Falls back to true, not false, when no presenter state exists.
     */
    fun isCalendarFlag(presenter: PriceCalendarPresenter?): Boolean {
        return presenter?.selectionParams?.isCalendarFlag() ?: true
    }

    fun setArriveCity(arriveCity: CityInfo?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setArriveCity(arriveCity)
    }

    fun setDepartCity(departCity: CityInfo?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setDepartCity(departCity)
    }

    fun getArriveCity(presenter: PriceCalendarPresenter?): CityInfo? {
        return presenter?.selectionParams?.getArriveCity()
    }

    /**
     * Falls back to a fresh empty list so callers can iterate without a null check. Additions to
     * that fallback are not stored anywhere.
     */
    fun getChildDataList(presenter: PriceCalendarPresenter?): ArrayList<ChildData> {
        return presenter?.selectionParams?.getPassengerInfo()?.childDataList ?: arrayListOf()
    }

    fun setYearMonthMap(map: TreeMap<String, PriceCalendarInfo>, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setYearMonthMap(map)
    }

    fun getYearMonthMap(presenter: PriceCalendarPresenter?): TreeMap<String, PriceCalendarInfo>? {
        return presenter?.selectionParams?.getYearMonthMap()
    }

    fun getDepartCity(presenter: PriceCalendarPresenter?): CityInfo? {
        return presenter?.selectionParams?.getDepartCity()
    }

    /**
     * When nothing is stored this returns a new PriceCalendarQueryInfo, so edits to it are lost
     * unless written back through setQueryInfo.
     */
    fun getQueryInfo(presenter: PriceCalendarPresenter?): PriceCalendarQueryInfo {
        return presenter?.selectionParams?.getQueryInfo() ?: PriceCalendarQueryInfo()
    }

    fun setQueryInfo(queryInfo: PriceCalendarQueryInfo?, presenter: PriceCalendarPresenter?) {
        // A null query info is ignored rather than forwarded, unlike the other setters, which pass
        // null through as given.
        if (queryInfo != null) {
            presenter?.selectionParams?.setQueryInfo(queryInfo)
        }
    }

    fun setForm(form: Form?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setForm(form)
    }

    fun getForm(presenter: PriceCalendarPresenter?): Form? {
        return presenter?.selectionParams?.getForm()
    }

    @JvmStatic
    fun getPassengerInfo(presenter: PriceCalendarPresenter?): PassengerInfo {
        return presenter?.selectionParams?.getPassengerInfo() ?: PassengerInfo()
    }

    fun setPassengerInfo(passengerInfo: PassengerInfo?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setPassengerInfo(passengerInfo)
    }

    fun getProposalFlags(presenter: PriceCalendarPresenter?): ProposalFlgs {
        // With no presenter state, every proposal flag reads false.
        return presenter?.selectionParams?.getProposalFlags() ?: ProposalFlgs(false, false, false)
    }

    fun setProposalFlags(proposalFlgs: ProposalFlgs?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setProposalFlags(proposalFlgs)
    }

    fun getRecommend(presenter: PriceCalendarPresenter?): XRecommend? {
        return presenter?.selectionParams?.getRecommend()
    }

    fun setRecommend(recommend: XRecommend?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setRecommend(recommend)
    }

    fun getDepartInfo(presenter: PriceCalendarPresenter?): DepartInfo? {
        return presenter?.selectionParams?.getDepartInfo()
    }

    fun setDepartInfo(departInfo: DepartInfo?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setDepartInfo(departInfo)
    }

    fun getMultiLineInfo(presenter: PriceCalendarPresenter?): MultiLineInfo? {
        return presenter?.selectionParams?.getMultiLineInfo()
    }

    fun setMultiLineInfo(multiLineInfo: MultiLineInfo?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setMultiLineInfo(multiLineInfo)
    }

    /**
     * Takes a non-null presenter, unlike its setter. lineName lives on the presenter itself, as do
     * showIntentSheet, imArgument and commonPassenger below, not in selectionParams.
     */
    fun getLineName(presenter: PriceCalendarPresenter): String? {
        return presenter.lineName
    }

    fun setLineName(lineName: String?, presenter: PriceCalendarPresenter?) {
        presenter?.lineName = lineName
    }

    fun setShowIntentSheet(showIntentSheet: Boolean, presenter: PriceCalendarPresenter?) {
        presenter?.showIntentSheet = showIntentSheet
    }

    fun isShowIntentSheet(presenter: PriceCalendarPresenter?): Boolean {
        return presenter?.showIntentSheet ?: false
    }

    fun setImArgument(argument: String, presenter: PriceCalendarPresenter?) {
        presenter?.imArgument = argument
    }

    fun getImArgument(presenter: PriceCalendarPresenter?): String {
        return presenter?.imArgument ?: ""
    }

    fun setCommonPassenger(commonPassenger: CommonPassengerInfo?, presenter: PriceCalendarPresenter?) {
        presenter?.commonPassenger = commonPassenger
    }

    fun getCommonPassenger(presenter: PriceCalendarPresenter?): CommonPassengerInfo? {
        return presenter?.commonPassenger
    }

    fun setCalendarData(calendarData: CalendarDataInfo?, presenter: PriceCalendarPresenter?) {
        presenter?.selectionParams?.setCalendarData(calendarData)
    }

    fun getCalendarData(presenter: PriceCalendarPresenter?): CalendarDataInfo {
        return presenter?.selectionParams?.getCalendarData() ?: CalendarDataInfo()
    }

    fun getVisitDate2(presenter: PriceCalendarPresenter?): String? {
        return getQueryInfo(presenter).visitDate
    }

    fun isHideInfant(presenter: PriceCalendarPresenter?): Boolean {
        return getQueryInfo(presenter).hideInfant
    }

    fun isMultiline2(presenter: PriceCalendarPresenter?): Boolean {
        return getQueryInfo(presenter).isMultiline
    }

    fun isMultiTravel2(presenter: PriceCalendarPresenter?): Boolean {
        return getQueryInfo(presenter).isMultiTravel
    }

    /**
     * For multi-line tour queries with a chosen line, that line's product id replaces the queried
     * one. Booking URLs and the IM entry use this id, while getProductId always returns the
     * queried id.
     */
    fun getProductIdForSale(presenter: PriceCalendarPresenter?): Int {
        var productId = getQueryInfo(presenter).productid
        val multiLineInfo = getMultiLineInfo(presenter)
        if (isTour2(presenter) && isMultiline2(presenter) && multiLineInfo != null) {
            productId = multiLineInfo.productId
        }
        return productId
    }

    fun getProductId(presenter: PriceCalendarPresenter?): Int {
        return getQueryInfo(presenter).productid
    }

    fun getStartDate2(presenter: PriceCalendarPresenter?): String {
        return getQueryInfo(presenter).startDate ?: ""
    }

    fun getEndDate2(presenter: PriceCalendarPresenter?): String {
        return getQueryInfo(presenter).endDate ?: ""
    }

    fun getEndDateTime(presenter: PriceCalendarPresenter?): Date? {
        return getQueryInfo(presenter).cEnd
    }

    fun getStartDateTime(presenter: PriceCalendarPresenter?): Date? {
        return getQueryInfo(presenter).cStart
    }

    fun getSaleCityId2(presenter: PriceCalendarPresenter?): Int {
        return getQueryInfo(presenter).saleCityId
    }

    fun getDepartCityId(presenter: PriceCalendarPresenter?): Int {
        return getQueryInfo(presenter).departcityid
    }

    fun isTour2(presenter: PriceCalendarPresenter?): Boolean {
        return getQueryInfo(presenter).isTour
    }

    fun getSelectedProductIds(presenter: PriceCalendarPresenter?): List<Int>? {
        return presenter?.selectionParams?.getSelectedProductIds()
    }

    fun setSelectedProductIds(presenter: PriceCalendarPresenter?, ids: List<Int>?) {
        presenter?.selectionParams?.setSelectedProductIds(ids)
    }

    /**
     * True only when a basic info exists with pattern id 2 and a lowercased sale mode matching the
     * expected value. Any exception is logged and gives false.
     */
    fun isPackageSaleMode(presenter: PriceCalendarPresenter?): Boolean {
        try {
            val basicInfo = getBasicInfo2(presenter)
            val saleMode = basicInfo?.getSaleMode()
            
            if (basicInfo != null && saleMode != null && 
                basicInfo.getProductPatternId() == 2 && 
                TextUtils.equals(saleMode.lowercase(), "")) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isProductPattern2(presenter: PriceCalendarPresenter?): Boolean {
        val basicInfo = getBasicInfo2(presenter)
        return (basicInfo?.getProductPatternId() ?: -1) == 2
    }

    /**
     * Category ids 33, 34, 41 and 42 qualify; a missing basic info gives false.
     */
    fun isStudyCategory(presenter: PriceCalendarPresenter?): Boolean {
        val basicInfo = getBasicInfo2(presenter)
        return basicInfo != null && (basicInfo.getProductCategoryID() == 33 || 
               basicInfo.getProductCategoryID() == 34 || 
               basicInfo.getProductCategoryID() == 41 || 
               basicInfo.getProductCategoryID() == 42)
    }

    /**
     * Package sale mode is checked before study category, so a product matching both takes the
     * first branch.
     */
    fun getImCode(presenter: PriceCalendarPresenter?): String {
        return if (isPackageSaleMode(presenter)) {
            ""
        } else if (isStudyCategory(presenter)) {
            ""
        } else {
            ""
        }
    }

    /**
     * Empty messages are dropped. The context must be an Activity, because the cast throws for any
     * other type and for null.
     */
    fun showToast(context: Context?, message: String) {
        if (!TextUtils.isEmpty(message)) {
            (context as Activity).runOnUiThread(ToastRunnable(context, message))
        }
    }

    /**
     * Builds the IM entry JSON, saves its text on the presenter as the IM argument, and passes it
     * to one of two openers that differ only in the last argument to callSuspendIMView.
     * isPackageSale here comes from the entry's own sale mode, not from isPackageSaleMode.
     */
    fun startGroupChat(presenter: PriceCalendarPresenter?, activity: Activity?, imEntryInfo: IMEntryInfo) {
        val isPackageSale = !TextUtils.equals(imEntryInfo.getSaleMode(), "")
        val imEntryJson = buildImEntryJson(imEntryInfo, presenter, isPackageSale)
        setImArgument(imEntryJson.toString(), presenter)
        if (isPackageSale) {
            saveAndOpenIM(activity, imEntryJson, presenter)
        } else {
            saveAndOpenIMAlt(activity, imEntryJson, presenter)
        }
    }

    private fun saveAndOpenIM(activity: Activity?, jsonObject: JSONObject, presenter: PriceCalendarPresenter?) {
        // The JSON text is persisted under TOUR_GROUPCHAT_ROBOT in the tour storage domain before
        // the IM view opens.
        CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jsonObject.toString(), -1)
        CommonUtil.callSuspendIMView(activity, "groupchat", PriceCalendarBuryPoint.buildKey("mask-IM", presenter), 0, 0, "1105")
    }

    private fun saveAndOpenIMAlt(activity: Activity?, jsonObject: JSONObject, presenter: PriceCalendarPresenter?) {
        CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jsonObject.toString(), -1)
        CommonUtil.callSuspendIMView(activity, "groupchat", PriceCalendarBuryPoint.buildKey("mask-IM", presenter), 0, 0, "1115")
    }

    /**
     * ExtendJson is first put with an empty provider id. For non-package entries, providerId and
     * ExtendJson are put again with the query's provider id, and JSONObject.put replaces the
     * earlier value. A JSONException stops filling and returns whatever fields were already set.
     */
    private fun buildImEntryJson(imEntryInfo: IMEntryInfo?, presenter: PriceCalendarPresenter?, isPackageSale: Boolean): JSONObject {
        val jsonObject = JSONObject()
        
        try {
            jsonObject.put("IMCode", getImCode(presenter))
            jsonObject.put("productId", getProductIdForSale(presenter))
            jsonObject.put("saleCityId", getSaleCityId2(presenter))
            jsonObject.put("departureCityId", getDepartCityId(presenter))
            jsonObject.put("pageId", PriceCalendarBuryPoint.getPageId(presenter))
            val keyName = ""
            jsonObject.put(keyName, 1)
            
            jsonObject.put("ExtendJson", buildExtendJson(imEntryInfo, presenter, ""))
            
            if (!isPackageSale) {
                val providerId = getQueryInfo(presenter).providerId
                jsonObject.put("providerId", providerId)
                jsonObject.put("ExtendJson", buildExtendJson(imEntryInfo, presenter, providerId ?: ""))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        
        return jsonObject
    }

    /**
     * With extend JSON on the entry, it is parsed into ExtendJson, given a one-element destination
     * list from the product's destination city (2 when basic info is missing) and the provider id,
     * then serialized again. Without extend JSON, a new object with DestinationIdList (0 when
     * basic info is missing) and providerId is built. Any exception gives an empty string.
     */
    private fun buildExtendJson(imEntryInfo: IMEntryInfo?, presenter: PriceCalendarPresenter?, providerId: String): String {
        return try {
            if (imEntryInfo != null && !TextUtils.isEmpty(imEntryInfo.getExtendJson())) {
                val extendJson = JsonHelper.parseObject(imEntryInfo.getExtendJson(), ExtendJson::class.java)
                val destinationIds = ArrayList<Int>()
                destinationIds.add(getBasicInfo2(presenter)?.getDestCityId() ?: 2)
                
                extendJson?.destinationIdList = destinationIds
                extendJson?.providerId = providerId ?: ""
                
                JsonHelper.toJson(extendJson)
            } else {
                val destinationIds = JSONArray()
                destinationIds.put(getBasicInfo2(presenter)?.getDestCityId() ?: 0)
                
                val jsonObject = JSONObject()
                jsonObject.put("DestinationIdList", destinationIds)
                jsonObject.put("providerId", providerId)
                
                jsonObject.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Posted by showToast to run on the UI thread. It cancels the toast currently held in the
     * shared field before making a short toast, then stores the new one so the next message can
     * cancel it.
     */
    private class ToastRunnable(context: Context?, message: String) : Runnable {
        private val mContext: Context? = context
        private val mMessage: String = message

        override fun run() {
            var toast = PriceCalendarUtil.toast
            if (toast != null) {
                toast.cancel()
                PriceCalendarUtil.toast = null
            }
            
            toast = Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT)
            PriceCalendarUtil.toast = toast
            toast?.show()
        }
    }

    /**
     * Returns true when the count is out of range, matching the local's name hasError. Only adults
     * plus children are counted; infants are excluded. Below minPerson the minimum tip is shown,
     * and above maxPerson the maximum tip is shown; either case is toasted and logged as an
     * interruption. Example: minPerson 2 with 1 adult and no children returns true with the
     * minimum tip.
     */
    fun checkPassengerCount(context: Context?, presenter: PriceCalendarPresenter?): Boolean {
        val passengerInfo = getPassengerInfo(presenter)
        val totalCount = passengerInfo.adultCount + passengerInfo.childCount
        var hasError = true
        
        if (totalCount < passengerInfo.minPerson) {
            val message = String.format(ErrorStrings.getMinPersonTip(), passengerInfo.minPerson)
            showToast(context, message)
            PriceCalendarBuryPoint.logInterruption(presenter, "", message)
        } else if (totalCount > passengerInfo.maxPerson) {
            // maxPerson is supplied for two format arguments.
            val message = String.format(ErrorStrings.getMaxPersonTip(), passengerInfo.maxPerson, passengerInfo.maxPerson)
            showToast(context, message)
            PriceCalendarBuryPoint.logInterruption(presenter, "", message)
        } else {
            hasError = false
        }
        
        return hasError
    }
}
