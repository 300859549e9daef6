/*
 * Builds the request for destination search suggestions and turns the parsed reply into an ordered
 * list of display items. buildRequest maps a product type to a tab code, and parseResponse decodes
 * the JSON. buildItems then branches on the response flag and calls the helpers, which all append
 * to one shared list, so the order of the calls sets the display order. The "store" channel drops
 * tabs, tags, bi-word rows and product rows throughout. A missing, zero or unmatched flag yields a
 * single Head item carrying the typed keyword.
 */
package ctrip.android.tour.destination.model

import android.text.TextUtils
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.JsonHelper

class AssociationalSuggestConverter : AssociationalSuggestSource {
    override fun parseResponse(json: String?): AssociationalResponseModel? {
        return JsonHelper.parseObject(json, AssociationalResponseModel::class.java)
    }

    //拼接跳转H5url
    fun buildJumpUrl(tabId: String?, keyword: String?, poiiId: Int?, city: Int?, jumpUrl: String?): String? {
        // url starts as the tab's own URL and is returned unchanged for any tabId other than the
        // three listed codes.
        var url = jumpUrl
        when (tabId) {
            "131072" -> {
                // Only this case prefixes the environment H5 base URL from TourConfig; the other
                // two build relative paths. Null arguments appear as the text "null" in the
                // string.
                url = "${TourConfig.getInstance().GetEnvH5URL()}dingzhi/index?destLandingPoid=${poiiId}&destLandingName=${keyword}&productOrigin=10"

            }
            "-4" -> {
                url = "/ticket/index.html#/dest/k-keyword-0/s-tickets?keyword=${keyword}"
            }
            "32" -> {
                // Example: tabId "32", keyword "Tokyo", city 2 gives
                // "/tourvisa/index.html#visa_list_b?keyword=Tokyo&salecityid=2".
                url = "/tourvisa/index.html#visa_list_b?keyword=${keyword}&salecityid=${city}"
            }
        }


        return url
    }

    /**
     * Appends one item of the given type per input info and copies its fields across. Tabs become
     * OptimizedTag(true) with a URL from buildJumpUrl, and tags become OptimizedTag(false), with
     * all tabs placed before all tags. A null inputInfos or null list adds nothing.
     */
    fun convertInputInfos(type: AssociationalType, inputInfos: List<InputInfo>?, list: ArrayList<AssociationalOptimizedItem>?, requestModel: AssociationalRequestModel?, channel: String?) {

        inputInfos?.forEach {
            val optimizedItem = AssociationalOptimizedItem(type)
            optimizedItem.displayName = it.displayName
            optimizedItem.poid = it.poid
            optimizedItem.searchType = it.searchType
            optimizedItem.parentPoid = it.parentPoid
            optimizedItem.upperName = it.upperName
            optimizedItem.parentName = it.parentName
            optimizedItem.linkUrl = it.linkUrl
            optimizedItem.filter = it.filter
            val tags: ArrayList<OptimizedTag> = arrayListOf()
            // On the store channel every item still gets added, but with an empty tag list.
            if (!TextUtils.equals("store", channel)) {
                it.tabs?.forEach { temp ->
                    val optimizedTag = OptimizedTag(true)
                    optimizedTag.displayName = temp.tabName
                    optimizedTag.tabId = temp.tabId
                    // The city comes from the request's salecity, so a null request passes a null
                    // city into the URL.
                    optimizedTag.url = buildJumpUrl(temp.tabId, optimizedItem.displayName, optimizedItem.poid, requestModel?.salecity, temp.tabUrl)
                    tags.add(optimizedTag)
                }
                it.tags?.forEach { temp ->
                    val optimizedTag = OptimizedTag(false)
                    optimizedTag.displayName = temp.tagName
                    optimizedTag.tagType = temp.tagType
                    tags.add(optimizedTag)
                }
            }
            optimizedItem.optimizedTags = tags
            list?.add(optimizedItem)
        }
    }

