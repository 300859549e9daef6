/*
 * Runs a one-result product search from the advanced-search choices and, when a reply arrives,
 * opens a group chat and posts a card message that describes those choices. send turns the
 * departure choice into dash-formatted begin and end dates and a display text, builds the request
 * with buildSearchRequestModel and posts it. Its callback parses the reply with
 * parseResponseModel, then passes the first product to callIm and
 * requestSendCardMessageForGateWay. The card body comes from buildSendCardMessageRequest, which
 * takes its product link from getFromJumpUrl. The three formatters are shared fields, and the
 * activity is only used to open the chat.
 */
package ctrip.android.tour.business.component.advancedSearch.consultant

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import ctrip.android.location.CTCtripCity
import ctrip.android.location.CTLocationUtil
import ctrip.android.service.clientinfo.ClientID
import ctrip.android.tour.business.component.advancedSearch.AdvancedDepartureDataCategory
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel
import ctrip.android.tour.business.component.advancedSearch.consultant.model.Client
import ctrip.android.tour.business.component.advancedSearch.consultant.model.Filtered
import ctrip.android.tour.business.component.advancedSearch.consultant.model.PoiType
import ctrip.android.tour.business.component.advancedSearch.consultant.model.Product
import ctrip.android.tour.tcp.sender.search.requestmodel.ReturnType
import ctrip.android.tour.business.component.advancedSearch.consultant.model.SearchModel
import ctrip.android.tour.business.component.advancedSearch.consultant.model.SearchRequestModel
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.implus.IMUtil
import ctrip.business.login.User
import ctrip.business.util.DeviceInfoUtil
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class AdvancedSearchViewConsultantSender(val activity: Activity) {
    /**
     * Output format for every date sent in the search filter: four-digit year, two-digit month and
     * two-digit day, joined by dashes.
     */
    val formater_yyyyMMddDashed: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd")

    /**
     * Used only to parse the incoming beginDate, which must have padded month and day and the
     * Chinese unit characters; any other shape makes parse throw.
     */
    val formater_yyyyMMdd: SimpleDateFormat =
        SimpleDateFormat("yyyy年MM月dd日")

    /**
     * Same units without zero padding; used only to build the human-readable departure text for
     * the card message.
     */
    val formater_yyyyMd: SimpleDateFormat =
        SimpleDateFormat("yyyy年M月d日")

    /**
     * category is one of the search_radio_* keys; it selects the product type in the search and
     * the travel-way label on the card, and unknown keys fall back to the "all" values.
     */
    fun send(departureDate: AdvancedDepartureDataCategory?, travelDays: List<Int>, destination: AdvancedSearchDestinationModel, category: String) {
        //出发日期自定义区间起始结束日期
        var beginDate: String? = ""
        var endDate: String? = ""

        var departDateText = ""
        // Stays null unless parsing succeeds; the later non-null assertions rely on beginDate
        // being non-empty only after a successful parse.
        var departDate: Date? = null
        var endDateT: Date? = null
        // Three outcomes: a concrete begin date gives dates plus text, a festival or month gives
        // text only, and anything else gives neither.
        when (departureDate) {
            null -> {
                beginDate = ""
                endDate = ""
            }
            else -> if (TextUtils.equals(departureDate.category, AdvancedDepartureDataCategory.BeginDate) &&
                !TextUtils.isEmpty(departureDate.beginDate)
            ) {
                // parse runs before either date is assigned, so a failure leaves both dates empty.
                try {
                    //yyyyMMdd 转 departDate
                    departDate = formater_yyyyMMdd.parse(departureDate.beginDate)

                    //组装请求URL
                    if (TextUtils.equals(departureDate.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)) {
                        //设置传参的日期范围的起始
                        val dateTimeBegin = departDate!!.time
                        // Milliseconds in one day; the range is built by moving RANGE_OFFSET whole
                        // days back and forward from the chosen day, so it spans 2 × RANGE_OFFSET
                        // + 1 days.
                        val oneDayTimeBegin = 86400000
                        val startTimeLong = dateTimeBegin - AdvancedDepartureDataCategory.RANGE_OFFSET * oneDayTimeBegin
                        val startDate = Date(startTimeLong)
                        beginDate = formater_yyyyMMddDashed.format(startDate)
                        //设置传参的日期范围的结束
                        val dateTimeEnd = departDate!!.time
                        val oneDayTimeEnd = 86400000
                        val endTimeLong = dateTimeEnd + AdvancedDepartureDataCategory.RANGE_OFFSET * oneDayTimeEnd
                        endDateT = Date(endTimeLong)
                        endDate = formater_yyyyMMddDashed.format(endDateT!!)
                    } else {
                        //设置传参的日期
                        beginDate = formater_yyyyMMddDashed.format(departDate)
                        endDate = formater_yyyyMMddDashed.format(departDate)
                    }
                } catch (e: java.lang.Exception) {
                    // An empty beginDate also skips the display text below, which keeps the
                    // non-null assertions on departDate from being reached after a failed parse.
                    beginDate = ""
                }
                if (!TextUtils.isEmpty(beginDate)) {
                    if (TextUtils.equals(departureDate.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)) {
                        //出发日期描述：所选日期前后两天
                        departDateText = formater_yyyyMd.format(departDate!!)
                        // The suffix means "two days before and after", marking the text as a
                        // range around the shown day.
                        departDateText += "前后两天"
                    } else {
                        //yyyyMMdd 转 yyyy年M月d日
                        departDateText = formater_yyyyMd.format(departDate!!)
                    }
                }
            } else if (TextUtils.equals(departureDate.category, AdvancedDepartureDataCategory.FestivalAndMonth)) {
                //出发日期描述：节日或月份
                if (!TextUtils.isEmpty(departureDate.festivalAndMonth?.text ?: "")) {
                    // A festival or month only labels the card; no begin or end date goes to the
                    // search, so the filter omits both.
                    departDateText = departureDate.festivalAndMonth?.text ?: ""
                }
            } else {
                // Any other category sends no dates and leaves the departure text empty.
                beginDate = ""
                endDate = ""
            }
        }

        //设置出发城市
        val startCity = CurrentCityManager.getDepartureCityId()

        //天数
        //目的地，从上面方法接过来，类型和参数都已对应好
        //传进来即可

        val reqJson: String? = JsonHelper.toJson(buildSearchRequestModel(beginDate, endDate, CurrentCityManager.getSaleCityId(), startCity, travelDays, destination, category))
        // The request is posted asynchronously; the chat and card message happen only inside
        // onResponse, so send itself returns before either.
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH, RequestUrlsEnum.IndexSearchV2, reqJson, object :
            TourHttpCallBack() {
            override fun onResponse(response: String?) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // A reply that fails to parse yields null, which takes the same path as an
                        // empty product list.
                        val responseModel = parseResponseModel(response!!)
                        val firstProduct = responseModel?.products?.getOrNull(0)
                        // With a product whose id is positive, its id and departure city go to the
                        // chat and it is sent as a card. Otherwise the chat opens without product
                        // fields and no card is sent.
                        if (firstProduct != null && firstProduct.id > 0) {
                            callIm(firstProduct.id.toString(), firstProduct.departureCityId.toString())
                            requestSendCardMessageForGateWay(destination, departDateText, travelDays, firstProduct, category)
                        } else {
                            callIm("", "")
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            // A failed search opens no chat and sends no card.
            override fun onFailure(tourHttpFailure: TourHttpFailure?) {
            }
        })

    }

    /**
     * Returns null instead of throwing on malformed JSON, so callers only need a null check.
     */
    fun parseResponseModel(responseStr: String): SearchModel? {
        return try {
            JSON.parseObject(responseStr, SearchModel::class.java)
        } catch (ignored: Exception) {
            null
        }
    }

    private fun buildSearchRequestModel(
        beginDate: String?,
        endDate: String?,
        saleCity: Int,
        startCity: Int,
        days: List<Int>,
        destination: AdvancedSearchDestinationModel,
        radioStr: String
    ): SearchRequestModel {
        val searchRequestModel = SearchRequestModel()
        // Called before any field is set, so the values set below are filled in after it.
        searchRequestModel.configHead()
        val client = Client()
        client.setSource("NVacationMobileAndroid")
        client.setCid(ClientID.getClientID())
        client.setCip(CommonUtil.getPhoneIp())
        client.setUid(User.getUserID())
        client.setDevice(DeviceInfoUtil.getTelePhoneIMEI())
        client.setTrace("None")
        // Client variables are a list of key/value maps: CURRENT-PAGE always comes first,
        // LOCATION_CITY and LOCATION follow only when cached, and SHXVERSION is always last.
        val cityListMap = ArrayList<Map<String, Any>>()
        var cityMap = HashMap<String, String>()
        cityMap["key"] = "CURRENT-PAGE"
        // group maps to "tour", individual to "diy", and custom, all or any unknown key to "all".
        cityMap["value"] =
            when (radioStr) {
                "search_radio_group" -> {
                    "tour"
                }
                "search_radio_individual" -> {
                    "diy"
                }
                "search_radio_custom" -> {
                    "all"
                }
                "search_radio_all" -> {
                    "all"
                }
                else -> {
                    "all"
                }
            }
        cityListMap.add(cityMap)
        // getCachedCityId returns -1 when no usable city is cached, so the location-city entry is
        // then left out.
        val userCityId = getCachedCityId()
        if (userCityId != -1) {
            cityMap = HashMap()
            cityMap["key"] = "LOCATION_CITY"
            cityMap["value"] = userCityId.toString()
            cityListMap.add(cityMap)
        }

        // 定位坐标
        val coordinate = CTLocationUtil.getCachedCoordinate()
        if (coordinate != null) {
            cityMap = HashMap()
            cityMap["key"] = "LOCATION"
            // Latitude and longitude are joined by a comma into one string, latitude first.
            cityMap["value"] = coordinate.latitude.toString() + "," + coordinate.longitude
            cityListMap.add(cityMap)
        }

        cityMap = HashMap()
        cityMap["key"] = "SHXVERSION"
        cityMap["value"] = "B"
        cityListMap.add(cityMap)
        client.setVariables(cityListMap)

        searchRequestModel.client = client

        val filtered = Filtered()
        // Empty dates are left unset rather than sent as empty strings, so festival, month or
        // missing departure choices search without a date filter.
        if (!TextUtils.isEmpty(beginDate)) {
            filtered.setBeginDate(beginDate)
        }
        filtered.setChannel("App")

        if (!TextUtils.isEmpty(endDate)) {
            filtered.setEndDate(endDate)
        }

        // The tab code follows the same category mapping: group gives "64", individual gives "2",
        // and every other key gives "A126".
        val tabStr = when (radioStr) {
            "search_radio_group" -> {
                "64"
            }
            "search_radio_individual" -> {
                "2"
            }
            "search_radio_custom" -> {
                "A126"
            }
            "search_radio_all" -> {
                "A126"
            }
            else -> {
                "A126"
            }
        }
        filtered.setTab(tabStr)
        filtered.setSaleCity(saleCity)
        filtered.setStartCity(startCity)
        val items = ArrayList<Map<String, Any>>()
        val itemsMap = HashMap<String, String>()
        itemsMap["key"] = "TravelDays"
        itemsMap["type"] = "Filtered"
        // Joins the days with commas and no trailing comma: [3, 4, 5] gives "3,4,5", and an empty
        // list gives an empty value.
        var dayStr = ""
        for (i in days.indices) {
            dayStr += if (i == days.size - 1) days[i].toString() else days[i].toString() + ","
        }
        itemsMap["value"] = dayStr
        items.add(itemsMap)
        filtered.setItems(items)

        // Only the first product of the first page is requested, since the callback reads only
        // products[0].
        filtered.setPageIndex(1)
        filtered.setPageSize(1)
        filtered.setSort(8)
        filtered.setStartCity(startCity)
        // Sale city is set again only when positive; send already passes the same getter's value
        // as saleCity.
        if (CurrentCityManager.getSaleCityId() > 0) {
            filtered.setSaleCity(CurrentCityManager.getSaleCityId())
        }
        searchRequestModel.setFiltered(filtered)

        // The destination's keyword, POI id and POI type are passed through unchanged.
        searchRequestModel.setPoiType(PoiType(destination.kwd, destination.poid, destination.poidType))

        val returnType = ReturnType()
        returnType.aggregateProduct = false
        returnType.recommendProduct = false
        returnType.type = "Product"
        returnType.filters = ""
        searchRequestModel.setReturnType(returnType)

        searchRequestModel.setVersion(TourConfig.Version)

        return searchRequestModel
    }

    /**
     * Takes the first city entity of the cached location; returns -1 when nothing is cached, the
     * list is empty or the first entry is null, and also when toInt throws.
     */
    private fun getCachedCityId(): Int {
        val ctripCity: CTCtripCity? = CTLocationUtil.getCachedCtripCity()
        if (ctripCity != null && ctripCity.CityEntities != null && ctripCity.CityEntities.size > 0 && ctripCity.CityEntities[0] != null) {
            try {
                return ctripCity.CityEntities[0].CityID.toInt()
            } catch (ignored: Exception) {
            }
        }
        return -1
    }

    /**
     * Turns the chosen days into a label, then posts the card message; the response is ignored and
     * any exception is swallowed.
     */
    fun requestSendCardMessageForGateWay(destination: AdvancedSearchDestinationModel, departDateText: String, travelDays: List<Int>, product: Product?, category: String) {
        try {
            val startCity: String = CurrentCityManager.getDepartureCityName()
            val destCity = destination.kwd?:""
            var daysStr = ""
            if (travelDays.isNotEmpty()) {
                when (travelDays.size) {
                    1 -> {
                        val firstDay = travelDays[0]
                        // A single 15 gets the "and above" suffix: [15] gives "15日及以上", while [7]
                        // gives "7日".
                        daysStr = if (firstDay == 15) {
                            travelDays[0].toString() + "日及以上"
                        } else {
                            travelDays[0].toString() + "日"
                        }
                    }
                    else -> {
                        // Checks that each day is exactly one more than the previous one; the loop
                        // stops at the first gap.
                        var lastDay = travelDays[0]
                        var isAdjacent = true
                        for (i in 1 until travelDays.size) {
                            if (lastDay + 1 != travelDays[i]) {
                                isAdjacent = false
                                break
                            }
                            lastDay = travelDays[i]
                        }
                        // Consecutive days collapse to their ends: [3, 4, 5] gives "3-5日". No "and
                        // above" suffix is added here, even when the run ends at 15.
                        if (isAdjacent) { // 天数相连
                            daysStr += travelDays[0].toString() + "-" + travelDays[travelDays.size - 1].toString() + "日"
                        } else { // 不相连
                            // Days with a gap are listed one by one with a separator, and only a
                            // last value of 15 gets the suffix: [2, 5, 15] gives "2日、5日、15日及以上".
                            for (i in travelDays.indices) {
                                daysStr += if (i == travelDays.size - 1) {
                                    if (travelDays[i] == 15) {
                                        travelDays[i].toString() + "日及以上"
                                    } else {
                                        travelDays[i].toString() + "日"
                                    }
                                } else {
                                    travelDays[i].toString() + "日、"
                                }
                            }
                        }
                    }
                }
            }

            val gateWayReq: String? =
                buildSendCardMessageRequest(startCity, destCity, departDateText, daysStr, product, category)

            // Both callbacks are empty, so a failed card message has no visible effect.
            TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_HOME,
                RequestUrlsEnum.SendCardMessageForGateWay,
                gateWayReq,
                object : TourHttpCallBack() {
                    override fun onResponse(responseStr: String?) {
                    }

                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    }
                })
        } catch (ignored: Exception) {
        }
    }

    fun callIm(productId: String?, departureCityId: String) {
        // No chat is opened for an activity that is already finishing.
        if (activity.isFinishing) {
            return
        }

        var extendData = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("IMCode", "00000901")
            jsonObject.put("pageId", "vac_home")
            // 这是一个固定的点
            jsonObject.put("isPreSale", "1")
            // An empty product id or departure city is left out, so the no-product path sends only
            // the three fixed fields.
            if (!TextUtils.isEmpty(productId)) {
                jsonObject.put("productId", productId)
            }
            if (!TextUtils.isEmpty(departureCityId)) {
                jsonObject.put("departureCityId", departureCityId)
            }
            extendData = jsonObject.toString()
        } catch (ignored: Exception) {
        }

        // extendData stays empty only if building the JSON threw; in that case no chat is opened.
        if (!extendData.isNullOrBlank()) {
            IMUtil.callIm(activity, "groupchat", extendData, "1105")
        }
    }

    /**
     * Returns the request body as a JSON string; on any exception it returns an empty string,
     * which is still posted by the caller.
     */
    fun buildSendCardMessageRequest(startCity: String?, destCity: String?, startTime: String?, daysStr: String, product: Product?, category: String): String {
        var gateWayReq = ""
        try {
            val obj = JSONObject()
            obj.put("channelCode", "0")
            obj.put("platformId", "2")
            obj.put("Version", TourConfig.Version)
            obj.put("templateId", "ctrip150")
            obj.put("uid", "" + User.getUserID())
            // Together with senderRole, this marks the card as sent by the robot side of the chat.
            obj.put("onOffRobot", true)
            obj.put("senderRole", "Robot")
            obj.put("bizType", "1105")
            // The filter is serialized to a string and nested under extendJson, so the gateway
            // receives it as a string field, not as an object.
            val filtered = JSONObject()
            //出发城市
            if (!TextUtils.isEmpty(startCity)) {
                filtered.put("startCity", startCity)
            }
            //目的城市
            if (!TextUtils.isEmpty(destCity)) {
                filtered.put("destCity", destCity)
            }
            //开始时间
            if (!TextUtils.isEmpty(startTime)) {
                filtered.put("startTime", startTime)
            }
            //出行天数
            if (!TextUtils.isEmpty(daysStr)) {
                filtered.put("days", daysStr)
            }
            //跟团游/自由行/定制游
            val radioBtnStr = when (category) {
                "search_radio_group" -> {
                    "跟团游"
                }
                "search_radio_individual" -> {
                    "自由行"
                }
                "search_radio_custom" -> {
                    "定制游"
                }
                "search_radio_all" -> {
                    "全部"
                }
                else -> {
                    "全部"
                }
            }
            if (!TextUtils.isEmpty(radioBtnStr)) {
                filtered.put("travelWay", radioBtnStr)
            }
            // With no product, the card carries no product name and no links.
            if (product != null) {
                //跳转产品详情页的产品信息
                filtered.put("product", product.name)
                //跳转产品详情页的地址
                val url = getFromJumpUrl(
                    product.id.toString(), CurrentCityManager.getSaleCityId().toString() + "",
                    CurrentCityManager.getDepartureCityId().toString() + ""
                )
                // The same detail link is used for both jump targets.
                filtered.put("fromJumpUrl", url)
                filtered.put("toJumpUrl", url)
            }
            obj.put("extendJson", filtered.toString())
            gateWayReq = obj.toString()
        } catch (e: Exception) {
        }
        return gateWayReq
    }

    /**
     * Parameters are appended as given, without URL encoding, in the order productid, saleCityId,
     * departCityId; the ids "12", "2" and "1" give a query of
     * productid=12&saleCityId=2&departCityId=1.
     */
    fun getFromJumpUrl(productId: String, saleCityId: String, departCityId: String): String {
        val sb = StringBuilder()
        sb.append("https://m.travel.example/webapp/vacations/tour/detail?")
            .append("productid=").append(productId).append("&")
            .append("saleCityId=").append(saleCityId).append("&")
            .append("departCityId=").append(departCityId)
        return sb.toString()
    }
}
