/*
 * Requests price and detail data for a list of products and attaches each returned ProductDetail,
 * with its price, to the product of the same id. The constructor turns every product into an entry
 * of id, departure city and business type. buildRequestBody adds the sale and departure city from
 * the SearchURLModel plus fixed platform and network fields, and sendRequest posts the body and
 * hands the response to parseResponse. Results are written into the Product objects the caller
 * passed in, and that same list is returned.
 */
package ctrip.android.tour.search.sender;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.network.ResponseCallback;
import ctrip.android.tour.search.model.Product;
import ctrip.android.tour.search.model.ProductDetail;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDetailSender extends BaseSender<List<Product>> {
    /**
     * The caller's list; its elements receive prices and details in place.
     */
    private List<Product> products;
    /**
     * Built once in the constructor, one map per product in list order, and sent as
     * ProductInfoList.
     */
    private List<Map<String, Object>> productMaps = new ArrayList<Map<String, Object>>();
    private SearchURLModel searchModel;

    public SearchDetailSender(SearchURLModel searchModel, List<Product> products) {
        this.searchModel = searchModel;
        this.products = products;
        for (Product product : products) {
            int productId = product.getId();
            int DepartureCityId = product.getDepartureCityId();
            String buType = product.getBuType();
            Map<String, Object> productMap = new HashMap<String, Object>();
            productMap.put("productId", productId);
            productMap.put("DepartureCityId", DepartureCityId);
            productMap.put("buType", buType);//供搜索详情使用
            productMaps.add(productMap);
        }
    }

    @Override
    public String buildRequestBody() {
        // Any exception while building or serializing makes this method return null instead of a
        // partial body.
        String postData=null;
        try {
            Map<String, Object> requestBody = new HashMap<String, Object>();
            requestBody.put("head", JsonHelper.parseObject(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            requestBody.put("contentType", "json");
            requestBody.put("Version", DensityUtil.version);
            requestBody.put("PlatformId", 1);
            // salecity and scity are sent as stored in the SearchURLModel, with no integer
            // conversion.
            requestBody.put("SaleCityId", searchModel.salecity);
            requestBody.put("VDepartureCityId", searchModel.scity);
            requestBody.put("NetWorkStatus", 1);
            requestBody.put("ProductInfoList", productMaps);
            postData=JsonHelper.toJson(requestBody);
            LogUtil.d("搜索详情请求参数 ： "+postData);
        } catch (Exception e) {
            postData=null;
        }
        return postData;
    }

    @Override
    public List<Product> parseResponse(String responsestring) {
        if (responsestring != null) {
            Root root = JsonHelper.parseObject(responsestring, Root.class);
            // Each level is checked, so a response without data or without productInfoList leaves
            // the products unchanged and still returns them.
            if(root!=null&&root.getData()!=null&&root.getData().getProductInfoList()!=null){
                List<ProductDetail> productDetails = root.getData().getProductInfoList();
                for (int i = 0; i < productDetails.size(); i++) {
                    for (int j = 0; j < products.size(); j++) {
                        // Ids are compared directly with == rather than as strings. Every detail
                        // is checked against every product, and a later detail with the same id
                        // overwrites an earlier one.
                        if (productDetails.get(i).getProductID() ==  products.get(j).getId()) {
                            // setPrice runs first, so a failure in setProductDetail comes after
                            // the price has already been set.
                            try {
                                products.get(j).setPrice(productDetails.get(i).getPrice());
                                products.get(j).setProductDetail(productDetails.get(i));
                            } catch (Exception e) {
                                // a detail that cannot be applied leaves the product unchanged
                            }
                        }
                    }
                }
            }
        }

        return products;
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<List<Product>> callback) {
        String url = AppConfig.getInstance().getUrl("search_detail");
        CtripHTTPClient client = CtripHTTPClient.getNewClient();
        // A fresh client posts asynchronously with a timeout argument of 20000. A null body from
        // buildRequestBody is passed on as it is.
        client.asyncPostWithTimeout(url, buildRequestBody(), new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reports no list at all, rather than the unchanged products.
                callback.onResult(false, null);
                LogUtil.e("搜索详情接口调用失败---------->" + e);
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
                // Only the fact of success is logged, not the response text.
                LogUtil.d("搜索详情接口调用成功---------->");
            }
        }, 20000);

    }

    /**
     * Response wrapper: data holds the productInfoList that parseResponse walks.
     */
    static class Root extends BasePojo {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

    }
    /**
     * Serializable holder for the product detail list inside data; parseResponse treats a null
     * list as no results.
     */
    static class Data implements Serializable {
        private List<ProductDetail> productInfoList;

        public List<ProductDetail> getProductInfoList() {
            return productInfoList;
        }

        public void setProductInfoList(List<ProductDetail> productInfoList) {
            this.productInfoList = productInfoList;
        }

    }
}
