/*
 * Submits a proposal order and reports the returned order id to a PriceCalendarCallback.
 * createProposalOrder stores requestType in a field, and buildOrderRequest assembles the JSON body
 * from that field, the passenger counts, the logged-in user and the optional city, date and
 * contact-form values. The post is sent asynchronously. On a reply, parseOrderId reads
 * Data.OrderId; on a transport failure, the callback gets Error.Order instead.
 */
package ctrip.android.tour.priceCalendar.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject as JSONObjectFast

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.priceCalendar.model.CityInfo
import ctrip.android.tour.priceCalendar.model.DepartInfo
import ctrip.android.tour.priceCalendar.model.Error
import ctrip.android.tour.priceCalendar.model.Form
import ctrip.android.tour.priceCalendar.model.PassengerInfo
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import ctrip.android.tour.vacationDetail.modelV4.XRecommend
import ctrip.business.login.User

import org.json.JSONException
import org.json.JSONObject

//创建订单
class ProposalOrderSender : BaseSend() {
    /**
     * Holds the RequestType for the current call: createProposalOrder sets it before the body is
     * built, and buildOrderRequest reads it.
     */
    private var requestType = 0

    //组装createProposalOrder接口请求数据
    private fun buildOrderRequest(
        isSbu: Boolean, passengerInfo: PassengerInfo,
        productId: Int, saleCityId: Int, departCity: CityInfo?, destinationCity: CityInfo?,
        departInfo: DepartInfo?, form: Form?
    ): String {
        val request = buildBaseJSONRequest()
        try {
            request.put("Uid", User.getUserID())
            //组装请求数据
            if (isSbu) {
                request.put("SbuType", 0) //抛出的SBU
            } else {
                request.put("SbuType", 1) //不抛SBU
            }
            request.put("ProductId", productId)//产品id
            request.put("SaleCityId", saleCityId)
            request.put("AdultNum", passengerInfo.adultCount)
            request.put("ChildNum", passengerInfo.childCount)
            request.put("RequestType", requestType)
            // Each nullable input falls back to a fixed default, an empty string for text and 0
            // for ids, so these keys are present even without a form, cities or a depart date.
            request.put("ContactName", form?.name ?: "")//联系人姓名
            request.put("ContactPhone", form?.phone ?: "")//联系人手机号
            // The email comes from the logged-in user's model rather than from the form.
            request.put("ContactEmail", User.getUserModel().email)//uid对应邮箱
            request.put("ContactCountryCode", form?.code ?: "")//手机区号
            request.put("ServerFrom", TourConfig.Version)
            //组装GuideProposalCriteria数据
            val guideProposalCriteria = JSONObject()
            //设置出发城市
            guideProposalCriteria.put("DepartCityId", departCity?.id ?: 0)
            request.put("DepartCityName", departCity?.name ?: "")
            //设置目的地
            request.put("DestinationCityId", destinationCity?.id ?: 0)
            request.put("DestinationCityName", destinationCity?.name ?: "")
            //设置行程开始时间
            request.put("DepartureStartDate", departInfo?.departDate ?: "")
            request.put("GuideProposalCriteria", guideProposalCriteria)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        //返回组装出来的json字符串
        return request.toString()
    }

    /**
     * 提交订单
     *
     * @param requestType createProposalOrder接口的 RequestType 参数
     */
    fun createProposalOrder(
        requestType: Int, isSbu: Boolean, passengerInfo: PassengerInfo, productId: Int,
        saleCityId: Int, departCity: CityInfo?, destinationCity: CityInfo?,
        departInfo: DepartInfo?, form: Form?,
        callback: PriceCalendarCallback?
    ) {
        // This must be assigned before buildOrderRequest is evaluated in the argument list below,
        // because that method reads the field.
        this.requestType = requestType
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR,
            RequestUrlsEnum.CreateProposalOrder,
            buildOrderRequest(
                isSbu, passengerInfo,
                productId, saleCityId, departCity, destinationCity, departInfo, form
            ),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    try {
                        // onOrderCreated gets true even when parseOrderId returns null, so a reply
                        // without Data.OrderId arrives as a successful null id.
                        val orderId = parseOrderId(response)
                        callback?.onOrderCreated(orderId, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    try {
                        callback?.onError(Error.Order)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Returns Data.OrderId as a string, or null when the reply does not parse, Data is absent or
     * OrderId is absent.
     */
    private fun parseOrderId(s: String): String? {
        val xRecommend = XRecommend()
        var jsonObject: JSONObjectFast? = null
        var orderId: String? = null
        try {
            jsonObject = JSON.parseObject(s).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (jsonObject != null) {
            try {
                orderId = jsonObject.getString("OrderId")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return orderId
    }
}
