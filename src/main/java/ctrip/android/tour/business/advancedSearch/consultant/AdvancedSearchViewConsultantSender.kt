/*
 * Opens a consultant group chat from an advanced search screen, first sending the user to login
 * when no member is logged in. send turns the chosen departure date into a dashed date range plus
 * display text and formats the travel days. When the destination keyword matches the cached last
 * destination, it opens chat right away. Otherwise it posts a one-product search, opens chat with
 * the first product's details, posts a card message and caches the destination. All chat payloads
 * are built as JSON strings and handed to IMUtil.callIm with the activity.
 */
package ctrip.android.tour.business.advancedSearch.consultant

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import ctrip.android.bus.Bus
import ctrip.android.location.CTLocationUtil
import ctrip.android.service.clientinfo.ClientID
import ctrip.android.tour.business.advancedSearch.AdvancedDepartureDataCategory
import ctrip.android.tour.business.advancedSearch.consultant.model.Client
import ctrip.android.tour.business.advancedSearch.consultant.model.Filtered
import ctrip.android.tour.business.advancedSearch.consultant.model.PoiType
import ctrip.android.tour.business.advancedSearch.consultant.model.Product
import ctrip.android.tour.business.advancedSearch.consultant.model.ReturnType
import ctrip.android.tour.business.advancedSearch.consultant.model.SearchModel
import ctrip.android.tour.business.advancedSearch.consultant.model.SearchRequestModel
import ctrip.android.tour.business.component.AdvancedSearchDestinationModel
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.Const
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.implus.IMUtil
import ctrip.business.login.CtripLoginManager
import ctrip.business.login.User
import ctrip.business.util.DeviceInfoUtil
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

/**
 * The activity is used for the login bus calls, for the isFinishing checks that stop chat from
 * opening, and as the host for IMUtil.callIm.
 */
class AdvancedSearchViewConsultantSender(val activity: Activity) {
    val formater_yyyyMMddDashed: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Parses the incoming category.beginDate, so that text must match this year/month/day pattern
     * with zero padding, or parse throws and no date is sent.
     */
    val formater_yyyyMMdd: SimpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
    /**
     * Formats the date shown to the user, without zero padding on month and day.
     */
    val formater_yyyyMd: SimpleDateFormat = SimpleDateFormat("yyyy年M月d日")