    /**
     * For Default the caller's item receives the tags, and it must not be null because of the !!
     * below. For other types a new "<name>的旅行方式" item is built from the response's inputInfo. The
     * store channel combined with Complex adds nothing.
     */
    fun fillDefaultItem(optimizedItem: AssociationalOptimizedItem?, type: AssociationalType, responseType: MobileSuggestResponseType?, list: ArrayList<AssociationalOptimizedItem>?, cityId: Int?, channel: String?) {
        if (TextUtils.equals("store", channel) && type == AssociationalType.Complex) {
            return
        }
        val item: AssociationalOptimizedItem = if (type == AssociationalType.Default) {
            optimizedItem!!
        } else {
            val temp = AssociationalOptimizedItem(type)
            // If inputInfo is null the label reads "null的旅行方式".
            temp.displayName = "${responseType?.inputInfo?.displayName}的旅行方式"
            temp.poid = responseType?.inputInfo?.poid
            temp.searchType = responseType?.inputInfo?.searchType
            temp
        }
        val optimizedTags: ArrayList<OptimizedTag> = arrayListOf()
        if (!TextUtils.equals("store", channel)) {
            //tab
            responseType?.tabs?.forEach { temp ->
                val optimizedTag = OptimizedTag(true)
                optimizedTag.displayName = temp.tabName
                optimizedTag.tabId = temp.tabId
                optimizedTag.url = buildJumpUrl(temp.tabId, responseType?.inputInfo?.displayName, responseType?.inputInfo?.poid, cityId, temp.tabUrl)
                optimizedTags.add(optimizedTag)
            }
            //标签
            responseType?.inputInfo?.tags?.forEach { temp ->
                val optimizedTag = OptimizedTag(false)
                optimizedTag.displayName = temp.tagName
                optimizedTag.tagType = temp.tagType
                optimizedTags.add(optimizedTag)
            }
            // A non-Default row with no tabs and no tags is dropped, but a Default row is added
            // even when empty. On the store channel this check is skipped, and only Default can
            // reach it there.
            if (optimizedTags.size == 0 && type != AssociationalType.Default) {
                return
            }
        }
        item.optimizedTags = optimizedTags
        list?.add(item)
    }

    fun addSubDestinationItem(type: AssociationalType, responseType: MobileSuggestResponseType?, list: ArrayList<AssociationalOptimizedItem>?) {
        // The whole subSuggestItems list goes into a single row, and only when it is non-empty.
        val size = responseType?.subSuggestItems?.size ?: 0
        if (size > 0) {
            val item = AssociationalOptimizedItem(type)
            item.displayName = "${responseType?.inputInfo?.displayName}的经典目的地"
            item.optimizedDestinations = responseType?.subSuggestItems
            list?.add(item)
        }
    }

    fun convertBiWordItems(type: AssociationalType, biWordSuggestItemTypes: ArrayList<BiWordSuggestItemType>?, list: ArrayList<AssociationalOptimizedItem>?) {
        // The elvis operator binds tighter than <=, so this reads (size ?: 0) <= 0 and returns on
        // a null or empty list.
        if (biWordSuggestItemTypes?.size ?: 0 <= 0) {
            return
        }
        // Each bi-word entry becomes one row titled by its title, and its POIs become InputInfo
        // destinations holding only the name and the search name.
        biWordSuggestItemTypes?.forEach { it ->
            val item = AssociationalOptimizedItem(type)
            item.displayName = it.title
            val destinations = ArrayList<InputInfo>()
            if (it.pois != null && it.pois?.isNotEmpty() == true) {
                it.pois?.forEach { poi ->

                    val inputInfo = InputInfo()
                    inputInfo.displayName = poi.poiName
                    inputInfo.searchName = poi.searchName
                    destinations.add(inputInfo)
                }
            }
            item.optimizedDestinations = destinations
            // Entries with a null title or with no POIs are skipped.
            if (item.displayName != null && item.optimizedDestinations != null && item.optimizedDestinations?.isNotEmpty() == true) {
                list?.add(item)
            }
        }

    }

