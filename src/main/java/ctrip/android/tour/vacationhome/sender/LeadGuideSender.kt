/*
 * Fetches one dynamic config entry and turns its value into a HomePageLeadGuideValue for
 * HomeView.initLeadGuideView. The reply's Data maps to HomePageLeadGuideInfo. The value of the
 * first appSettingList entry is itself a JSON string, so it is parsed a second time. A request
 * failure, or an empty settings list on the network path, sets the card count to 0. Cached replies
 * take the same parsing path, with no needCache switch, and are also passed with true.
 */
package ctrip.android.tour.vacationhome.sender

import com.alibaba.fastjson.JSON

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.HomePageLeadGuideInfo
import ctrip.android.tour.vacationhome.model.HomePageLeadGuideValue

import org.json.JSONObject

class LeadGuideSender {

    /**
     * The body holds only a KeyList with the single key "vhomenatural_desc". Unlike the other home
     * senders, it carries no SOA head and no city fields.
     */
    private fun buildRequestBody(): String {
        val requestKeyList = org.json.JSONArray()
        requestKeyList.put("vhomenatural_desc")

        val requestObject = JSONObject()
        requestObject.put("KeyList", requestKeyList)
        CTTourLogUtil.e(
            "xz",
            "VHCertificationSender:" + requestObject
        )
        return requestObject.toString()
    }

    /**
     * Sends to the TourDynamicConfig endpoint, with the departure city id as text as the trailing
     * argument. A null homeView still sends the request but discards every result.
     */
    fun loadLeadGuide(homeView: ctrip.android.tour.vacationhome.contract.HomeView?) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.TourDynamicConfig,
            buildRequestBody(),
            object : TourHttpCallBack() {
                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    CTTourLogUtil.e(
                        "xz",
                        "VHCertificationSender-onFailure:" + tourHttpFailure.toString()
                    )
                    // A failure hides the cards by setting the count to 0.
                    homeView?.setCardCount(0)
                }

                override fun onResponse(response: String) {
                    try {
                        CTTourLogUtil.e(
                            "xz",
                            "VHCertificationSender-onResponse:" + response
                        )
                        val bean = parseResponse(response)
                        // An empty appSettingList resets the card count to 0, as on failure.
                        val settings = bean?.appSettingList
                        if (settings != null && settings.isEmpty()) {
                            homeView?.setCardCount(0)
                            return
                        }
                        // A null bean or a null list leaves value null. The value string is parsed
                        // to a generic JSON object, serialized again, and then mapped onto
                        // HomePageLeadGuideValue. Any exception along this chain is swallowed by
                        // the catch, which leaves the view unchanged.
                        val value = settings?.get(0)?.value
                        val valueBean = com.alibaba.fastjson.JSONObject.parseObject(
                            com.alibaba.fastjson.JSONObject.parse(value).toString(),
                            HomePageLeadGuideValue::class.java
                        )
                        homeView?.initLeadGuideView(valueBean, true)
                    } catch (t: Exception) {
                    }
                }

                override fun onCacheResponse(cacheResponse: String?) {
                    super.onCacheResponse(cacheResponse)
                    try {
                        CTTourLogUtil.e(
                            "xz",
                            "VHCertificationSender-onCacheResponse:" + cacheResponse
                        )
                        val bean = parseResponse(cacheResponse)
                        // This path has no empty-list check, so an empty appSettingList makes
                        // get(0) throw. The catch then swallows it, which leaves both the view and
                        // the card count unchanged.
                        val value = bean?.appSettingList?.get(0)?.value
                        val valueBean = com.alibaba.fastjson.JSONObject.parseObject(
                            com.alibaba.fastjson.JSONObject.parse(value).toString(),
                            HomePageLeadGuideValue::class.java
                        )
                        // Cached data is passed with the same true flag as network data, so the
                        // view cannot tell the two apart.
                        homeView?.initLeadGuideView(valueBean, true)
                    } catch (t: Exception) {
                    }
                }
            },
            CurrentCityManager.getDepartureCityId().toString()
        )
    }

    /**
     * Extracts the Data object and maps it onto HomePageLeadGuideInfo. A malformed or null
     * response is printed in either step, and null is returned.
     */
    private fun parseResponse(response: String?): HomePageLeadGuideInfo? {
        var dataJson: com.alibaba.fastjson.JSONObject? = null
        var bean: HomePageLeadGuideInfo? = null
        try {
            dataJson = JSON.parseObject(response).getJSONObject("Data")
        } catch (t: Exception) {
            t.printStackTrace()
        }
        try {
            bean = com.alibaba.fastjson.JSONObject.parseObject(dataJson?.toString(), HomePageLeadGuideInfo::class.java)
        } catch (t: Exception) {
            CTTourLogUtil.e("xz", "parseResponseData" + t.toString())
            t.printStackTrace()
        }

        return bean
    }
}
