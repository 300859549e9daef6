/*
 * Sends the home-page coupon requests. The Type picks both the endpoint and the request body, and
 * the reply is parsed into a Coupon for the list types or a status code for the take types.
 * requestCoupon stores promotionId in a field that buildRequestJson reads later, so the two steps
 * must run in that order within a call. Results reach the CallBackObject as true with the parsed
 * value on a reply, or as false with null or -1 on a network failure.
 */
package ctrip.android.tour.vacationhome.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.vacationhome.model.Coupon;
import ctrip.android.tour.vacationhome.model.CouponInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页优惠券领取请求
 */
public class VacationIndexCouponSender extends BaseSend {

    /**
     * CouponList and SDPList load coupons, while TakeCoupon and TakeCouponSDP claim one by
     * promotion id.
     */
    public enum Type {
        CouponList,
        TakeCoupon,
        SDPList,
        TakeCouponSDP,
    }

    private int promotionId;

    public void requestCoupon(TourSenderModuleCode moduleCode, final Type type, int promotionId, final CallBackObject callback) {
        this.promotionId = promotionId;  //领取存入当前属性
        // GuideTakeCoupon is the default endpoint; a null type keeps it, and buildRequestJson then
        // adds no window key.
        RequestUrlsEnum urlEnum = RequestUrlsEnum.GuideTakeCoupon;
        if (type == Type.TakeCoupon || type == Type.TakeCouponSDP) {
            //领取
            urlEnum = RequestUrlsEnum.GuideTakeCoupon;
        } else if (type == Type.CouponList) {
            //预加载
            urlEnum = RequestUrlsEnum.GuidePreCouponList;
        } else if (type == Type.SDPList) {
            urlEnum = RequestUrlsEnum.IndexCouponSdp;
        }
        TourServerSenderManager.asyncPostWithTimeout(moduleCode, urlEnum, buildRequestJson(type), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A type matching neither branch, that is null, gets no callback.
                    if (type == Type.CouponList || type == Type.SDPList) {
                        Coupon coupon = parseCoupon(response);
                        callback.CallbackFunction(true, coupon);
                    } else if (type == Type.TakeCoupon || type == Type.TakeCouponSDP) {
                        int status = parseStatus(response);
                        callback.CallbackFunction(true, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                try {
                    if (type == Type.CouponList || type == Type.SDPList) {
                        callback.CallbackFunction(false, null);
                    } else if (type == Type.TakeCoupon || type == Type.TakeCouponSDP) {
                        // -1 marks a network failure, distinct from the 0 that parseStatus returns
                        // when the reply has no readable status.
                        callback.CallbackFunction(false, -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the integer status field. It returns 0 when the reply is not JSON or lacks status,
     * because a missing value throws on unboxing and the exception is caught.
     */
    private int parseStatus(String response) {
        com.alibaba.fastjson.JSONObject jsonObject = null;
        int status = 0;
        try {
            jsonObject = JSON.parseObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (jsonObject != null) {
                status = jsonObject.getInteger("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Builds a Coupon from couponList and imageUrl. Returns null when the reply is not JSON or
     * lacks couponList, because the list lookup then throws before the Coupon is created.
     */
    private Coupon parseCoupon(String response) {
        com.alibaba.fastjson.JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Coupon coupon = null;
        try {
            if (jsonObject != null) {
                List<CouponInfo> couponInfoList = JSON.parseArray(jsonObject.getJSONArray("couponList").toJSONString(), CouponInfo.class);
                String imgUrl = jsonObject.getString("imageUrl");
                coupon = new Coupon();
                coupon.setCouponList(couponInfoList);
                coupon.setImageUrl(imgUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coupon;
    }

    /**
     * Percent2 and SDP2Home select the window for the two coupon families, and only the take types
     * add promotionId. For example, TakeCouponSDP with id 5 sends windowKey SDP2Home and
     * promotionId 5.
     */
    private String buildRequestJson(final Type type) {
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("Version", TourConfig.Version);
            requestJsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null));
            if (type == Type.CouponList) {
                requestJsonObject.put("windowKey", "Percent2");
            } else if (type == Type.TakeCoupon) {
                requestJsonObject.put("windowKey", "Percent2");
                requestJsonObject.put("promotionId", promotionId);
            } else if (type == Type.SDPList) {
                requestJsonObject.put("windowKey", "SDP2Home");
            } else if (type == Type.TakeCouponSDP) {
                requestJsonObject.put("windowKey", "SDP2Home");
                requestJsonObject.put("promotionId", promotionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJsonObject.toString();
    }

}
