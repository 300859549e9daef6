/*
 * Requests destination data from the HomePageLookDestination endpoint and passes it to a HomeView.
 * buildRequestBody picks the page source and categories from isStrongPanel and indexes, then adds
 * city, location and an optional search key. loadLookDestination posts that body. The indexes
 * argument also picks the response path: with indexes, the parsed HomePageFloorExactData is
 * appended to the view; without them, it initializes the view. A failure scrolls the view to
 * section 0.
 */
package ctrip.android.tour.vacationhome.sender

import com.alibaba.fastjson.JSON

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.contract.HomeView
import ctrip.android.tour.vacationhome.model.HomePageFloorExactData

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class HomePageLookDestinationSender {

    private fun buildRequestBody(
        searchKey: String,
        isStrongPanel: Boolean,
        indexes: ArrayList<String>?
    ): String {
        val cateJSONArray = JSONArray()
        val extDataJSONArray = JSONArray()
        val requestJSON = JSONObject()
        // A strong panel with indexes sends them as integers, so ["3","5"] becomes [3,5]. A strong
        // panel without indexes sends the single string strongdestpannel. Otherwise PageFrom is
        // vhomedest and the category is hotdest. When isStrongPanel is false the body ignores
        // indexes, but they still choose append over init in the response.
        if (isStrongPanel) {
            requestJSON.put("PageFrom", "vhome")
            if (indexes != null) {
                for (i in indexes) {
                    // Each index must parse as an Int. A non-numeric entry throws
                    // NumberFormatException out of loadLookDestination before any request is sent.
                    cateJSONArray.put(i.toInt())
                }
            } else {
                cateJSONArray.put("strongdestpannel")
            }

        } else {
            requestJSON.put("PageFrom", "vhomedest")
            cateJSONArray.put("hotdest")
        }
        //head
        requestJSON.put("head", SOABodyHeadHelper.buildRequestHead(null))
        // Count is always 0 in this body.
        requestJSON.put("Count", 0)
        requestJSON.put("Category", cateJSONArray)
        requestJSON.put("DepartureCity", CurrentCityManager.getDepartureCityId())
        requestJSON.put("DepartureCityName", CurrentCityManager.getDepartureCityName())
        requestJSON.put("SaleCity", CurrentCityManager.getSaleCityId())
        requestJSON.put("SaleCityName", CurrentCityManager.getSaleCityName())
        requestJSON.put("Lat", CurrentCityManager.getCurrentCityModel()?.latitude ?: 0.0)
        requestJSON.put("Lon", CurrentCityManager.getCurrentCityModel()?.longitude ?: 0.0)
        // Only a non-empty search key adds an ExtData entry. For "" the ExtData key is still sent,
        // as an empty array.
        if ("" != searchKey) {
            val tagJson = JSONObject()
            tagJson.put("Key", "searchkey")
            tagJson.put("Value", searchKey)
            extDataJSONArray.put(tagJson)
        }
        requestJSON.put("ExtData", extDataJSONArray)

        CTTourLogUtil.e("xz", "HomePageLookDestinationSender:$requestJSON")
        return requestJSON.toString()
    }

    fun loadLookDestination(
        homeView: HomeView?,
        destName: String,
        isStrongPanel: Boolean,
        indexes: ArrayList<String>?
    ) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.HomePageLookDestination,
            buildRequestBody(destName, isStrongPanel, indexes),
            object : TourHttpCallBack() {

                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    homeView?.scrollToSection(0)
                }

                override fun onResponse(response: String) {
                    try {
                        if (indexes != null) {
                            val exactData: HomePageFloorExactData? = parseFloorData(
                                response
                            )
                            homeView?.appendFloorExactDataView(exactData, true)
                        } else {
                            val exactData: HomePageFloorExactData? = parseDestinationData(
                                response
                            )
                            homeView?.initFloorExactDataView(exactData, true)
                        }

                    } catch (e: Exception) {
                    }
                }
            },
            "${CurrentCityManager.getDepartureCityId()}_"
        )
    }

    /**
     * Extracts Data and maps it to HomePageFloorExactData in two separately guarded steps. A
     * mapping failure is also written to the tour log, and any failure returns null.
     */
    private fun parseFloorData(data: String?): HomePageFloorExactData? {
        var jsonObject: com.alibaba.fastjson.JSONObject? = null
        var exactData: HomePageFloorExactData? = null
        try {
            jsonObject = JSON.parseObject(data).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            exactData = com.alibaba.fastjson.JSONObject.parseObject(jsonObject?.toString(), HomePageFloorExactData::class.java)
        } catch (e: Exception) {
            CTTourLogUtil.e("xz", "parseResponseData$e")
            e.printStackTrace()
        }
        return exactData
    }


    /**
     * Follows the same steps as parseFloorData, and is used for the init path taken when no
     * indexes were given.
     */
    private fun parseDestinationData(data: String?): HomePageFloorExactData? {
        var jsonObject: com.alibaba.fastjson.JSONObject? = null
        var exactData: HomePageFloorExactData? = null
        try {
            jsonObject = JSON.parseObject(data).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            exactData = com.alibaba.fastjson.JSONObject.parseObject(jsonObject?.toString(), HomePageFloorExactData::class.java)
        } catch (e: Exception) {
            CTTourLogUtil.e("xz", "parseResponseData$e")
            e.printStackTrace()
        }
        return exactData
    }

}
