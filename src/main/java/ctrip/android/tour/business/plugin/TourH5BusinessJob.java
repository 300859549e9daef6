/*
 * Handles tour-specific JSON jobs sent by H5 and hybrid pages, keyed by a numeric job code string.
 * Each overload first passes the job to the base class, then acts on the codes it knows. Codes it
 * does not know get only the base handling. The H5Fragment overload covers city lookup, location
 * broadcast, page jumps and the floating IM view. The Fragment overload drives
 * VacationDetailNewFragment. City replies are built from CurrentCityManager's current state by
 * buildCityInfoJson.
 */
package ctrip.android.tour.business.plugin;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocation;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.extra.LocationCitySender;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.model.OverseaLocationInfo;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationDetailNew.VacationDetailNewFragment;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TourH5BusinessJob extends H5BusinessJob {

    @Override
    public void doBusinessJob(final String jobCode, final H5Fragment useFragment, JSONObject jsonObj, final BusinessResultListener listener) {
        super.doBusinessJob(jobCode, useFragment, jsonObj, listener);
        // 90001 re-sends the page's JSON as an app-internal location broadcast. A null payload is
        // ignored.
        if ("90001".equals(jobCode)) {
            // 发送位置信息广播
            if(jsonObj!=null){
                sendLocationInfoBroadcast(jsonObj);
            }
        } else if ("80035".equals(jobCode)) {
            // 80035 always answers with the stored city. If a city is already chosen it answers at
            // once. Otherwise it locates first and answers on success and on failure alike, so the
            // page never waits forever.
            if(CacheManager.isChoosedCity()){
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, buildCityInfoJson(), null);
            }else{
                // The fragment's activity must be a CtripBaseActivity, or this cast throws.
                LocationManager.startLocating(TourPageEnum.VacationHome, (CtripBaseActivity) useFragment.getActivity(),null, new LocationManager.LocationCallBack() {
                    @Override
                    public void success(LocationCityResponseModel model) {
                        listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, buildCityInfoJson(), null);
                    }

                    @Override
                    public void failure(CTLocation.CTLocationFailType failType) {
                        listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, buildCityInfoJson(), null);
                    }
                });
            }
        } else if ("80021".equals(jobCode) || "80022".equals(jobCode)) {
            // 这两个任务无需处理
        } else if ("80026".equals(jobCode)) { // 跳转到度假首页
            // 80026 opens the vacation home with back=home, using mUseActivity held by the base
            // class.
            Map<String, String> pagefromMap = new HashMap<>();
            pagefromMap.put("back", "home");
            PageSkipController.skipVacationHome(mUseActivity, null, pagefromMap);
        } else if ("80029".equals(jobCode)) {
            // Skipped when jsonObj is null, because toString is called on it directly.
            if (jsonObj != null) {
                Bus.callData(useFragment.getActivity(), "tourttd/getCity", jsonObj.toString());
            }
        } else if ("80023".equalsIgnoreCase(jobCode)) {
            // 80023 and 80033 pass the raw JSON to PlayOverseaLinkManager, built on the
            // application context.
            new PlayOverseaLinkManager(CtripBaseApplication.getInstance()).doH5Job(jsonObj);
        } else if ("80031".equalsIgnoreCase(jobCode)) {
            OverseaLocationInfo overseaLocationInfo = null;
            try {
                // A null jsonObj throws here and is caught, which leaves overseaLocationInfo null
                // and skips the whole job.
                overseaLocationInfo = JsonHelper.parseObject(jsonObj.toString(),
                        OverseaLocationInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (overseaLocationInfo != null) {
                // 缓存两小时
                CTTourDBCacheUtil.Companion.getInstance().put("departureCitySelected", "true", 7_200);

                boolean isOversea = overseaLocationInfo.getOversea();

                // A non-empty overseaH5 overrides the boolean: only "2" means oversea. For
                // example, getOversea() true with overseaH5 "1" gives false.
                if (!TextUtils.isEmpty(overseaLocationInfo.getOverseaH5()))
                    isOversea = TextUtils.equals("2", overseaLocationInfo.getOverseaH5());

                new LocationCitySender(overseaLocationInfo.getCityId(), isOversea)
                        .SendOversea(new BaseSend.CallBackObjectV2() {
                            @Override
                            public void CallbackFunction(boolean isSuccess, Object result) {
                                updateDepartureCity(isSuccess, (LocationCityResponseModel) result);
                            }

                            public void updateDepartureCity(boolean isSuccess, LocationCityResponseModel model) {
                                // isSuccess is never checked: any non-null result is stored as the
                                // departure and sale city, and a null result changes nothing.
                                if (null != model)
                                    CurrentCityManager.setCityModel4Departure(Double.valueOf(model.getLongitude()),
                                            Double.valueOf(model.getLatitude()),
                                            model.getDepartureCityId(), model.getDepartureCityName(), model.getSaleCityId(),
                                            model.getSaleCityName(), model.isInternal(), model.getProvinceId());
                            }
                        });
            }
        } else if ("80033".equalsIgnoreCase(jobCode)) {
            new PlayOverseaLinkManager(CtripBaseApplication.getInstance()).doIndependentTravelH5Job(jsonObj);
        } else if ("80034".equalsIgnoreCase(jobCode)) {
            if (jsonObj != null) {
                try {
                    // 80034 shows the floating IM view. groupBizType is read in its own try, so a
                    // failure there leaves "" and the view still opens. Any other failure is only
                    // logged.
                    String conversationType = CommonUtil.getJsonStr(jsonObj.toString(), "conversationType");
                    String logActionCode = CommonUtil.getJsonStr(jsonObj.toString(), "logActionCode");
                    String groupBizType = "";
                    try {
                        groupBizType = CommonUtil.getJsonStr(jsonObj.toString(), "groupBizType");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CommonUtil.callSuspendIMView(useFragment.getActivity(), conversationType, logActionCode, 0, 0, groupBizType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("80037".equalsIgnoreCase(jobCode)) {
            try {
                // 80037 removes the floating IM view, and any exception is only logged.
                CommonUtil.removeSuspendIMView(useFragment.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doBusinessJob(final String jobCode, final Fragment useFragment, JSONObject jsonObj,
                              final BusinessResultListener listener) {
        super.doBusinessJob(jobCode, useFragment, jsonObj, listener);
        // The codes below act only on a VacationDetailNewFragment. Other fragments get no reply
        // from this method.
        if ("80027".equals(jobCode)) {
            if (useFragment instanceof VacationDetailNewFragment) {
                ((VacationDetailNewFragment) useFragment).stickWebView();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObj, null);
            }
        } else if ("80030".equals(jobCode)) {
            if (useFragment instanceof VacationDetailNewFragment) {
                try {
                    // 80030 just echoes jsonObj back as a success.
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObj, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("80032".equals(jobCode)) {
            if (useFragment instanceof VacationDetailNewFragment) {
                ((VacationDetailNewFragment) useFragment).stickSelf();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObj, null);
            }
        } else if ("80036".equals(jobCode)) {
            try {
                if (useFragment instanceof VacationDetailNewFragment) {
                    // optInt gives 0 when "tab" is missing or not numeric. A null jsonObj throws
                    // here, is caught below, and no reply is sent.
                    int tab = jsonObj.optInt("tab");
                    ((VacationDetailNewFragment) useFragment).setTitleBarIndicator(tab);
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObj, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 构建返回给插件的城市json
     */
    private JSONObject buildCityInfoJson() {
        // Latitude and longitude are sent as strings through concatenation. The other values keep
        // the types CurrentCityManager returns. A JSONException stops the remaining puts, and the
        // partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("departureCityId", CurrentCityManager.getDepartureCityId());
            jsonObject.put("saleCityId", CurrentCityManager.getSaleCityId());
            jsonObject.put("locationCityId", CurrentCityManager.getLocationCityId());
            jsonObject.put("latitude", CurrentCityManager.getCurrentCityModel().getLatitude() + "");
            jsonObject.put("longitude", CurrentCityManager.getCurrentCityModel().getLongitude() + "");
            jsonObject.put("departureCityName", CurrentCityManager.getDepartureCityName());
            jsonObject.put("saleCityName", CurrentCityManager.getSaleCityName());
            jsonObject.put("locationCityName", CurrentCityManager.getLocationCityName());
            jsonObject.put("isInternal", CurrentCityManager.isInternal());
            jsonObject.put("coordinateType", CurrentCityManager.getCoordinateType());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject;
    }

    /**
     * 发送地理位置信息广播
     */
    private void sendLocationInfoBroadcast(JSONObject jsonObj) {
        Intent intent = new Intent();
        intent.setAction("CHAT_ACTION_LOCATION_INFO");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(CtripBaseApplication.getInstance().getPackageName());
        intent.putExtra("location_info", jsonObj.toString());
        CtripBaseApplication.getInstance().sendBroadcast(intent);
    }
}
