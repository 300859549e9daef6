/*
 * Fetches personalized recommended products for a sale city from the index_recommend endpoint and
 * wraps them in a single topic for the caller. getInstance returns one shared instance and stores
 * the given city on it at each call. When fetch runs, buildRequestBody reads that city together
 * with a request head and the cached client id. fetch posts asynchronously, decodes the reply as
 * UTF-8 and passes it to parseTopicList. The resulting list of TopicInfo, holding at most one
 * topic, goes to the callback.
 */
package ctrip.android.tour.home.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.viewmodel.vacationhome.PersonalizedProductInfo;
import ctrip.android.tour.viewmodel.vacationhome.TopicInfo;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTopicClient extends ResultCallbacks {
	/**
	 * Shared by all callers, so saleCityId reflects the most recent getInstance call.
	 */
	private static RecommendTopicClient instance = null;
	
	private int saleCityId;
	
	private RecommendTopicClient() {

	}

    /**
     * Creation is guarded by the VacationSettingClient.class monitor; the city assignment below
     * runs on every call, outside the lock.
     */
    public static RecommendTopicClient getInstance(int cityId) {
        if (instance == null) {
            synchronized (VacationSettingClient.class) {
                if (instance == null) {
                    instance = new RecommendTopicClient();
                }
            }
        }
        instance.saleCityId = cityId;
        
        return instance;
    }

    /**
     * head comes from CtripHTTPClient.buildRequestHead and Vid from the client_id attribute held
     * by BusinessController; both are read anew at each fetch rather than kept here.
     */
    private String buildRequestBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("head", CtripHTTPClient.buildRequestHead(null));
            json.put("Vid", BusinessController.getAttribute(CacheKeyEnum.client_id));
            json.put("SaleCityId", saleCityId);
            json.put("Channel", "APP");
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Builds one TopicInfo holding every item of Products as a PersonalizedProductInfo tagged with
     * ptype GUESS. Parsing is all or nothing: a missing required field in any item throws before
     * the topic is added. The caller then gets an empty list rather than a partial topic.
     */
    public ArrayList<TopicInfo> parseTopicList(String data) {
        ArrayList<TopicInfo> result = new ArrayList<TopicInfo>();
        try {
            JSONObject json = new JSONObject(data);
            JSONArray jsonArry = json.getJSONArray("Products");
            int count = jsonArry.length();
            TopicInfo info = new TopicInfo();
            // The fixed name and id 0 are set only when there are products. An empty Products
            // array still yields one TopicInfo, with an empty product list and no name or id set.
            if(count > 0){
                info.setTopicName("猜你喜欢");
                info.setTopicId(0);
            }
            ArrayList<PersonalizedProductInfo> productList = new ArrayList<PersonalizedProductInfo>();
            for (int i = 0; i < count; i++) {
                JSONObject productItem = jsonArry.getJSONObject(i);
                Integer productId = productItem.getInt("ProductId");
                // ImgUrl is the only optional field and defaults to an empty string; Title, Price,
                // Sbu, DepartCityId and PmRecommendStr must be present or the whole parse fails.
                String imageUrl = "";
                if(productItem.has("ImgUrl")){
                   imageUrl = productItem.getString("ImgUrl"); 
                }
                String productName = productItem.getString("Title");
                String price = productItem.getString("Price");
                // getInt also accepts a numeric string, and it throws if the value cannot be read
                // as a number.
                Integer sbu = productItem.getInt("Sbu");
                String departCity = productItem.getString("DepartCityId");
                String productDesc = productItem.getString("PmRecommendStr");
                PersonalizedProductInfo personalInfo = new PersonalizedProductInfo();
                personalInfo.setProductId(productId);
                personalInfo.setProductName(productName);
                personalInfo.setImgUrl(imageUrl);
                personalInfo.setDepartureCityId(departCity);
                personalInfo.setDiscountPrice(price);
                personalInfo.setSbuType(sbu);
                personalInfo.setProductDesc(productDesc);
                personalInfo.setPtype("GUESS");
                productList.add(personalInfo);
            }
            info.setProductInfoList(productList);
            result.add(info);
        } catch ( Exception e) {
            LogUtil.e("TAG", "简析失败---------->" + e.getMessage());
        }
        return result;
    }

    /**
     * A transport failure gives false with null. A body that is not JSON gives false through the
     * inner catch. Any JSON body gives true with the parsed list, which may be empty.
     */
    public void fetch(final ResultCallbacks.ObjectCallback callback) {
        String url = ApiRegistry.getInstance().getUrl("index_recommend");
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, buildRequestBody(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Response response) {
                byte[] bs;
                String str;
                try {
                    // Checked exceptions from reading or decoding the body skip the callback and
                    // are rethrown unchecked.
                    bs = response.body().bytes();
                    str = new String(bs, "utf-8");
                    try {
                        JSONObject json = new JSONObject(str);
                        if(json == null){
                            if (callback != null) {
                                callback.onResult(false, null);
                            }
                        }
                        ArrayList<TopicInfo> result = parseTopicList(str);
                        if ((callback != null) && (result != null)) {
                            callback.onResult(true, result);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                        e.printStackTrace();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, 20 * 1000);
    }
}
