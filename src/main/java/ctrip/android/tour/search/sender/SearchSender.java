/*
 * Builds JSON search requests for a travel product search service, posts them over HTTP and turns
 * the JSON replies into SearchModel objects ready for display. The setters gather the user's
 * choices (price, dates, sort, page, typed filter groups) in filterAllFormal, and buildRequest
 * combines them with searchURLModel into the request body. Each build is kept in
 * searchRequestModel so that failtraceCode can attach it to a trace log when the reply's ack is
 * not "Success". Send parses full results through parseResponseData, which also records server
 * variables, prefer filters, the total and the first model seen; filterSend only refreshes filter
 * data, and simpleSend only reads the total. The fields are written to a Parcel and read back in
 * the same order, so the search state can be handed between components.
 */
package ctrip.android.tour.search.sender;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.business.request.StringHttpCallback;
import ctrip.android.tour.search_native.enu.FilterEnum;
import ctrip.android.tour.search_native.enu.Sort;
import ctrip.android.tour.search.model.Filter;
import ctrip.android.tour.search.model.Item;
import ctrip.android.tour.search.model.PreferFilter;
import ctrip.android.tour.search.model.Product;
import ctrip.android.tour.search.model.SearchModel;
import ctrip.android.tour.search.model.Server;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.search.requestmodel.Client;
import ctrip.android.tour.search.requestmodel.Filtered;
import ctrip.android.tour.search.requestmodel.ParameterFiltered;
import ctrip.android.tour.search.requestmodel.ParameterItem;
import ctrip.android.tour.search.requestmodel.PoiType;
import ctrip.android.tour.search.requestmodel.ReturnType;
import ctrip.android.tour.search.requestmodel.SearchRequestModel;
import ctrip.android.tour.search.util.SearchTypeUtil;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.abtest.TourABTestManager;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSender extends ApiRequest implements Parcelable {
    /**
     * Search context (type, tab, cities, keyword, poid) that buildRequest reads; parseResponseData
     * may fill in its poid and kwd from the server reply.
     */
    private SearchURLModel searchURLModel;

    /**
     * The user's current filter selections. The setters write here, buildRequest copies from here,
     * and configData lights matching items from here.
     */
    private Filtered filterAllFormal = new Filtered();

    /**
     * Decides whether buildRequest asks for the return type "count" or "All"; each send method
     * sets it just before building.
     */
    private boolean isSearchProductCount = false;

    /**
     * First successfully parsed model; parseResponseData stores a model only while this is null,
     * so later pages and filters keep the first result unless the setter replaces it.
     */
    private SearchModel originalSearchModel;

    /**
     * When true, buildRequest overrides the tab-specific list and asks for only three filter
     * groups.
     */
    private boolean isFilter = false;

    /**
     * The "total" from the most recent model parsed by parseResponseData.
     */
    private int totalCount = 0;

    private List<PreferFilter> preferFilterList;

    /**
     * Taken from the VIP-USER server variable; true only when that value is the string "true".
     */
    private boolean isHighLevelUser;

    private String currentCity;

    /**
     * Taken from the CURRENT-DEST-NAME server variable; configCommonProducts uses it as the type
     * name of products whose type is 0.
     */
    String currentDestName;

    /**
     * The most recently built request; replaced on every buildRequest call and attached to failure
     * trace logs.
     */
    SearchRequestModel searchRequestModel;


    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every later field. A fresh list is created before readList fills it.
     */
    protected SearchSender(Parcel in) {
        searchURLModel = (SearchURLModel) in.readSerializable();
        filterAllFormal = (Filtered) in.readSerializable();
        isSearchProductCount = in.readByte() != 0;
        originalSearchModel = (SearchModel) in.readSerializable();
        isFilter = in.readByte() != 0;
        totalCount = in.readInt();
        preferFilterList = new ArrayList<>();
        in.readList(preferFilterList, PreferFilter.class.getClassLoader());
        isHighLevelUser = in.readByte() != 0;
        currentCity = in.readString();
        currentDestName = in.readString();
        searchRequestModel = (SearchRequestModel) in.readSerializable();
    }


    /**
     * Stores the built-in default name the first time it is read while still null; a
     * CURRENT-CITY-NAME value parsed later replaces it.
     */
    public String getCurrentCity() {
        if (currentCity == null) {
            currentCity = "上海"; //default city name
        }
        return currentCity;
    }

    public String getCurrentDestName() {
        return currentDestName;
    }

    public boolean isHighLevelUser() {
        return isHighLevelUser;
    }

    public List<PreferFilter> getPreferFilterList() {
        return preferFilterList;
    }

    public void setFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public SearchModel getOriginalSearchModel() {
        return originalSearchModel;
    }

    public void setOriginalSearchModel(SearchModel originalSearchModel) {
        this.originalSearchModel = originalSearchModel;
    }

    public Filtered getFilterAllFormal() {
        return filterAllFormal;
    }

    /**
     * Returns the live list inside filterAllFormal, so changes a caller makes to it go into the
     * next request.
     */
    public List<ParameterFiltered> getFilteredsFormal() {
        return filterAllFormal.getFiltered();
    }

    public void setFilterAllFormal(Filtered filterAllFormal) {
        this.filterAllFormal = filterAllFormal;
    }

    public SearchSender(SearchURLModel searchURLModel) {
        this.searchURLModel = searchURLModel;
    }

    /**
     * A null bound is kept as null, and buildRequest then leaves that bound out of the request.
     */
    public void setPrice(Integer minPrice, Integer maxPrise) {
        filterAllFormal.setMinPrice(minPrice);
        filterAllFormal.setMaxPrice(maxPrise);
    }

    public void setBeginDate(String beginDate) {
        filterAllFormal.setBeginDate(beginDate);
    }

    public void setEndDate(String endDate) {
        filterAllFormal.setEndDate(endDate);
    }

    /**
     * Replaces the group for one filter type. It removes the first group with an equal type, and
     * breaking right after the removal keeps the loop from going on over a changed list. A new
     * group is added only when items is non-empty, so passing null or an empty list clears that
     * type. A null type changes nothing.
     */
    public void setFiltered(String type, List<ParameterItem> items) {
        if (type != null) {
            for (ParameterFiltered pm : filterAllFormal.getFiltered()) {
                if (type.equals(pm.getType())) {
                    filterAllFormal.getFiltered().remove(pm);
                    break;
                }
            }
            if (items != null && items.size() != 0) {
                filterAllFormal.getFiltered().add(new ParameterFiltered(type, items));
            }
        }
    }

    public void setPromotion(Integer value) {
        filterAllFormal.setPromotion(value);
    }

    /**
     * The page index also sets the module number of listed products and affects whether
     * recommended products are requested.
     */
    public void setPageIndex(int pageIndex) {
        filterAllFormal.setPageIndex(pageIndex);
    }

    public int getPageIndex() {
        return filterAllFormal.getPageIndex();
    }

    public void setSort(int type) {
        filterAllFormal.setSort(type);
    }


    /**
     * Turns searchURLModel and filterAllFormal into the JSON request body and keeps the model in
     * searchRequestModel. optimalTab becomes the isResearch flag; isClickAllTab forces the "ALL"
     * page variable and the tab "A126". Returns "" when there is no URL model. The nested and
     * outer catch blocks swallow exceptions, so whatever was filled in before a failure is still
     * serialized.
     */
    private String buildRequest(boolean optimalTab, boolean isClickAllTab) {
        if (searchURLModel == null) return "";
        String result = null;
        searchRequestModel = new SearchRequestModel();
        try {
            // The common request head is turned into a JSON string and parsed back into a map for
            // the model's head field.
            searchRequestModel.setHead(JsonHelper.parseObject(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            Client client = new Client();
            client.setSource("NVacationMobileAndroid");
            client.setCid(ClientID.getClientID());
            client.setCip(DensityUtil.getClientIp());
            client.setUid(User.getUserID());
            client.setDevice(DeviceInfoUtil.getTelePhoneIMEI());
            client.setTrace("None");
            // The CURRENT-PAGE variable is the uppercased search type; "diy" or a click on the all
            // tab overrides it to "ALL". For example, searchtype "group" gives "GROUP" and "diy"
            // gives "ALL".
            List<Map<String, Object>> variables = new ArrayList<>();
            Map<String, Object> item = new HashMap<>();
            item.put("key", "CURRENT-PAGE");
            item.put("value", searchURLModel.searchtype.toUpperCase());
            if ("diy".equals(searchURLModel.searchtype)) {
                item.put("value", "ALL");
            }

            if (isClickAllTab) {
                item.put("value", "ALL");
            }
            variables.add(item);
            HashMap<String, Object> env = new HashMap<>();
            env.put("key", "envCode");
            env.put("value", TourABTestManager.getEnvCode());
            variables.add(env);
            client.setVariables(variables);
            searchRequestModel.setClient(client);
            PoiType poiType = new PoiType(searchURLModel);
            searchRequestModel.setPoiType(poiType);
            ReturnType returnType = new ReturnType();
            try {
                if (isSearchProductCount) {
                    returnType.setType("count");
                } else {
                    returnType.setType("All");
                }

                // Recommended products are requested only on page 1 with sort code 8; page 2 with
                // the same sort gives false.
                if (getPageIndex() == 1 && filterAllFormal.getSort() == 8) {
                    returnType.setRecommendProduct(true);
                } else {
                    returnType.setRecommendProduct(false);
                }

                if (optimalTab) {
                    returnType.setisResearch(true);
                } else {
                    returnType.setisResearch(false);
                }

                // The filter groups requested depend on the tab: a short list for the all tab, a
                // DIY-specific list, or a longer default list. isFilter then replaces whichever
                // was chosen.
                if (SearchTypeUtil.isAllTab(searchURLModel.tab)) {
                    returnType.setFilters("ProductLine,SaleDepartureStat,TravelDays,ProviderBrand,DepartureDate,OnSale,Promotion");
                } else if (SearchTypeUtil.isDiyTab(searchURLModel.tab)) {
                    returnType.setFilters("ProductLine,AOD,SaleDepartureStat,TravelDays,DIYX,ProductLevel,ADHotelBrand,ADHotelArea,ADIsDirectFlight,ADSuitPersons,ADLineCharacteristic,ProviderBrand,DepartureDate,OnSale,Promotion");
                } else {
                    returnType.setFilters("ProductLine,AOD,SaleDepartureStat,TravelDays,ProductPattern,ProductLevel,ADNSpecialProject,ADNLineCharacteristic,ADSuitPersons,ProviderBrand,ServicesTag,DepartureDate,OnSale,Promotion");
                }
                if (isFilter) {
                    returnType.setFilters("ProductLine,TravelDays,SaleDepartureStat");
                }
            } catch (Exception e) {
            }
            searchRequestModel.setReturnType(returnType);

            Filtered filtered = new Filtered();

            // The all tab is sent as "A126"; other tabs are passed through as given.
            if (SearchTypeUtil.isAllTab(searchURLModel.tab)) {
                filtered.setTab("A126");
            } else {
                filtered.setTab(searchURLModel.tab);
            }
            if (isClickAllTab) {
                filtered.setTab("A126");
            }
            try {
                // The start city is scity unless it is empty or "0", in which case it falls back
                // to salecity. For example, salecity "2" with scity "0" sends 2 for both. A
                // non-numeric value throws into the catch and leaves the field unset.
                filtered.setSaleCity(Integer.valueOf(searchURLModel.salecity));
                if (!TextUtils.isEmpty(searchURLModel.scity) && !TextUtils.equals(searchURLModel.scity, "0")) {
                    filtered.setStartCity(Integer.valueOf(searchURLModel.scity));
                } else {
                    filtered.setStartCity(Integer.valueOf(searchURLModel.salecity));
                }
            } catch (Exception e) {
            }
            filtered.setChannel("App");
            // Only bounds and dates that were set are copied, so unset ones are left out of the
            // request.
            if (filterAllFormal.getMinPrice() != null) {
                filtered.setMinPrice(filterAllFormal.getMinPrice());
            }
            if (filterAllFormal.getMaxPrice() != null) {
                filtered.setMaxPrice(filterAllFormal.getMaxPrice());
            }
            if (filterAllFormal.getBeginDate() != null) {
                filtered.setBeginDate(filterAllFormal.getBeginDate());
            }
            if (filterAllFormal.getEndDate() != null) {
                filtered.setEndDate(filterAllFormal.getEndDate());
            }
            filtered.setSort(filterAllFormal.getSort());
            filtered.setPageIndex(filterAllFormal.getPageIndex());
            filtered.setPageSize(filterAllFormal.getPageSize());
            List<Map<String, Object>> itemsList = new ArrayList<>();

            // Each chosen filter group becomes a map of key, value and type. OnSale is always sent
            // as value "1". The DepartureDate short type is sent as "VALUE" instead of "FILTERED".
            // The key is the long type of the FilterEnum constant named by the lowercased group
            // type, so group types must match a constant after lowercasing.
            for (ParameterFiltered parameterFiltered : filterAllFormal.getFiltered()) {
                Map<String, Object> ParMap = new HashMap<>();
                String filType = parameterFiltered.getType();
                if (TextUtils.equals(filType, "OnSale")) { //仅展示可售
                    ParMap.put("key", "OnSale");
                    ParMap.put("value", "1");
                    ParMap.put("type", "FILTERED");
                    itemsList.add(ParMap);
                    continue;
                }
                ParMap.put("type", "FILTERED");
                if (TextUtils.equals(filType, FilterEnum.DepartureDate.getShortType())) {
                    ParMap.put("type", "VALUE");
                }
                ParMap.put("key", FilterEnum.valueOf(filType.toLowerCase()).getType());

                StringBuffer str = new StringBuffer();
                for (ParameterItem itemPa : parameterFiltered.getItems()) {
                    str.append(itemPa.getKey() + ",");
                }

                // Drops the trailing comma, so keys "3" and "5" become "3,5"; an empty item list
                // gives "".
                if (str.length() > 0) {
                    str.delete(str.length() - 1, str.length());
                }
                ParMap.put("value", str.toString());
                itemsList.add(ParMap);
            }
            // Promotion is added only when it is exactly 1; null or any other value sends nothing.
            if (filterAllFormal.getPromotion() != null && filterAllFormal.getPromotion() == 1) {
                Map<String, Object> proMap = new HashMap<>();
                proMap.put("key", "Promotion");
                proMap.put("value", "1");
                proMap.put("type", "FILTERED");
                itemsList.add(proMap);
            }
            filtered.setItems(itemsList);

            // A numeric, non-zero keyword is treated as a product ID: it goes into productIds
            // under the uppercased search type, and the POI type is dropped. A keyword of "0" is
            // not sent as a product ID; a non-numeric keyword throws into the catch and keeps the
            // POI search.
            try {
                if (Integer.valueOf(searchURLModel.kwd) != 0) {
                    Map<String, Object> kwumMap = new HashMap<>();
                    kwumMap.put("key", searchURLModel.searchtype.toUpperCase());
                    kwumMap.put("value", searchURLModel.kwd);
                    List<Map<String, Object>> proList = new ArrayList<>();
                    proList.add(kwumMap);
                    filtered.setProductIds(proList);
                    searchRequestModel.setPoiType(null);  //数字关键字按产品ID搜索，不上传poitype
                }
            } catch (Exception e) {
            }
            searchRequestModel.setFiltered(filtered);
            searchRequestModel.setVersion(DensityUtil.version);

        } catch (Exception e) {
        }
        // Serializes the model even if an exception stopped the build part way, so a partly filled
        // request can be returned.
        result = JsonHelper.toJson(searchRequestModel);

        return result;
    }

    /**
     * 解析数据结果
     */
    public SearchModel parseResponseData(String jsonData) {

        // Returns null if the JSON cannot be parsed into SearchModel. If a later step throws, the
        // model is returned with the steps done so far, and the error is logged in each case.
        SearchModel searchModel = null;
        try {
            searchModel = JSON.parseObject(jsonData, SearchModel.class);

            // The tabs from the reply are also stored as the optimal tabs.
            if (searchModel.getTabs() != null) {
                searchModel.setOptimalTabs(searchModel.getTabs());
            }
            Server server = searchModel.getServer();
            if (server != null) {
                // Only the first POI path entry is used. It fills poid only when the URL model has
                // none, and fills kwd only when it is empty, using the entry's keyword or else the
                // built-in default keyword.
                if (server.getPoiPath() != null && server.getPoiPath().size() > 0) {
                    if (server.getPoiPath().get(0).containsKey("poid")
                            && TextUtils.isEmpty(searchURLModel.poid)) {
                        searchURLModel.poid = server.getPoiPath().get(0).get("poid").toString();
                    }
                    if (TextUtils.isEmpty(searchURLModel.kwd)) {
                        if (server.getPoiPath().get(0).containsKey("keyword") && !TextUtils.isEmpty(server.getPoiPath().get(0).get("keyword").toString())) {
                            searchURLModel.kwd = server.getPoiPath().get(0).get("keyword").toString();
                        } else {
                            searchURLModel.kwd = "旅游";
                        }
                    }
                }

                // Scans the server variables by key; keys other than the three handled here are
                // ignored.
                if (server.getVariables() != null) {
                    for (Map<String, Object> var : server.getVariables()) {
                        if (TextUtils.equals("VIP-USER", (CharSequence) var.get("key"))) {
                            isHighLevelUser = TextUtils.equals((String) var.get("value"), "true");
                        } else if (TextUtils.equals("CURRENT-DEST-NAME", (CharSequence) var.get("key"))) {
                            try {
                                currentDestName = (String) var.get("value");
                            } catch (Exception e) {
                            }
                        } else if (TextUtils.equals("CURRENT-CITY-NAME", (CharSequence) var.get("key"))) {  //目的地搜索城市名
                            try {
                                currentCity = (String) var.get("value");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            preferFilterList = searchModel.getPrefers();
            // The built Sort filter is added to the reply's filters before they are copied to
            // optimalFilters, so it is shown alongside the server filters and configData also
            // visits it.
            if (searchModel.getFilters() != null) {
                searchModel.getFilters().add(configSortData());
                searchModel.setOptimalFilters(searchModel.getFilters());
            }

            configRecommendProducts(searchModel.getRecommendProducts());
            configCommonProducts(searchModel.getProducts());
            if (searchModel.getFilters() != null) {
                configData(searchModel.getFilters());
            }
            // totalCount always follows the latest reply, while originalSearchModel is set only
            // the first time.
            totalCount = searchModel.getTotal();
            if (originalSearchModel == null) {
                originalSearchModel = searchModel;
            }
        } catch (Exception e) {
            LogUtil.e("解析失败---->" + e.toString());
        }
        return searchModel;
    }


    /**
     * 配置新数据
     */

    private void configRecommendProducts(List<Product> products) {
        // Marks each recommended product as an ad with module 0 and a 1-based position. For levels
        // above 2 it removes the parenthesized level marker built from the level number, e.g.
        // level 4 removes the "(4" … ")" marker from the name.
        if (products != null && products.size() != 0) {
            for (int i = 0; i < products.size(); i++) {
                products.get(i).setShowAD(true);
                products.get(i).setModule(0);
                products.get(i).setList_seq(i + 1);
                if (products.get(i).getLevel() > 2 && products.get(i).getName().contains("(" + products.get(i).getLevel() + "钻)")) {
                    products.get(i).setName(products.get(i).getName().replace("(" + products.get(i).getLevel() + "钻)", ""));
                }
            }
        }
    }

    /**
     * Numbers common products 1-based within the page and sets their module to the current page
     * index, so the same position on different pages can be told apart. Products of type 0 take
     * the current destination name, and names lose the level marker as in configRecommendProducts.
     */
    private void configCommonProducts(List<Product> products) {
        if (products != null && products.size() != 0) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getType() == 0) {
                    products.get(i).setTypeName(currentDestName);
                }
                if (products.get(i) != null) {
                    products.get(i).setModule(getPageIndex());
                    products.get(i).setList_seq(i + 1);
                }
                if (products.get(i).getLevel() > 2 && products.get(i).getName().contains("(" + products.get(i).getLevel() + "钻)")) {
                    products.get(i).setName(products.get(i).getName().replace("(" + products.get(i).getLevel() + "钻)", ""));
                }
            }
        }
    }

    /**
     * Builds a synthetic Sort filter from the Sort enum in its declared order and skips score on
     * the DIY tab. Each item's type is the sort id as a string, and only the item matching the
     * current sort is lit.
     */
    private Filter configSortData() {
        Filter filter = new Filter();
        filter.setType("Sort");
        List<Item> items = new ArrayList<>();
        for (Sort item : Sort.values()) {
            if (item == Sort.score && SearchTypeUtil.isDiyTab(searchURLModel.tab)) {
                continue;
            }
            Item filterItem = new Item();
            filterItem.setType("" + item.getSortId());
            filterItem.setName(item.getName());

            if (filterAllFormal.getSort() == item.getSortId()) {
                filterItem.setIsShowLight(1);
            } else {
                filterItem.setIsShowLight(0);
            }
            items.add(filterItem);
        }
        filter.setItems(items);
        filter.setName("排序");
        return filter;
    }

    /**
     * Sets each filter's FilterEnum (null when the type names no constant) on all of its items.
     * For every chosen group whose short type matches case-insensitively, it lights the items with
     * the same key and copies the server's display name back into the chosen item.
     */
    private void configData(List<Filter> filters) {
        FilterEnum filterEnum;
        for (Filter filter : filters) {
            try {
                filterEnum = FilterEnum.valueOf(filter.getType());
            } catch (Exception e) {
                filterEnum = null;
            }
            for (Item item : filter.getItems()) {
                item.setFilterEnum(filterEnum);
            }
            for (ParameterFiltered parameterFiltered : filterAllFormal.getFiltered()) {
                if (filterEnum != null && parameterFiltered.getType().toLowerCase().equals(filterEnum.getShortType().toLowerCase())) {
                    for (ParameterItem parameterItem : parameterFiltered.getItems()) {
                        for (Item item2 : filter.getItems()) {
                            if (parameterItem.getKey().equals(item2.getType())) {
                                item2.setIsShowLight(1);
                                parameterItem.setText(item2.getName());
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Only Send uses these, to cancel its previous request while a new one is started.
     */
    private CtripHTTPClient httpClient;
    private String requestTag;

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cancels the previous Send request, then posts a full search (optimalTab true) to the
     * configured index_searchV2 address with a 20-second timeout. The callback gets true and the
     * model only when parsing produced one; a transport failure or a parse exception gives false
     * and null.
     */
    public void Send(final ApiCallback callback) {
        if (httpClient != null && requestTag != null) {
            httpClient.cancelRequest(requestTag);
            LogUtil.d("搜索接口cancel请求");
        }
        String searchURLPlist = AppConfig.getInstance().getConfig("index_searchV2");
        httpClient = CtripHTTPClient.getNewClient();
        isSearchProductCount = false;
        String params = buildRequest(true, false);
        LogUtil.d("搜索参数：" + params);
        this.requestTag = httpClient.asyncPostWithTimeout(searchURLPlist, params, new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Response response) {
                String jsonStr;
                try {
                    // The body is decoded as UTF-8 before parsing.
                    jsonStr = new String(response.body().bytes(), "utf-8");
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                try {
                    // A reply with a non-Success ack is only logged; parsing still goes ahead.
                    failtraceCode(jsonStr);
                    SearchModel model = parseResponseData(jsonStr);
                    if (callback != null && model != null) {
                        callback.onResult(true, model);
                        LogUtil.d("搜索接口调用成功");
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                    e.printStackTrace();
                }
            }
        }, 20 * 1000);
    }

    /**
     * Posts the same full request but does not cancel earlier calls and skips parseResponseData.
     * Only the filters are marked by configData and copied to optimalFilters; the URL model,
     * counts, products and the Sort filter are left untouched.
     */
    public void filterSend(final ApiCallback callback) {
        String searchURLPlist = AppConfig.getInstance().getConfig("index_searchV2");
        CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
        isSearchProductCount = false;
        httpClient.asyncPostWithTimeout(searchURLPlist, buildRequest(true, false), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Response response) {
                String jsonStr;
                try {
                    jsonStr = new String(response.body().bytes(), "utf-8");
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                try {
                    failtraceCode(jsonStr);
                    SearchModel model = JSON.parseObject(jsonStr, SearchModel.class);
                    configData(model.getFilters());
                    model.setOptimalFilters(model.getFilters());
                    if (callback != null && model != null) {
                        callback.onResult(true, model);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                    e.printStackTrace();
                }
            }
        }, 20 * 1000);
    }

    /**
     * Count-only request: isSearchProductCount is set first so buildRequest asks for "count". The
     * optimalTab argument is passed as isClickAllTab, and isResearch is false. Only the integer
     * "total" is read, and the callback is called without a null check, so it must not be null.
     */
    public void simpleSend(final TypedCallback<Integer> callback, boolean optimalTab) {
        String searchURLPlist = AppConfig.getInstance().getConfig("index_searchV2");
        CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
        isSearchProductCount = true;
        String params = buildRequest(false, optimalTab);
        LogUtil.d("搜索参数：" + params);
        httpClient.asyncPostWithTimeout(searchURLPlist, params, new StringHttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    failtraceCode(result);
                    JSONObject object = new JSONObject(result);
                    int total = object.getInt("total");
                    callback.onResult(true, total);
                } catch (JSONException e) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                callback.onResult(false, null);
            }
        }, 20 * 1000);
    }

    /**
     * Reads responseStatus.ack; any value other than "Success" logs a trace event carrying the
     * last built request. A reply without responseStatus or ack throws JSONException, which is
     * printed, and nothing is logged.
     */
    private void failtraceCode(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String responseStatus = object.getJSONObject("responseStatus").getString("ack");

            if (!responseStatus.equals("Success")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("data", searchRequestModel);
                CtripActionLogUtil.logTrace("o_pkg_nolist_load_fail_app", map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(searchURLModel);
        dest.writeSerializable(filterAllFormal);
        dest.writeByte((byte) (isSearchProductCount ? 1 : 0));
        dest.writeSerializable(originalSearchModel);
        dest.writeByte((byte) (isFilter ? 1 : 0));
        dest.writeInt(totalCount);
        dest.writeList(preferFilterList);
        dest.writeByte((byte) (isHighLevelUser ? 1 : 0));
        dest.writeString(currentCity);
        dest.writeString(currentDestName);
        dest.writeSerializable(searchRequestModel);
    }

    /**
     * Restores instances through the Parcel constructor, so a restored sender has no HTTP client
     * or request tag until Send runs again.
     */
    public static final Creator<SearchSender> CREATOR = new Creator<SearchSender>() {
        @Override
        public SearchSender createFromParcel(Parcel in) {
            return new SearchSender(in);
        }

        @Override
        public SearchSender[] newArray(int size) {
            return new SearchSender[size];
        }
    };
}