    /**
     * Dispatches on flag: null or 0 gives Head only, 1 gives mobile suggestions, 2 gives bi-word
     * rows and 3 gives a product row. Any other case falls through to the Head row at the end.
     */
    override fun buildItems(request: AssociationalRequestModel?, response: AssociationalResponseModel?, channel: String?): ArrayList<AssociationalOptimizedItem>? {
        val list: ArrayList<AssociationalOptimizedItem> = arrayListOf()
        if (response?.flag == null || response?.flag == 0) {
            val item = AssociationalOptimizedItem(AssociationalType.Head)
            item.displayName = request?.keyword
            list.add(item)
            return list
        }
        if (response?.flag == 1 && response?.mobileSuggestResponseType != null) {
            val mobileSuggestResponseType = response?.mobileSuggestResponseType
            // isSearchShow == 1 puts a Head row first, ahead of everything added below.
            if (mobileSuggestResponseType?.isSearchShow == 1) {
                val item = AssociationalOptimizedItem(AssociationalType.Head)
                item.displayName = request?.keyword
                list.add(item)
            }
            if (mobileSuggestResponseType?.inputInfo != null && mobileSuggestResponseType?.inputInfo?.displayName != null) {

                //处理城市：非126 tab 时不区分国家/省份与城市
                if (!request?.tab.equals("126")) {
                    // This writes into the response object itself. It means the country and city
                    // branches run only for tab "126", and a null request also clears both flags.
                    mobileSuggestResponseType?.inputInfo?.countryOrProvince = 0
                    mobileSuggestResponseType?.inputInfo?.city = 0
                }
                // For a country or province the order is: header, travel-mode row,
                // classic-destination row, then the visa row.
                if ((mobileSuggestResponseType?.inputInfo?.countryOrProvince == 1)) {
                    val item = AssociationalOptimizedItem(AssociationalType.Default)
                    item.displayName = mobileSuggestResponseType?.inputInfo?.displayName
                    item.poid = mobileSuggestResponseType?.inputInfo?.poid
                    item.searchType = mobileSuggestResponseType?.inputInfo?.searchType
                    item.upperName = mobileSuggestResponseType?.inputInfo?.upperName
                    list.add(item)
                    fillDefaultItem(null, AssociationalType.Complex, mobileSuggestResponseType, list, request?.salecity, channel)
                    addSubDestinationItem(AssociationalType.Complex, mobileSuggestResponseType, list)
                    addVisaItem(mobileSuggestResponseType, request, list)
                    return list
                } else if (mobileSuggestResponseType?.inputInfo?.city == 1) {
                    // For a city the order matches the country case, except that the
                    // mobileSuggestItems rows are inserted before the visa row.
                    val item = AssociationalOptimizedItem(AssociationalType.Default)
                    item.displayName = mobileSuggestResponseType?.inputInfo?.displayName
                    item.poid = mobileSuggestResponseType?.inputInfo?.poid
                    item.searchType = mobileSuggestResponseType?.inputInfo?.searchType
                    item.upperName = mobileSuggestResponseType?.inputInfo?.upperName
                    list.add(item)
                    fillDefaultItem(null, AssociationalType.Complex, mobileSuggestResponseType, list, request?.salecity, channel)
                    addSubDestinationItem(AssociationalType.Complex, mobileSuggestResponseType, list)
                    convertInputInfos(AssociationalType.Default, mobileSuggestResponseType?.mobileSuggestItems, list, request, channel)
                    addVisaItem(mobileSuggestResponseType, request, list)
                    return list
                }

                // This item is not added here: fillDefaultItem attaches its tags and appends it
                // even when it has none.
                val item = AssociationalOptimizedItem(AssociationalType.Default)
                item.displayName = mobileSuggestResponseType?.inputInfo?.displayName
                item.poid = mobileSuggestResponseType?.inputInfo?.poid
                item.searchType = mobileSuggestResponseType?.inputInfo?.searchType
                item.upperName = mobileSuggestResponseType?.inputInfo?.upperName
                fillDefaultItem(item, AssociationalType.Default, mobileSuggestResponseType, list, request?.salecity, channel)

                if (!TextUtils.equals("store", channel)) {
                    // Here subSuggestItems become individual rows, unlike addSubDestinationItem,
                    // which groups them into one row.
                    convertInputInfos(AssociationalType.Default, mobileSuggestResponseType?.subSuggestItems, list, request, channel)
                }
                convertInputInfos(AssociationalType.Default, mobileSuggestResponseType?.mobileSuggestItems, list, request, channel)


                return list

            }
            //走mobileSuggestItems
            if (mobileSuggestResponseType?.mobileSuggestItems != null) {
                // Reached when inputInfo or its displayName is null. A null mobileSuggestItems
                // list falls back to the keyword Head row.
                convertInputInfos(AssociationalType.Default, mobileSuggestResponseType?.mobileSuggestItems, list, request, channel)
            } else {
                val item = AssociationalOptimizedItem(AssociationalType.Head)
                item.displayName = request?.keyword
                list.add(item)
            }
            return list
        }
        if (response?.flag == 2 && response?.biWordSuggestResponseType != null) {
            // The store channel gets an empty list here rather than the Head fallback. A null
            // biWordSuggestResponseType falls through to the Head row.
            if (!TextUtils.equals("store", channel)) {
                convertBiWordItems(AssociationalType.Complex, response?.biWordSuggestResponseType?.suggestItems, list)
            }
            return list
        }

        if (response?.flag == 3 && response?.productResponseType != null) {
            // A product reply without a productName falls through to the Head row.
            if (response?.productResponseType?.productName != null) {
                if (!TextUtils.equals("store", channel)) {
                    val item = AssociationalOptimizedItem(AssociationalType.ProductId)
                    item.productResponseType = response?.productResponseType
                    list.add(item)
                }

                return list
            }
        }

        val item = AssociationalOptimizedItem(AssociationalType.Head)
        item.displayName = request?.keyword
        list.add(item)
        return list
    }