    /**
     * Opens the basic chat entry, with no search, product or destination data, after the same
     * login check that send uses.
     */
    fun sendWithOutCallSearchAndSendCard() {

        // When not logged in, only the login flow is started and no chat is opened in this call.
        if (!CtripLoginManager.isMemberLogin()) {
            Bus.callData(activity, "login/setLoginEntranceForLogin")
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, activity, false, 1)
        }else{
            callImBasic()
        }
    }

    fun send(
        departureDate: AdvancedDepartureDataCategory?,
        travelDays: List<Int>,
        destination: AdvancedSearchDestinationModel,
        category: String
    ) {
        if (!CtripLoginManager.isMemberLogin()) {
            Bus.callData(activity, "login/setLoginEntranceForLogin")
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, activity, false, 1)
        } else {
            searchAndSend(departureDate, travelDays, destination, category)
        }
    }

    private fun searchAndSend(
        category: AdvancedDepartureDataCategory?,
        travelDays: List<Int>,
        destination: AdvancedSearchDestinationModel,
        searchCategory: String
    ) {
        // The cache holds the destination from the last search-based send; any other stored type
        // leaves lastDestination null.
        var cache: Any? = CTTourDBCacheUtil.getInstance()
            .getAsObject(Const.ADVANECD_SEARCH_DESTINATION_CONSULTATNT_CACHE, AdvancedSearchDestinationModel::class.java)
        var lastDestination: AdvancedSearchDestinationModel? = null
        if (cache is AdvancedSearchDestinationModel) {
            lastDestination = cache as AdvancedSearchDestinationModel?
        }

        // These stay empty unless a date is parsed; empty begin and end dates are left out of the
        // search filter, and empty display text is left out of the chat JSON.
        var beginDatestr = ""
        var endDatestr = ""
        var category2show = ""
        try {
            if (category != null) {
                if (TextUtils.equals(category.category, AdvancedDepartureDataCategory.beginDate)) {
                    if (!TextUtils.isEmpty(category.beginDate)) {
                        val beginDate: Date = formater_yyyyMMdd.parse(category.beginDate)
                        if (TextUtils.equals(category.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)) {
                            // Widens the chosen day by RANGE_OFFSET days on each side in
                            // milliseconds, where one day is 86,400,000 ms, so the request covers
                            // a window centred on the chosen date.
                            val beginRangeDate = Date(beginDate.getTime() - AdvancedDepartureDataCategory.RANGE_OFFSET * MILLISECONDS_OF_ONE_DAY)
                            val endRangeDate = Date(beginDate.getTime() + AdvancedDepartureDataCategory.RANGE_OFFSET * MILLISECONDS_OF_ONE_DAY)
                            beginDatestr = formater_yyyyMMddDashed.format(beginRangeDate)
                            endDatestr = formater_yyyyMMddDashed.format(endRangeDate)
                            category2show = formater_yyyyMd.format(beginDate) + "前后两天"
                        } else {
                            beginDatestr = formater_yyyyMMddDashed.format(beginDate)
                            endDatestr = formater_yyyyMMddDashed.format(beginDate)
                            category2show = formater_yyyyMd.format(beginDate)
                        }
                    }
                } else if (TextUtils.equals(category.category, AdvancedDepartureDataCategory.festivalAndMonth)) {
                    val categoryName = category.festivalAndMonth?.text ?: ""
                    if (!TextUtils.isEmpty(categoryName)) {
                        category2show = category.festivalAndMonth?.text ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val travelDaysStr = formatTravelDays(travelDays)
        // Only the keyword is compared, so a new poid under the same keyword still counts as the
        // same destination and skips the search.
        val isSameDestation = TextUtils.equals(lastDestination?.kwd, destination.kwd)

        // The search is skipped, so chat opens with no product, no departure city and no card
        // message, and the cache is not rewritten.
        if (isSameDestation) {
            var extendJson = buildSearchJson(CurrentCityManager.getDepartureCityName(), destination.kwd, category2show, travelDaysStr, null, searchCategory)
            this.callIm("", "", extendJson, destination)
        } else {
            // The search asks for a single sorted product, which is used as the recommended one.
            val spreProductRequest = buildSearchRequest(beginDatestr, endDatestr, CurrentCityManager.getSaleCityId(), CurrentCityManager.getDepartureCityId(), travelDays, destination, searchCategory)
            val requestString = JsonHelper.toJson(spreProductRequest)
            TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH, RequestUrlsEnum.IndexSearchV2, requestString, object : TourHttpCallBack {
                override fun onResponse(responseString: String?) {
                    // An empty response opens no chat and leaves the cache unchanged.
                    if (!TextUtils.isEmpty(responseString)) {
                        try {
                            val responseModel = parseResponseModel(responseString!!)
                            val firstProduct = responseModel?.products?.getOrNull(0)
                            // A product counts only with a positive id; otherwise chat opens with
                            // the search summary and no product.
                            if (firstProduct != null && firstProduct.id > 0L) {
                                var extendJson = buildSearchJson(CurrentCityManager.getDepartureCityName(), destination.kwd, category2show, travelDaysStr, firstProduct, searchCategory)
                                // Replaces the product name that buildSearchJson put under
                                // "product" with the numeric id.
                                extendJson.put("product", firstProduct.id)
                                callIm( "", firstProduct.departureCityId.toString(), extendJson, destination)
                                // category2show is passed as the card's start time, so the card
                                // shows the same display text as the chat.
                                requestSendCardMessageForGateWay(destination, category2show, travelDays, firstProduct, searchCategory)
                            } else {
                                var extendJson = buildSearchJson(CurrentCityManager.getDepartureCityName(), destination.kwd, category2show, travelDaysStr, null, searchCategory)
                                callIm( "", "", extendJson, destination)
                            }
                            // The cache is written after chat opens, whether or not a product was
                            // found, so the next send with the same keyword skips the search.
                            CTTourDBCacheUtil.getInstance().put(Const.ADVANECD_SEARCH_DESTINATION_CONSULTATNT_CACHE, destination)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }

                    }
                }

                // A failed request opens no chat and leaves the cache as it was.
                override fun onFailure(tourHttpFailure: TourHttpFailure?) {}
            })
        }
    }

    /**
     * Returns null when fastjson throws on malformed input; callers then treat the result as
     * having no products.
     */
    fun parseResponseModel(responseStr: String): SearchModel? {
        try {
            return JSON.parseObject<SearchModel>(responseStr, SearchModel::class.java)
        } catch (exception: Exception) {
            // unparsable responses yield null
        }
        return null
    }

    /**
     * Builds the search body from client identity, location variables, date and travel-day filters
     * and the destination POI; saleCityId is replaced later when the current sale city id is
     * positive.
     */
    private fun buildSearchRequest(beginDate: String?, endDate: String?, saleCityId: Int, startCityId: Int, travelDays: List<Int>, destination: AdvancedSearchDestinationModel, searchCategory: String): SearchRequestModel {
        val searchRequest = SearchRequestModel()
        searchRequest.configHead()
        val client = Client()

        client.source = "NVacationMobileAndroid"
        client.cid = ClientID.getClientID()
        client.cip = CommonUtil.getPhoneIp()
        client.uid = User.getUserID()
        client.device = DeviceInfoUtil.getTelePhoneIMEI()
        client.trace = "None"

        val variables = java.util.ArrayList<HashMap<String, String>>()
        val currentPageMap = HashMap<String, String>()
        currentPageMap["key"] = "CURRENT-PAGE"
        currentPageMap["value"] = "all"
        variables.add(currentPageMap)
        // LOCATION_CITY is added only when a cached city id could be read.
        val cityId = getCachedCityId()
        if (cityId != -1) {
            val cityMap = HashMap<String, String>()
            cityMap["key"] = "LOCATION_CITY"
            cityMap["value"] = cityId.toString()
            variables.add(cityMap)
        }

        val cachedCoordinate = CTLocationUtil.getCachedCoordinate()
        if (cachedCoordinate != null) {
            val locationMap = HashMap<String, String>()
            locationMap["key"] = "LOCATION"
            // The location is sent as "latitude,longitude" in decimal text.
            locationMap["value"] = cachedCoordinate.latitude.toString() + "," + cachedCoordinate.longitude
            variables.add(locationMap)
        }

        val shxversionMap = HashMap<String, String>()
        shxversionMap["key"] = "SHXVERSION"
        shxversionMap["value"] = "B"
        variables.add(shxversionMap)

        client.variables = variables
        searchRequest.client = client

        val filtered = Filtered()

        if (!TextUtils.isEmpty(beginDate)) filtered.beginDate = beginDate
        filtered.channel = "App"
        if (!TextUtils.isEmpty(endDate)) filtered.endDate = endDate
        filtered.tab = "A126"
        filtered.saleCity = saleCityId
        filtered.startCity = startCityId


        val itemsEntity = ArrayList<HashMap<String, String>>()
        val travelDaysMap = HashMap<String, String>()
        travelDaysMap["key"] = "TravelDays"
        travelDaysMap["type"] = "Filtered"
        // Joins the days with commas and no trailing comma, so [3,4,5] gives "3,4,5" and an empty
        // list gives "".
        var days = ""
        for (i in travelDays.indices) {
            days += if (i == travelDays.size - 1) {
                travelDays[i].toString()
            } else {
                travelDays[i].toString() + ","
            }
        }
        travelDaysMap["value"] = days
        itemsEntity.add(travelDaysMap)

        filtered.items = itemsEntity

        // Page one with a page size of one asks the server for only the top product.
        filtered.pageIndex = 1
        filtered.pageSize = 1
        filtered.sort = 8
        filtered.startCity = startCityId
        if (CurrentCityManager.getSaleCityId() > 0) {
            filtered.saleCity = CurrentCityManager.getSaleCityId()
        }
        searchRequest.filtered = filtered

        // The destination's keyword, poid and poid type name the place being searched.
        searchRequest.poiType = PoiType(destination.kwd, destination.poid, destination.poidType)
        val mReturnType = ReturnType()
        mReturnType.aggregateProduct = false
        mReturnType.recommendProduct = false
        mReturnType.type = "Product"
        mReturnType.filters = ""
        searchRequest.returnType = mReturnType
        searchRequest.version = TourConfig.Version

        return searchRequest
    }

    /**
     * Returns the first cached city's id, or -1 when nothing is cached, the city list is empty or
     * its CityID is not an integer.
     */
    private fun getCachedCityId(): Int {
        val ctripCity = CTLocationUtil.getCachedCtripCity()
        var cityId = -1
        if (ctripCity != null && ctripCity.CityEntities != null && ctripCity.CityEntities.size > 0 && ctripCity.CityEntities[0] != null) {
            try {
                cityId = Integer.parseInt(ctripCity.CityEntities[0].CityID)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return cityId
    }




    /**
     * Posts a robot card message about the search; the response and failure are ignored, and any
     * exception while building or posting is swallowed.
     */
    fun requestSendCardMessageForGateWay(destination: AdvancedSearchDestinationModel, beginDatestr: String, travelDays: List<Int>, product: Product?, category: String) {
        try {
            val startCity = CurrentCityManager.getDepartureCityName()
            val destCity = destination.kwd
            var sendCardRequest = buildSendCardMessageRequest(startCity, destCity ?: "", beginDatestr, formatTravelDays(travelDays), product, category)

            TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.SendCardMessageForGateWay, sendCardRequest, object : TourHttpCallBack {
                override fun onResponse(responseString: String?) {}

                override fun onFailure(tourHttpFailure: TourHttpFailure?) {}
            })
        } catch (exception: Exception) {

        }
    }

    /**
     * Builds the chat payload from fixed codes, optional product and departure city, the
     * destination id and the extended search JSON, and opens group chat with business type "1105".
     */
    fun callIm(productId: String?, departureCityId: String, extenedJsonobj: JSONObject?, destination: AdvancedSearchDestinationModel?) {
        // A finishing activity can no longer host the chat, so nothing is sent.
        if (activity.isFinishing) {
            return
        }

        val extendsJson = try {
            JSONObject().apply {
                put("IMCode", "00000901")
                put("pageId", "vac_home")
                put("isPreSale", "1")
                if (!TextUtils.isEmpty(productId)) {
                    put("productId", productId)
                }
                if (!TextUtils.isEmpty(departureCityId)) {
                    put("departureCityId", departureCityId)
                }
                destination?.let {
                    val destinations = ArrayList<Int>(1)
                    try {
                        // toInt throws on a non-numeric poid; the catch leaves the list empty, so
                        // no destinationIdList is added anywhere.
                        if (!TextUtils.isEmpty(it.poid) && (it.poid?.toInt() ?: 0) > 0) {
                            destinations.add(it.poid?.toInt() ?: 0)
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                    if (destinations.size > 0) {
                        put("destinationIdList", JsonHelper.toJson(destinations))
                        // The id list is also written into the extended JSON, which must happen
                        // before that object is turned into a string below.
                        extenedJsonobj?.let {
                            it.put("destinationIdList", JsonHelper.toJson(destinations))
                        }
                    }
                }
                // The extended JSON is nested as a string, not as an object.
                extenedJsonobj?.let {
                    put("ExtendJson", it.toString())
                }
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // An empty string means building the JSON failed, so chat is not opened.
        if (!TextUtils.isEmpty(extendsJson)) {
            IMUtil.callIm(activity, "groupchat", extendsJson, "1105")
        }
    }
    /**
     * Same chat launch as callIm but with the "B" IM code and only the fixed fields.
     */
    private fun callImBasic() {
        if (activity.isFinishing) {
            return
        }

        val extendsJson = try {
            JSONObject().apply {
                put("IMCode", "00000901B")
                put("pageId", "vac_home")
                put("isPreSale", "1")
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        if (!TextUtils.isEmpty(extendsJson)) {
            IMUtil.callIm(activity, "groupchat", extendsJson, "1105")
        }
    }

    /**
     * Wraps the search summary as a string inside a robot card request; returns an empty string if
     * building fails, and the caller posts it anyway.
     */
    fun buildSendCardMessageRequest(startCity: String?, destCity: String?, startTime: String?, daysStr: String, product: Product?, category: String): String {
        return try {
            JSONObject().apply {
                put("channelCode", "0")
                put("platformId", "2")
                put("Version", TourConfig.Version)
                put("templateId", "ctrip150")
                put("uid", "" + User.getUserID())
                put("onOffRobot", true)
                put("senderRole", "Robot")
                put("bizType", "1105")
                put("extendJson", buildSearchJson(startCity, destCity, startTime, daysStr, product, category).toString())
            }.toString()
        } catch (exception: java.lang.Exception) {
            ""
        }
    }

    /**
     * The ids are appended to the detail URL as given.
     */
    fun getFromJumpUrl(productId: String, saleCityId: String, departCityId: String): String {
        return "https://m.tour.example/webapp/vacations/tour/detail?productid=" + productId + "&saleCityId=" + saleCityId + "&departCityId=" + departCityId
    }

    /**
     * Each text field is added only when it is non-empty; a product adds its name and one detail
     * URL used as both jump targets, built from the current sale and departure cities.
     */
    private fun buildSearchJson(startCity: String?, destCity: String?, startTime: String?, days: String?, product: Product?, searchCategory: String): JSONObject {
        var jsonObj = JSONObject()
        if (!TextUtils.isEmpty(startCity)) {
            jsonObj.put("startCity", startCity)
        }
        if (!TextUtils.isEmpty(destCity)) {
            jsonObj.put("destCity", destCity)
        }
        if (!TextUtils.isEmpty(startTime)) {
            jsonObj.put("startTime", startTime)
        }
        if (!TextUtils.isEmpty(days)) {
            jsonObj.put("days", days)
        }
        // travelWay "全部" is added only when the category is "search_radio_all".
        if (TextUtils.equals("search_radio_all", searchCategory)) {
            jsonObj.put("travelWay", "全部")
        }

        product?.let {
            jsonObj.put("product", it.name)
            val saleCityId = CurrentCityManager.getSaleCityId().toString()
            val departCityId = CurrentCityManager.getDepartureCityId().toString()
            val fromJumpUrl = getFromJumpUrl(it.id.toString(), saleCityId, departCityId)
            jsonObj.put("fromJumpUrl", fromJumpUrl)
            jsonObj.put("toJumpUrl", fromJumpUrl)
        }

        return jsonObj
    }


    /**
     * Formats days for display: null or empty gives "", [5] gives "5日", [15] gives "15日及以上",
     * [3,4,5] gives "3-5日", and [3,5,15] gives "3日、5日、15日及以上".
     */
    private fun formatTravelDays(travelDays: List<Int>?): String {
        var days = ""
        if (travelDays != null && travelDays.size > 0) {
            if (travelDays.size == 1) {
                days = if (travelDays[0] == 15) travelDays[0].toString() + "日及以上" else travelDays[0].toString() + "日"
            } else {
                // Runs count as continuous only when each value is one more than the previous, so
                // unsorted input such as [5,4] falls back to the listed form.
                var isContinuous = true
                var lastDay = -1
                for (i in travelDays.indices) {
                    if (i == 0) {
                        lastDay = travelDays[i]
                    } else if (lastDay + 1 == travelDays[i]) {
                        lastDay = travelDays[i]
                    } else {
                        isContinuous = false
                        break
                    }
                }
                // A continuous range gets no "及以上" suffix even when it ends at 15, so [14,15]
                // gives "14-15日".
                if (isContinuous) {
                    days = travelDays[0].toString() + "-" + travelDays[travelDays.size - 1] + "日"
                } else {
                    for (i in travelDays.indices) {
                        days += if (i == travelDays.size - 1)
                            if (travelDays[i] == 15) travelDays[i].toString() + "日及以上" else travelDays[i].toString() + "日"
                        else
                            travelDays[i].toString() + "日、"
                    }
                }
            }
        }
        return days
    }

    companion object {

        /**
         * This is an Int equal to 86,400,000.
         */
        const val MILLISECONDS_OF_ONE_DAY = 24 * 60 * 60 * 1000
    }

}
