/*
 * Posts a location, a search radius and optional filters to the nearby user-collections endpoint
 * and hands the parsed collections to a callback. The filters are companion and assistance flags,
 * same-city, gender, age decades and user types. The constructor fixes all of these, and
 * requestNearbyCollections builds the body from them and posts it. It then parses the
 * userCollections array with parseCollections and reports success only with a list. The handle of
 * the latest post is kept for cancelRequest.
 */
package ctrip.android.tour.map.nearby;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.map.info.UserCollectionDtoInfo;
import ctrip.android.tour.util.log.CTTourLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取群组接口
 */
public class NearbyUserCollectionSender extends BaseSend {
    private static final String logTag = "tourmapdev" + NearbyUserCollectionSender.class.getName();
    private CTHTTPRequest request;

    /**
     * Sent as strings in the body, while radius goes in as a number.
     */
    double longitude;
    double latitude;
    /**
     * 请求半径
     */
    double radius = 5000;
    /**
     * These flags go into the body only when true, so false is expressed by leaving the key out.
     */
    boolean goWithFlag;
    boolean sameCity;
    boolean assistanceFlag;
    /**
     * Raw lists whose elements are copied into JSON arrays as they are; both must be non-null by
     * the time the body is built.
     */
    List userTypes;
    String gender;
    List decades;

    public NearbyUserCollectionSender() {
    }

    /**
     * Replaces the default radius of 5000 with the argument. Only the no-argument constructor
     * keeps 5000, and it also leaves both lists null.
     */
    public NearbyUserCollectionSender(double longitude, double latitude, double radius, boolean goWithFlag,
            boolean assistanceFlag, String gender, List decades, boolean sameCity, List userTypes) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.goWithFlag = goWithFlag;
        this.gender = gender;
        this.decades = decades;
        this.userTypes = userTypes;
        this.sameCity = sameCity;
        this.assistanceFlag = assistanceFlag;
    }

    /**
     * Puts head, coordinates, radius and the fixed provide value, then whichever filters are set.
     * An exception stops at the failing put, and the fields placed before it are still sent.
     */
    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            jsonObject.put("longitude", longitude + "");
            jsonObject.put("latitude", latitude + "");
            jsonObject.put("radius", radius);
            jsonObject.put("provide", "android");
            if (goWithFlag) {
                jsonObject.put("goWithFlag", goWithFlag);
            }
            if (gender != null) {
                jsonObject.put("gender", gender);
            }

            // A null decades list throws here. The catch then leaves out decades, userTypes,
            // isSameCity and assistanceFlag, while earlier fields stay. For decades [1980, 1990]
            // the body gets "decades":[1980,1990].
            if (decades.size() >= 1) {
                JSONArray decadeJsonArray = new JSONArray();
                // i <= size - 1 visits every index from 0 to size - 1, the same as i < size; for
                // size 2 it runs i = 0 and 1.
                for (int i = 0; i <= decades.size() - 1; i++) {
                    decadeJsonArray.put(decades.get(i));
                }
                jsonObject.put("decades", decadeJsonArray);
            }
            if (userTypes.size() >= 1) {
                JSONArray userTypeJsonArray = new JSONArray();
                for (int i = 0; i <= userTypes.size() - 1; i++) {
                    userTypeJsonArray.put(userTypes.get(i));
                }
                jsonObject.put("userTypes", userTypeJsonArray);
            }

            if (sameCity) {
                jsonObject.put("isSameCity", sameCity);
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
     * Maps the reply's userCollections array to UserCollectionDtoInfo objects. A reply that is not
     * JSON or lacks the array throws, is logged, and gives null. An empty array gives an empty
     * list.
     */
    public ArrayList<UserCollectionDtoInfo> parseCollections(String response) {
        ArrayList<UserCollectionDtoInfo> userCollectionDtoInfos = new ArrayList<UserCollectionDtoInfo>();
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            String userCollectionStr = jsonObject.getJSONArray("userCollections").toJSONString();
            userCollectionDtoInfos = (ArrayList<UserCollectionDtoInfo>) JSON.parseArray(userCollectionStr,
                    UserCollectionDtoInfo.class);
        } catch (Exception e) {
            userCollectionDtoInfos = null;
            CTTourLogUtil.e(logTag, "parseResponseData函数()中，解析失败---->" + e.toString());
        }
        return userCollectionDtoInfos;
    }

    public void requestNearbyCollections(final BaseSend.CallBackObject callback) {
        this.request = TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_MAP,
                RequestUrlsEnum.IndexNearbyUserCollections, buildRequestBody(), new TourHttpCallBack() {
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
                            ArrayList<UserCollectionDtoInfo> userCollectionDtoInfos = NearbyUserCollectionSender.this
                                    .parseCollections(response);
                            // Success is reported only with a non-null list. A parse failure
                            // is reported as a failure.
                            if (callback != null) {
                                callback.CallbackFunction(userCollectionDtoInfos != null, userCollectionDtoInfos);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                // Runs only if the callback throws on the success path, so the
                                // callback is called a second time with false.
                                callback.CallbackFunction(false, null);
                            }
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 取消上次的请求
     */
    public void cancelRequest() {
        // Runs off the calling thread. It reads the request field at this call, so it stops the
        // latest request made before then.
        if (request != null) {
            final CTHTTPRequest requestToCancel = request;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TourServerSenderManager.cancelRequest(requestToCancel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