    /**
     * 签证信息展示
     */
    fun addVisaItem(type: MobileSuggestResponseType?, request: AssociationalRequestModel?, associationalOptimizedItems: ArrayList<AssociationalOptimizedItem>) {
        // The elvis operator binds tighter than >, so a null type or null visaType adds nothing.
        if (type?.visaType ?: 0 > 0) {
            val item = AssociationalOptimizedItem(AssociationalType.Visa)
            // The link uses the typed keyword and the sale city, not the inputInfo name shown in
            // the label.
            item.linkUrl = "/tourvisa/index.html#visa_list_b?keyword=${request?.keyword}&salecityid=${request?.salecity}"
            // Values 1, 2 and 3 pick the label suffix for visa, endorsement and Taiwan entry
            // permit.
            if (type?.visaType == 1) {
                item.displayName = "${type?.inputInfo?.displayName}签证"
            } else if (type?.visaType == 2) {
                item.displayName = "${type?.inputInfo?.displayName}签注"
            } else if (type?.visaType == 3) {
                item.displayName = "${type?.inputInfo?.displayName}入台证"
            }
            associationalOptimizedItems.add(item)
        }

    }

    override fun buildRequest(departCityId: Int, saleCityId: Int, type: String, keyword: String): AssociationalRequestModel {
        // "126" is the fallback for any unknown type, and it is the only tab for which buildItems
        // keeps the country and city flags.
        var requestType = "126"
        if (type == "tour") {
            requestType = "5"
        } else if (type == "diy") {
            requestType = "2"
        } else if (type == "local") {
            requestType = "1"
        } else if (type == "around") {
            requestType = "3"
        } else if (type == "store") { //认为是tour的子集
            requestType = "5"
        } else if (type == "pgroup") {
            requestType = "5"
        }

        val requestModel = AssociationalRequestModel()
        requestModel.departureCity = departCityId
        requestModel.salecity = saleCityId
        requestModel.tab = requestType
        requestModel.keyword = keyword
        // testVersion is always "B".
        requestModel.testVersion = "B"
        return requestModel
    }

}
