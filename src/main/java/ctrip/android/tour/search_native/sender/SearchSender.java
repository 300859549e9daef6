/*
 * Turns a search URL model plus the user's chosen filters into a JSON search request, posts it
 * asynchronously, and turns the response into a SearchModel that screens can use. Setters collect
 * selections in the shared Filtered object. buildRequestBody reads that object and the countOnly
 * flag, then stores the built model in requestModel so that reportFailure can log it.
 * parseSearchModel copies server values back into this sender (VIP flag, names, prefer filters,
 * total, first SearchModel) and may fill a missing poid or kwd on the URL model. Products and
 * filter items are also tagged with sequence, module and highlight data. The sender is Parcelable,
 * so writeToParcel and the Parcel constructor must list the same fields in the same order.
 */
package ctrip.android.tour.search_native.sender;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.search_native.enu.FilterEnum;
import ctrip.android.tour.search_native.enu.Sort;
import ctrip.android.tour.search_native.pojo.SearchURLModel;
import ctrip.android.tour.search_native.requestmodel.Client;
import ctrip.android.tour.search_native.requestmodel.Filtered;
import ctrip.android.tour.search_native.requestmodel.ParameterFiltered;
import ctrip.android.tour.search_native.requestmodel.ParameterItem;
import ctrip.android.tour.search_native.requestmodel.PoiType;
import ctrip.android.tour.search_native.requestmodel.ReturnType;
import ctrip.android.tour.search_native.requestmodel.SearchRequestModel;
import ctrip.android.tour.search_native.util.SearchTabUtil;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.StringCallback;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.JsonUtil;
import ctrip.android.tour.util.abtest.AbTestManager;
import ctrip.android.tour.viewmodel.search.Filter;
import ctrip.android.tour.viewmodel.search.Item;
import ctrip.android.tour.viewmodel.search.PreferFilter;
import ctrip.android.tour.viewmodel.search.Product;
import ctrip.android.tour.viewmodel.search.SearchModel;
import ctrip.android.tour.viewmodel.search.Server;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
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

public class SearchSender extends RequestSender implements Parcelable {

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side alone
	 * corrupts every later field. The HTTP client and request tag are not restored, so a restored
	 * sender has no earlier search it can cancel. preferFilters is an empty list here, but stays
	 * null after the public constructor until a response is parsed.
	 */
	protected SearchSender(Parcel in) {
		searchUrlModel = (SearchURLModel) in.readSerializable();
		filter = (Filtered) in.readSerializable();
		countOnly = in.readByte() != 0;
		searchModel = (SearchModel) in.readSerializable();
		limitedFilters = in.readByte() != 0;
		total = in.readInt();
		preferFilters = new ArrayList<PreferFilter>();
		in.readList(preferFilters, PreferFilter.class.getClassLoader());
		vipUser = in.readByte() != 0;
		cityName = in.readString();
		destName = in.readString();
		requestModel = (SearchRequestModel) in.readSerializable();
	}

	/**
	 * The tag returned by the last searchProducts post; together with httpClient it lets the next
	 * search cancel the one still running.
	 */
	private String requestTag;
	
	private CtripHTTPClient httpClient;
	
	/**
	 * Holds the user's current selections. Setters change it in place, and buildRequestBody,
	 * initFilterSort, initFilterSelect and assignProductModules (through the page index) all read
	 * it.
	 */
	private Filtered filter = new Filtered();

	/**
	 * Set to false by searchProducts and searchFilters and to true by fetchTotalCount;
	 * buildRequestBody uses it to ask for "count" or "All". The value stays until the next of
	 * those calls.
	 */
	private boolean countOnly = false;

	private SearchURLModel searchUrlModel;

	private SearchModel searchModel;
	
	/**
	 * When true, buildRequestBody asks for a short list of three filter names, whatever the tab.
	 */
	private boolean limitedFilters = false;
	
