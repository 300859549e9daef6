/*
 * Fetches schedule data for a list of products and stores each returned schedule on the product
 * with the same id. The constructor builds one query entry per product from its id, business type
 * and departure city. buildRequestBody adds the keyword and sale city from the SearchURLModel, and
 * sendRequest posts the body asynchronously. On success, parseResponse matches the returned items
 * to products, updates the caller's Product objects in place and returns the same list.
 */
package ctrip.android.tour.search.sender;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.network.ResponseCallback;
import ctrip.android.tour.search.model.FestivalAndScheduleModel;
import ctrip.android.tour.search.model.Product;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Proinfo4dynamicSender extends BaseSender<List<Product>> {
    private List<Product> products;
    /**
     * One entry per product, in list order, built once and sent as proKeyQuery.
     */
    private List<Map<String, Object>> queryList = new ArrayList<Map<String, Object>>();
    /**
     * Supplies kwd and salecity; it is read only when the body is built, so changes made before
     * sendRequest are picked up.
     */
    private SearchURLModel searchModel;

    public Proinfo4dynamicSender(List<Product> products, SearchURLModel searchModel) {
        this.products = products;
        this.searchModel = searchModel;
        for (Product product : products) {
            int productId = product.getId();
            Map<String, Object> productMap = new HashMap<String, Object>();
            productMap.put("id", productId);
            productMap.put("buType", product.getBuType());
            productMap.put("deptCity", product.getDepartureCityId());
            queryList.add(productMap);
        }
    }

    @Override
    public String buildRequestBody() {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        try {
            requestBody.put("head", JsonHelper.parseObject(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            requestBody.put("keyword", searchModel.kwd);
            requestBody.put("channel", "app");
            // salecity is parsed as an integer here. A non-numeric value throws, and the catch
            // then returns a body without saleCity and proKeyQuery.
            requestBody.put("saleCity", Integer.valueOf(searchModel.salecity));
            requestBody.put("proKeyQuery", queryList);
        } catch (Exception e) {
            return JsonHelper.toJson(requestBody);
        }
        return JsonHelper.toJson(requestBody);
    }

    @Override
    public List<Product> parseResponse(String responsestring) {
        // A null response leaves the products unchanged and still returns them.
        if (responsestring != null) {
            Root root = JsonHelper.parseObject(responsestring, Root.class);
            List<FestivalAndScheduleModel> festival = root.getItems();
            // Each item is compared with every product, so a product matched by several items
            // keeps the schedule of the last one.
            for (int i = 0; i < festival.size(); i++) {
                for (int j = 0; j < products.size(); j++) {
                    try {
                        // The item's proKey map must hold an Integer under "id". Its text form is
                        // compared with the product id, so an Integer 456 matches product 456. A
                        // missing proKey or a non-Integer id throws, and only that pair is
                        // skipped.
                        if (String.valueOf((Integer) (festival.get(i).getProKey().get("id"))).equals("" + products.get(j).getId())) {
                            products.get(j).setSchedule(festival.get(i).getSchedule());
                        }
                    } catch (Exception e) {
                        // entries without a usable id are skipped
                    }
                }
            }
        }
        return products;
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<List<Product>> callback) {
        String url = AppConfig.getInstance().getUrl("proinfo4dynamic");
        CtripHTTPClient client = CtripHTTPClient.getNewClient();
        // A fresh client posts the body asynchronously with a timeout argument of 20000. Failures
        // report no list, and parse errors are turned into failures below.
        client.asyncPostWithTimeout(url, buildRequestBody(), new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onResult(false, null);
                LogUtil.e("班期接口调用失败---------->" + e);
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
                LogUtil.e("班期接口调用成功---------->" + responsestring);
            }
        }, 20000);
    }

    /**
     * Response wrapper; parseResponse reads only items from it.
     */
    static class Root extends BasePojo {
        private List<FestivalAndScheduleModel> items;

        public List<FestivalAndScheduleModel> getItems() {
            return items;
        }

        public void setItems(List<FestivalAndScheduleModel> items) {
            this.items = items;
        }

    }
}
