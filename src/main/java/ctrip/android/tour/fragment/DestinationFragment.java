/*
 * Runs a destination-picker screen with three parts: a search box with live suggestions, a strip
 * of past picks, and a left tab column whose selection fills a child right-hand fragment. A
 * DestinationSearchRequester fetches data and calls back through the DestinationDataListener
 * methods, which post their UI work with runOnUiThread. Keystrokes go through SearchTextWatcher,
 * which sets the flags presetMode, isThemeMatch and isNumericInput. The keyboard and button
 * handlers read those flags to choose a theme index, theme list, product-id lookup or destination
 * search. Each pick is stored per search type in AppPrefs as a ':'-joined, '&'-delimited history
 * string, which onResume reads back into tags. Views, searchRequester and rightFragment are
 * created in onViewCreated, so callbacks and click handlers depend on it having run first.
 */
package ctrip.android.tour.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.tour.R;
import ctrip.android.tour.activity.DestinationActivity;
import ctrip.android.tour.component.MyDesListView;
import ctrip.android.tour.interfaces.DestinationDataListener;
import ctrip.android.tour.presenter.destination.DestinationSearchRequester;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.CacheKeys;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.citymanager.CityManager;
import ctrip.android.tour.viewmodel.destination.DestinationDetailData;
import ctrip.android.tour.viewmodel.destination.DestinationPop;
import ctrip.android.tour.viewmodel.destination.DestinationSearchAddressDetailData;
import ctrip.android.tour.viewmodel.destination.DestinationSearchDefault;
import ctrip.android.tour.viewmodel.destination.DestinationSearchPidData;
import ctrip.android.tour.viewmodel.destination.DestinationTheme;
import ctrip.android.tour.viewmodel.destination.DestinationThemeDetail;
import ctrip.android.tour.viewmodel.destination.DestinationToatal;
import ctrip.android.tour.viewmodel.vacationhome.SearchDefaultCopyInfo;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The host must be an Activity, because several paths cast context to Activity for runOnUiThread.
 * Finishing with RESULT_OK happens only when the host is a DestinationActivity.
 */
public class DestinationFragment extends Fragment implements DestinationDataListener {

	/**
	 * Tag under which the right-hand child fragment is added in onViewCreated.
	 */
	public final static String FRGTag = "DestinationRightFragment";
	// 右边目的地数据
	private ArrayList<DestinationPop> popList = null;
	// 搜索结果集
	private List<DestinationSearchAddressDetailData> addressResults = new ArrayList<DestinationSearchAddressDetailData>();

	// 数据请求器
	private DestinationSearchRequester searchRequester;
	/**
	 * Host context saved in onAttach, later cast to Activity for runOnUiThread and used to inflate
	 * views and look up system services.
	 */
	private Context context;
	private MyDesListView listView;
	// 搜索框
	private EditText searchInput;
	// 历史搜索
	private LinearLayout historyPanel;
	// 目的地分类区域
	private LinearLayout categoryPanel;
	// 左边导航条
	private LinearLayout tabContainer;
	// 清除按钮
	private ImageView clearButton;
	// 搜索按钮
	private TextView searchButton;
	// 历史搜索容器
	private LinearLayout historyTags;
	// 历史搜索关键字
	private String searchHistory;
	// 默认文案
	private String defaultCopy;
	// 搜索类型：all综合，around周边短线，tour跟团游，diy自由行
	private String searchType = "all";
	/**
	 * Preferences store for cached themes, default copy, city ids and the per-type history key
	 * "des_mudidi_search_" plus searchType.
	 */
	private AppPrefs settings;
	// 主题
	private ArrayList<DestinationThemeDetail> themeList;
	// 历史数组
	private String[] historys;
	// 搜索结果数据
	private SearchAddressAdapter adapter;
	// 数字正则
	private String numericRegex = "[0-9]+";
	/**
	 * True when the current input is digits only. SearchTextWatcher sets it, and it makes a submit
	 * look up a product by id instead of a destination.
	 */
	private boolean isNumericInput;
	// 是否海外
	private boolean isOversea = false;
	// 默认tab
	private Integer defaultTab = null;

	/**
	 * Compiled from numericRegex in onViewCreated. The same digits-only test runs on typed text
	 * and on history entry names.
	 */
	private Pattern numericPattern;
	/**
	 * Non-null only when the host is a DestinationActivity; searches finish it with RESULT_OK
	 * after opening the result page.
	 */
	private DestinationActivity activity;
	// 搜索分类code
	private String searchCategoryCode = "AGG";
	/**
	 * Child fragment that shows the right-hand lists and the loading state. It is created and
	 * added in onViewCreated, so every callback that uses it must come after that.
	 */
	private DestinationRightFragment rightFragment;

	/**
	 * Current list header. updateNoResultHeader replaces it, and it is removed when fresh
	 * suggestions arrive or a non-suggestion error is reported.
	 */
	private View headerView;

	/**
	 * Value of the 'moudle' argument. setLeftTitleData selects the first tab whose entry contains
	 * it, so the empty default selects tab 0.
	 */
	private String module;

	/**
	 * Fills the 'pagecode' log field from the search type. 'diy' and any unknown type share the
	 * final value, whereas setPagetab gives 'diy' its own value and sends 'all' to its default.
	 */
	public void setPagecode(String type, Map<String, Object> m) {
		if (type.equals("tour"))
			m.put("pagecode", "grp_destcity");
		else if (type.equals("all"))
			m.put("pagecode", "vac_destcity");
		else if (type.equals("around"))
			m.put("pagecode", "10320662806");
		else
			m.put("pagecode", "10320662432");
	}

