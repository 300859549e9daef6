/*
 * Opens the shared city selector, set up for tour destinations, from a Uri's query parameters, and
 * handles the user's pick. openDistrictList drops rapid repeat calls and moves to the UI thread.
 * openCitySelector reads biz, searchTip, districtId and isOverSeas, picks the current destination,
 * and builds a config from a downloader, a search model, a location handler and a callback. The
 * single biz string from the Uri goes to every one of these and to the storage calls made on
 * selection. When a city is picked, its JSON extension is decoded and the model inside is stored
 * as current, added to history and broadcast through sendEvent.
 */
package ctrip.android.tour.business.districtlist

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.tour.util.FastDoubleClickUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.UrlUtils
import ctrip.business.cityselector.CTCitySelectorManager
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.cityselector.data.CTCitySelectorConfig
import ctrip.business.cityselector.data.CTCitySelectorSearchModel
import org.json.JSONObject

object CTTourDistrictSelectorManager {

    const val DISTRICT_KEY_TEMP = "tour_destination_common_temp_cache"
    const val DISTRICT_KEY = "tour_destination_common_cache"
    const val HISTORY_DATA_PRE_FIX = "tour_destination_history_cache"

    /**
     * 旅游
     */
    const val QueryBizEnumVacation = "Vacation"

    const val QueryBizEnumActivity = "Activity"

    /**
     * 门票
     */
    const val QueryBizEnumTicket = "Ticket"
    const val QueryBizEnumPguider = "Pguider"


    fun openDistrictList(activity: CtripBaseActivity, uri: Uri) {
        // A second call under the same key within 1000 ms returns at once, so a double tap opens
        // only one selector.
        if (FastDoubleClickUtil.isFastDoubleClick("8", 1000)) return
        // The selector is always opened on the UI thread, so callers on other threads can use this
        // safely.
        activity.runOnUiThread {
            openCitySelector(activity, uri)
        }
    }


    private fun openCitySelector(activity: CtripBaseActivity, uri: Uri) {
        // If the query cannot be split, the map is empty and every parameter below takes its
        // default.
        val paramsMap: Map<String, String> = try {
            UrlUtils.splitQuery(uri)
        } catch (e: Exception) {
            HashMap()
        }
        // A missing or empty biz becomes "", and that value still reaches the downloader, the
        // handler, the search extension and the storage calls.
        val biz = if (TextUtils.isEmpty(paramsMap["biz"])) "" else paramsMap["biz"]!!
        var searchTip = "全球城市（如北京/beijing/bj）"
        try {
            if (!TextUtils.isEmpty(paramsMap["searchTip"])) {
                searchTip = paramsMap["searchTip"]!!
            }
        } catch (e: Exception) {
        }
        // -1 marks "not given": toInt throws on "" or non-numeric text, the exception is
        // swallowed, and -1 stays.
        var districtId = -1
        try {
            val id = if (TextUtils.isEmpty(paramsMap["districtId"])) "" else paramsMap["districtId"]!!
            districtId = id.toInt()
        } catch (e: Exception) {
        }
        var isOverSeas = -1
        try {
            val isOverSeasText = if (TextUtils.isEmpty(paramsMap["isOverSeas"])) "" else paramsMap["isOverSeas"]!!
            isOverSeas = isOverSeasText.toInt()
        } catch (e: Exception) {
        }

        // Both numbers must parse, or the stored mapping is used instead. Example:
        // districtId=2&isOverSeas=1 builds a model with isOverSeas true, while isOverSeas=0 or any
        // value other than 1 counts as domestic.
        val currentDistrict = if (districtId == -1 || isOverSeas == -1) {
            currentDestinationFromMapping()
        } else {
            TourDistrictModel().apply {
                this.districtId = districtId
                this.isOverSeas = isOverSeas == 1
            }
        }
        val searchModel = CTCitySelectorSearchModel().apply {
            searchFragmentClz = TourDistrictSearchSuggestListFragment::class.java
            extension = biz
            this.hintText = searchTip
            this.emptyResultText = "抱歉，查询无结果或暂未开通该地区"
        }

        // With no current district, the selector is given a null current city.
        val currentCity = if (currentDistrict != null) {
            CTCitySelectorCityModel().apply {
                globalId = currentDistrict.districtId
                name = currentDistrict.displayName
                fullName = currentDistrict.displayName
                eName = currentDistrict.eName

                var mainland = !currentDistrict.isOverSeas
                isMainLand = if (mainland) 1 else 0
                isHKMoTW = if (currentDistrict.isHkMoTw) 1 else 0
            }
        } else {
            null
        }

        // The flag is true unless a current district exists and is overseas, so a null district
        // counts as domestic.
        val downloader = TourDistrictListDataDownloader(biz, !(currentDistrict != null && currentDistrict.isOverSeas))
        val handler = TourDistrictLocationHandler(activity, biz)

        val config = CTCitySelectorConfig.Builder()
            .setBizType("10650037845")
            .setTitle("选择目的地")
            .setCTCitySelectorDataDownloader(downloader)
            .setCTCitySelectorCurrentCity(currentCity)
            .setCTCitySelectorSearchModel(searchModel)
            .setCallback(object : CTCitySelectorConfig.CTCitySelectorCallback {
                override fun onSelected(cityModel: CTCitySelectorCityModel?) {
                    if (cityModel != null) {
                        // The handler is flagged before the extension is checked, so it is set
                        // even when the extension is empty or fails to parse.
                        handler.userClicked = true

                        //更新历史并存储当前城市+埋点，更新selection
                        val extension = cityModel.extension
                        if (!TextUtils.isEmpty(extension)) {
                            // Any parse failure is printed and swallowed, and the
                            // current-destination, history and event steps are then skipped.
                            try {
                                val extModel =
                                    JsonHelper.parseObject(extension, TourDistrictExtensionModel::class.java)

                                val extraModel = JSON.parseObject(extModel.extra)
                                val type = extraModel.getString("dtype")
                                // A null responseModel skips all three steps. Otherwise the model
                                // is stored as current, saved to history and then broadcast, in
                                // that order.
                                extModel.responseModel?.let {
                                    setCurrentDestination(biz, it)
                                    saveUserSelectionToHistory(biz, it)
                                    sendEvent(it)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // Cancelling leaves all state unchanged.
                override fun onCancel() {
                }
            })
            .setCTCitySelectorCityLocationHandler(handler)
            .build()
        CTCitySelectorManager.open(activity, config)
    }

    /**
     * Seven fields of the model are put into one JSON object. It is sent to the event center under
     * "tour_destination_info", and the same string is stored under domain "ottd" with a lifetime
     * argument of 60*60*2 = 7200.
     */
    fun sendEvent(model: TourDistrictModel) {
        try {
            val obj = JSONObject()
            obj.apply {
                put("firstLetter", model.firstLetter)
                put("districtId", model.districtId)
                put("name", model.name)
                put("displayName", model.displayName)
                put("pinYin", model.pinYin)
                put("isOverSeas", model.isOverSeas)
                put("isHkMoTw", model.isHkMoTw)
            }
            CtripEventCenter.getInstance().sendMessage("tour_destination_info", obj)
            // The store runs after the broadcast, so if the broadcast throws, nothing is stored;
            // the error is only printed.
            CTStorage.getInstance().set("ottd", "OTTD_SELECTED_DISTRICT_CITY", obj.toString(), 60 * 60 * 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
