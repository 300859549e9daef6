/*
 * Runs a screen for choosing a departure city, loading city data from the AppPrefs cache or from
 * CityListSender and then building the page in initView. The main list has four fixed rows
 * (location, history, hot cities, an "all" header) followed by one row per alphabet group, and a
 * letter sidebar jumps to those rows through letterIndexMap. Typing in the search box hides the
 * main list and shows matches from the pySort and hot-city data. A CTLocationManager request fills
 * the location row through LocationCallback. Picking a city runs saveHistoryCity and then
 * selectCity, which writes the choice into AppPrefs, finishes the activity, logs it and broadcasts
 * it as JSON.
 */
package ctrip.android.tour.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.component.MyLetterListView;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.citylist.CityListSender;
import ctrip.android.tour.sender.vacationhome.SaleCitySender;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.CacheKeys;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.UrlUtil;
import ctrip.android.tour.viewmodel.citylist.AlphabetCityInfo;
import ctrip.android.tour.viewmodel.citylist.AlphabetInfo;
import ctrip.android.tour.viewmodel.citylist.City;
import ctrip.android.tour.viewmodel.citylist.CityInfo;
import ctrip.android.tour.viewmodel.citylist.HotCity;
import ctrip.android.tour.viewmodel.citylist.Pysort;
import ctrip.android.tour.viewmodel.vacationhome.SaleCity;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Most state is shared between the adapters, callbacks and listeners below, so the inner classes
 * read and write these fields directly instead of receiving copies.
 */
public class TourCityList extends TourBaseActivity {

	/**
	 * Overlay showing the touched sidebar letter; it is added straight to the WindowManager, not
	 * to the layout.
	 */
	private TextView popupText;
	private ListView searchListView;
	private ListView cityListView;
	private TextView emptyView;

	private LinearLayout loadingView;

	private MyLetterListView letterListView;
	/**
	 * Maps a sidebar label to the main adapter position it jumps to; MainCityAdapter rebuilds it
	 * on construction.
	 */
	private HashMap<String, Integer> letterIndexMap;
	private Handler handler;
	private HidePopupTask hidePopupTask;

	/**
	 * The four fixed header entries followed by the sorted pySort cities; MainCityAdapter reads
	 * only the first four.
	 */
	private ArrayList<City> allCities;
	private ArrayList<City> sortedCities;
	private ArrayList<City> hotCities;
	/**
	 * The same list object is handed to SearchAdapter, so it is cleared and refilled in place
	 * rather than reassigned.
	 */
	private ArrayList<City> searchResults;
	/**
	 * Kept newest first in memory; stored on disk in reverse order, oldest first.
	 */
	private ArrayList<City> historyCities;
	private ArrayList<AlphabetInfo> alphabetList;

	private BaseAdapter cityAdapter;
	private SearchAdapter searchAdapter;