	/**
	 * Fills 'pagetab'; 'all' and unknown types both map to 'vac'. Both helpers call equals on
	 * type, so a null type throws.
	 */
	public void setPagetab(String type, Map<String, Object> m) {
		if (type.equals("tour"))
			m.put("pagetab", "grp");
		else if (type.equals("diy"))
			m.put("pagetab", "diy");
		else if (type.equals("around"))
			m.put("pagetab", "around");
		else
			m.put("pagetab", "vac");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Any other host leaves activity null, so searches open their page without finishing the
		// host.
		if (context instanceof DestinationActivity) {
			activity = (DestinationActivity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = AppPrefs.getInstance(context);
		// getArguments() must be non-null here; a missing 'type' falls back to 'all'.
		searchType = getArguments().getString("type", "all");
		// The key is spelled 'moudle', and callers must use the same spelling.
		module = getArguments().getString("moudle", "");

		isOversea = getArguments().getBoolean("oversea");
		defaultTab = null;
		// A missing or non-numeric 'curtab' makes the Integer constructor throw. That leaves
		// defaultTab null, so each search path picks its own tab value instead.
		try {
			defaultTab = new Integer(getArguments().getString("curtab"));
		} catch (Exception ex) {
			defaultTab = null;
		}
		// 'around' matches no branch and keeps the field default 'AGG' for suggestion requests.
		if (searchType.equals("all")) {
			searchCategoryCode = "AGG";
		} else if (searchType.equals("tour")) {
			searchCategoryCode = "GT";
		} else if (searchType.equals("diy")) {
			searchCategoryCode = "FT";
		}
		// Load event. The business label is chosen from the same searchType as the page fields.
		Map<String, Object> m = new HashMap<String, Object>();
		DensityUtil.putCommonLogParams(m, settings);
		setPagecode(searchType, m);
		setPagetab(searchType, m);
		m.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
		if (searchType.equals("tour"))
			m.put("bu", "跟团游");
		else if (searchType.equals("diy"))
			m.put("bu", "自由行");
		else if (searchType.equals("around"))
			m.put("bu", "周边游");
		else
			m.put("bu", "旅游综合");

		m.put("pagebu", "dcitys_list");
		CtripActionLogUtil.logCode("c_dcitys_load_test", m);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Mirrors the load event from onCreate under the back-click code; it relies on settings
		// having been set in onCreate.
		Map<String, Object> m = new HashMap<String, Object>();
		DensityUtil.putCommonLogParams(m, settings);
		setPagecode(searchType, m);
		setPagetab(searchType, m);
		if (searchType.equals("tour"))
			m.put("bu", "跟团游");
		else if (searchType.equals("diy"))
			m.put("bu", "自由行");
		else if (searchType.equals("around"))
			m.put("bu", "周边游");
		else
			m.put("bu", "旅游综合");
		m.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));

		m.put("pagebu", "dcitys_list");
		CtripActionLogUtil.logCode("c_dcitys_back_click", m);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vacation_des_fragment, container,
				false);

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tabContainer = (LinearLayout) view
				.findViewById(R.id.vacation_des_tab_container);

		categoryPanel = (LinearLayout) view
				.findViewById(R.id.vacation_des_category_container);

		listView = (MyDesListView) view.findViewById(R.id.vacation_des_listView);
		// Casts context to Activity, so the fragment cannot run under a non-Activity context.
		listView.setActivity((Activity) context);

		searchInput = (EditText) view.findViewById(R.id.vacation_des_search);
		if ("around".equals(searchType)) {
			searchInput.setHint("目的地/关键词");
		}
		searchButton = (TextView) view.findViewById(R.id.vacation_des_searcht);
		clearButton = (ImageView) view.findViewById(R.id.vacation_des_clear);
		historyPanel = (LinearLayout) view
				.findViewById(R.id.vacation_des_search_history_panel);