	/**
	 * Total copied from the last response that parseSearchModel handled.
	 */
	private int total = 0;
	
	private List<PreferFilter> preferFilters;
	
	private boolean vipUser;
	
	private String cityName;
	
	/**
	 * Filled from the CURRENT-DEST-NAME server variable and used as the type name for products of
	 * type 0.
	 */
	String destName;
	
	public SearchSender(SearchURLModel searchUrlModel) {
		this.searchUrlModel = searchUrlModel;
	}

	/**
	 * Android uses this to rebuild a sender from a Parcel through the protected constructor.
	 */
	public static final Creator<SearchSender> CREATOR = new Creator<SearchSender>() {

		@Override
		public SearchSender createFromParcel(Parcel source) {
			return new SearchSender(source);
		}

		@Override
		public SearchSender[] newArray(int size) {
			return new SearchSender[size];
		}
	};

	/**
	 * Replaces a null name with an empty string and keeps it, so after the first call this getter
	 * never returns null.
	 */
	public String getCityName(){
		if(null==cityName){
			cityName = "";
		}
		return cityName;
	}
	
	public String getDestName() {
		return destName;
	}

	public boolean isVipUser() {
		return vipUser;
	}

	public List<PreferFilter> getPreferFilters() {
		return preferFilters;
	}

	public void setLimitedFilters(boolean limitedFilters) {
		this.limitedFilters = limitedFilters;
	}

	public int getTotal() {
		return total;
	}

	public SearchModel getSearchModel() {
		return searchModel;
	}

	public void setSearchModel(SearchModel searchModel) {
		this.searchModel = searchModel;
	}

	public Filtered getFilter() {
		return filter;
	}

	public List<ParameterFiltered> getParameterFilters() {
		return filter.getFiltered();
	}

	public void setFilter(Filtered filter) {
		this.filter = filter;
	}

	/**
	 * A null bound leaves that bound unset; buildRequestBody copies only non-null bounds into the
	 * request.
	 */
	public void setPriceRange(Integer minPrice, Integer maxPrice) {
		filter.setMinPrice(minPrice);
		filter.setMaxPrice(maxPrice);
	}

	public void setBeginDate(String beginDate) {
		filter.setBeginDate(beginDate);
	}

	public void setEndDate(String endDate) {
		filter.setEndDate(endDate);
	}

	/**
	 * Replaces the selection for one type. The first entry whose type matches exactly
	 * (case-sensitive) is removed; breaking right after the removal keeps the for-each loop from
	 * stepping past the changed list. A null or empty item list then just clears that type. For
	 * example, calling it twice with type X swaps the old items for the new ones, and calling it
	 * with null removes X.
	 */
	public void setParameterFilter(String type, List<ParameterItem> parameterItems) {
		if (type == null) {
			return;
		}
		for (ParameterFiltered parameterFiltered : filter.getFiltered()) {
			if (type.equals(parameterFiltered.getType())) {
				filter.getFiltered().remove(parameterFiltered);
				break;
			}
		}
		if (parameterItems == null || parameterItems.size() == 0) {
			return;
		}

		filter.getFiltered().add(new ParameterFiltered(type, parameterItems));
	}

	public void setPromotion(Integer promotion) {
		filter.setPromotion(promotion);
	}

	public void setPageIndex(int pageIndex) {
		filter.setPageIndex(pageIndex);
	}

	public int getPageIndex() {
		return filter.getPageIndex();
	}

	public void setSort(int sort) {
		filter.setSort(sort);
	}
	
