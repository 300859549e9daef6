/*
 * Posts the device's cached location, a previous geohash and optional filters to the nearby
 * user-list endpoint and delivers the users parsed from the collectionUsers array to a callback.
 * The full constructor reads the cached coordinates at construction, so a sender built earlier
 * posts that older position. requestNearbyUsers builds the body, posts it and runs parseUserList
 * on the reply. It reports success only with a list, and the post's handle is stored in request.
 */
package ctrip.android.tour.map.nearby;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.map.info.UserPropertyDtoInfo;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：附近同路请求
 */
public class NearbyUserListSender extends BaseSend {
    private static final String logTag = "tourmapdev" + NearbyUserListSender.class.getName();
    double latitude;
    double longitude;
    /**
     * Sent as preGeoHash; org.json removes a key whose value is null, so a null geoHash leaves the
     * key out.
     */
    String geoHash;
    private boolean goWithFlag;
    private boolean sameCity;
    private boolean assistanceFlag;
    private List userTypes;
    private String gender;
    private List decades;

    private CTHTTPRequest request;

    public NearbyUserListSender() {
    }

    public NearbyUserListSender(String geoHash, boolean goWithFlag, String gender, List decades, List userTypes,
            boolean sameCity, boolean assistanceFlag) {
        // Read once here; later location updates do not reach this instance, and the no-argument
        // constructor leaves both at 0.0.
        this.latitude = CTLocationUtil.getCachedLatitude();
        this.longitude = CTLocationUtil.getCachedLongitude();
        this.geoHash = geoHash;
        this.goWithFlag = goWithFlag;
        this.gender = gender;
        this.decades = decades;
        this.userTypes = userTypes;
        this.sameCity = sameCity;
        this.assistanceFlag = assistanceFlag;
    }

    /**
     * Flags appear only when true, lists only when non-empty and gender only when non-null. Unlike
     * the collection request, no radius or provide value is sent.
     */
    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            jsonObject.put("longitude", longitude + "");
            jsonObject.put("latitude", latitude + "");
            jsonObject.put("preGeoHash", geoHash);
            if (goWithFlag) {
                jsonObject.put("goWithFlag", goWithFlag);
            }
            if (sameCity) {
                jsonObject.put("isSameCity", sameCity);
            }
            // userTypes and decades must be non-null. A null list throws, and the catch sends only
            // the fields put before it. For a userTypes list of size 2 the loop runs with i = 0
            // and 1.
            if (userTypes.size() >= 1) {
                JSONArray userTypeJsonArray = new JSONArray();
                for (int i = 0; i <= userTypes.size() - 1; i++) {
                    userTypeJsonArray.put(userTypes.get(i));
                }
                jsonObject.put("userTypes", userTypeJsonArray);
            }
            if (gender != null) {
                jsonObject.put("gender", gender);
            }
            if (decades.size() >= 1) {
                JSONArray decadeJsonArray = new JSONArray();
                for (int i = 0; i <= decades.size() - 1; i++) {
                    decadeJsonArray.put(decades.get(i));
                }
                jsonObject.put("decades", decadeJsonArray);
            }
            if (assistanceFlag) {
                jsonObject.put("assistanceFlag", assistanceFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Maps the reply's collectionUsers array to UserPropertyDtoInfo objects. A non-JSON reply or a
     * missing array is logged and gives null, and an empty array gives an empty list.
     */
    public ArrayList<UserPropertyDtoInfo> parseUserList(String response) {
        ArrayList<UserPropertyDtoInfo> userPropertyDtoInfos = new ArrayList<>();

        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            String userArrayStr = jsonObject.getJSONArray("collectionUsers").toJSONString();
            userPropertyDtoInfos = (ArrayList<UserPropertyDtoInfo>) JSON.parseArray(userArrayStr, UserPropertyDtoInfo.class);
        } catch (Exception e) {
            userPropertyDtoInfos = null;
            CTTourLogUtil.e(logTag, "parseResponseData函数()中，解析失败---->" + e.toString());
        }
        return userPropertyDtoInfos;
    }

    /**
     * Success is reported only with a non-null list. parseUserList catches its own errors, so a
     * parse failure here is reported as a failure with a null list.
     */
    public void requestNearbyUsers(final BaseSend.CallBackObject callback) {
        this.request = TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_MAP,
                RequestUrlsEnum.IndexNearbyUserList, buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure failure) {
                        if (callback != null) {
                            callback.CallbackFunction(false, null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        CTTourLogUtil.e(logTag, "请求返回的数据：" + response);
                        try {
                            ArrayList<UserPropertyDtoInfo> userPropertyDtoInfos = NearbyUserListSender.this
                                    .parseUserList(response);
                            if (callback != null && userPropertyDtoInfos != null) {
                                callback.CallbackFunction(true, userPropertyDtoInfos);
                            } else if (callback != null) {
                                callback.CallbackFunction(false, null);
                            }
                        } catch (Exception e) {
                            // Only reached when the callback throws, which makes it run again with
                            // false.
                            if (callback != null) {
                                callback.CallbackFunction(false, null);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }
}
