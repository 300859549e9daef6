/*
 * Requests price and detail data for a list of products, using the sale and departure city of a
 * search, then copies each returned detail onto the product with the same id. The constructor
 * builds one query entry per product from its id, departure city and bu type. buildRequestBody
 * wraps those entries with the request head and the search model's city ids. fetch posts the body
 * to the "search_detail" URL with a 20000 timeout and passes the result of parseResponse to the
 * callback. The input product list is updated in place and returned.
 */
package ctrip.android.tour.search_native.sender;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.search_native.pojo.SearchURLModel;
import ctrip.android.tour.sender.BaseSender;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.StringCallback;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.JsonUtil;
import ctrip.android.tour.viewmodel.search.Product;
import ctrip.android.tour.viewmodel.search.ProductDetail;
import ctrip.android.tour.viewmodel.vacationhome.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches search detail (price and product detail) for the given products.
 */
public class SearchDetailSender extends BaseSender<List<Product>> {
    /**
     * Supplies SaleCityId and VDepartureCityId. It is read only when the body is built, so changes
     * made to it between construction and fetch are the values that get sent.
     */
    private SearchURLModel searchUrlModel;
    private List<Product> products;

    /**
     * Built once per product in the constructor and sent as ProductInfoList.
     */
    private List<Map<String, Object>> productQueries;

    public SearchDetailSender(SearchURLModel searchURLModel, List<Product> products) {
        productQueries = new ArrayList<>();
        this.searchUrlModel = searchURLModel;
        this.products = products;
        for (Product product : products) {
            int id = product.getId();
            int departureCityId = product.getDepartureCityId();
            String buType = product.getBuType();
            Map<String, Object> item = new HashMap<>();
            item.put("productId", id);
            item.put("DepartureCityId", departureCityId);
            item.put("buType", buType);
            productQueries.add(item);
        }

    }

    @Override public String buildRequestBody() {

        // Any exception makes this method return null rather than a partial body, unlike
        // MyFavoritesSender. fetch passes whatever is returned straight to asyncPostWithTimeout.
        String result = null;
        try {
            Map<String, Object> source = new HashMap<>();
            source.put("head", JsonUtil.fromJson(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            source.put("contentType", "json");
            source.put("Version", DensityUtil.version);
            source.put("PlatformId", 1);
            source.put("SaleCityId", searchUrlModel.salecity);
            source.put("VDepartureCityId", searchUrlModel.scity);
            source.put("NetWorkStatus", 1);
            source.put("ProductInfoList", productQueries);
            result = JsonUtil.toJson(source);
            LogUtil.d("搜索详情请求参数 ： " + result);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * A null response returns the products unchanged. So does a missing root, data or
     * productInfoList. Otherwise every detail is checked against every product.
     */
    @Override public List<Product> parseResponse(String s) {
        if (null != s) {
            Root root = JsonUtil.fromJson(s, Root.class);
            if(root!=null && root.getData()!=null && root.getData().getProductInfoList()!=null) {


                List<ProductDetail> productDetailList = root.getData().getProductInfoList();
                for (int i = 0; i < productDetailList.size(); i++) {
                    for (int j = 0; j < products.size(); j++) {
                        // Each product whose id equals the detail's ProductID receives it, so
                        // duplicate ids in the input list all get the same detail object.
                        if (productDetailList.get(i).getProductID() == products.get(j).getId()) {
                            // Price is set before the detail. If setPrice throws, the exception is
                            // swallowed, that product keeps its previous detail, and matching goes
                            // on with the next product.
                            try {
                                products.get(j).setPrice(productDetailList.get(i).getPrice());
                                products.get(j).setProductDetail(productDetailList.get(i));
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            }

        }
        return products;
    }

    @Override public void fetch(final RequestSender.CountCallback<List<Product>> callback) {
        String url = ConfigManager.getInstance().getUrl("search_detail");
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, buildRequestBody(), new StringCallback() {
            @Override public void onSuccess(String s) {
                List<Product> parsed;
                try {
                    // An exception while parsing becomes a failure callback with null. Products
                    // already updated before the exception keep their changes.
                    parsed = parseResponse(s);
                } catch (Exception e) {
                    callback.onResult(false, null);
                    return;
                }
                callback.onResult(true, parsed);
                LogUtil.d("搜索详情接口调用成功" + "---------->");
            }

            @Override public void onFailure(Request request, IOException e) {
                callback.onResult(false, null);
                LogUtil.e("搜索详情接口调用失败" + "---------->" + e);
            }

        }, 20000);
    }

    /**
     * Response wrapper; only data.productInfoList is read.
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
     * Holds the per-product details returned by the server. Each detail is matched to a product by
     * ProductID in parseResponse.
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