	/**
	 * The request built last, kept for failure logging and for parcelling; every build overwrites
	 * it.
	 */
	SearchRequestModel requestModel;
	/**
	 * Returns an empty string when there is no URL model. Otherwise it fills the head, client, POI
	 * type, return type, filtered block and version, then serializes the model. ifNoSearch sets
	 * the research flag, and ifTotalCount forces page "ALL" and tab "A126". The outer catch
	 * swallows any failure, so a half-filled model is still serialized.
	 */
	private String buildRequestBody(boolean ifNoSearch, boolean ifTotalCount) {
		if (searchUrlModel == null) {
			return "";
		}
		requestModel = new SearchRequestModel();
		
		try{
			
		// The standard request head is turned into JSON text and read back as a plain map for the
		// model.
		String head=CtripHTTPClient.buildRequestHead(null).toString();
			requestModel.setHead(JsonUtil.fromJson(head, HashMap.class));
		// Client
		Client client = new Client();
		client.setSource("NVacationMobileAndroid");
		client.setCid(AttributeCache.getAttribute(CacheKeyEnum.client_id));
		client.setCip(DensityUtil.getClientIp());
		client.setUid(AttributeCache.getAttribute(CacheKeyEnum.user_id));
		client.setDevice(DeviceInfoUtil.getTelePhoneIMEI());
		client.setTrace("None");
		List<Map<String, Object>> variables=new ArrayList<Map<String,Object>>();
		HashMap<String,Object> current_PAGE=new HashMap<String,Object>();
		current_PAGE.put("key", "CURRENT-PAGE");
		// A null searchtype throws here, and the outer catch leaves a model that has only its
		// head.
		current_PAGE.put("value", searchUrlModel.searchtype.toUpperCase());
		if(ifTotalCount){
			current_PAGE.put("value", "ALL");
		}
		variables.add(current_PAGE);
		
		HashMap<String,Object> hm=new HashMap<String,Object>();
		hm.put("key", "envCode");
		hm.put("value", AbTestManager.getEnvCode());
		variables.add(hm);
		client.setVariables(variables);
		requestModel.setClient(client);
		
		// PoiType
		PoiType poiType = new PoiType(searchUrlModel);
		requestModel.setPoiType(poiType);
		
		// ReturnType
		ReturnType returnType = new ReturnType();
		try {
			if(countOnly) {
				returnType.setType("count");
			} else {
				returnType.setType("All");
			}
			// Recommended products are asked for only on page 1 when the sort id is 8.
			if(getPageIndex() == 1 && filter.getSort() == 8) {
				returnType.setRecommendProduct(true);
			} else {
				returnType.setRecommendProduct(false);
			}
			if (ifNoSearch) {
				returnType.setisResearch(true);
			} else {
				returnType.setisResearch(false);
			}
			// The set of filter names depends on the tab's category; limitedFilters below
			// overrides all three choices.
			if(SearchTabUtil.usesBasicFilters(searchUrlModel.tab)) {
				returnType.setFilters("ProductLine,SaleDepartureStat,TravelDays,ProviderBrand,DepartureDate,OnSale,Promotion");
			} else if(SearchTabUtil.usesHotelFilters(searchUrlModel.tab)){
				returnType.setFilters("ProductLine,AOD,SaleDepartureStat,TravelDays,DIYX,ProductLevel,"
						+ "ADHotelBrand,ADHotelArea,ADIsDirectFlight,ADSuitPersons,ADLineCharacteristic,ProviderBrand"
						+ ",DepartureDate,OnSale,Promotion");
			} else{
				returnType.setFilters("ProductLine,AOD,SaleDepartureStat,TravelDays,ProductPattern,ProductLevel,"
						+ "ADNSpecialProject,ADNLineCharacteristic,ADSuitPersons,ProviderBrand"
						+ ",ServicesTag,DepartureDate,OnSale,Promotion");
				
			}
			if(limitedFilters) {
				returnType.setFilters("ProductLine,TravelDays,SaleDepartureStat");
			}
		} catch(Exception e) {}
		requestModel.setReturnType(returnType);
		
		// Filter
		Filtered filtered = new Filtered();
		// Tab "126" is sent as "A126", and a total-count request forces "A126" for every tab.
		if("126".equals(searchUrlModel.tab)) {
			filtered.setTab("A126");
		} else {
			filtered.setTab(searchUrlModel.tab);
		}
		if(ifTotalCount){
			filtered.setTab("A126");
		}
		// If scity is empty or "0", the start city falls back to the sale city: scity "2" with
		// salecity "1" gives 2, and scity "0" gives 1. A salecity that is not numeric throws
		// first, so neither city is set.
		try {
			filtered.setSaleCity(Integer.valueOf(searchUrlModel.salecity));
			if (!TextUtils.isEmpty(searchUrlModel.scity)&&!TextUtils.equals(searchUrlModel.scity,"0")) {

				filtered.setStartCity(Integer.valueOf(searchUrlModel.scity));
			}else{
				filtered.setStartCity(Integer.valueOf(searchUrlModel.salecity));
			}
		} catch(Exception e) {}
		filtered.setChannel("App");
		
		if(filter.getMinPrice() != null) {
			filtered.setMinPrice(filter.getMinPrice());
		}
		if(filter.getMaxPrice() != null) {
			filtered.setMaxPrice(filter.getMaxPrice());
		}
		if(filter.getBeginDate() != null) {
			filtered.setBeginDate(filter.getBeginDate());
		}
		if(filter.getEndDate() != null) {
			filtered.setEndDate(filter.getEndDate());
		}
		filtered.setSort(filter.getSort());
		filtered.setPageIndex(filter.getPageIndex());
		filtered.setPageSize(filter.getPageSize());
		
		// Each selection becomes one key/value/type map, and its item keys are joined with commas:
		// keys "3" and "5" give "3,5". OnSale always sends "1", whatever its items.
		// FilterEnum.valueOf fails on an unknown type, which aborts the rest of the build through
		// the outer catch.
		List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
		for(ParameterFiltered param : filter.getFiltered()) {
			Map<String, Object> item = new HashMap<String, Object>();
			String key = param.getType();
			if(TextUtils.equals(key, "OnSale")) {
				item.put("key", "OnSale");
				item.put("value", "1");
				item.put("type", "FILTERED");
				items.add(item);
				continue;
			}
			// 解决日期需要用文本方式传递
			item.put("type", "FILTERED");
			// Departure date values are sent as type VALUE instead of FILTERED.
			if(TextUtils.equals(key, FilterEnum.DepartureDate.getShortType())) {
				item.put("type", "VALUE");
			}
			item.put("key", FilterEnum.valueOf(key.toLowerCase()).getType());
			StringBuffer sb = new StringBuffer();
			String separator = ",";
			List<ParameterItem> pis = param.getItems();
			for(ParameterItem pi : pis) {
				sb.append(pi.getKey() + separator);
			}
			// Drops the trailing separator; a selection with no items sends an empty value.
			if(sb.length() > 0) {
				sb.delete(sb.length() - separator.length(), sb.length());
			}
			item.put("value", sb.toString());
			items.add(item);
		}
		// Only a promotion of exactly 1 adds the Promotion item; null or any other value adds
		// nothing.
		if(filter.getPromotion() != null && filter.getPromotion().intValue() == 1) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("key", "Promotion");
			item.put("value", "1");
			item.put("type", "FILTERED");
			items.add(item);
		}
		filtered.setItems(items);
		
		// KeyWord
		try {
			// A numeric keyword other than zero is sent as a product id under the upper-case
			// search type and replaces the POI type, so kwd "12345" with searchtype "p" sends {key
			// "P", value "12345"}. A keyword that is not numeric throws and is caught here, so the
			// POI type stays.
			if(Integer.valueOf(searchUrlModel.kwd) != 0) {
				Map<String,Object> productId = new HashMap<String, Object>();
				productId.put("key", searchUrlModel.searchtype.toUpperCase());
				productId.put("value", searchUrlModel.kwd);
				
				List<Map<String, Object>> productIds = new ArrayList<Map<String, Object>>();
				productIds.add(productId);
				filtered.setProductIds(productIds);
				requestModel.setPoiType(null);
			}	
		} catch(Exception e) {}
		
		requestModel.setFiltered(filtered);
		
		requestModel.setVersion(DensityUtil.version);
		}catch (Exception e){
			
		}
		return JsonUtil.toJson(requestModel);
	}

	/**
	 * Returns null if parsing yields null, because the first dereference throws and is caught. A
	 * failure later on returns the partly processed model, since search is already assigned.
	 */
	public SearchModel parseSearchModel(final String responseString) {
		SearchModel search = null;
		try {
			search = JSON.parseObject(responseString, SearchModel.class);
			
			if(search.getTabs() != null){
				search.setOptimalTabs(search.getTabs());
			}
			
			Server server = search.getServer();
			if (server != null) {
				if (server.getPoiPath() != null && server.getPoiPath().size() > 0) {
					// Only the first POI path entry is read. poid and kwd are filled only when
					// empty, and kwd falls back to a fixed default word when the entry has no
					// non-empty keyword.
					if(server.getPoiPath().get(0).containsKey("poid") && TextUtils.isEmpty(searchUrlModel.poid)){
						searchUrlModel.poid = server.getPoiPath().get(0).get("poid").toString();
					}
					if(TextUtils.isEmpty(searchUrlModel.kwd)) {
						if(server.getPoiPath().get(0).containsKey("keyword") && !TextUtils.isEmpty(server.getPoiPath().get(0).get("keyword").toString())) {
							searchUrlModel.kwd = server.getPoiPath().get(0).get("keyword").toString();
						} else {
							searchUrlModel.kwd = "旅游";
						}
					}
				}
				if(server.getVariables() != null) {
					for(Map<String, Object> variable : server.getVariables()){
						if(TextUtils.equals("VIP-USER", (CharSequence)variable.get("key"))){
							// Only the exact string "true" marks the user as VIP.
							this.vipUser = TextUtils.equals((String)variable.get("value"), "true");
						}else if(TextUtils.equals("CURRENT-DEST-NAME", (CharSequence)variable.get("key"))){
							try{
								this.destName = (String)variable.get("value");
							}catch(Exception e){}
						}else if(TextUtils.equals("CURRENT-CITY-NAME", (CharSequence) variable.get("key"))) {
							try{
								this.cityName = (String)variable.get("value") ;
							}catch(Exception e){
								
							}
						}
					}
				}
			}
			
			// Replaced on every parse and can become null.
			this.preferFilters = search.getPrefers();
			
			if(search.getFilters() != null) {
				// The built Sort filter goes at the end of the server's filter list before that
				// list is stored as the optimal filters.
				search.getFilters().add(initFilterSort());
				search.setOptimalFilters(search.getFilters());
			}
			
			initProductSequence(search.getRecommendProducts());
			assignProductModules(search.getProducts());
			if(search.getFilters() != null) {
				initFilterSelect(search.getFilters());
			}
			
			// total follows every response, but searchModel is kept only from the first one, so
			// later pages do not replace it.
			total = search.getTotal();
			if(searchModel == null) {
				searchModel = search;
			}
		} catch (Exception ex) {
			LogUtil.e("解析失败---->" + ex.toString());
		}

		return search;
	}
	
	/**
	 * Recommended products get module 0 and a 1-based position with ads shown; three products get
	 * positions 1, 2, 3.
	 */
	private void initProductSequence(List<Product> products){
		if(products == null || products.size() == 0) {
			return;
		}
		for (int i = 0; i < products.size(); i++) {
			products.get(i).setShowAD(true);
			products.get(i).setModule(0);
			products.get(i).setList_seq(i + 1);
		}
	}
	
	/**
	 * Regular products take the current page index as their module, and positions start again at 1
	 * on each page, so page 2 with three items gives module 2 and positions 1 to 3.
	 */
	private void assignProductModules(List<Product> products){
		if(products == null || products.size() == 0) {
			return;
		}
		for (int i = 0; i < products.size(); i++) {
			if(products.get(i).getType() == 0) {
				products.get(i).setTypeName(destName);
			}
			if(products.get(i) != null) {
				products.get(i).setModule(getPageIndex());
				products.get(i).setList_seq(i + 1);
			}
		}
	}
	
	/**
	 * Builds one Sort filter from the Sort values in their declared order and skips score on hotel
	 * tabs. Each item's type is its sort id as text, and only the item whose id matches the
	 * current sort is highlighted.
	 */
	private Filter initFilterSort(){
		Filter filter = new Filter();
		filter.setType("Sort");
		List<Item> items = new ArrayList<Item>();
		for(Sort sort : Sort.values()){
			if(sort == Sort.score && SearchTabUtil.usesHotelFilters(searchUrlModel.tab))
				continue;
			Item item = new Item();
			item.setType(sort.getSortId() + "");
			item.setName(sort.getName());
			if(this.filter.getSort() == sort.getSortId()){
				item.setIsShowLight(1);
			}else{
				item.setIsShowLight(0);
			}
			items.add(item);
		}
		filter.setItems(items);
		filter.setName("排序");
		return filter;
	}
	
	/**
	 * Looks up each response filter by its exact type name; an unknown type leaves a null enum on
	 * the items and gets no highlight. Selected types match the enum's short type without regard
	 * to case. Each matching key is highlighted, and its display name is copied back into the
	 * selected ParameterItem.
	 */
	private void initFilterSelect(List<Filter> filter){
		for(Filter mFilter : filter){
			FilterEnum filterEnum = null;
			try {
				filterEnum = FilterEnum.valueOf(mFilter.getType());
			} catch(Exception e) {}
			for(Item item : mFilter.getItems()) {
				item.setFilterEnum(filterEnum);
			}
			
			// 高亮当前已选中的筛选项
			for(ParameterFiltered pis : this.filter.getFiltered()) {
				if(filterEnum != null && pis.getType().toLowerCase().equals(filterEnum.getShortType().toLowerCase())) {
					for(ParameterItem pi : pis.getItems()) {
						for(Item i : mFilter.getItems()) {
							if(pi.getKey().equals(i.getType())) {
								i.setIsShowLight(1);
								pi.setText(i.getName());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Cancels the previous tracked search, builds a fresh body as a research request, and posts it
	 * with a 20000 ms timeout. If parsing returns null, no callback is sent at all.
	 */
	public void searchProducts(final ResponseCallback callback) {
		if(httpClient != null && requestTag != null){
			httpClient.cancelRequest(requestTag);
			LogUtil.d("搜索接口cancel请求");
		}
		String baseUrl = ConfigManager.getInstance().getUrl("index_searchV2");
		httpClient = CtripHTTPClient.getNewClient();
		countOnly = false;
		String requestString = buildRequestBody(true, false);
		LogUtil.d("搜索参数：" + requestString);
		requestTag = httpClient.asyncPostWithTimeout(baseUrl, requestString,
				new CtripHTTPCallback() {
					public void onResponse(final Response response) {
						try {
							String bu = new String(response.body().bytes(),"utf-8");
							try {
								reportFailure(bu);
								SearchModel searchModel = parseSearchModel(bu);
								if (callback != null && searchModel != null) {
									callback.onResult(true, searchModel);
									LogUtil.d("搜索接口调用成功");
								}
							} catch (Exception e) {
								if (callback != null) {
									callback.onResult(false, null);
								}
								e.printStackTrace();
								return;
							}
						} catch (Throwable throwable) {
							// rethrow never returns; because T is inferred as an unchecked type, a
							// checked exception from reading the body can leave a method that does
							// not declare it.
							throw rethrow(throwable);
						}
					}

					public void onFailure(final Request request, final IOException exception) {
						if (callback != null) {
							callback.onResult(false, null);
						}
					}

					// 将受检异常原样抛出
					@SuppressWarnings("unchecked")
					private <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
						throw (T) throwable;
					}
				}, 20000);
	}

	/**
	 * This request is not tracked, so it cannot be cancelled. It parses directly instead of
	 * through parseSearchModel, so no Sort filter is added, products are not tagged and no sender
	 * fields change. A response with no filter list throws in initFilterSelect and reports
	 * failure.
	 */
	public void searchFilters(final ResponseCallback callback){
		String baseUrl = ConfigManager.getInstance().getUrl("index_searchV2");
		CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
		countOnly = false;
		String result = buildRequestBody(true, false);
		
		httpClient.asyncPostWithTimeout(baseUrl, result,
				new CtripHTTPCallback() {
					public void onResponse(final Response response) {
						try {
							String bu = new String(response.body().bytes(),"utf-8");
							try {
								reportFailure(bu);
								SearchModel searchModel = JSON.parseObject(bu, SearchModel.class);
								List<Filter> filter = searchModel.getFilters();
								initFilterSelect(filter);
								searchModel.setOptimalFilters(searchModel.getFilters());
								if(callback != null && searchModel != null) {
									callback.onResult(true, searchModel);
								}
							} catch (Exception e) {
								if (callback != null) {
									callback.onResult(false, null);
								}
								e.printStackTrace();
								return;
							}
						} catch (Throwable throwable) {
							throw rethrow(throwable);
						}
					}

					public void onFailure(final Request request, final IOException exception) {
						if (callback != null) {
							callback.onResult(false, null);
						}
					}

					// 将受检异常原样抛出
					@SuppressWarnings("unchecked")
					private <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
						throw (T) throwable;
					}
				}, 20000);
	}
	
	/**
	 * Asks only for a count; the research flag stays off. A missing or non-integer "total" reports
	 * failure. The callback is used without a null check.
	 */
	public void fetchTotalCount(final CountCallback<Integer> callback,boolean ifTotalCount ) {
		String baseUrl = ConfigManager.getInstance().getUrl("index_searchV2");
		CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
		countOnly = true;
		String requestString = buildRequestBody(false, ifTotalCount);
		LogUtil.d("搜索参数：" + requestString);
		httpClient.asyncPostWithTimeout(baseUrl, requestString,
				new StringCallback() {

					@Override
					public void onSuccess(String bu) {
						try {
							reportFailure(bu);
							JSONObject jsonObject = new JSONObject(bu);
							int total = jsonObject.getInt("total");
							callback.onResult(true, total);
						} catch (JSONException e) {
							callback.onResult(false, null);
						}
					}

					public void onFailure(Request request, IOException exception) {
						callback.onResult(false, null);
					}
				}, 20000);
	}
	
	/**
	 * Logs the last built request when ack is anything other than "Success". JSON that cannot be
	 * read is only printed, so callers go on to parse the response.
	 */
	private void reportFailure(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject status = jsonObject.getJSONObject("responseStatus");
			String ack = status.getString("ack");
			if(!ack.equals("Success")){
				Map<String, Object> exts = new HashMap<String, Object>();
				exts.put("data", requestModel);
				CtripActionLogUtil.logTrace("o_pkg_nolist_load_fail_app", exts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No file descriptors are written, so the flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order must match the Parcel constructor; the request tag and HTTP client are not
	 * written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(searchUrlModel);
		dest.writeSerializable(filter);
		dest.writeByte((byte) (countOnly ? 1 : 0));
		dest.writeSerializable(searchModel);
		dest.writeByte((byte) (limitedFilters ? 1 : 0));
		dest.writeInt(total);
		dest.writeList(preferFilters);
		dest.writeByte((byte) (vipUser ? 1 : 0));
		dest.writeString(cityName);
		dest.writeString(destName);
		dest.writeSerializable(requestModel);
	}
}
