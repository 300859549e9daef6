/*
 * Asks the server for favorite records on a list of products and attaches each returned record to
 * the product with the same id. The constructor turns every product into one query entry holding
 * its id and a business type. buildRequestBody wraps those entries with the request head and fixed
 * platform fields, and sendRequest posts that body asynchronously. On success, parseResponse
 * writes the records into the same Product objects given to the constructor and returns that list,
 * so the caller sees the updates on its own objects.
 */
package ctrip.android.tour.search.sender;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.network.ResponseCallback;
import ctrip.android.tour.search.model.MyFavorites;
import ctrip.android.tour.search.model.Product;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 我的收藏
 *
 */
public class MyFavoritesSender extends BaseSender<List<Product>> {
    /**
     * The caller's own list: parseResponse updates its elements in place and returns this same
     * list as the result.
     */
    private List<Product> products;
    /**
     * Filled once by the constructor, one map per product in list order, and sent unchanged as
     * QueryList.
     */
    private List<Map<String, Object>> queryList = new ArrayList<Map<String, Object>>();

    /**
     * 我的收藏列表信息
     *
     * @param products
     */
    public MyFavoritesSender(List<Product> products) {
        this.products = products;
        for (Product product : products) {
            int productId = product.getId();
            Map<String, Object> productMap = new HashMap<String, Object>();
            productMap.put("ProductId", productId);
            // Type -2 maps to VIEW_HOTEL, both -4 and 1 map to PLANE_HOTEL, and every other value,
            // 0 included, falls back to GROUP_TRAVEL.
            if(product.getType()==-2){
                productMap.put("BizType", "VIEW_HOTEL");
            }else if(product.getType()==-4){
                productMap.put("BizType","PLANE_HOTEL");
            }else if(product.getType()==1){
                productMap.put("BizType","PLANE_HOTEL");
            }else{
                productMap.put("BizType", "GROUP_TRAVEL");
            }
            queryList.add(productMap);
        }
    }

    @Override
    public String buildRequestBody() {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        // If any step throws, the catch serializes whatever was put so far, so the body can lack
        // later keys such as QueryList.
        try {
            requestBody.put("head", JsonHelper.parseObject(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            requestBody.put("contentType", "json");
            requestBody.put("Version", DensityUtil.version);
            requestBody.put("PlatformId", 1);
            requestBody.put("QueryList", queryList);
        } catch (Exception e) {
            return JsonHelper.toJson(requestBody);
        }
        return JsonHelper.toJson(requestBody);
    }

    @Override
    public List<Product> parseResponse(String responsestring) {
        // A null response leaves every product untouched and still returns the list.
        if (responsestring != null) {
            Root root = JsonHelper.parseObject(responsestring, Root.class);
            List<MyFavorites.MyFavorite> resultList = root.getResultList();
            // Each returned record is checked against every product, with ids compared as strings,
            // so a product with id 123 matches a ProductID of "123". When several records share an
            // id, the last one wins.
            for (int i = 0; i < resultList.size(); i++) {
                for (int j = 0; j < products.size(); j++) {
                    if (resultList.get(i).getProductID().equals("" + products.get(j).getId())) {
                        products.get(j).setMyFavorite(resultList.get(i));
                    }
                }
            }
        }

        return products;
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<List<Product>> callback) {
        String url = AppConfig.getInstance().getUrl("is_my_favorites");
        CtripHTTPClient client = CtripHTTPClient.getNewClient();
        // A new client is made for each call, and the request runs asynchronously with a timeout
        // argument of 20000. It reports only through the callback below.
        client.asyncPostWithTimeout(url, buildRequestBody(), new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reports no list at all, rather than the unchanged products.
                callback.onResult(false, null);
                LogUtil.e("我的收藏列表接口调用失败---------->" + e);
            }

            @Override
            public void onSuccess(String responsestring) {
                // Parse exceptions become onResult(false, null). The callback's own success call
                // is outside the catch, so it runs only once.
                List<Product> result;
                try {
                    result = parseResponse(responsestring);
                } catch (Exception e) {
                    callback.onResult(false, null);
                    return;
                }
                callback.onResult(true, result);
                LogUtil.e("我的收藏列表接口调用成功---------->" + responsestring);
            }
        }, 20000);

    }

    /**
     * Response wrapper filled by JsonHelper; parseResponse reads only resultList from it.
     */
    static class Root extends BasePojo {
        private List<MyFavorites.MyFavorite> resultList;

        public List<MyFavorites.MyFavorite> getResultList() {
            return resultList;
        }

        public void setResultList(List<MyFavorites.MyFavorite> resultList) {
            this.resultList = resultList;
        }

    }
}