	private AppPrefs cacheStore;
	private CityInfo cityInfo;
	private String locatedCityName;
	private int locatedCityId;
	/**
	 * Sale-city reply for the located coordinate; selectCity reads its id and name when a located
	 * city is chosen.
	 */
	private SaleCity vacationHomeInfo;
	/**
	 * Set from the located coordinate; selectCity uses it only for a located choice.
	 */
	private boolean isDomestic;
	/**
	 * Handle returned by startLocating, kept so the request can be cancelled; null when none is
	 * pending.
	 */
	private Object locatingToken = null;
	/**
	 * Location row state: 1 while locating, 2 once a city is found, 3 after failure, as read by
	 * MainCityAdapter.getView.
	 */
	private int locateState = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour_city_list);

		loadingView = (LinearLayout)findViewById(R.id.loading_view);

		// An oversea "sourcefrom" in the Uri extra overrides this value with "vac", which picks
		// the page code used in the logs.
		String from = getIntent().getStringExtra("from");
		String uri = getIntent().getStringExtra("Uri");
		if(uri != null){
			String sourceFrom = (String)UrlUtil.parseParams(uri).get("sourcefrom");
			if(sourceFrom != null && sourceFrom.equals("oversea")){
				from = "vac";
			}
		}
		if("grp".equals(from)){
			PageCode = "grp_chos_scity";
		}
		else if("vac".equals(from)){
			PageCode = "vac_slctstcity";
		}

		cacheStore = AppPrefs.getInstance(TourCityList.this);
		// A cached CityInfo skips the network request, so the page builds at once.
		this.cityInfo = (CityInfo)this.cacheStore.getObject(CacheKeys.CITY_INFO);
		if(this.cityInfo != null)
			initView();
		else{
			try{
				loadingView.setVisibility(View.VISIBLE);
				// The reply is handed to the UI thread with runOnUiThread before views are
				// touched.
				CityListSender.getInstance().send(new RequestSender.ResponseCallback(){
					@Override
					public void onResponse(final boolean success, final Object result) {
						if(success){
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									loadingView.setVisibility(View.GONE);
									if(result != null)
										cityInfo = (CityInfo)result;
									else{
										cityInfo = new CityInfo();
										cityInfo.setAlphabet(new ArrayList<AlphabetInfo>());
										cityInfo.setHotCity(new ArrayList<HotCity>());
										cityInfo.setPySort(new ArrayList<Pysort>());
									}

									// Caching here means the next visit skips the request.
									cacheStore.put(CacheKeys.CITY_INFO, cityInfo);
									initView();
								}
							});
						}
						else{
							// On failure initView never runs, so the list, search and locating are
							// not set up; only the toast is shown.
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									loadingView.setVisibility(View.GONE);
									Toast.makeText(TourCityList.this, "获取城市数据失败", Toast.LENGTH_SHORT).show();
								}
							});
							LogUtil.d("GetVacationCityList", "定位--->GetSaleCity失败");
						}
					}
				});
			}
			catch(Exception ex){
				LogUtil.e("Error", "获取城市数据失败--->" + ex.toString());
			}
		}
	}

	/**
	 * Builds the views and data once CityInfo is present. Order matters: addFixedEntries must run
	 * before bindMainAdapter because MainCityAdapter reads entries 0 to 3, and loadHistory may
	 * replace historyCities, so it must run before the adapter takes that reference.
	 */
	void initView() {
		cityListView = (ListView) findViewById(R.id.city_list);

		allCities = new ArrayList<City>();
		hotCities = new ArrayList<City>();
		searchResults = new ArrayList<City>();
		historyCities = new ArrayList<City>();
		alphabetList = new ArrayList<AlphabetInfo>();

		searchListView = (ListView) findViewById(R.id.city_resultlist);
		emptyView = (TextView) findViewById(R.id.empty_view);

		EditText searchText = (EditText)findViewById(R.id.search_edit);
		if(searchText != null){
			searchText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Map<String, Object> logParams = new HashMap<String, Object>();
					DensityUtil.addCommonParams(logParams, cacheStore);
					logParams.put("pagecode", getPageCode());
					CtripActionLogUtil.logCode("scity_search_click", logParams);
				}
			});

			// Each keystroke reruns the whole search; an empty box restores the main list and
			// sidebar.
			searchText.addTextChangedListener(new TextWatcher(){
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (TextUtils.isEmpty(s)) {
						letterListView.setVisibility(View.VISIBLE);
						cityListView.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
					} 
					else {
						// Results from the last keystroke are dropped first, because searchCities
						// only appends.
						searchResults.clear();
						letterListView.setVisibility(View.GONE);
						cityListView.setVisibility(View.GONE);
						searchCities(s.toString());
						if (searchResults.size() <= 0) {
							emptyView.setVisibility(View.VISIBLE);
							searchListView.setVisibility(View.GONE);
						} 
						else {
							emptyView.setVisibility(View.GONE);
							searchListView.setVisibility(View.VISIBLE);
							searchAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		// Looked up after the TextWatcher is registered; that is fine because the watcher fires
		// only on later edits, when this field is set.
		letterListView = (MyLetterListView) findViewById(R.id.city_letter_list);
		letterListView.setOnTouchingLetterChangedListener(new LetterListener());

		this.letterIndexMap = new HashMap<String, Integer>();
		this.handler = new Handler();
		this.hidePopupTask = new HidePopupTask();
		// Starts in the locating state so the first bind of the location row shows progress.
		this.locateState = 1;
		// The adapter holds the searchResults list itself, so notifyDataSetChanged is enough to
		// show new matches.
		this.searchAdapter = new SearchAdapter(this, this.searchResults);
		this.searchListView.setAdapter(this.searchAdapter);

		addPopupWindow();
		addFixedEntries();
		loadHotCities();
		loadHistory();
		this.alphabetList = this.cityInfo.getAlphabet();
		if(this.alphabetList == null)
			this.alphabetList = new ArrayList<AlphabetInfo>();
		bindMainAdapter(this.allCities, this.hotCities, this.historyCities, this.alphabetList);
		// Started last, so the location callbacks find cityListView and cityAdapter already set.
		startLocating2();
	}

	/**
	 * Moves the chosen city to the end of the stored history (the front of the list in memory,
	 * which is kept newest first) and drops the oldest entry past six. With
	 * [A,B,C], choosing B gives [A,C,B]. With six entries, adding G drops A. The list is saved
	 * after each change.
	 */
	public void saveHistoryCity(int cityId) {
		// loadHistory leaves this list empty when nothing is cached, but the null check keeps the
		// method usable on its own.
		if (this.historyCities == null) {
			this.historyCities = new ArrayList<City>();
		}
		int c = this.historyCities.size();
		for (int i = 0; i < c; i++) {
			if (this.historyCities.get(i).getCityId() == cityId) {
				this.historyCities.remove(i);
				break;
			}
		}

		// The result is added only if a pySort entry has this id.
		City city = findCityById(cityId);
		if (city != null)
			this.historyCities.add(0, city);
		if (this.historyCities.size() > 6) {
			this.historyCities.remove(this.historyCities.size() - 1);
		}
		// Only a reversed copy is stored, so the in-memory list keeps its newest-first order.
		this.cacheStore.put(CacheKeys.HISTORY_CITIES, reverseList(this.historyCities));
	}

	/**
	 * Builds a new City from the first pySort entry with this id; returns null when pySort is null
	 * or has no such id.
	 */
	private City findCityById(int cityId) {
		City city = null;
		if (this.cityInfo.getPySort() != null) {
			int len = this.cityInfo.getPySort().size();
			Pysort pysort = null;
			for (int i = 0; i < len; i++) {
				pysort = this.cityInfo.getPySort().get(i);
				if (pysort != null && pysort.getId() == cityId) {
					city = new City(pysort.getName(), pysort.getEname());
					city.setCityId(pysort.getId());
					break;
				}
			}
		}
		return city;
	}

	/**
	 * Returns the pySort entry for the id, or its parent entry when parentCity is non-zero and
	 * that parent is present. If id 5 has parentCity 2, entry 2 is returned. An unknown id gives a
	 * new blank Pysort, whose values are what selectCity then stores.
	 */
	private Pysort findPysortOrParent(int cityId) {
		Pysort pysort = null;
		int c = this.cityInfo.getPySort().size();
		for (int i = 0; i < c; i++) {
			Pysort item = this.cityInfo.getPySort().get(i);
			if (item.getId() == cityId) {
				pysort = item;
				break;
			}
		}

		if(pysort == null)
			pysort = new Pysort();

		// Entries without a parent are returned as they are.
		if (pysort.getParentCity() == 0)
			return pysort;

		Pysort pysortInfo = null;
		for (int i = 0; i < c; i++) {
			pysortInfo = this.cityInfo.getPySort().get(i);
			if (pysortInfo.getId() == pysort.getParentCity()) {
				return pysortInfo;
			}
		}

		// Reached when the parent id is not in pySort; the child entry is returned instead.
		return pysort;
	}

	/**
	 * Returns 0 when the entry has no parent and the id itself when it has one. If id 5 has
	 * parentCity 2 the result is 5; for id 2 with parentCity 0 it is 0. selectCity stores this as
	 * the virtual city id.
	 */
	private int resolveParentId(int cityId) {
		Pysort pysort = null;
		int c = this.cityInfo.getPySort().size();
		for (int i = 0; i < c; i++) {
			Pysort item = this.cityInfo.getPySort().get(i);
			if (item.getId() == cityId) {
				pysort = item;
				break;
			}
		}

		if(pysort == null)
			pysort = new Pysort();

		return pysort.getParentCity() == 0 ? 0 : cityId;
	}

	private void startLocating2(){
		// The 15 * 1000 = 15000 ms timeout bounds the request; results arrive in LocationCallback,
		// and the token is kept so later code can cancel it.
		locatingToken = CTLocationManager.getInstance(this).startLocating(15 * 1000, true, new LocationCallback(), true);
	}

	/**
	 * The four header entries get the codes "0" to "3", which getLetterTitle maps back to their
	 * labels when MainCityAdapter indexes them.
	 */
	private void addFixedEntries() {
		City city1 = new City("定位", "0");
		this.allCities.add(city1);

		City city2 = new City("历史", "1");
		this.allCities.add(city2);

		City city3 = new City("热门", "2");
		this.allCities.add(city3);

		City city4 = new City("全部", "3");
		this.allCities.add(city4);

		this.sortedCities = buildPinyinList();
		this.allCities.addAll(this.sortedCities);
	}

	/**
	 * Copies each hot city into a City with the same id; a null hot list adds nothing.
	 */
	public void loadHotCities() {
		ArrayList<HotCity> hotCityList = this.cityInfo.getHotCity();
		if(hotCityList == null)
			hotCityList = new ArrayList<HotCity>();

		HotCity city = null;
		int len = hotCityList.size();
		for (int i = 0; i < len; i++) {
			city = hotCityList.get(i);
			City newCity = new City(city.getName(), city.getEname());
			newCity.setCityId(city.getId());

			this.hotCities.add(newCity);
		}
	}

	/**
	 * Restores the stored history, which is kept oldest first, and flips it back to newest first.
	 */
	@SuppressWarnings("unchecked")
	private void loadHistory() {
		ArrayList<City> cities = (ArrayList<City>) this.cacheStore.getObject(CacheKeys.HISTORY_CITIES);
		if(cities != null)
			this.historyCities = reverseList(cities);
	}

	/**
	 * Returns a new list in reverse order and leaves the input unchanged; [A,B,C] gives [C,B,A].
	 */
	private ArrayList<City> reverseList(ArrayList<City> cities) {
		ArrayList<City> list = new ArrayList<City>();
		int c = cities.size();
		for (int i = 0; i < c; i++) {
			list.add(cities.get(c - i - 1));
		}

		return list;
	}

	/**
	 * Converts every pySort entry to a City and sorts by the first character of its pinyin.
	 * Collections.sort is stable, so cities sharing an initial keep their pySort order.
	 */
	private ArrayList<City> buildPinyinList() {
		ArrayList<City> pyCities = new ArrayList<City>();
		City city = null;
		ArrayList<Pysort> pysortList = this.cityInfo.getPySort();
		if(pysortList == null)
			pysortList = new ArrayList<Pysort>();

		Pysort pysort = null;
		int len = pysortList.size();
		for (int i = 0; i < len; i++) {
			pysort = pysortList.get(i);
			city = new City(pysort.getName(), pysort.getEname());
			city.setCityId(pysort.getId());
			pyCities.add(city);
		}

		Collections.sort(pyCities, this.pinyinComparator);

		return pyCities;
	}

	/**
	 * Orders cities only by the first character of getPinyi; later characters are not compared, so
	 * "beijing" and "baoding" compare equal.
	 */
	Comparator pinyinComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			return comparePinyin((City) o1, (City) o2);
		}

		public int comparePinyin(City city1, City city2) {
			String letter1 = city1.getPinyi().substring(0, 1);
			String letter2 = city2.getPinyi().substring(0, 1);
			int ret = letter1.compareTo(letter2);
			if (ret == 0) {
				ret = letter1.compareTo(letter2);
			}
			return ret;
		}
	};

	/**
	 * Appends to searchResults, without clearing it, every pySort city whose English or Chinese
	 * name contains the lowercased query, then every hot city whose jp value contains it and whose
	 * id is not already listed. For "shang", each pySort entry with "shang" in its ename is added
	 * first, then the hot-city matches.
	 */
	private void searchCities(String search) {
		if(this.cityInfo == null || this.cityInfo.getPySort() == null)
			return;

		// Lowercasing both sides makes the match case-insensitive; Chinese text is unaffected.
		search = search.toLowerCase();
		int len = this.cityInfo.getPySort().size();
		Pysort pysort = null;
		City city = null;
		for (int i = 0; i < len; i++) {
			pysort = this.cityInfo.getPySort().get(i);
			if ((pysort.ename.toLowerCase().indexOf(search) != -1) 
					|| (pysort.name.toLowerCase().indexOf(search) != -1)) {
				city = new City(pysort.getName(), pysort.getEname());
				city.setCityId(pysort.getId());
				this.searchResults.add(city);
			}
		}

		len = this.cityInfo.getHotCity() == null ? 0 : this.cityInfo.getHotCity().size();
		for (int i = 0; i < len; i++) {
			HotCity hcity = this.cityInfo.getHotCity().get(i);
			if (hcity.getJp() != null && hcity.getJp().toLowerCase().contains(search)) {
				// Skips ids already added from pySort, so a city found both ways is listed once.
				boolean exist = containsCityId(this.searchResults, hcity.getId());
				if(exist == true) continue;

				City c = new City(hcity.getName(), hcity.getEname());
				c.setCityId(hcity.getId());
				this.searchResults.add(c);
			}
		}

		//按首字母排序
		Collections.sort(this.searchResults, this.pinyinComparator);
	}

	/**
	 * Linear scan by id; null or empty lists return false.
	 */
	private boolean containsCityId(ArrayList<City> cities, int cityId){
		if(cities == null || cities.size() == 0)
			return false;

		int c = cities.size();
		for(int i=0; i<c; i++){
			if(cities.get(i).getCityId() == cityId)
				return true;
		}

		return false;
	}

	/**
	 * A new adapter is built on each call, which also rebuilds letterIndexMap in its constructor.
	 */
	private void bindMainAdapter(List<City> data, List<City> hotCities, List<City> historyCities, ArrayList<AlphabetInfo> alphabetList) {
		this.cityAdapter = new MainCityAdapter(this, data, hotCities, historyCities, alphabetList);
		this.cityListView.setAdapter(this.cityAdapter);
	}

	private String getCurrentCityName() {
		return this.cacheStore.get(CacheKeys.CURRENT_CITY_NAME);
	}

	/**
	 * Holders cache the row child views so a recycled row skips findViewById.
	 */
	private static class LocationViewHolder{
		TextView statusView;
		TextView actionView;
		ProgressBar progressBar;
	}

	private static class AlphabetViewHolder{
		TextView letterView;
		LinearLayout cityLayout;
	}

	private static class HistoryViewHolder{
		TextView titleView;
		GridView gridView;
	}

	private static class HotCityViewHolder{
		TextView titleView;
		GridView gridView;
	}

	/**
	 * Shows positions 0 to 3 as the location, history, hot and "all" rows, and each later position
	 * as one AlphabetInfo group (position minus 4). Its constructor also refills the activity's
	 * letterIndexMap.
	 */
	public class MainCityAdapter extends BaseAdapter {
		private List<City> entries;
		private List<City> hotCities;
		private List<City> historyCities;
		private ArrayList<AlphabetInfo> alphabetList;
		private LayoutInflater inflater;
		private Context context;
		final int viewTypeCount = 5;

		public MainCityAdapter(Context context, List<City> items, List<City> hotCities, List<City> historyCities, ArrayList<AlphabetInfo> alphabetList) {
			this.inflater = LayoutInflater.from(context);
			this.entries = items;
			this.context = context;
			this.hotCities = hotCities;
			this.historyCities = historyCities;
			this.alphabetList = alphabetList;

			// The header labels map to positions 0 to 3. Each alphabet initial maps to 4 plus its
			// index, and a repeated initial overwrites the earlier position. items must hold at
			// least four entries, which addFixedEntries provides.
			TourCityList.this.letterIndexMap = new HashMap<String, Integer>();
			// A label is recorded only when it differs from the previous entry's, so each header
			// label keeps its first position.
			for (int i = 0; i < 4; i++) {
				String nowStr = getLetterTitle(items.get(i).getPinyi());
				String preStr = (i - 1) >= 0 ? getLetterTitle(items.get(i - 1).getPinyi()) : " ";
				if (!preStr.equals(nowStr)) {
					String letter = getLetterTitle(items.get(i).getPinyi());
					TourCityList.this.letterIndexMap.put(letter, i);
				}
			}

			int c = this.alphabetList.size();
			AlphabetInfo alphabet = null;
			for(int i=0; i<c; i++){
				alphabet = this.alphabetList.get(i);
				String letter = alphabet.getInitial();
				TourCityList.this.letterIndexMap.put(letter, 4 + i);
			}
		}

		@Override
		public int getViewTypeCount(){
			return this.viewTypeCount;
		}

		/**
		 * Types 0 to 3 are the fixed rows and all alphabet rows share type 4, which is why
		 * getViewTypeCount is 5.
		 */
		@Override
		public int getItemViewType(int position){
			return position >= 4 ? 4 : position;
		}

		/**
		 * Only the four fixed entries of items are shown; the sorted cities appear through the
		 * alphabet groups instead.
		 */
		@Override
		public int getCount() {
			return 4 + this.alphabetList.size();
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getItem(int position) {
			if (position < 4) {
				return (Serializable) this.entries.get(position);
			} 

			return (Serializable) this.alphabetList.get(position - 4);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			if(viewType == 0){
				LocationViewHolder viewHolder = null;
				if(convertView == null){
					convertView = inflater.inflate(R.layout.tour_city_list_item_location_layout, null);
					viewHolder = new LocationViewHolder();
					viewHolder.statusView = (TextView)convertView.findViewById(R.id.locate_status_view);
					viewHolder.actionView = (TextView)convertView.findViewById(R.id.locate_city_view);
					viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.locate_pb);
					convertView.setTag(viewHolder);
				}
				else
					viewHolder = (LocationViewHolder)convertView.getTag();

				// Sets the button to a third of the screen width left after 80dp; on a 1080px
				// screen where 80dp is 240px, that is (1080 - 240) / 3 = 280px.
				viewHolder.actionView.setWidth((DensityUtil.getScreenWidth(TourCityList.this) - DensityUtil.dip2px(TourCityList.this, 80.0F)) / 3);
				viewHolder.actionView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// In the located state a tap selects the city by locatedCityId, which
						// comes from the SaleCity reply. If that reply has not arrived or its id
						// is not in pySort, findCityById returns null and the tap does nothing.
						if(TourCityList.this.locateState == 2){
							City city = findCityById(locatedCityId);
							if (city != null) {
								saveHistoryCity(locatedCityId);
								selectCity(city, locatedCityName);
							}
						}
						else if(TourCityList.this.locateState == 3){
							TourCityList.this.locateState = 1;
							TourCityList.this.cityListView.setAdapter(TourCityList.this.cityAdapter);
							TourCityList.this.cityAdapter.notifyDataSetChanged();

							if(locatingToken != null){
								CTLocationManager.getInstance(TourCityList.this).cancelLocating(locatingToken);
								locatingToken = null;
							}

							startLocating2();
							locatedCityName = "";
							locatedCityId = 0;
						}
					}
				});

				if(TourCityList.this.locateState == 1){
					viewHolder.statusView.setText("定位中...");
					viewHolder.actionView.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
				}
				else if(TourCityList.this.locateState == 2){
					viewHolder.statusView.setText("当前定位城市");
					viewHolder.actionView.setVisibility(View.VISIBLE);
					viewHolder.actionView.setText(locatedCityName);
					// Highlighted when the located name equals the name last saved as the current
					// city.
					if (TextUtils.equals(locatedCityName, getCurrentCityName())) {
						viewHolder.actionView.setBackgroundResource(R.drawable.tour_bg_city_item_selected);
						viewHolder.actionView.setTextColor(Color.parseColor("#019fde"));
					}

					// Once a city is shown the pending request is cancelled, so later callbacks do
					// not change the row.
					if(locatingToken != null){
						CTLocationManager.getInstance(TourCityList.this).cancelLocating(locatingToken);
						locatingToken = null;
					}

					viewHolder.progressBar.setVisibility(View.GONE);
				}
				else if(TourCityList.this.locateState == 3){
					viewHolder.statusView.setText("未定位到城市,请手动选择");
					viewHolder.actionView.setVisibility(View.VISIBLE);
					viewHolder.actionView.setText("定位失败");
					viewHolder.progressBar.setVisibility(View.GONE);

				}
			}
			else if (viewType == 1) {
				HistoryViewHolder viewHolder = null;
				if(convertView == null){
					convertView = inflater.inflate(R.layout.tour_city_list_item_hot_layout, null);
					viewHolder = new HistoryViewHolder();
					viewHolder.gridView = (GridView)convertView.findViewById(R.id.city_grid);
					viewHolder.titleView = (TextView)convertView.findViewById(R.id.hot_city_title);
					convertView.setTag(viewHolder);
				}
				else
					viewHolder = (HistoryViewHolder)convertView.getTag();

				// With no history the whole row is hidden, not just its title and grid.
				if(this.historyCities.size() == 0){
					convertView.setVisibility(View.GONE);
					viewHolder.titleView.setVisibility(View.GONE);
					viewHolder.gridView.setVisibility(View.GONE);
				}
				else{
					// A new grid adapter is built on each bind so the grid shows the current
					// history list.
					viewHolder.gridView.setAdapter(new HistoryAdapter(this.context, this.historyCities));
					viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Indexes the activity's list, which is the list the grid adapter was
							// given unless loadHistory or saveHistoryCity later replaced it.
							City city = TourCityList.this.historyCities.get(position);
							saveHistoryCity(city.getCityId());
							selectCity(city, "");

							Map<String, Object> logParams = new HashMap<String, Object>();
							DensityUtil.addCommonParams(logParams, cacheStore);
							logParams.put("module", city.getName());
							logParams.put("pagecode", getPageCode());
							CtripActionLogUtil.logCode("scity_history_click", logParams);
						}
					});
					viewHolder.titleView.setText("历史选择");
				}
			}
			else if (viewType == 2) {
				HotCityViewHolder viewHolder = null;
				if(convertView == null){
					convertView = inflater.inflate(R.layout.tour_city_list_item_hot_layout, null);
					viewHolder = new HotCityViewHolder();
					viewHolder.gridView = (GridView)convertView.findViewById(R.id.city_grid);
					viewHolder.titleView = (TextView)convertView.findViewById(R.id.hot_city_title);
					convertView.setTag(viewHolder);
				}
				else
					viewHolder = (HotCityViewHolder)convertView.getTag();

				viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						City city = TourCityList.this.hotCities.get(position);
						saveHistoryCity(city.getCityId());
						selectCity(city, "");

						Map<String, Object> logParams = new HashMap<String, Object>();
						DensityUtil.addCommonParams(logParams, cacheStore);
						logParams.put("module", city.getName());
						logParams.put("pagecode", getPageCode());
						CtripActionLogUtil.logCode("scity_hotcity_click", logParams);
					}
				});

				viewHolder.gridView.setAdapter(new HotCityAdapter(this.context, this.hotCities));
				viewHolder.titleView.setText("热门出发地");
			}
			else if(viewType ==3){
				if(convertView == null){
					convertView = inflater.inflate(R.layout.tour_city_list_item_full, null);
				}
			}
			else if(position >= 4){
				AlphabetViewHolder viewHolder = null;
				if(convertView == null){
					convertView = inflater.inflate(R.layout.tour_city_list_item_fragment_layout, null);
					viewHolder = new AlphabetViewHolder();
					viewHolder.letterView = (TextView)convertView.findViewById(R.id.tv_char);
					viewHolder.cityLayout = (LinearLayout)convertView.findViewById(R.id.cities_layout);
					convertView.setTag(viewHolder);
				}
				else
					viewHolder = (AlphabetViewHolder)convertView.getTag();

				AlphabetInfo alphabet = this.alphabetList.get(position - 4);
				if(alphabet != null && alphabet.getData() != null && alphabet.getData().size() > 0){
					viewHolder.letterView.setText(alphabet.getInitial());
					viewHolder.letterView.setVisibility(View.VISIBLE);
					viewHolder.cityLayout.setVisibility(View.VISIBLE);

					ArrayList<AlphabetCityInfo> alphabetCities = alphabet.getData();
					LinearLayout citiesLayout = viewHolder.cityLayout;
					// Three cities per row, rounded up: 7 cities give 7 / 3 = 2 plus 1 for the
					// remainder, so 3 rows.
					int rows = (alphabetCities.size() / 3) + (alphabetCities.size() % 3 == 0 ? 0 : 1);
					int childCount = citiesLayout.getChildCount();
					// Missing row views are added, but extra ones from a larger recycled group are
					// kept and hidden below with GONE.
					if(childCount < rows){
						for(int i=0; i<rows - childCount; i++)
							citiesLayout.addView(inflater.inflate(R.layout.tour_city_list_item_holder_horizontal_layout, null));
					}

					LinearLayout rowLayout = null;
					TextView textView = null;
					for(int i=0; i<citiesLayout.getChildCount(); i++){
						rowLayout = (LinearLayout)citiesLayout.getChildAt(i);
						if(i * 3 < alphabetCities.size()){
							rowLayout.setVisibility(View.VISIBLE);
							for(int j=0; j<rowLayout.getChildCount(); j++){
								textView = (TextView)rowLayout.getChildAt(j);
								// Cells past the last city are INVISIBLE, not GONE, so the last
								// row keeps its column widths; with 7 cities, row 2 shows only its
								// first cell.
								if(i * 3 + j < alphabetCities.size()){
									textView.setVisibility(View.VISIBLE);

									final AlphabetCityInfo alphabetCity = alphabetCities.get(i * 3 + j);
									textView.setText(alphabetCity.getName());
									// Both branches set colours because recycled cells may carry
									// the highlight from another city.
									if (TextUtils.equals(alphabetCity.getName(), getCurrentCityName())) {
										textView.setBackgroundResource(R.drawable.tour_bg_city_item_selected);
										textView.setTextColor(Color.parseColor("#019fde"));
									}
									else{
										textView.setBackgroundResource(R.drawable.tour_bg_city_item);
										textView.setTextColor(Color.parseColor("#797979"));
									}

									textView.setOnClickListener(new View.OnClickListener(){
										@Override
										public void onClick(View view) {
											// The tap resolves the city through pySort by id; a
											// group city missing from pySort does nothing.
											City city = findCityById(alphabetCity.getId());
											if (city != null) {
												saveHistoryCity(city.getCityId());
												selectCity(city, "");
											}
										}
									});
								}
								else
									textView.setVisibility(View.INVISIBLE);
							}
						}
						else
							rowLayout.setVisibility(View.GONE);
					}
				}
				else{
					viewHolder.letterView.setVisibility(View.GONE);
					viewHolder.cityLayout.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}

	/**
	 * Grid adapter for the history row; each call to getView inflates a new cell and ignores
	 * convertView.
	 */
	class HistoryAdapter extends BaseAdapter {

		private List<City> cities;
		private LayoutInflater inflater;
		private Context context;

		HistoryAdapter(Context context, List<City> cities) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return this.cities.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the City; click handlers read the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.tour_city_list_item_city_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.city_name_btn);
			// A null city or name leaves the cell blank instead of failing.
			if (this.cities.size() != 0) {
				City city = cities.get(position);
				if(city == null || city.getName() == null)
					return view;

				textView.setText(city.getName());
				if (TextUtils.equals(this.cities.get(position).getName(), TourCityList.this.getCurrentCityName())) {
					view.setBackgroundResource(R.drawable.tour_bg_city_item_selected);
					textView.setTextColor(Color.parseColor("#019fde"));
				}
			}
			return view;
		}
	}

	/**
	 * Grid adapter for the hot row; like HistoryAdapter it inflates a new cell for every call and
	 * highlights the current city.
	 */
	class HotCityAdapter extends BaseAdapter {
		private List<City> cities;
		private LayoutInflater inflater;
		private Context context;

		HotCityAdapter(Context context, List<City> cities) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return this.cities.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.tour_city_list_item_city_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.city_name_btn);
			textView.setText(this.cities.get(position).getName());
			if (TextUtils.equals(this.cities.get(position).getName(), TourCityList.this.getCurrentCityName())) {
				view.setBackgroundResource(R.drawable.tour_bg_city_item_selected);
				textView.setTextColor(Color.parseColor("#019fde"));
			}

			return view;
		}
	}

	/**
	 * Lists the matches that searchCities writes into the shared results list; each tap records
	 * history and selects the city.
	 */
	private class SearchAdapter extends BaseAdapter{

		private ArrayList<City> results = new ArrayList<City>();
		private LayoutInflater inflater;

		SearchAdapter(Context context, ArrayList<City> results) {
			this.inflater = LayoutInflater.from(context);
			this.results = results;
		}

		@Override
		public int getCount() {
			return this.results.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tour_city_list_cty, null);
				holder = new ItemHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.cty_title);
				convertView.setTag(holder);
			} 
			else 
				holder = (ItemHolder) convertView.getTag();

			final City city = this.results.get(position);
			holder.textView.setText(city.getName());
			// A new listener is set on each bind because recycled rows would otherwise keep the
			// previous city.
			holder.textView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					saveHistoryCity(city.getCityId());
					selectCity(city, "");
				}
			});

			return convertView;
		}

		class ItemHolder {
			TextView textView;
		}
	}

	/**
	 * Adds the letter overlay as its own window that cannot take focus or touches, so touches fall
	 * through to the sidebar and list. If addView fails the error is printed and the overlay stays
	 * detached.
	 */
	private void addPopupWindow() {
		this.popupText = (TextView) LayoutInflater.from(this).inflate(R.layout.tour_city_list_item_overlay, null);
		this.popupText.setVisibility(View.INVISIBLE);

		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		try {
			windowManager.addView(this.popupText, params);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Posted with a delay to hide the letter overlay after sidebar touches stop.
	 */
	private class HidePopupTask implements Runnable {
		@Override
		public void run() {
			TourCityList.this.popupText.setVisibility(View.GONE);
		}
	}

	private class LetterListener implements MyLetterListView.OnLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String letter) {
			// Letters with no entry in letterIndexMap are ignored, so the list does not move and
			// no log is sent.
			if (TourCityList.this.letterIndexMap.get(letter) != null) {
				int position = TourCityList.this.letterIndexMap.get(letter);
				TourCityList.this.cityListView.setSelection(position);

				TourCityList.this.popupText.setText(letter);
				TourCityList.this.popupText.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the one-second timer on each new
				// letter, so the overlay stays up while the finger moves.
				TourCityList.this.handler.removeCallbacks(TourCityList.this.hidePopupTask);
				TourCityList.this.handler.postDelayed(TourCityList.this.hidePopupTask, 1000L);

				Map<String, Object> logParams = new HashMap<String, Object>();
				DensityUtil.addCommonParams(logParams, TourCityList.this.cacheStore);
				logParams.put("pagecode", getPageCode());
				CtripActionLogUtil.logCode("scity_leftcharbar_click", logParams);
			}
		}
	}

	/**
	 * A non-empty locatedCityName marks a located choice: the SaleCity id and name are stored as
	 * the city. Otherwise the picked entry, or its parent from findPysortOrParent, is stored. Both
	 * paths store the virtual id from resolveParentId and the display name as the current city
	 * name.
	 */
	private void selectCity(City city, String locatedCityName) {
		Map<String, Object> logParams = new HashMap<String, Object>();
		logParams.put("orgcityid", DensityUtil.getCityId(this.cacheStore));
		logParams.put("orgcityname", this.cacheStore.getString(CacheKeys.CURRENT_CITY_NAME, CacheKeys.DEFAULT_CITY_NAME));

		String virtualCityName = "";
		// The parameter shadows the field of the same name; the parameter decides the branch and
		// the field supplies the stored name.
		if (!TextUtils.isEmpty(locatedCityName)) {
			virtualCityName = this.locatedCityName;
			this.cacheStore.put(CacheKeys.LOCATE_FLAG, AppPrefs.TRUE_VALUE);
			this.cacheStore.put(CacheKeys.CITY_ID, String.valueOf(this.vacationHomeInfo.cityId));
			this.cacheStore.put(CacheKeys.CITY_NAME, this.vacationHomeInfo.cityName);
		} 
		else {
			virtualCityName = city.getName();
			// The third argument, 24 * 3600 = 86400, is passed only for a manual choice.
			this.cacheStore.put(CacheKeys.LOCATE_FLAG, AppPrefs.FALSE_VALUE, 24 * 3600);
			Pysort pysort = findPysortOrParent(city.getCityId());
			this.cacheStore.put(CacheKeys.CITY_ID, String.valueOf(pysort.getId()));
			this.cacheStore.put(CacheKeys.CITY_NAME, pysort.getName());
		}

		this.cacheStore.put(CacheKeys.VIRTUAL_CITY_ID, String.valueOf(this.resolveParentId(city.getCityId())));
		this.cacheStore.put(CacheKeys.CURRENT_CITY_NAME, virtualCityName);

		// Marked non-domestic when the id is 999 or when a located choice came from a coordinate
		// judged non-domestic; every other choice is domestic.
		if (city.getCityId() == 999 || (!TextUtils.isEmpty(locatedCityName) && !this.isDomestic)) {
			this.cacheStore.put(CacheKeys.IS_DOMESTIC, AppPrefs.FALSE_VALUE);
		} 
		else {
			this.cacheStore.put(CacheKeys.IS_DOMESTIC, AppPrefs.TRUE_VALUE);
		}

		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		Map params = new HashMap();
		try {
			params.put("cityName", this.cacheStore.getString(CacheKeys.CITY_NAME, ""));
			// Missing ids fall back to 2 for the city and 0 for the virtual city, the same
			// defaults used in the broadcast below.
			params.put("cityId", this.cacheStore.get(CacheKeys.CITY_ID, 2));
			params.put("virtualCityName", this.cacheStore.getString(CacheKeys.CURRENT_CITY_NAME, ""));
			params.put("virtualCityId", this.cacheStore.get(CacheKeys.VIRTUAL_CITY_ID, 0));
		} 
		catch (Exception ignored) {
		}

		// Logging and the broadcast still run after finish, because finish only schedules the
		// activity's end.
		this.finish();

		DensityUtil.addCommonParams(logParams, this.cacheStore);
		logParams.put("pagecode", getPageCode());
		logParams.put("pagetab", "vac");
		logParams.put("pagebu", "slctstcity_list");
		CtripActionLogUtil.logCode("c_vac_slctstcity_choosecity", logParams);

		try {
			JSONObject json = new JSONObject();
			json.put("cityId", cacheStore.get(CacheKeys.CITY_ID, 2));
			// Both name fields carry CURRENT_CITY_NAME, the display name, not CITY_NAME.
			json.put("cityName", cacheStore.get(CacheKeys.CURRENT_CITY_NAME));
			json.put("virtualCityId", cacheStore.get(CacheKeys.VIRTUAL_CITY_ID, 0));
			json.put("virtualCityName", cacheStore.get(CacheKeys.CURRENT_CITY_NAME));

			Intent intent = new Intent("ctrip.tour.callback.cityselected");
			intent.putExtra("cityinfo", json.toString());
			sendBroadcast(intent);

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Returns the upper-cased first letter when the trimmed text starts with A to Z, the header
	 * label for the exact codes "0" to "3", and "#" otherwise. "beijing" gives "B", "3" gives
	 * "全部", and null, blank or "9" give "#".
	 */
	private String getLetterTitle(String letter) {
		if (letter == null) {
			return "#";
		}

		if(letter.trim().length() == 0){
			return "#";
		}

		char header = letter.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher("" + header).matches()) {
			return ("" + header).toUpperCase();
		} 
		else {
			if(letter.equals("0"))
				return "定位";
			else if(letter.equals("1"))
				return "历史";
			else if(letter.equals("2"))
				return "热门";
			else if(letter.equals("3"))
				return "全部";
		}

		return "#";
	}

	/**
	 * Moves the location row between its states and collects the SaleCity used by a located
	 * choice.
	 */
	public class LocationCallback extends CTLocationListener{
		public void onLocationFail(CTLocation.CTLocationFailType failType){
			LogUtil.d("CTLocationDemo", "定位失败，原因:" + failType);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
			// Each known failure type is logged under its own name; other types are logged without
			// a type.
			if (failType == CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled) {
				map.put("type", "CTLocationFailTypeNotEnabled");
			} 
			else if (failType == CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate) {
				map.put("type", "CTLocationFailTypeCoordinate");
			} 
			else if (failType == CTLocation.CTLocationFailType.CTLocationFailTypeTimeout) {
				map.put("type", "CTLocationFailTypeTimeout");
			} 
			else if (failType == CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress) {
				map.put("type", "CTLocationFailTypeGeoAddressFailed");
			} 
			else if (failType == CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity) {
				map.put("type", "CTLocationFailTypeCtripCityFailed");
			}

			CtripActionLogUtil.logCode("c_vac_slctstcity_locatefail", map);

			// Switching to state 3 and reattaching the adapter makes the location row rebind to
			// the retry button.
			locateState = 3;
			cityListView.setAdapter(cityAdapter);
			cityAdapter.notifyDataSetChanged();
		}

		public void onCoordinateSuccess(CTCoordinate2D coord){
			// Reads the cached coordinate instead of the argument; when no coordinate is cached,
			// no SaleCity request is made.
			CTCoordinate2D cacheCoordinates = CTLocationUtil.getCachedCoordinate();
			if (cacheCoordinates == null) {
				LogUtil.e("定位成功,返回数据为null");
			}
			else {
				double lat = cacheCoordinates.latitude;
				double lon = cacheCoordinates.longitude;
				isDomestic = CTLocationUtil.isDemosticLocation(cacheCoordinates);
				// The reply sets vacationHomeInfo and locatedCityId, which the location row's tap
				// and selectCity both use. A failed reply leaves the earlier values in place.
				SaleCitySender.create(lat, lon, isDomestic).send(new RequestSender.ResponseCallback(){
					@Override
					public void onResponse(boolean success, Object result) {
						if(success){
							vacationHomeInfo = (SaleCity)result;
							if(vacationHomeInfo != null)
								locatedCityId = vacationHomeInfo.cityId;
						}
						else{
							LogUtil.e("定位--->GetSaleCity失败");
						}
					}
				});
			}
		}

		public void onGeoAddressSuccess(CTGeoAddress address){
		}

		@Override
		public void onLocationCtripCity(CTCtripCity ctCtripCity) {
			super.onLocationCtripCity(ctCtripCity);
			if (ctCtripCity != null && ctCtripCity.CityEntities != null && ctCtripCity.CityEntities.size() > 0) {
				// Only the first matched city is used, and its name becomes the location button
				// text.
				CTCtripCity.CityEntity targetPosition = ctCtripCity.CityEntities.get(0);
				try {
					locatedCityName = targetPosition.CityName;
					cacheStore.put(CacheKeys.LOCATED_CITY_ID, targetPosition.CityID);
					cacheStore.put(CacheKeys.LOCATED_CITY_NAME, targetPosition.CityName);
					// State 2 shows the name; the next bind of that row also cancels the pending
					// request.
					locateState = 2;
					cityListView.setAdapter(cityAdapter);
					cityAdapter.notifyDataSetChanged();
				} 
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The overlay was added to the WindowManager by hand, so it is removed here before the
		// activity is destroyed.
		if (this.popupText != null) {
			try {
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(this.popupText);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is logged and finishes the activity; the key still goes to the superclass as well.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			Map<String, Object> logParams = new HashMap<String, Object>();
			DensityUtil.addCommonParams(logParams, this.cacheStore);
			logParams.put("pagecode", getPageCode());
			CtripActionLogUtil.logCode("scity_back_click", logParams);

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
