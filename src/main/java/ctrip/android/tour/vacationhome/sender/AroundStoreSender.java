/*
 * Fetches nearby-store data for the vacation home card. Both entry points, Send for a callback and
 * loadAroundStores for a FlowView, first deliver any model cached under the key
 * crmStoreGetNearbyStore. They then post the request built by buildRequest, parse the reply with
 * parseAroundStores, deliver the result and cache it under the same key. A caller can therefore
 * receive two results per call: the cached one at once and the network one later.
 */
package ctrip.android.tour.vacationhome.sender;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.SimpleBaseSender;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationhome.contract.FlowView;
import ctrip.android.tour.vacationhome.model.AroundStoreResponseModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AroundStoreSender extends SimpleBaseSender {
    @Override
    public Object parseResponseData(String s) {
        return parseAroundStores(s);
    }

    @Override
    public String buildRequest() {

        // The request is built as a map and then serialized, so an exception midway leaves only
        // the keys already added, for example head and coordType without a city.
        Map request = new HashMap<>();
        try {
            request.put("head", JsonHelper.parseObject(SOABodyHeadHelper.buildRequestHead(null).toString(), HashMap.class));
            request.put("coordType", CurrentCityManager.getCurrentCityModel().getCoordinateType());
            // When the located city equals the departure city, the request carries the located
            // city and the cached coordinates. Otherwise it names only the departure city and
            // sends no coordinates.
            if (CurrentCityManager.getLocationCityId() == CurrentCityManager.getDepartureCityId()) {
                if (CTLocationUtil.getCachedCtripCity() != null
                        && CTLocationUtil.getCachedCtripCity().CityEntities != null
                        && CTLocationUtil.getCachedCtripCity().CityEntities.size() > 0) {
                    // Uses the first city entity of the cached location result, falling back to
                    // the departure city id when no entity is cached.
                    request.put("cityId", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityID);
                } else {
                    request.put("cityId", CurrentCityManager.getDepartureCityId());
                }
                request.put("latitude", CTLocationUtil.getCachedCoordinate().latitude);
                request.put("longitude", CTLocationUtil.getCachedCoordinate().longitude);
            } else {
                request.put("cityId", CurrentCityManager.getDepartureCityId());
            }
        } catch (Exception e) {

        }

        return JsonHelper.toJson(request);
    }

    /**
     * Reads the Data object of the reply into the model. Any parse error is logged and null is
     * returned, and callers pass that null on as a successful result.
     */
    public AroundStoreResponseModel parseAroundStores(String response) {
        AroundStoreResponseModel model = null;
        try {
            JSONObject json = new JSONObject(response);
            model = JsonHelper.parseObject(json.getJSONObject("Data").toString(), AroundStoreResponseModel.class);
        } catch (Exception e) {
            CTTourLogUtil.d("周边门店返回数据解析失败");
        }
        return model;
    }

    @Override
    public void Send(final BaseSend.CallBackObjectV2 callback) {
        try{
            AroundStoreResponseModel cacheData=(AroundStoreResponseModel)CTTourDBCacheUtil.Companion.getInstance().getAsObject("crmStoreGetNearbyStore",AroundStoreResponseModel.class);
            if(cacheData!=null){
                callback.CallbackFunction(true,cacheData);
            }
        }catch (Exception e){
            CTTourLogUtil.e(e.getMessage());
        }
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.CrmStoreGetNearbyStore, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // delivered prevents a second, failure callback when the callback itself or the
                // caching throws after the result was handed over.
                boolean delivered = false;
                try {
                    AroundStoreResponseModel model = parseAroundStores(response);
                    delivered = true;
                    // The parsed model, which may be null, is delivered before it is cached, so
                    // the next call can show it before the network returns.
                    callback.CallbackFunction(true,model);
                    CTTourLogUtil.d("周边门店接口调用成功"+response);
                    //缓存门店数据
                    CTTourDBCacheUtil.Companion.getInstance().put("crmStoreGetNearbyStore", model);
                } catch (Exception e) {
                    if (!delivered) {
                        callback.CallbackFunction(false,null);
                    }
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                // A network failure reports false with no model; any cached result already
                // delivered stays with the caller.
                callback.CallbackFunction(false,null);
            }
        });

    }

    /**
     * 获取门店数据
     */
    public void loadAroundStores(final FlowView flowView) {
        // Same cache-then-network flow as Send, but results go to flowView.initAroundStore. A null
        // model is passed when the request fails or when parsing throws before delivery.
        try{
            AroundStoreResponseModel cacheData=(AroundStoreResponseModel)CTTourDBCacheUtil.Companion.getInstance().getAsObject("crmStoreGetNearbyStore",AroundStoreResponseModel.class);
            if(cacheData!=null && flowView!=null){
                flowView.initAroundStore(cacheData,true);
            }
        }catch (Exception e){
            CTTourLogUtil.e(e.getMessage());
        }
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.CrmStoreGetNearbyStore, buildRequest(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                boolean delivered = false;
                try {
                    AroundStoreResponseModel model = parseAroundStores(response);
                    delivered = true;
                    flowView.initAroundStore(model, true);
                    CTTourLogUtil.d("周边门店接口调用成功"+response);
                    //缓存门店数据
                    CTTourDBCacheUtil.Companion.getInstance().put("crmStoreGetNearbyStore", model);
                } catch (Exception e) {
                    if (!delivered) {
                        flowView.initAroundStore((AroundStoreResponseModel) null, true);
                    }
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                flowView.initAroundStore((AroundStoreResponseModel) null, true);
            }
        });
    }

}