		// The watcher reads numericPattern and searchRequester, which are assigned further down
		// this method.
		searchInput.addTextChangedListener(new SearchTextWatcher());
		historyTags = (LinearLayout) view
				.findViewById(R.id.vacation_des_search_history_tags);

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text runs the watcher's empty branch, which restores the history
				// panel and discards pending suggestion replies.
				searchInput.setText("");
			}
		});

		listView.setDivider(new ColorDrawable(0xffdddddd));
		listView.setDividerHeight(1);
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView tv, int actionId,
							KeyEvent event) {
						// Soft-keyboard actions arrive with a null event. Accepting only null or
						// key-down events stops a hardware Enter from searching again on key-up.
						if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH
									|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								String keyword = "";
								// An empty box with a default copy searches the default copy text.
								// Example: hint 'Sanya' and an empty box give keyword 'Sanya'.
								if (!TextUtils.isEmpty(defaultCopy) && TextUtils.isEmpty(searchInput.getText().toString())) {
									keyword = defaultCopy;
								} else {
									keyword = searchInput.getText().toString();
								}

								if (!TextUtils.isEmpty(keyword)) {
									Map<String, Object> m = new HashMap<String, Object>();
									DensityUtil.putCommonLogParams(m, settings);
									m.put("kwd", keyword);
									setPagecode(searchType, m);
									setPagetab(searchType, m);
									m.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
									m.put("pagebu", "dcitys_list");
									CtripActionLogUtil.logCode("c_dcitys_searchbtn_click", m);

									// Hides the keyboard only when the decor view has a window
									// token to hide it from.
									if (getActivity().getWindow().getDecorView() != null && getActivity().getWindow().getDecorView().getWindowToken() != null) {
										InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
									}

									// Priority order: digits-only input runs a product-id lookup,
									// then the '主题游' preset opens the theme index, then a typed
									// theme name opens the theme list. Anything else is a
									// destination search, flagged isSearch false when the keyword
									// came from the default copy.
									if (isNumericInput) {
										searchRequester.searchProductId(context, searchType, keyword);
										rightFragment.showLoading(true);
									} else {
										if (presetMode == 1) {
											openThemeIndex();
										} else if (isThemeMatch) {
											openThemeList(keyword, themeId);
										} else {
											if (!TextUtils.isEmpty(defaultCopy) && TextUtils.isEmpty(searchInput.getText().toString())) {
												searchDestination(keyword, null, null, null, null, false);
											} else {
												searchDestination(keyword, null, null, null, null, true);
											}
										}
									}
								}
								// Consumes the action even when the keyword is empty, so nothing
								// else handles it.
								return true;
							}
						}
						return false;
					}
				});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Unlike the keyboard path, there is no empty-keyword check here: the click is
				// logged and the branches below run even with an empty keyword.
				String keyword = "";

				if (!TextUtils.isEmpty(defaultCopy) && TextUtils.isEmpty(searchInput.getText().toString())) {
					keyword = defaultCopy;
				} else {
					keyword = searchInput.getText().toString();
				}

				Map<String, Object> m = new HashMap<String, Object>();
				DensityUtil.putCommonLogParams(m, settings);
				m.put("kwd", keyword);
				setPagetab(searchType, m);
				setPagecode(searchType, m);
				m.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
				m.put("pagebu", "dcitys_list");
				CtripActionLogUtil.logCode("c_dcitys_searchbtn_click", m);

				if (getActivity().getWindow().getDecorView() != null && getActivity().getWindow().getDecorView().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
				}

				if (isNumericInput) {
					rightFragment.showLoading(true);
					searchRequester.searchProductId(context, searchType, keyword);
				} else {
					if (presetMode == 1) {
						openThemeIndex();
					} else {
						if (isThemeMatch) {
							openThemeList(keyword, themeId);
						} else {
							if (!TextUtils.isEmpty(defaultCopy) && TextUtils.isEmpty(searchInput.getText().toString())) {
								searchDestination(keyword, null, null, null, null, false);
							} else {
								searchDestination(keyword, null, null, null, null, true);
							}
						}
					}
				}
			}
		});

		// The adapter reads addressResults directly, so list updates are simply mutations of that
		// list followed by notifyDataSetChanged.
		adapter = new SearchAddressAdapter();
		listView.setAdapter(adapter);
		// The requester reports back into this fragment through the DestinationDataListener
		// methods.
		searchRequester = new DestinationSearchRequester(this);
		categoryPanel.setVisibility(View.VISIBLE);
		// Sends request code 1 for 'all', 0 for 'tour' and 2 for 'diy'. 'around' hides the
		// category panel and sends no destination request from here.
		if (searchType.equals("all")) {
			// 请求综合目的地
			searchRequester.requestDestinations(context, 1);
		} else if (searchType.equals("tour")) {
			// 请求跟团目的地
			searchRequester.requestDestinations(context, 0);
		} else {
			if (searchType.equals("around")) {
				categoryPanel.setVisibility(View.GONE);
			} else {
				// 请求自由行目的地
				searchRequester.requestDestinations(context, 2);
			}
		}

		// Themes cached under 'key_theme' by setSearchThemeData are reused; only a cache miss
		// triggers a request.
		themeList = (ArrayList<DestinationThemeDetail>) settings
				.getCachedObject("key_theme");
		if (themeList == null)
			searchRequester.requestThemes(context);

		numericPattern = Pattern.compile(numericRegex);

		// The child receives the same type and, when present, the initial tab, so both panes start
		// from the same arguments.
		rightFragment = new DestinationRightFragment();
		Bundle args = new Bundle();
		args.putString("type", searchType);
		if (defaultTab != null) {
			args.putString("curtab", defaultTab + "");
		}
		rightFragment.setArguments(args);
		getChildFragmentManager().beginTransaction()
				.add(R.id.vacation_des_right_container, rightFragment, FRGTag)
				.commit();

		// A cached default copy sets the hint and defaultCopy and makes the search button visible;
		// setSearchDefaultData can override it later.
		SearchDefaultCopyInfo searchDefaultInfo = (SearchDefaultCopyInfo) settings
				.getCachedObject(CacheKeys.SEARCH_DEFAULT_COPY_INFO);
		if (null != searchDefaultInfo
				&& null != searchDefaultInfo.getDefaultCopyWriter()
				&& searchDefaultInfo.getDefaultCopyWriter().length() > 0) {
			searchInput.setHint(searchDefaultInfo.getDefaultCopyWriter());
			defaultCopy = searchDefaultInfo.getDefaultCopyWriter();
			searchButton.setVisibility(View.VISIBLE);
		}

		// For 'around' only, a request to show the keyboard is posted on the input view with a
		// 1000 ms delay.
		if (searchType.equals("around")) {
			searchInput.postDelayed(new Runnable() {

				@Override
				public void run() {
					// 弹出键盘
					InputMethodManager imm = (InputMethodManager) searchInput
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchInput, 0);
				}
			}, 1000);
		}
	}

	// 缓存主题数据
	@Override
	public void setSearchThemeData(List<DestinationTheme> datas) {
		// Appends every theme of every group to themeList and caches the whole list. Nothing is
		// deduplicated, so a second call adds repeats. Null or empty input leaves both the list
		// and the cache untouched.
		if (datas == null || datas.size() == 0)
			return;
		if (themeList == null)
			themeList = new ArrayList<DestinationThemeDetail>();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getThemeList() != null
					&& datas.get(i).getThemeList().size() > 0) {
				themeList.addAll(datas.get(i).getThemeList());
			}
		}

		settings.putCachedObject("key_theme", themeList);
	}

	// 目的地列Adapter
	private class SearchAddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts straight from the shared addressResults list; callers change that list and
			// then call notifyDataSetChanged.
			return addressResults == null ? 0 : addressResults.size();
		}

		@Override
		public Object getItem(int position) {
			// position is assumed valid; an out-of-range index throws from the list.
			return addressResults == null ? null : addressResults
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ItemHolder holder = null;
			final DestinationSearchAddressDetailData data = (DestinationSearchAddressDetailData) getItem(position);

			// A recycled row reuses its ItemHolder from the view tag instead of calling
			// findViewById again.
			if (view == null) {
				holder = new ItemHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.vacation_des_search_item, null);
				holder.titleView = (TextView) view
						.findViewById(R.id.vacation_des_search_item_title);
				holder.subtitleView = (TextView) view
						.findViewById(R.id.vacation_des_search_item_subtitle);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}

			// A new listener is set on every bind, capturing this row's data and position.
			// searchDestination opens the result and finishes the host, but finish does not stop
			// this method, so the log calls below still run. Any exception from the search is
			// swallowed.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String addressName = data.getDisplayNameV2();
					try {
						searchDestination(addressName,
								String.valueOf(data.getPoid()), null, null,
								data.getSearchType(), true);
					} catch (Exception ex) {
					}

					// 'around' and 'diy' skip the associate and multi-associate logs. The v2 log
					// below is sent for every type and carries both the typed text and the chosen
					// name.
					if ("around".equals(searchType) || "diy".equals(searchType)) {
						
					} else {
						Map<String, Object> m = new HashMap<String, Object>();
						DensityUtil.putCommonLogParams(m, settings);
						m.put("kwd", addressName);
						// pos is 1-based: row 0 logs 1.
						m.put("pos", position + 1);
						setPagetab(searchType, m);
						setPagecode(searchType, m);
						m.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
						m.put("pagebu", "dcitys_list");
						CtripActionLogUtil.logCode("c_dcitys_associate_click", m);

						logMultAssociateClick(addressName, "", "一般联想词", "0");
					}
					Map<String, Object> m = new HashMap<String, Object>();
					DensityUtil.putCommonLogParams(m, settings);
					m.put("kwd", searchInput.getText().toString());
					m.put("associatekwd", addressName);
					m.put("pos", position + 1);
					setPagecode(searchType, m);
					setPagetab(searchType, m);
					m.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
					m.put("pagebu", "dcitys_list");
					CtripActionLogUtil.logCode("c_dcitys_associate_v2_click", m);
				}
			});

			// Colours the typed text where it occurs inside the name, ignoring case. Example: name
			// 'Shanghai' and input 'HAI' give lowercase index 5, so the span covers characters 5
			// to 8 ('hai'). With no match the name is shown plain.
			if (!TextUtils.isEmpty(data.getDisplayNameV2())) {
				int f = data.getDisplayNameV2().toLowerCase()
						.indexOf(searchInput.getText().toString().toLowerCase());
				if (f >= 0) {
					SpannableString style = new SpannableString(data.getDisplayNameV2());
					style.setSpan(
							new ForegroundColorSpan(0xff009fde), f, f
									+ (searchInput.getText()
											.toString().length()),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.titleView.setText(style);
				} else {
					holder.titleView.setText(data.getDisplayNameV2());
				}
			}

			// Resets the subtitle explicitly so a recycled row does not keep the previous item's
			// text.
			if (!TextUtils.isEmpty(data.getUpperName())) {
				holder.subtitleView.setText(data.getUpperName());
			} else {
				holder.subtitleView.setText("");
			}

			return view;
		}
	}

	private class ItemHolder {
		public TextView titleView;
		public TextView subtitleView;
	}

	/**
	 * History is one string of entries joined by ':'. Each entry has the fields name, name again,
	 * an id (poid, theme id or departure city), filter and type, with '#' for an absent field. If
	 * an entry with poiName as its first field exists, it is dropped and au is appended last, so
	 * the newest pick ends up at the end. Example: 'A&A&#&#&#:B&B&5&#&#' with poiName 'A' becomes
	 * 'B&B&5&#&#:A&A&#&#&#'.
	 */
	private void updateSearchHistory(final String au, String poiName,
			boolean isLog) {
		try {
			if (TextUtils.isEmpty(searchHistory)) {
				settings.saveString("des_mudidi_search_" + searchType, au, true);
			} else {
				// Matches an entry whose first field equals poiName, either as the first entry or
				// right after a ':'.
				if (searchHistory.contains(":" + poiName + "&")
						|| searchHistory.startsWith(poiName + "&")) {
					String[] items = searchHistory.split(":");
					// Sized to items: at least one entry is removed and au is added once, so
					// everything fits. If several entries share the name, all of them are dropped.
					String[] removeNewItems = new String[items.length];
					String modifiedItem = null;
					int idx = 0;
					for (int i = 0; i < items.length; i++) {
						String[] detail = items[i].split("&");
						String name = detail[0];
						if (name.equals(poiName)) {
							modifiedItem = au;
						} else {
							removeNewItems[idx] = items[i];
							idx++;
						}
					}

					if (!TextUtils.isEmpty(modifiedItem)) {
						removeNewItems[idx] = modifiedItem;
					}

					StringBuilder itemStr = new StringBuilder();
					for (int i = 0; i < removeNewItems.length; i++) {
						if (TextUtils.isEmpty(removeNewItems[i])) {
							continue;
						}
						if (i == 0) {
							itemStr.append(removeNewItems[i]);
						} else {
							itemStr.append(":").append(removeNewItems[i]);
						}
					}
					// The in-memory searchHistory is updated only on this rewrite path; the other
					// two paths write to preferences only, and onResume reloads from there.
					settings.saveString("des_mudidi_search_" + searchType,
							itemStr.toString(), false);
					searchHistory = itemStr.toString();
				} else {
					// Passes au prefixed with ':', the separator that onResume splits on.
					settings.saveString("des_mudidi_search_" + searchType, ":" + au, true);
				}
			}

			if (getActivity().getWindow().getDecorView() != null && getActivity().getWindow().getDecorView().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
			}

			// After 1000 ms, clears the suggestions and the input. setText("") also runs the
			// watcher's empty branch. Any exception in this method stops its remaining steps
			// silently.
			searchInput.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (addressResults != null) {
						addressResults.clear();
					}
					searchInput.setText("");
					adapter.notifyDataSetChanged();

					listView.setVisibility(View.GONE);
					clearButton.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(defaultCopy)) {

					} else {
						searchButton.setVisibility(View.GONE);
					}
				}
			}, 1000);
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens the H5 theme list with the sale city as both city ids and the keyword encoded. It then
	 * records 'kw&kw&themeId&#&#'; history taps read the theme id back from the third field.
	 */
	private void openThemeList(String keyword, int themeid) {
		int salecity = settings.getInt(CacheKeys.SALE_CITY_ID, 2);
		int scity = settings.getInt(CacheKeys.START_CITY_ID, 0);
		boolean isOversea = settings.getBoolean(CacheKeys.IS_ABROAD, false);

		String url = "/themetravel/index.html#theme_list?&scityid="
				+ salecity
				+ "&dcityid="
				+ salecity
				+ "&dcityname="
				+ settings.getStringWithDefault(CacheKeys.DEPART_CITY_NAME, CacheKeys.DEFAULT_DEPART_CITY_NAME)
				+ "&kwd=" + android.net.Uri.encode(keyword) + "&themeid=" + themeid;

		CtripH5Manager.openUrl(context, url, null);

		String au = keyword + "&" + keyword + "&" + themeid + "&" + "#&#";
		updateSearchHistory(au, keyword, false);
	}

	/**
	 * Set by SearchTextWatcher when the text equals a cached theme name, with themeId holding that
	 * theme's id. Both are reset when the box is emptied.
	 */
	private boolean isThemeMatch = false;
	private int themeId = 0;

	/**
	 * 1 when the text is exactly '主题游' outside 'around' and 'diy', which sends a submit to
	 * openThemeIndex; 0 otherwise.
	 */
	private int presetMode = 0;

	/**
	 * Opens the H5 theme index with the sale city, depart city name, start city and abroad flag.
	 * It then records a fixed '主题游' entry that has no id, filter or type.
	 */
	private void openThemeIndex() {

		int salecity = settings.getInt(CacheKeys.SALE_CITY_ID, 2);
		int scity = settings.getInt(CacheKeys.START_CITY_ID, 0);
		boolean isOversea = settings.getBoolean(CacheKeys.IS_ABROAD, false);

		String url = "/themetravel/index.html#index?&salecityid="
				+ salecity
				+ "&dcitynm="
				+ settings.getStringWithDefault(CacheKeys.DEPART_CITY_NAME, CacheKeys.DEFAULT_DEPART_CITY_NAME)
				+ "&scity="
				+ scity
				+ "&isAbord=" + isOversea;

		CtripH5Manager.openUrl(context, url, null);

		String au = "主题游" + "&" + "主题游" + "&" + "#&#&#";
		updateSearchHistory(au, "主题游", true);
	}

	private void openProductDetail(int poiId, int departureCityId) {
		// A departure city of zero or less falls back to the current city's. The history entry
		// 'id&id&departCity&#&#' lets a later tap with a numeric name reach openProductDetailById.
		if (departureCityId <= 0) {
			departureCityId = CityManager.getInstance().getCurrentCity().getDepartureCityId();
		}
		String au = poiId + "&" + poiId + "&" + departureCityId + "&" + "#&#";
		String url = "/tour/index.html#detail?hide=1&ctm_ref=vdeals_api_vindex&productid="
				+ poiId;
		url = url
				+ "&saleCityId="
				+ settings.getInt(CacheKeys.SALE_CITY_ID, 2).intValue()
				+ "&departCityId=" + departureCityId;

		CtripH5Manager.openUrl(context, url, null);
		updateSearchHistory(au, "" + poiId, false);
	}

	private void openProductDetailById(String poiId, String departCityId) {
		// String form of openProductDetail, used by history taps; an empty departCityId falls back
		// to the current city.
		String departureCityId = !TextUtils.isEmpty(departCityId) ? departCityId
				: CityManager.getInstance().getCurrentCity().getDepartureCityId() + "";
		String au = poiId + "&" + poiId + "&" + departureCityId + "&" + "#&#";
		String url = "/tour/index.html#detail?hide=1&ctm_ref=vdeals_api_vindex&productid="
				+ poiId;
		url = url
				+ "&saleCityId="
				+ settings.getInt(CacheKeys.SALE_CITY_ID, 2).intValue()
				+ "&departCityId=" + departureCityId;
		CtripH5Manager.openUrl(context, url, null);
		updateSearchHistory(au, "" + poiId, false);
	}

	/**
	 * Counter stamped on each suggestion request. setSearchAddressData drops replies whose id
	 * differs, so only the latest query's results are shown. It starts at -1, so the first request
	 * carries 0.
	 */
	private int requestSequence = -1;

	// 目的地搜索监控
	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s.toString())) {
				historyPanel.setVisibility(View.GONE);
				clearButton.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.VISIBLE);
				if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
				}
				// The exact text '主题游' outside 'around' and 'diy' switches to preset mode and
				// sends no suggestion request.
				if (s.toString().equals("主题游") && !searchType.equals("around") && !searchType.equals("diy")) {
					presetMode = 1;
				} else {
					presetMode = 0;
					isThemeMatch = false;
					// Theme names match only exactly, and '滑雪' is never treated as a theme. A
					// match returns before the numeric test and the suggestion request, so
					// isNumericInput keeps its value from the previous keystroke.
					if (themeList != null && !searchType.equals("around") && !searchType.equals("diy")) {
						for (int i = 0; i < themeList.size(); i++) {
							if (themeList.get(i).getName().equals(s.toString())
									&& !s.toString().equals("滑雪")) {
								isThemeMatch = true;
								themeId = themeList.get(i).getThemeId();
								return;
							}
						}
					}

					// Digits-only text counts as a product id and fetches no suggestions. Example:
					// '12345' sets the flag, while '123a' clears it and requests suggestions.
					if (numericPattern.matcher(s.toString()).matches()) {
						isNumericInput = true;
					} else {
						isNumericInput = false;
						requestSequence++;
						searchRequester.searchAddress(context, s.toString(), requestSequence, searchCategoryCode);
					}
				}
			} else {
				// When the box is emptied, all modes are reset and the history panel comes back.
				historyPanel.setVisibility(View.VISIBLE);
				isThemeMatch = false;
				themeId = 0;
				presetMode = 0;
				isNumericInput = false;
				// Advance the sequence so any reply still in flight is discarded.
				requestSequence++;

				if (addressResults != null) {
					addressResults.clear();
				}
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.GONE);
				clearButton.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(defaultCopy)) {

				} else {
					searchButton.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onResume() {

		// 历史搜索
		searchHistory = settings.getString("des_mudidi_search_" + searchType);
		String[] historyAus;
		ArrayList<String> tmp = new ArrayList<String>();
		if (!TextUtils.isEmpty(searchHistory)) {
			historyPanel.setVisibility(View.VISIBLE);
			try {
				historyAus = searchHistory.split(":");
				if (historyAus != null && historyAus.length != 0) {
					historys = historyAus;
				} else {
					// Single-entry fallback, used only when splitting yields no parts.
					historys = new String[] { searchHistory };
				}
			} catch (Exception ex) {
				return;
			}

			LinearLayout.LayoutParams templp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			templp.bottomMargin = DensityUtil.dp2px(context, (float) 12.7);
			templp.topMargin = DensityUtil.dp2px(context, (float) 12.7);
			templp.leftMargin = DensityUtil.dp2px(context, (float) 12.0);

			if (historyTags.getChildCount() > 0) {
				historyTags.removeAllViews();
			}
			float maxWidth = 0;
			Paint p = new Paint();
			p.setTextSize(DensityUtil.dp2px(context, (float) 15.0)); // 设置 字号
			StringBuilder sb = new StringBuilder();
			// Walks from the last, newest entry backwards, so the newest tag is shown first.
			for (int i = historys.length - 1; i <= historys.length && i >= 0; i--) {
				String[] items;
				float textWidth;
				int itemMargin;
				try {
					items = historys[i].split("&");
					textWidth = p.measureText(items[0]);
					itemMargin = DensityUtil.dp2px(context, (float) 12.7);
				} catch (Exception ex) {
					return;
				}
				// Width used so far is each tag's measured text plus a 12.7 dp margin, with 82 dp
				// added as a fixed reserve. Example on a 1080 px screen at density 3: the reserve
				// is 246 px and each margin about 38 px. Three 150 px names reach about 810 px and
				// fit; a fourth of 300 px reaches about 1148 px and stops the loop.
				maxWidth = maxWidth + (textWidth + itemMargin);

				float totalWidth = maxWidth
						+ DensityUtil.dp2px(context, (float) 82);

				if (totalWidth <= DensityUtil.getScreenWidth(context)) {
					tmp.add(historys[i]);
				} else {

					// tmp holds the kept entries newest-first, so they are written back
					// oldest-first to keep the newest last. Every older entry that did not fit is
					// dropped from storage.
					for (int j = tmp.size() - 1; j >= 0; j--) {
						if (j == tmp.size() - 1) {
							sb.append(tmp.get(j));
						} else {
							sb.append(":").append(tmp.get(j));
						}
					}
					settings.saveString("des_mudidi_search_" + searchType,
							sb.toString(), false);
					break;
				}

				TextView tv = new TextView(context);
				tv.setText(items[0]);
				tv.setTextSize((float) (15.0));
				tv.setTextColor(0xff333333);
				// The full entry string rides on the view tag, and the click handler splits it
				// again.
				tv.setTag(historys[i]);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isHitTheme = false;
						String au = (String) v.getTag();

						// Entries with fewer than four '&' fields are ignored.
						String[] items = au.split("&");
						if (items == null || items.length < 4) {
							return;
						}
						Map<String, Object> m = new HashMap<String, Object>();
						DensityUtil.putCommonLogParams(m, settings);
						m.put("kwd", items[1]);
						setPagecode(searchType, m);
						setPagetab(searchType, m);
						m.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
						m.put("pagebu", "dcitys_list");
						CtripActionLogUtil.logCode("c_dcitys_history_click", m);

						// Moves this entry to the end of the history before opening anything.
						updateSearchHistory(au, items[0], true);

						int salecity = settings.getInt(CacheKeys.SALE_CITY_ID, 2);
						int scity = settings.getInt(CacheKeys.START_CITY_ID, 0);
						if (scity == 0) {
							scity = salecity;
						}

						String url = "";
						// '#' marks an absent field. A stored id in field 2 selects by poid;
						// otherwise the name in field 1 is sent as an encoded keyword.
						if (!items[2].equals("#")) {
							url = "ctrip://wireless/tour_vacation_search?hide=1&poid="
									+ items[2];
						} else {
							url = "ctrip://wireless/tour_vacation_search?hide=1&kwd="
									+ android.net.Uri.encode(items[1]);
						}
						if (!items[3].equals("#")) {
							url = url + "&filter=" + items[3];
						}
						if (items.length == 5 && !items[4].equals("#")) {
							url = url + "&poitype=" + items[4];
						}
						// The abroad flag takes precedence over the search type, and defaultTab,
						// when set, overrides both in the URL below.
						int tab = 126;
						if (settings.getBoolean(CacheKeys.IS_ABROAD, false)) {
							tab = 512;
						} else if ("all".equals(searchType)) {
							tab = 126;
						} else if ("tour".equals(searchType)) {
							tab = 64;
						} else if ("diy".equals(searchType)) {
							tab = 2;
						} else if ("around".equals(searchType)) {
							tab = 64;
						}

						url = url + "&issrch=0&curtab=" + (defaultTab != null ? defaultTab.intValue() : tab)
								+ "&searchtype=" + searchType + "&salecity="
								+ salecity + "&scity=" + scity;

						// Digits-only names are products. With a stored departure city they open
						// directly; otherwise a product-id lookup runs and setSearchPidData takes
						// it from there.
						if (numericPattern.matcher(items[0]).matches()) {
							if (!items[2].equals("#")) {
								openProductDetailById(items[1], items[2]);
							} else {
								rightFragment.showLoading(true);
								searchRequester.searchProductId(context, searchType,
										items[0]);
							}
						} else if (items[0].equals("主题游") && !searchType.equals("around") && !searchType.equals("diy")) {
							openThemeIndex();
						} else {
							// A theme-name hit reads the theme id from field 2, as written by
							// openThemeList. A non-numeric field makes valueOf throw, and the tap
							// then does nothing.
							if (themeList != null && !searchType.equals("around") && !searchType.equals("diy")) {
								for (int i = 0; i < themeList.size(); i++) {
									if (themeList.get(i).getName()
											.equals(items[0])
											&& !items[0].equals("滑雪")) {
										isHitTheme = true;
										break;
									}
								}
							}
							if (isHitTheme) {
								try {
									openThemeList(items[0],
											Integer.valueOf(items[2])
													.intValue());
								} catch (Exception ex) {
								}
							} else {
								// Plain destinations open the search page built above and close
								// the host with RESULT_OK.
								CtripH5Manager.openUrl(context,
										url, null);
								if (activity != null) {
									activity.setResult(Activity.RESULT_OK);
									activity.finish();
								}
							}
						}
					}
				});
				historyTags.addView(tv, templp);
			}
		}
		super.onResume();

		// Read again after the loop so searchHistory reflects any trimming saved above.
		searchHistory = settings.getString("des_mudidi_search_" + searchType);
	}

	@Override
	public void setError(final String type, final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (addressResults != null) {
					addressResults.clear();
				}
				adapter.notifyDataSetChanged();
				rightFragment.showLoading(false);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				// Only suggestion failures ('searchAdd') show the no-result header; other failures
				// just remove any existing header.
				if (type != null && type.equals("searchAdd")) {
					updateNoResultHeader(false);
				} else {
					if (listView.getHeaderViewsCount() > 0) {
						listView.removeHeaderView(headerView);
					}
				}
			}
		});
	}

	/**
	 * When true, searchDestination leaves the filter out of the history entry; the URL gets
	 * filterId either way.
	 */
	private boolean filterDisabled = false;

	// 目的地跳转
	private void searchDestination(String poiName, String poid,
			String filterId, String tab, String poiType, boolean isSearch) {
		// A null or non-numeric poid leaves poidValue at 0, which selects the keyword path.
		Integer poidValue = new Integer(0);
		try {
			poidValue = Integer.valueOf(poid);
		} catch (Exception ex) {
		}

		String url = "ctrip://wireless/tour_vacation_search?hide=1&searchtype="
				+ searchType;

		// Builds the five-field history entry. Example: ('Tokyo', '7', null, null, 's', true)
		// gives 'Tokyo&Tokyo&7&#&SS' and a URL carrying poitype=SS and poid=7.
		String au = poiName + "&" + poiName;

		if (!TextUtils.isEmpty(poid) && poidValue.intValue() > 0) {
			au = au + "&" + poid;
		} else {
			au = au + "&#";
		}

		if (!TextUtils.isEmpty(filterId) && !filterDisabled) {
			au = au + "&" + filterId;
		} else {
			au = au + "&#";
		}

		if (!TextUtils.isEmpty(poiType)) {
			// Type 's' in either case is doubled to 'SS'; any other type is only upper-cased.
			if (poiType.equalsIgnoreCase("s")) {
				url = url + "&poitype=" + poiType.toUpperCase()
						+ poiType.toUpperCase();
				au = au + "&" + poiType.toUpperCase() + poiType.toUpperCase();

			} else {
				url = url + "&poitype=" + poiType.toUpperCase();
				au = au + "&" + poiType.toUpperCase();
			}
		} else {
			au = au + "&#";
		}

		updateSearchHistory(au, poiName, true);

		String curtab = tab;
		// An empty tab falls back by search type, and an unknown type keeps the first default.
		// defaultTab still wins in the URL.
		if (TextUtils.isEmpty(curtab)) {
			curtab = "126";
			if ("all".equals(searchType)) {
				curtab = "126";
			} else if ("tour".equals(searchType)) {
				curtab = "64";
			} else if ("diy".equals(searchType)) {
				curtab = "2";
			} else if ("around".equals(searchType)) {
				curtab = "64";
			}
		}
		int salecity = settings.getInt(CacheKeys.SALE_CITY_ID, 2);
		int scity = settings.getInt(CacheKeys.START_CITY_ID, 0);
		// A zero start city is replaced by the sale city, which itself defaults to 2.
		if (scity == 0) {
			scity = salecity;
		}

		if (!TextUtils.isEmpty(poid) && poidValue.intValue() > 0) {
			url = url + "&poid=" + poid;
		} else {
			url = url + "&kwd=" + android.net.Uri.encode(poiName);
		}
		if (!TextUtils.isEmpty(filterId)) {
			url = url + "&filter=" + filterId;
		}
		// issrch is 1 for typed searches and 0 for default-copy, header and id-derived searches.
		url = url + "&issrch=" + (isSearch ? "1" : "0") + "&curtab="
				+ (defaultTab != null ? "" + defaultTab : curtab) + "&salecity="
				+ salecity + "&scity=" + scity;

		CtripH5Manager.openUrl(context, url, null);
		if (activity != null) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	@Override
	public void setRightData(ArrayList<DestinationPop> mData) {
		// Only stores the list. setLeftTitleData and tab clicks read it, so it must arrive before
		// them to affect the right pane.
		popList = mData;
	}

	@Override
	public void setLeftTitleData(final ArrayList<String> mData) {
		// With the oversea argument, every entry containing '热门', '周边' or '国内' is removed in place
		// from the caller's list.
		if (isOversea) {
			ArrayList<String> tmp = new ArrayList<String>();
			for (String item : mData) {
				if (item.contains("热门") || item.contains("周边") || item.contains("国内")) {
					tmp.add(item);
				}
			}
			mData.removeAll(tmp);
		}
		// Entries have the form 'title#category': the text before '#' labels the tab, and the
		// number after it selects data.
		if (mData != null && mData.size() > 0) {
			// 刷新目的地表
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final List<String> datas = mData;
					int defaultIdx = 0;
					int size = datas.size();
					// The default tab is the first entry containing module; an empty module
					// matches index 0.
					for (int i = 0; i < size; i++) {
						if (datas.get(i).contains(module)) {
							defaultIdx = i;
							break;
						}
					}
					// With the abroad flag, the first '周边' entry is removed. defaultIdx shifts
					// down when that entry lay before it, so it stays on the same tab.
					if (settings.getBoolean(CacheKeys.IS_ABROAD, false)) {
						for (int i = 0; i < size; i++) {
							if (datas.get(i).contains("周边")) {
								datas.remove(i);
								if (i < defaultIdx) {
									defaultIdx--;
								}
								size--;
								break;
							}
						}
					}

					// Finds the totals entry whose category matches the default tab and passes its
					// hot keys to the right pane with a 1-based position. Categories 8, 9, 16 and
					// 17 get the destination list followed by the hot keys.
					if (searchRequester.getDestinationTotals() != null && searchRequester.getDestinationTotals().size() > 0) {
						int destTotalIdx = 0;
						try {
							int count = searchRequester.getDestinationTotals().size();
							for (int i = 0; i < count; i++) {
								String type = datas.get(defaultIdx);
								String categoryStr = type.substring(type.indexOf("#") + 1);
								DestinationToatal dt = (DestinationToatal) searchRequester.getDestinationTotals().get(i);
								if (String.valueOf(dt.getCategory()).equals(categoryStr)) {
									destTotalIdx = i;
									if(categoryStr.equals("8") || categoryStr.equals("9") || categoryStr.equals("16") || categoryStr.equals("17")){
										ArrayList<DestinationDetailData> alls = new ArrayList<>();
										alls.addAll(dt.getDestLst());
										alls.addAll(dt.getHotKey());
										rightFragment.setData(defaultIdx + 1,
												datas.get(defaultIdx).substring(0,datas.get(defaultIdx).indexOf("#") ), alls);
									} else {
										rightFragment.setData(defaultIdx + 1,
												datas.get(defaultIdx).substring(0,datas.get(defaultIdx).indexOf("#") ), dt.getHotKey());
									}
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


						// Next, the first pop entry of that category with a non-empty area list is
						// routed to one of three right-pane setters by category group; a category
						// outside every group sets nothing. If no totals entry matched,
						// destTotalIdx stays 0 and the first entry's category is used.
						if (popList != null && popList.size() > 0) {
							int count = popList.size();
							for (int i = 0; i < count; i++) {
								DestinationPop pop = popList.get(i);
								if (pop.getCategory() == ((DestinationToatal) searchRequester.getDestinationTotals().get(
										destTotalIdx)).getCategory()
										&& pop.getDestAreaLst() != null
										&& pop.getDestAreaLst().size() > 0) {
									int category = ((DestinationToatal) searchRequester.getDestinationTotals()
											.get(destTotalIdx)).getCategory();
									if (category == 7 || category == 15
											|| category == 23) {
										rightFragment.setRightData(
												defaultIdx + 1, pop.getDestAreaLst());
									} else if (category == 6 || category == 11
											|| category == 12 || category == 30
											|| category == 14 || category == 19
											|| category == 20 || category == 31
											|| category == 34) {


										rightFragment.setTongYIData2(
												defaultIdx + 1,
												datas.get(defaultIdx).substring(0,datas.get(defaultIdx).indexOf("#") ),
												pop.getDestAreaLst(), category);

									} else if (category == 8 || category == 9
											|| category == 10 || category == 13
											|| category == 16 || category == 17
											|| category == 18 || category == 21
											|| category == 24 || category == 25
											|| category == 26 || category == 27
											|| category == 35 || category == 36
											|| category == 33 || category == 32
											|| category == 29 || category == 28) {
										rightFragment.setTongYiData(
												defaultIdx + 1,
												datas.get(defaultIdx).substring(0,datas.get(defaultIdx).indexOf("#") ),
												pop.getDestAreaLst(), category);
									}
									break;
								}
							}
						}
						}

					// The tab column is rebuilt from scratch on each call.
					if (tabContainer.getChildCount() > 0) {
						tabContainer.removeAllViews();
					}
					for (int i = 0; i < size; i++) {
						View leftView = LayoutInflater.from(context).inflate(
								R.layout.vacation_des_left_tab_item, null);

						try {
							((TextView) leftView.findViewById(R.id.vacation_des_left_tab_item_tv_title)).setText(datas.get(i).substring(0,datas.get(i).indexOf("#") ));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Tag 'w' marks the selected tab (white, arrow hidden) and 'b' the others;
						// the click handler relies on exactly these tags.
						if (i == defaultIdx) {
							leftView.setTag("w");
							leftView.findViewById(
									R.id.vacation_des_left_tab_item_view).setBackgroundColor(0xffffffff);
							leftView.findViewById(R.id.des_left_tab_arrow)
									.setVisibility(View.GONE);
						} else {
							leftView.setTag("b");
						}
						leftView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								String tag = (String) view.getTag();
								if (tag == null) {
									return;
								}
								// Tapping the already selected tab does nothing.
								if (tag.equals("w")) {
									return;
								}

								try {
									// Demotes the previously selected tab to grey with its arrow
									// shown again.
									for (int i = 0; i < tabContainer.getChildCount(); i++) {
										View currentItem = tabContainer
												.getChildAt(i);
										String sta = (String) currentItem.getTag();
										if (sta == null) {
											continue;
										}
										if (sta.equals("w")) {
											currentItem
													.findViewById(
															R.id.vacation_des_left_tab_item_view)
														.setBackgroundColor(0xfff5f5f5);

											currentItem.findViewById(
													R.id.des_left_tab_arrow)
													.setVisibility(View.VISIBLE);
											currentItem.setTag("b");
											break;
										}
									}
								} catch (Exception ex) {
									return;
								}

								view.setTag("w");
								view.findViewById(
										R.id.vacation_des_left_tab_item_view).setBackgroundColor(0xffffffff);
								view.findViewById(R.id.des_left_tab_arrow)
										.setVisibility(View.GONE);
								TextView tv = ((TextView) view
										.findViewById(R.id.vacation_des_left_tab_item_tv_title));

								// pos is the 1-based index of the first entry containing the tab's
								// title, or 0 if none. It is logged as 'pos-0-0' and passed to the
								// right pane.
								int pos = 0;
								try {
									for (int i = 0; i < datas.size(); i++) {
										if (datas.get(i).contains(
												tv.getText().toString())) {
											pos = i + 1;
											break;
										}
									}
								} catch (Exception ex) {
									return;
								}
								Map<String, Object> m = new HashMap<String, Object>();
								DensityUtil.putCommonLogParams(m, settings);
								m.put("tab", tv.getText().toString());
								m.put("module", "");
								m.put("kwd", "");
								m.put("pos", pos + "-0-0");
								setPagetab(searchType, m);
								setPagecode(searchType, m);
								m.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
								m.put("pagebu", "dcitys_list");
								CtripActionLogUtil.logCode("c_dcitys_quick_click", m);
								try {
									// Repeats the default-tab routing for the tapped category.
									// Parse or lookup errors are swallowed, which leaves the right
									// pane as it was.
									for (int i = 0; i < datas.size(); i++) {
										String ti = tv.getText().toString();
										if (datas.get(i).contains(ti)) {
											int category = Integer.parseInt(datas
													.get(i)
													.substring(
															datas.get(i).indexOf(
																	"#") + 1));
											for (int j = 0; j < searchRequester.getDestinationTotals()
													.size(); j++) {
												DestinationToatal dt = (DestinationToatal) searchRequester
														.getDestinationTotals().get(j);
												if (dt.getCategory() == category) {
													if (category == 8
															|| category == 9
															|| category == 16
															|| category == 17) {
														ArrayList<DestinationDetailData> alls = new ArrayList<DestinationDetailData>();
														alls.addAll(dt
																.getDestLst());
														alls.addAll(dt
																.getHotKey());
														rightFragment
																.setData(
																		pos,
																		ti,
																		alls);
													} else {
														rightFragment
																.setData(
																		pos,
																		ti,
																		dt.getHotKey());
													}

													if (popList != null
															&& popList.size() > 0) {
														int count = popList.size();
														for (int k = 0; k < count; k++) {
															DestinationPop pop = popList
																	.get(k);
															// Unlike the initial routing, an empty area list
															// still matches here.
															if (pop.getCategory() == category
																	&& pop.getDestAreaLst() != null) {
																if (category == 7
																		|| category == 15
																		|| category == 23) {
																	rightFragment
																			.setRightData(
																					pos,
																					pop.getDestAreaLst());
																} else if (category == 6
																		|| category == 11
																		|| category == 12 || category == 30
																		|| category == 14 || category == 19
																		|| category == 20 || category == 31
																		|| category == 34) {


																	rightFragment.setTongYIData2(
																			pos,
																			ti,
																			pop.getDestAreaLst(), category);

																} else if (category == 8
																		|| category == 9
																		|| category == 10
																		|| category == 13
																		|| category == 16
																		|| category == 17
																		|| category == 18
																		|| category == 21
																		|| category == 24
																		|| category == 25
																		|| category == 26
																		|| category == 27
																		|| category == 35
																		|| category == 36
																		|| category == 33
																		|| category == 32
																		|| category == 29
																		|| category == 28) {
																	rightFragment
																			.setTongYiData(
																					pos,
																					ti,
																					pop.getDestAreaLst(), category);
																}
																break;
															}
														}
													}
													break;
												}
											}
										}
									}
								} catch (Exception ex) {

								}

							}
						});
						tabContainer.addView(leftView);
					}
				}
			});
		}
	}

	// 搜索目的地数据
	@Override
	public void setSearchAddressData(final List<DestinationSearchAddressDetailData> datas, int requestId) {
		// Stale replies are dropped before anything is posted, by comparison with the latest
		// sequence from SearchTextWatcher.
		if (requestId != requestSequence) {
			return;
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list is cleared on every accepted reply, so a null or empty reply empties
				// the suggestions.
				addressResults.clear();
				if (datas != null && datas.size() > 0) {

					if (listView.getHeaderViewsCount() > 0) {
						listView.removeHeaderView(headerView);
					}

					// When the first result carries tab types or prefer filters, it is shown as a
					// copy holding only its display and upper names. The remaining results are
					// shown as received.
					if (datas.get(0).getTabTypeList() != null && datas.get(0).getTabTypeList().size() > 0
							|| datas.get(0).getPreferFilterList() != null
							&& datas.get(0).getPreferFilterList().size() > 0) {
						// 能够找到对应的子类
						DestinationSearchAddressDetailData firstItem = new DestinationSearchAddressDetailData();
						firstItem.setDisplayNameV2(datas.get(0).getDisplayNameV2());
						firstItem.setUpperName(datas.get(0).getUpperName());
						addressResults.add(firstItem);
						int size = datas.size();
						for (int i = 1; i < size; i++) {
							addressResults.add(datas.get(i));
						}
					} else {
						addressResults.addAll(datas);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void isHasProducts(final boolean hasProducts) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The header change is posted to the UI thread because it touches the list view.
				updateNoResultHeader(hasProducts);
			}
		});
	}

	@Override
	public void setSearchPidData(final DestinationSearchPidData cityData) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A single product opens its detail page. Otherwise a returned pId is searched as
				// a keyword with issrch=0. A reply with neither only stops the loading state.
				rightFragment.showLoading(false);
				if (cityData != null && cityData.getSingle() != null) {
					// 单个产品
					if (cityData.getSingle() != null) {
						openProductDetail(cityData.getSingle().getId(),
								cityData.getSingle().getDepartureCityId());
					}
				} else if (cityData != null && cityData.getpId() != null) {
					// 查询P
					searchDestination(cityData.getpId(), null, null, null,
							null, false);
				}
			}
		});
	}

	/**
	 * A server default copy overrides the cached one from onViewCreated; an empty value changes
	 * nothing.
	 */
	public void setSearchDefaultData(final DestinationSearchDefault searchDefault) {
		if (searchDefault != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(searchDefault.getSearchValue())) {
						searchInput.setHint(searchDefault.getSearchValue());
						defaultCopy = searchDefault.getSearchValue().toString();
						searchButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	private void logMultAssociateClick(String kwd, String title1, String title2,
			String pos) {
		// The tab label is '跟团' for 'tour' and '旅游' otherwise; title1 goes into 'tab2' and title2
		// into 'module'.
		String tabPos = searchType.equals("tour") ? "跟团" : "旅游";
		Map<String, Object> m = new HashMap<String, Object>();
		DensityUtil.putCommonLogParams(m, settings);
		m.put("tab", tabPos);
		m.put("module", title2);
		m.put("kwd", kwd);
		m.put("pos", pos);
		m.put("tab2", title1);
		setPagetab(searchType, m);
		setPagecode(searchType, m);
		m.put("pagebu", "dcitys_list");
		CtripActionLogUtil.logCode("c_dcitys_multassociate_click", m);
	}

	/**
	 * Clears the suggestions and replaces the header with a freshly inflated one.
	 */
	private void updateNoResultHeader(boolean hasProducts) {
		addressResults.clear();
		adapter.notifyDataSetChanged();
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headerView);
		}
		headerView = LayoutInflater.from(context).inflate(
				R.layout.vacation_des_search_item_2, null);
		TextView title = (TextView) headerView
				.findViewById(2131624029);
		// With products, the header shows the typed text and, on tap, searches it with issrch=0 if
		// it is non-empty. Without products it shows a grey no-result label that has no click
		// handler.
		if (hasProducts) {
			title.setTextColor(Color.parseColor("#009fde"));
			title.setText("搜索 \"" + searchInput.getText() + "\"");
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(searchInput.getText().toString())) {
						searchDestination(searchInput.getText().toString(),
								null, null, null, null, false);
					}
				}
			});
		} else {
			title.setTextColor(Color.parseColor("#cccccc"));
			title.setText("无搜索结果");
		}

		listView.addHeaderView(headerView);
	}
}
