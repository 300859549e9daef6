/*
 * Asks the server which of the given products are favorites and writes each returned favorite
 * record back onto the matching product. The constructor turns every product id into one query
 * entry, and each entry carries the same fixed BizType. fetch posts the JSON from buildRequestBody
 * to the configured "is_my_favorites" URL with a 20000 timeout. On success, parseResponse matches
 * the results to products by id. The caller's own product list is changed in place and then handed
 * to the callback.
 */
package ctrip.android.tour.search_native.sender;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.sender.BaseSender;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.StringCallback;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.JsonUtil;
import ctrip.android.tour.viewmodel.search.MyFavorites;
import ctrip.android.tour.viewmodel.search.Product;
import ctrip.android.tour.viewmodel.vacationhome.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries the favorite state of the given products and attaches it to them.
 */
public class MyFavoritesSender extends BaseSender<List<Product>> {

    /**
     * This is the caller's list, held by reference; parseResponse sets favorites on its elements
     * and returns this same list.
     */
    private List<Product> products;
    /**
     * Built once in the constructor, one map per product in list order, and sent unchanged as
     * QueryList.
     */
    private List<Map<String, Object>> favoriteQueries;

    public MyFavoritesSender(List<Product> products){
        favoriteQueries = new ArrayList<>();
        this.products = products;
        for (Product product : products){
            int id = product.getId();
            Map<String,Object> item = new HashMap<>();
            item.put("ProductId",id);
            item.put("BizType","PLANE_HOTEL");
            favoriteQueries.add(item);
        }
    }

    @Override public String buildRequestBody() {
        Map<String,Object> source = new HashMap<>();
        try {
            // The request head is turned into a string and parsed back into a map, so that it
            // nests as a JSON object inside the body.
            source.put("head",JsonUtil.fromJson(CtripHTTPClient.buildRequestHead(null).toString(),HashMap.class));
            source.put("contentType","json");
            source.put("Version", DensityUtil.version);
            source.put("PlatformId",1);
            source.put("QueryList",favoriteQueries);
        } catch (Exception e) {
            // whatever was filled in so far is still sent
        }
        return JsonUtil.toJson(source);
    }

    /**
     * A null response returns the products untouched. Each result is checked against every product
     * by comparing id text, so product id 42 matches ProductID "42". A product with no matching
     * result keeps whatever favorite it had before. If several results match one product, the last
     * one wins.
     */
    @Override public List<Product> parseResponse(String s) {
        if (null != s) {
            Root root = JsonUtil.fromJson(s, Root.class);
            List<MyFavorites.MyFavorite> list = root.getResultList();
            for(int i=0;i<list.size();i++){
                for(int j=0;j<products.size();j++){
                    if(list.get(i).getProductID().equals(""+products.get(j).getId())){
                        products.get(j).setMyFavorite(list.get(i));
                    }
                }
            }

        }
        return products;
    }

    @Override public void fetch(final RequestSender.CountCallback<List<Product>> callback) {
        String url = ConfigManager.getInstance().getUrl("is_my_favorites");
        CtripHTTPClient.getNewClient()
                .asyncPostWithTimeout(url, buildRequestBody(), new StringCallback() {
                    @Override public void onSuccess(String s) {
                        List<Product> parsed;
                        try {
                            parsed = parseResponse(s);
                        } catch (Exception e) {
                            // An exception while parsing is reported as a failure with null data.
                            // Products matched before the exception still keep their new favorite.
                            callback.onResult(false, null);
                            return;
                        }
                        callback.onResult(true, parsed);
                        LogUtil.e("我的收藏列表接口调用成功" + "---------->"+s);
                    }

                    @Override public void onFailure(Request request, IOException e) {
                        callback.onResult(false, null);
                        LogUtil.e("我的收藏列表接口调用失败" + "---------->"+e);
                    }

                }, 20000);
    }

    /**
     * Response wrapper; only resultList is read here.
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
