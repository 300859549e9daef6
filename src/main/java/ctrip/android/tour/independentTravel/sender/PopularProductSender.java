/*
 * Requests a ranked product list for a departure city and hands the parsed result to a callback.
 * getInstance lazily creates one shared sender. send adds both city ids to the base request, posts
 * it asynchronously, and turns the reply into either (true, list) or (false, null).
 */
package ctrip.android.tour.independentTravel.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.independentTravel.model.PopularProductInfoItem;
import ctrip.android.tour.util.citymanager.CurrentCityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the popular DIY products (the DIY ranking) for a departure city; the callback gets the List<PopularProductInfoItem>.
 */
public class PopularProductSender extends BaseSend {
    private static PopularProductSender instance;

    /**
     * The whole method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PopularProductSender getInstance() {
        if (instance == null) {
            instance = new PopularProductSender();
        }
        return instance;
    }

    public void send(int departureCityId, final CallBackObject callback) {
        JSONObject request = buildBaseJSONRequest();
        try {
            request.put("DepartureCityId", departureCityId);
            request.put("SaleCityId", CurrentCityManager.getSaleCityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.IndexSdpProductRanking, request.toString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // 'ProductList' is serialized back to a string and parsed into
                    // PopularProductInfoItem objects. A missing key gives null, and the exception
                    // that follows is reported as (false, null); an empty array succeeds with an
                    // empty list. An exception thrown by the callback itself is caught here too,
                    // so the callback then runs a second time with (false, null).
                    callback.CallbackFunction(true, JSON.parseArray(JSON.parseObject(response).getJSONArray("ProductList").toJSONString(), PopularProductInfoItem.class));
                } catch (Exception e) {
                    callback.CallbackFunction(false, null);
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                // A transport failure and a parse failure look the same to the caller.
                callback.CallbackFunction(false, null);
            }
        });
    }
}
