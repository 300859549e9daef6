/*
 * Loads the main detail of a vacation product and passes it to a DetailRenderer. loadProductDetail
 * stores the product id and cities in fields, buildRequestBody reads them together with the
 * current Wi-Fi state, and the body is posted asynchronously. parseProductDetail builds a
 * ProductInfoV5 from the Data node's BasicInfo, TagGroupInfo and MediaInfo sections and from
 * ResponseStatus.Errors, parsing each part on its own so one bad part does not lose the others.
 * isFull plays no part in the request and is only passed on to updateProductInfo.
 */
package ctrip.android.tour.vacationDetail.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.component.video.NetworkChangeReceiver;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.modelV4.MediaInfo;
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.view.DetailRenderer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailSender extends BaseSend {

    /**
     * Set by each loadProductDetail call and read by buildRequestBody, so the body describes the
     * latest call's product.
     */
    private int departCityId;
    private int saleCityId;
    private int productId;

    /**
     * 构建产品详情的输入参数
     */
    private String buildRequestBody() {

        JSONObject root = buildBaseJSONRequest();
        try {
            root.put("DepartureCityId", departCityId);
            root.put("ProductId", productId);
            root.put("SaleCityId", saleCityId);

            // 网络状态：Wifi 为 1，否则为 0
            root.put("NetWorkStatus", NetworkChangeReceiver.isWifi() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public void loadProductDetail(int saleCityId, int departCityId, int productId, final boolean isFull, final DetailRenderer renderer) {

        this.departCityId = departCityId;
        this.saleCityId = saleCityId;
        this.productId = productId;

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.VacationDetailV5,
                buildRequestBody(), new TourHttpCallBack() {
                    @Override
                    public void onFailure(TourHttpFailure tourHttpFailure) {
                        try {
                            // On failure the renderer gets onRequestFailed(5) instead of
                            // updateProductInfo.
                            renderer.onRequestFailed(5);
                            CTTourLogUtil.e("TourDetail", "VacationDetailV5Sender请求失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String responseBody) {

                        try {
                            // result can be null or partly filled; either way it reaches
                            // updateProductInfo with isFull unchanged.
                            ProductInfoV5 result = parseProductDetail(responseBody);
                            renderer.updateProductInfo(result, true, isFull);
                            CTTourLogUtil.e("TourDetail", "VacationDetailV5Sender请求成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private ProductInfoV5 parseProductDetail(String jsonString) {
        // An empty object is created first so that sections which do parse still come through when
        // another fails.
        ProductInfoV5 productDetailV5 = new ProductInfoV5();
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
            // The casts expect objects: if Data or ResponseStatus holds a string or an array, the
            // cast throws into the outer catch and the whole result becomes null, even if the
            // other node was fine.
            com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) jsonObject.get("Data");
            com.alibaba.fastjson.JSONObject json_ResponseStatus = (com.alibaba.fastjson.JSONObject) jsonObject.get("ResponseStatus");
            // 解析 Data 节点
            if (data != null) {
                // The sections are read as raw text and bound separately, each in its own try, so
                // a BasicInfo that fails to bind leaves basic info unset while tag groups and
                // media are still filled.
                String strBasicInfo = data.getString("BasicInfo");
                String strMediaInfo = data.getString("MediaInfo");
                String strTagGroupInfo = data.getString("TagGroupInfo");
                try {
                    BasicInfoV5 basicInfoV5 = com.alibaba.fastjson.JSONObject.parseObject(strBasicInfo, BasicInfoV5.class);
                    productDetailV5.setBasicInfoV5(basicInfoV5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    TagGroupInfo tagGroupInfo = JSON.parseObject(strTagGroupInfo, TagGroupInfo.class);
                    productDetailV5.setTagGroupInfo(tagGroupInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MediaInfo mediaInfo = JSON.parseObject(strMediaInfo, MediaInfo.class);
                    productDetailV5.setMediaInfo(mediaInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (json_ResponseStatus != null) {
                try {
                    // When ResponseStatus has no Errors array, getJSONArray returns null and
                    // toString throws; the catch leaves errors unset instead of failing the whole
                    // parse.
                    List<ctrip.android.tour.vacationDetail.modelV5.Error> errors = JSON.parseArray(json_ResponseStatus.getJSONArray("Errors").toString(),
                            ctrip.android.tour.vacationDetail.modelV5.Error.class);
                    productDetailV5.setErrors(errors);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Reached when the body is not JSON or a node has the wrong type; the renderer then
            // gets null rather than an empty object.
            productDetailV5 = null;
            e.printStackTrace();
        }

        return productDetailV5;
    }
}
