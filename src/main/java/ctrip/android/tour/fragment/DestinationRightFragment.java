/*
 * Builds the right-hand pane of a destination picker, in one of two forms: a list of area cards,
 * each with an expandable three-column grid (setRightData and AreaAdapter), or a scrolling stack
 * of two-column picture rows and titled grid sections (setData, then setTongYiData or
 * setTongYIData2 appending to sectionContainer). Every tap on a city logs a "c_dcitys_quick_click"
 * event with a "pos" string and then goes through handleUrlSearch, which pulls a poi id, filter,
 * poi type or keyword out of the item's url. handleUrlSearch passes these to openSearchResult,
 * which builds an in-app tour_vacation_search url, opens it, records the choice in a per-pageType
 * search history preference and finishes the host DestinationActivity with RESULT_OK. The sizes
 * computed in onCreate, the views bound in onViewCreated and the prefs must all exist before any
 * data call. setData for a "国内" title only takes effect until the first setRightData call clears
 * firstLoad.
 */
package ctrip.android.tour.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.activity.DestinationActivity;
import ctrip.android.tour.component.DesGridView;
import ctrip.android.tour.component.XCRoundRectImageView;
import ctrip.android.tour.destination.presenter.DestinationPresenter;
import ctrip.android.tour.interfaces.DestinationView;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.DesAppPrefsKeys;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.viewmodel.destination.DestinationAreaList;
import ctrip.android.tour.viewmodel.destination.DestinationDetailData;
import ctrip.android.tour.viewmodel.destination.DestinationRight;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.ubt.CtripActionLogUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 描述:目的地选择界面右边的内容
 */
public class DestinationRightFragment extends Fragment implements DestinationView {

	/**
	 * Preference store that supplies the sale city, the start city and the special-tab switch, and
	 * that receives the search history; it is set in onCreate, so every click handler assumes
	 * onCreate has run.
	 */
	private AppPrefs prefs;
	/** 页面类型标识 */
	private String pageType = "all";
	/**
	 * Created in onViewCreated, passing this fragment as its DestinationView.
	 */
	private DestinationPresenter presenter;
	/**
	 * Static, so one running count is shared by every instance; setTongYiData resets it to 0 and
	 * addHotSections increments it before each section it adds, numbering the sections 1, 2, 3
	 * across all areas of one call.
	 */
	private static int sectionCounter = 0;// 章节计数

	/**
	 * Host activity, set only when the context is a DestinationActivity; when it is null, searches
	 * still open but nothing is finished.
	 */
	private DestinationActivity activity;
	/**
	 * Search shortcut, shown only when setData gets the title "周边"; tapping it searches for that
	 * fixed keyword.
	 */
	private TextView searchEntry;

	private Context context;
	private RelativeLayout loadingView;
	/**
	 * Last group list given to setData; the picture rows are built from it two items at a time.
	 */
	private ArrayList<DestinationDetailData> detailList;
	/**
	 * Area cards for the list; only the first setRightData call sets them, and AreaAdapter reads
	 * this field directly.
	 */
	private ArrayList<DestinationAreaList> areaList;
	/**
	 * Parent for the picture rows and sections of non-"国内" titles; each such setData call clears
	 * it, and its child count decides whether section indices start at 1 or 2.
	 */
	private LinearLayout sectionContainer;
	/**
	 * Hidden when setData gets no groups or the title "热门".
	 */
	private LinearLayout moreContainer;
	private LayoutInflater inflater;
	/**
	 * Width in pixels of each picture in the two-column rows, computed once in onCreate.
	 */
	private int itemWidth;
	/**
	 * Width of each title cell in the three-column grids.
	 */
	private int columnWidth;
	/**
	 * Height of one grid row; a grid of n rows is n * gridItemHeight + (n - 1) * gridSpacing tall.
	 */
	private int gridItemHeight;
	private int gridSpacing;
	private AreaAdapter areaAdapter;
	private ScrollView scrollView;
	private ListView listView;
	/**
	 * Tab taken from the "curtab" argument; when it parses, it overrides the per-page default tab
	 * in every search url, and it stays null when the argument is absent or not a number.
	 */
	private Integer curTab = null;
	/**
	 * History string read from prefs in onResume: entries are separated by ":", the fields of an
	 * entry by "&", and the first field is the display name.
	 */
	private String searchHistory;

	/**
	 * Static and public, so every instance overwrites the same metrics object in onCreate.
	 */
	public static DisplayMetrics metrics = new DisplayMetrics();

	/**
	 * Writes the "pagecode" tracking value for the page type into the map; "tour", "all" and
	 * "around" each have their own value, and every other type, "diy" included, takes the last
	 * one. The argument must be non-null, since equals is called on it.
	 */
	public void setPagecode(String pagecode, Map<String, Object> pagecodeKeyValueMap) {
		if (pagecode.equals("tour")) {
			pagecodeKeyValueMap.put("pagecode", "grp_destcity");
		} else if (pagecode.equals("all")) {
			pagecodeKeyValueMap.put("pagecode", "vac_destcity");
		} else if (pagecode.equals("around")) {
			pagecodeKeyValueMap.put("pagecode", "10320662806");
		} else {
			pagecodeKeyValueMap.put("pagecode", "10320662432");
		}
	}

	/**
	 * Writes the "pagetab" tracking value: "tour" maps to "grp", "diy" and "around" map to
	 * themselves, and anything else maps to "vac".
	 */
	public void setPagetab(String pagetab, Map<String, Object> pagetabKeyValueMap) {
		if (pagetab.equals("tour")) {
			pagetabKeyValueMap.put("pagetab", "grp");
		} else if (pagetab.equals("diy")) {
			pagetabKeyValueMap.put("pagetab", "diy");
		} else if (pagetab.equals("around")) {
			pagetabKeyValueMap.put("pagetab", "around");
		} else {
			pagetabKeyValueMap.put("pagetab", "vac");
		}
	}

	/**
	 * Keeps the context, which is later used for inflating, prefs and opening urls, plus the host
	 * activity when it is a DestinationActivity; onCreate relies on both.
	 */
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		if (context instanceof DestinationActivity) {
			activity = (DestinationActivity) context;
		}
		this.inflater = LayoutInflater.from(context);

	}

	/**
	 * Computes layout sizes from the screen width and reads the page type and tab from the
	 * arguments; getArguments must not return null.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Two pictures share the width left after a fixed 113.9dp; on a 1080-pixel screen where
		// that converts to 342 pixels, itemWidth is (1080 - 342) / 2 = 369.
		itemWidth = (metrics.widthPixels - DensityUtil.dp2px(context, 113.9f)) / 2;
		// Three grid columns share the width left after 118dp; if that converts to 354 pixels on a
		// 1080-pixel screen, columnWidth is (1080 - 354) / 3 = 242.
		columnWidth = (metrics.widthPixels - DensityUtil.dp2px(context, 118f)) / 3;
		gridItemHeight = DensityUtil.dp2px(context, 38.03f);
		gridSpacing = DensityUtil.dp2px(context, 2f);
		prefs = AppPrefs.getInstance(context);
		Bundle arg = getArguments();
		// A missing "type" key yields "all".
		pageType = arg.getString("type", "all");
		// A missing or non-numeric "curtab" throws inside the try and leaves curTab null, so the
		// per-page default tab is used instead.
		try {
			curTab = new Integer(getArguments().getString("curtab"));
		} catch (Exception e) {
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_destination_right, container, false);
	}

	@Override public void onResume() {
		super.onResume();
		// Rereads the history on each resume, keyed by page type, so openSearchResult compares
		// against what was stored last.
		searchHistory = prefs.getString("des_mudidi_search_" + pageType);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds the views, wires the search shortcut and installs the area adapter; setData and
		// setRightData dereference these views, so they must be called after this.
		sectionContainer = (LinearLayout) view.findViewById(R.id.section_container);
		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		listView = (ListView) view.findViewById(R.id.listview);
		moreContainer = (LinearLayout) view.findViewById(R.id.fragment_more_container);
		loadingView = (RelativeLayout) view.findViewById(R.id.fragment_more_loading);

		searchEntry = (TextView) view.findViewById(R.id.input_similar_fragment_search_for_destination_entry);
		searchEntry.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The sale city defaults to 2 and the start city to 0; a start city of 0 falls
				// back to the sale city.
				int salecity = prefs.getInt(DesAppPrefsKeys.SALE_CITY, 2);
				int scity = prefs.getInt(DesAppPrefsKeys.START_CITY, 0);
				if (scity == 0) {
					scity = salecity;
				}
				// Local default tab chosen by pageType: 126 for "all" or any unknown type, 64 for
				// "tour" and "around", and 2 for "diy"; unlike openSearchResult, this path does
				// not check SPECIAL_TAB_ENABLED.
				int curTab = 126;
				if (pageType.equals("tour")) {
					curTab = 64;
				} else if (pageType.equals("diy")) {
					curTab = 2;
				} else if (pageType.equals("around")) {
					curTab = 64;
				}

				// The curTab field, when the arguments set it, wins over the local default.
				String url = "ctrip://wireless/tour_vacation_search?hide=1&curtab=" + (DestinationRightFragment.this.curTab != null ? DestinationRightFragment.this.curTab : curTab) + "&searchtype=" + pageType
						+ "&salecity=" + salecity + "&scity=" + scity + "&kwd=周边";
				CtripH5Manager.openUrl(context, url, null);
				// Finishing with RESULT_OK closes the picker once the search page has been opened.
				if (activity != null) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		});

		// The adapter reads areaList, which stays null until setRightData, so the list starts
		// empty.
		areaAdapter = new AreaAdapter();
		listView.setAdapter(areaAdapter);
		presenter = new DestinationPresenter(this);
	}

	/**
	 * Only hides the loading view, on the UI thread; the message is not used, and context must be
	 * an Activity for the cast to succeed.
	 */
	@Override public void setError(String errorMsg) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override public void run() {
				showLoading(false);
			}
		});
	}

	/**
	 * Chooses search arguments from an item url. With no url, or with a url containing neither
	 * "/tours/" nor "whole", the keyword serves as both name and query. A "/tours/" url yields the
	 * poi id, poi type and filter from its path. A "whole" url yields the decoded value of its
	 * searchValue, searchvalue, searchText or searchtext parameter, checked in that order, as both
	 * name and query. A "whole" url with none of these parameters opens nothing, and any exception
	 * is swallowed.
	 */
	private void handleUrlSearch(String kwd, String url) {
		try {
			String dest, yname, filter, poid, poitype;// poid -- poi id;
			yname = kwd;
			dest = kwd;
			filter = null;
			poid = "";
			poitype = "";
			if (!TextUtils.isEmpty(url)) {
				// Example: ".../tours/d-12-34/l5" is cut to "tours/d-12-34/l5" and split into
				// ["tours", "d-12-34", "l5"]. The second part splits on "-" into ["d", "12",
				// "34"], giving poid "34" and poitype "d", and the last part starts with "l", so
				// the filter is "l5".
				if (url.contains("/tours/")) {
					int len = url.indexOf("tours/");
					url = url.substring(len);
					String[] linearray = url.split("/");
					if (linearray.length > 1) {
						if (linearray[1].contains("-")) {
							String[] poidStr = linearray[1].split("-");
							poid = poidStr[poidStr.length - 1];
							poitype = poidStr[0];
						}
					}
					// The filter is "" rather than null here, and openSearchResult treats both as
					// empty and appends no filter.
					filter = "";
					if (linearray.length > 0 && linearray[linearray.length - 1].startsWith("l")) {
						filter = linearray[linearray.length - 1];
					}
					openSearchResult(yname, dest, poid, filter, poitype);
				} else if (url.contains("whole")) {
					if (url.contains("searchValue=")) {
						int len = url.indexOf("searchValue=");
						// 12 is the length of "searchValue=", so the substring starts at the
						// value; the value then ends at the next "&", if there is one.
						url = url.substring(len + 12);
						if (url.contains("&")) {
							int index = url.indexOf("&");
							url = url.substring(0, index);
						}
						try {
							// If decoding fails, the exception is caught and this url opens
							// nothing.
							String str = URLDecoder.decode(url, "UTF-8");
							dest = str;
							yname = str;
							openSearchResult(yname, dest, null, null, null);
						} catch (Exception e) {
						}
					} else if (url.contains("searchvalue=")) {
						int len = url.indexOf("searchvalue=");
						url = url.substring(len + 12);
						if (url.contains("&")) {
							int index = url.indexOf("&");
							url = url.substring(0, index);
						}
						try {
							String str = URLDecoder.decode(url, "UTF-8");
							dest = str;
							yname = str;
							openSearchResult(yname, dest, null, null, null);
						} catch (Exception e) {
						}
					} else if (url.contains("searchText=")) {
						int len = url.indexOf("searchText=");
						// 11 is the length of "searchText=".
						url = url.substring(len + 11);
						if (url.contains("&")) {
							int index = url.indexOf("&");
							url = url.substring(0, index);
						}
						try {
							String str = URLDecoder.decode(url, "UTF-8");
							dest = str;
							yname = str;
							openSearchResult(yname, dest, null, null, null);
						} catch (Exception e) {
						}
					} else if (url.contains("searchtext=")) {
						int len = url.indexOf("searchtext=");
						url = url.substring(len + 11);
						if (url.contains("&")) {
							int index = url.indexOf("&");
							url = url.substring(0, index);
						}
						try {
							String str = URLDecoder.decode(url, "UTF-8");
							dest = str;
							yname = str;
							openSearchResult(yname, dest, null, null, null);
						} catch (Exception e) {
						}
					}
				} else {
					openSearchResult(yname, dest, null, null, null);
				}
			} else {
				openSearchResult(yname, dest, null, null, null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a search for the poi returned in vo on the UI thread, because the call touches views;
	 * a null vo is ignored.
	 */
	@Override public void setGetPoiData(final DestinationRight vo) {
		if (vo != null) {
			((Activity) context).runOnUiThread(new Runnable() {// 放在UI线程实行
				@Override public void run() {
					openSearchResult(vo.getYname(), vo.getName(), vo.getPoid(), vo.getFilter(), null);
				}
			});
		}
	}

	/**
	 * Area index of the current right-hand data; every setRightData call sets it, and it is
	 * written into the "pos" of tracking events.
	 */
	private int areaPosition = 0;

	/**
	 * Switches the pane to the list. Only the first call installs the area data; later calls just
	 * scroll the list back to the top and keep the first data.
	 */
	@Override public void setRightData(int position, ArrayList<DestinationAreaList> areaList) {
		areaPosition = position;
		if (firstLoad) {
			this.areaList = areaList;
			areaAdapter.notifyDataSetChanged();
			firstLoad = false;
		} else {
			listView.setSelectionFromTop(0, 0);
		}
		scrollView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Expand state for each list position, 1 collapsed and 2 expanded, kept here so that recycled
	 * row views show the right state.
	 */
	private ArrayList<Integer> expandStates = new ArrayList<Integer>();
	/**
	 * True until the first setRightData call; while it is true, setData for a "国内" title still
	 * builds its header rows.
	 */
	private boolean firstLoad = true;

	/**
	 * Adapter for the area cards: one row per DestinationAreaList, with a title and a DesGridView
	 * of its destKey items, collapsed to three rows when the area has more than nine items.
	 */
	private class AreaAdapter extends BaseAdapter {
		@Override public int getCount() {
			return areaList == null ? 0 : areaList.size();
		}

		@Override public Object getItem(int position) {
			return areaList == null ? null : areaList.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a row through its AreaViewHolder; each row owns one DestinationGridAdapter,
		 * created along with the view and refilled here.
		 */
		@Override public View getView(final int position, View convertView, ViewGroup parent) {
			DestinationAreaList vo = areaList.get(position);
			final AreaViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.des_all_item_rectange, null);
				holder = new AreaViewHolder();
				DestinationGridAdapter destinationGridAdapter = new DestinationGridAdapter();
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.gridView = (DesGridView) convertView.findViewById(R.id.gridview);
				holder.moreText = (TextView) convertView.findViewById(R.id.right_text);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.more_arrow);
				holder.moreButton = (LinearLayout) convertView.findViewById(R.id.more_button);
				holder.gridContainer = (LinearLayout) convertView.findViewById(R.id.gridcontainer);
				holder.expandState = 1;
				holder.gridView.setAdapter(destinationGridAdapter);
				convertView.setTag(holder);
			} else {
				holder = (AreaViewHolder) convertView.getTag();
			}
			// A position that is not yet tracked is appended with state 1; otherwise the stored
			// state replaces whatever the recycled holder held.
			if (expandStates.size() <= position) {
				holder.expandState = 1;
				expandStates.add(holder.expandState);
			} else {
				holder.expandState = expandStates.get(position);
			}

			if (vo != null) {
				if (vo.getAreaName() != null && !TextUtils.isEmpty(vo.getAreaName().getText())) {
					holder.titleView.setText(vo.getAreaName().getText());
					vo.getAreaName().setPosition(position);
					holder.titleView.setTag(vo.getAreaName());
					// Tapping the area title searches with its text and url and logs a click whose
					// position comes from the setPosition call above.
					holder.titleView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							DestinationDetailData city = (DestinationDetailData) v.getTag();
							handleUrlSearch(city.getText(), city.getUrl());
							Map<String, Object> pagecodeKeyValueMap = new HashMap<String, Object>();
							DensityUtil.addCommonParams(pagecodeKeyValueMap, prefs);
							pagecodeKeyValueMap.put("tab", "国内");
							pagecodeKeyValueMap.put("module", city.getText());
							pagecodeKeyValueMap.put("kwd", city.getText());
							int posFix = listView.getHeaderViewsCount() > 0 ? 2 : 1;
							// posFix is added to the position, as for the area's grid items. For
							// example, areaPosition 0, city position 3 and posFix 1 give "0-4-4".
							pagecodeKeyValueMap.put("pos", areaPosition + "-" + (city.getPosition() + posFix) + "-" + (city.getPosition() + 1));
							setPagecode(pageType, pagecodeKeyValueMap);
							setPagetab(pageType, pagecodeKeyValueMap);
							pagecodeKeyValueMap.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
							pagecodeKeyValueMap.put("pagebu", "dcitys_list");
							CtripActionLogUtil.logCode("c_dcitys_quick_click", pagecodeKeyValueMap);
						}
					});
				}

				// The button is made visible first, because a recycled row may have hidden it for
				// a short area.
				if (holder.moreButton.getVisibility() == View.GONE) {
					holder.moreButton.setVisibility(View.VISIBLE);
				}
				// Nine items fill three rows of three, so the button shows only above nine items,
				// and its text follows the stored state.
				if (vo.getDestKey() != null && vo.getDestKey().size() <= 9) {
					holder.moreButton.setVisibility(View.GONE);
				} else if (vo.getDestKey() != null && vo.getDestKey().size() > 9 && holder.expandState == 2) {
					holder.moreText.setText("收起更多");
					holder.moreIcon.setImageResource(R.drawable.des_all_more_arrow_up);
				} else if (vo.getDestKey() != null && vo.getDestKey().size() > 9 && holder.expandState == 1) {
					holder.moreText.setText("展开更多");
					holder.moreIcon.setImageResource(R.drawable.des_all_more_arrow_down);
				}
				// The row count is the item count divided by 3, rounded up; for example, 10 items
				// give 10 / 3 + 1 = 4 rows, and a null list gives 0.
				final int rows;
				if (vo.getDestKey() != null && vo.getDestKey().size() % 3 == 0) {
					// 如果是3的倍数，则添加该组item的行数时，直接用个数除以列的个数3
					rows = vo.getDestKey().size() / 3;
				} else {
					// 并且在不是3的倍数的情况下，多增加一行
					rows = vo.getDestKey() == null ? 0 : vo.getDestKey().size() / 3 + 1;
				}
				// Toggles between the full height and three rows, and records the new state in
				// both the holder and expandStates so that it survives recycling.
				holder.moreButton.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						if (holder.expandState == 1) {
							// With 4 rows, this is 4 * gridItemHeight + 3 * gridSpacing.
							holder.gridView.getLayoutParams().height = rows * gridItemHeight + (rows - 1) * gridSpacing;
							holder.moreText.setText("收起更多");
							holder.moreIcon.setImageResource(R.drawable.des_all_more_arrow_up);
							holder.expandState = 2;
							expandStates.set(position, 2);
						} else {
							holder.expandState = 1;
							expandStates.set(position, 1);
							holder.moreText.setText("展开更多");
							holder.moreIcon.setImageResource(R.drawable.des_all_more_arrow_down);
							holder.gridView.getLayoutParams().height = 3 * gridItemHeight + 2 * gridSpacing;
						}
					}
				});

				// A collapsed area with more than three rows gets the three-row height; every
				// other case gets the full height.
				if (rows > 3 && holder.expandState == 1) {
					holder.gridView.getLayoutParams().height = 3 * gridItemHeight + 2 * gridSpacing;
				} else {
					// 当行数不足3行，或者大于3行时，但是用户已经主动展开，则用原始的高度
					holder.gridView.getLayoutParams().height = rows * gridItemHeight + (rows - 1) * gridSpacing;
				}
				// With a list header posFix is 2, otherwise 1, so tab - 3 + position gives the
				// grid items the section index position + posFix. For example, with a header, the
				// third item of the first row logs "areaPosition-2-3".
				int tab = (listView.getHeaderViewsCount() > 0 ? 2 : 1) + 3;
				if (vo.getDestKey() != null) {
					((DestinationGridAdapter) holder.gridView.getAdapter()).setItems(vo.getDestKey());
				}
				if (vo.getAreaName() != null && vo.getAreaName().getText() != null) {
					((DestinationGridAdapter) holder.gridView.getAdapter()).setTrackInfo("国内", vo.getAreaName().getText(), areaPosition, tab - 3 + position);
				}

				// HUAWEI 设备上重新设置 adapter
				if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
					holder.gridView.setAdapter((DestinationGridAdapter) holder.gridView.getAdapter());
				} else {
					((DestinationGridAdapter) holder.gridView.getAdapter()).notifyDataSetChanged();
				}

				// 没有数据时隐藏
				if (vo.getDestKey() == null || vo.getDestKey().size() == 0) {
					// Only the container, the grid and the more button are hidden; the title
					// stays.
					convertView.findViewById(R.id.fragment_more_container).setVisibility(View.GONE);
					convertView.findViewById(R.id.gridview).setVisibility(View.GONE);
					convertView.findViewById(R.id.more_button).setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.fragment_more_container).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.gridview).setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Holder cached in the row's tag; expandState mirrors expandStates for the bound position.
	 */
	private class AreaViewHolder {
		/** 标题 */
		TextView titleView;
		/** 展开更多 */
		TextView moreText;
		/** 跟多箭头标识 */
		ImageView moreIcon;
		/** 隐藏布局 */
		LinearLayout gridContainer;
		/** 展开，收起按钮 */
		LinearLayout moreButton;
		/** 网格 */
		DesGridView gridView;
		/** 展开标识，1 收起，2 展开，默认1 **/
		int expandState;
	}

	/**
	 * Builds one titled grid section from detailDatas and appends it to sectionContainer, so
	 * sections appear in call order, and clicks on its items log "position-i-index". A "东南亚" tab
	 * shows 15 items in five rows before it needs the expand button; every other tab shows nine in
	 * three rows. The button's tag holds the state, "1" collapsed and "2" expanded. detailDatas
	 * must be non-null, since the row count reads its size.
	 */
	private void addSection(final int position, final int i, final String tab, String title, final ArrayList<DestinationDetailData> detailDatas) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View v = inflater.inflate(R.layout.des_all_item_rectange, null);
		((TextView) v.findViewById(R.id.title)).setText(title);
		final LinearLayout moreButton = (LinearLayout) v.findViewById(R.id.more_button);
		final TextView moreText = (TextView) v.findViewById(R.id.right_text);
		final ImageView moreIcon = (ImageView) v.findViewById(R.id.more_arrow);
		final DesGridView gridView = (DesGridView) v.findViewById(R.id.gridview);
		moreButton.setTag("1");
		DestinationGridAdapter destinationGridAdapter = new DestinationGridAdapter();
		destinationGridAdapter.setTrackInfo(tab, title, position, i);
		destinationGridAdapter.setSectionName(title);
		gridView.setAdapter(destinationGridAdapter);

		// For example, "东南亚" with 17 items: 17 > 15, so the button shows with "展开更多".
		int showCount = tab.equals("东南亚") ? 15 : 9;
		if (detailDatas != null && detailDatas.size() <= showCount) {
			moreButton.setVisibility(View.GONE);
		} else if (detailDatas != null && detailDatas.size() > showCount && ((String) moreButton.getTag()).equals("2")) {
			moreText.setText("收起更多");
			moreIcon.setImageResource(R.drawable.des_all_more_arrow_up);
		} else if (detailDatas != null && detailDatas.size() > showCount && ((String) moreButton.getTag()).equals("1")) {
			moreText.setText("展开更多");
			moreIcon.setImageResource(R.drawable.des_all_more_arrow_down);
		}
		// The row count rounds up: 17 items give 17 / 3 + 1 = 6 rows.
		final int rows;
		if (detailDatas != null && detailDatas.size() % 3 == 0) {
			// 如果是3的倍数，则添加该组item的行数时，直接用个数除以列的个数3
			rows = detailDatas.size() / 3;
		} else {
			// 并且在不是3的倍数的情况下，多增加一行
			rows = detailDatas.size() / 3 + 1;
		}

		final int fullRows = rows;
		final int collapsedRows = tab.equals("东南亚") ? 5 : 3;
		// The handler keeps its state in the button tag and switches between the fullRows height
		// and the collapsedRows height.
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View b) {
				if (((String) moreButton.getTag()).equals("1")) {
					gridView.getLayoutParams().height = fullRows * gridItemHeight + (fullRows - 1) * gridSpacing;
					moreText.setText("收起更多");
					moreIcon.setImageResource(R.drawable.des_all_more_arrow_up);
					moreButton.setTag("2");
				} else {
					moreButton.setTag("1");
					moreText.setText("展开更多");
					moreIcon.setImageResource(R.drawable.des_all_more_arrow_down);
					gridView.getLayoutParams().height = collapsedRows * gridItemHeight + (collapsedRows - 1) * gridSpacing;
				}
			}
		});
		// With 6 rows against 5 collapsed rows, the grid starts at 5 * gridItemHeight + 4 *
		// gridSpacing; with no more rows than collapsedRows, it takes the full height.
		if (rows > collapsedRows && ((String) moreButton.getTag()).equals("1")) {
			gridView.getLayoutParams().height = gridItemHeight * collapsedRows + (collapsedRows - 1) * gridSpacing;
		} else {
			// 当行数不足3行，或者大于3行时，但是用户已经主动展开，则用原始的高度
			gridView.getLayoutParams().height = gridItemHeight * rows + (rows - 1) * gridSpacing;
		}

		((DestinationGridAdapter) gridView.getAdapter()).setItems(detailDatas);

		sectionContainer.addView(v, params);
	}

	/**
	 * Holder for one grid cell, cached in the cell's tag.
	 */
	private class GridItemViewHolder {
		/** 标题 */
		TextView titleView;

		/** 标签文字 */
		TextView tagView;

		/** 标签布局 */
		RelativeLayout tagLayout;
	}

	/**
	 * Shows or hides the loading view, which onViewCreated must have bound before this is called.
	 */
	@Override public void showLoading(boolean show) {
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 *
	 * 描述: 搜索并跳转，并记录搜索历史
	 * @param yname 搜索历史中的名称
	 * @param keywords 搜索词
	 * @param poid 搜索返回的poi码
	 * @param filter 可选的筛选条件
	 * @param poitype poi类型
	 */
	private void openSearchResult(String yname, String keywords, String poid, String filter, String poitype) {
		// The start city falls back to the sale city, as in the search shortcut.
		int salecity = prefs.getInt(DesAppPrefsKeys.SALE_CITY, 2);
		int scity = prefs.getInt(DesAppPrefsKeys.START_CITY, 0);
		if (scity == 0) {
			scity = salecity;
		}
		// The history entry is "yname&keywords" followed by the poid, the filter and the
		// upper-cased poi type, each replaced by "#" when absent. For example, "A", "A", "34",
		// "l5", "d" give "A&A&34&l5&D" and a query with poid=34&filter=l5&poitype=D.
		String historyKey = yname + "&" + keywords;
		Integer poidInteger = 0;
		// A null, empty or non-numeric poid throws here and leaves 0, so the keyword branch is
		// taken.
		try {
			poidInteger = new Integer(poid);
		} catch (Exception e) {
		}
		String uri;
		// A positive poid searches by poi and leaves the keyword out of the url; otherwise the
		// keyword is URL-encoded, falling back to the raw text if encoding throws.
		if (!TextUtils.isEmpty(poid) && poidInteger > 0) {
			uri = "ctrip://wireless/tour_vacation_search?hide=1&poid=" + poid;
			historyKey = historyKey + "&" + poid;
		} else {
			String encodedKeywords = keywords;
			try {
				encodedKeywords = URLEncoder.encode(keywords, "UTF-8");
			} catch (Exception e) {
			}
			uri = "ctrip://wireless/tour_vacation_search?hide=1&kwd=" + encodedKeywords;
			historyKey = historyKey + "&#";
		}
		if (!TextUtils.isEmpty(filter)) {
			uri = uri + "&filter=" + filter;
			historyKey = historyKey + "&" + filter;
		} else {
			historyKey = historyKey + "&#";
		}
		if (!TextUtils.isEmpty(poitype)) {
			// A poi type of "s", in either case, is sent doubled as "SS"; any other type is just
			// upper-cased.
			if (poitype.equalsIgnoreCase("s")) {
				poitype = poitype.toUpperCase() + poitype.toUpperCase();
				uri = uri + "&poitype=" + poitype.toUpperCase();
				historyKey = historyKey + "&" + poitype.toUpperCase();
			} else {
				uri = uri + "&poitype=" + poitype.toUpperCase();
				historyKey = historyKey + "&" + poitype.toUpperCase();
			}
		} else {
			historyKey = historyKey + "&#";
		}

		// The SPECIAL_TAB_ENABLED preference gives 512 before any page type is checked; after
		// that, "all" gives 126, "tour" and "around" 64, "diy" 2, and anything else 126. A curTab
		// from the arguments still overrides all of these.
		int curTab = 126;

		if (prefs.getBoolean(DesAppPrefsKeys.SPECIAL_TAB_ENABLED, false)) {
			curTab = 512;
		} else if ("all".equals(pageType)) {
			curTab = 126;
		} else if ("tour".equals(pageType)) {
			curTab = 64;
		} else if ("diy".equals(pageType)) {
			curTab = 2;
		} else if ("around".equals(pageType)) {
			curTab = 64;
		}

		// The fixed issrch, the tab, the searchtype and the two cities are appended after the
		// search part.
		String url = uri + "&issrch=0&curtab=" + (DestinationRightFragment.this.curTab != null ? DestinationRightFragment.this.curTab : curTab) + "&searchtype=" + pageType + "&salecity=" + salecity + "&scity=" + scity;

		CtripH5Manager.openUrl(context, url, null);
		loadingView.setVisibility(View.GONE);

		// There are three cases: with no history, the key is stored alone; with an entry whose
		// first field is yname, the history is rebuilt; otherwise ":" + key is stored.
		if (TextUtils.isEmpty(searchHistory)) {
			prefs.putString("des_mudidi_search_" + pageType, historyKey, true);
		} else if (searchHistory.contains(":" + yname + "&") || searchHistory.startsWith(yname + "&")) {
			String[] searchArray = searchHistory.split(":");
			String[] newsearchArray = new String[searchArray.length];
			int k = 0;
			String addKey = null;
			for (int i = 0; i < searchArray.length; i++) {
				String[] itemArray = searchArray[i].split("&");
				if (itemArray[0].equals(yname)) {
					addKey = historyKey;
				} else {
					newsearchArray[k] = searchArray[i];
					k = k + 1;
				}
			}
			if (!TextUtils.isEmpty(addKey)) {
				newsearchArray[k] = addKey;
			}
			// Null slots left at the end of newsearchArray are skipped, and ":" is written only
			// before slots after the first.
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < newsearchArray.length; i++) {
				if (!TextUtils.isEmpty(newsearchArray[i])) {
					if (i == 0) {
						buffer.append(newsearchArray[i]);
					} else {
						buffer.append(":");
						buffer.append(newsearchArray[i]);
					}
				}
			}
			prefs.putString("des_mudidi_search_" + pageType, buffer.toString(), false);
			// Only this branch updates the cached searchHistory; the others wait for the next
			// onResume.
			searchHistory = buffer.toString();
		} else {
			StringBuilder s = new StringBuilder();
			s.append(":");
			s.append(historyKey);
			prefs.putString("des_mudidi_search_" + pageType, s.toString(), true);
		}

		// Closes the picker after opening the search, as the shortcut does.
		if (activity != null) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	/**
	 * Adds sections for a region chosen by selectType, which picks a title prefix: "周边", "欧洲",
	 * "美洲", "热门" or none. An area titled with "目的地" adds a classic-destination section at index
	 * offset + 1. An area titled with the hot-item word ("热门景点" for types 6 and 14, "热门玩法"
	 * otherwise) adds a section at offset + 2. A hot area met before any destination area is
	 * remembered and added only when the loop reaches the last element, and only if that element
	 * has a titled area name.
	 */
	public void setTongYIData2(final int position, final String tab, ArrayList<DestinationAreaList> destinationAreaLists, int selectType) {
		if (destinationAreaLists != null) {
			String areaName = "";
			if (selectType == 6 || selectType == 14) {//周边
				areaName = "周边";
			} else if (selectType == 11 || selectType == 19) {//欧洲
				areaName = "欧洲";
			} else if (selectType == 12 || selectType == 20) {//美洲
				areaName = "美洲";
			} else if (selectType == 30 || selectType == 31 || selectType == 34) {
				areaName = "热门";
			}
			if (destinationAreaLists.size() > 0) {
				int rsize = destinationAreaLists.size();
				int heatPlayStart = 0;
				boolean heatPlayFlag = false;
				boolean destFlag = false;
				int offset = 0;
				// offset is 1 when sectionContainer already holds picture rows from setData, so
				// section indices start at 2 instead of 1.
				if (sectionContainer.getChildCount() > 0) {
					offset = 1;
				}
				for (int p = 0; p < rsize; p++) {
					DestinationDetailData detailData = destinationAreaLists.get(p).getAreaName();
					if (detailData != null && detailData.getText() != null) {
						if (detailData.getText().contains("目的地")) {
							destFlag = true;
							ArrayList<DestinationDetailData> destDatas = destinationAreaLists.get(p).getDestKey();
							if (destDatas != null && destDatas.size() > 0) {
								addSection(position, offset + 1, tab, areaName + "经典目的地", destDatas);
							}
						}
						if (selectType == 6 || selectType == 14) {
							if (detailData.getText().contains("热门景点")) {
								heatPlayFlag = true;
								if (!destFlag) {
									heatPlayStart = p;
								} else {
									ArrayList<DestinationDetailData> destDatas = destinationAreaLists.get(p).getDestKey();
									if (destDatas != null) {
										if (destDatas.size() > 0) {
											addSection(position, offset + 2, tab, areaName + "热门景点", destDatas);
										}
									}
									// Once the section is added here, the flag is cleared so that
									// the end-of-loop step does not add this hot section again.
									heatPlayFlag = false;
								}
							}
						} else {
							if (detailData.getText().contains("热门玩法")) {
								heatPlayFlag = true;
								if (!destFlag) {
									heatPlayStart = p;
								} else {
									ArrayList<DestinationDetailData> destDatas = destinationAreaLists.get(p).getDestKey();
									if (destDatas != null && destDatas.size() > 0) {
										addSection(position, offset + 2, tab, areaName + "热门玩法", destDatas);
									}
									heatPlayFlag = false;
								}
							}
						}
						if (p == rsize - 1) {
							if (heatPlayFlag) {
								if (selectType == 6 || selectType == 14) {
									ArrayList<DestinationDetailData> thingDatas = destinationAreaLists.get(heatPlayStart).getDestKey();
									if (thingDatas != null) {
										if (thingDatas.size() > 0) {
											addSection(position, offset + 2, tab, areaName + "热门景点", thingDatas);
										}
									}
								} else {
									ArrayList<DestinationDetailData> thingDatas = destinationAreaLists.get(heatPlayStart).getDestKey();
									if (thingDatas != null) {
										if (thingDatas.size() > 0) {
											addSection(position, offset + 2, tab, areaName + "热门玩法", thingDatas);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handles selectType 10, 18, 26, 27, 28 and 29. Across all areas, it merges the children of
	 * every destKey item whose text contains "目的地" into one list and those whose text contains
	 * "热门玩法" into another, sorts each list by sortOrder and adds at most one section from each.
	 * Type 28 labels them "美洲", type 29 "欧洲" and every other type "东南亚", which also gets the
	 * five-row collapse in addSection. A null destKey or item text throws, and setTongYiData
	 * swallows the exception.
	 */
	private void addSectionsFromAreas(final int position, ArrayList<DestinationAreaList> areaLists, int selectType) {
		if (areaLists == null || areaLists.size() == 0) {
			return;
		}
		boolean destFlag = false;
		boolean heatPlayFlag = false;
		int rsize = areaLists.size();
		int heatPlayStart = 0;
		ArrayList<DestinationDetailData> detailDatas = new ArrayList<DestinationDetailData>();
		ArrayList<DestinationDetailData> detailDatas2 = new ArrayList<DestinationDetailData>();
		for (int i = 0; i < rsize; i++) {
			ArrayList<DestinationDetailData> _detailDatas = areaLists.get(i).getDestKey();
			int si = _detailDatas.size();
			for (int j = 0; j < si; j++) {
				if (_detailDatas.get(j).getText().contains("目的地")) {
					detailDatas.addAll(_detailDatas.get(j).getChilden());
				} else if (_detailDatas.get(j).getText().contains("热门玩法")) {
					detailDatas2.addAll(_detailDatas.get(j).getChilden());
				}
			}
		}

		// 按 sortOrder 冒泡排序
		int size = detailDatas.size();
		// Ascending bubble sort; swapping only on a strictly greater sortOrder keeps equal items
		// in their merged order.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size - 1 - i; j++) {
				if (detailDatas.get(j).getSortOrder() > detailDatas.get(j + 1).getSortOrder()) {
					DestinationDetailData item = detailDatas.get(j);
					detailDatas.set(j, detailDatas.get(j + 1));
					detailDatas.set((j + 1), item);
				}
			}
		}

		int size2 = detailDatas2.size();
		for (int i = 0; i < size2; i++) {
			for (int j = 0; j < size2 - 1 - i; j++) {
				if (detailDatas2.get(j).getSortOrder() > detailDatas2.get(j + 1).getSortOrder()) {
					DestinationDetailData item = detailDatas2.get(j);
					detailDatas2.set(j, detailDatas2.get(j + 1));
					detailDatas2.set((j + 1), item);
				}
			}
		}

		// Here heatPlayStart serves only as the index base: 1 when picture rows already fill the
		// container, else 0.
		if (sectionContainer.getChildCount() > 0) {
			heatPlayStart = 1;
		}

		// With rows present and both lists non-empty, the destination section gets index 2 and the
		// hot section 3; without a destination section, the hot one gets 2.
		if (detailDatas.size() > 0) {
			destFlag = true;
			if (selectType == 28) {
				addSection(position, destFlag ? (heatPlayStart + 1) : heatPlayStart, "美洲", "美洲经典目的地", detailDatas);
			} else if (selectType == 29) {
				addSection(position, destFlag ? (heatPlayStart + 1) : heatPlayStart, "欧洲", "欧洲经典目的地", detailDatas);
			} else {
				addSection(position, destFlag ? (heatPlayStart + 1) : heatPlayStart, "东南亚", "东南亚经典目的地", detailDatas);
			}
		}

		if (detailDatas2.size() > 0) {
			heatPlayFlag = true;
			if (selectType == 28) {
				addSection(position, heatPlayFlag ? (heatPlayStart + (destFlag ? 2 : 1)) : heatPlayStart, "美洲", "美洲热门玩法", detailDatas2);
			} else if (selectType == 29) {
				addSection(position, heatPlayFlag ? (heatPlayStart + (destFlag ? 2 : 1)) : heatPlayStart, "欧洲", "欧洲热门玩法", detailDatas2);
			} else {
				addSection(position, heatPlayFlag ? (heatPlayStart + (destFlag ? 2 : 1)) : heatPlayStart, "东南亚", "东南亚热门玩法", detailDatas2);
			}

		}
	}

	/**
	 * Entry point for region sections after setData. It resets the shared section counter, then
	 * sends the listed types to addSectionsFromAreas, catching any exception, and every other type
	 * to addHotSections, once for each area that has items, titled by the area's name text.
	 */
	public void setTongYiData(final int position, final String tab, ArrayList<DestinationAreaList> destinationAreaLists, int selectType) {
		sectionCounter = 0;
		if (destinationAreaLists == null || destinationAreaLists == null || destinationAreaLists.size() <= 0) {
			return;
		}
		int size = destinationAreaLists.size();
		if (selectType == 10 || selectType == 18 || selectType == 26 || selectType == 28 || selectType == 29 || selectType == 27) {
			try {
				addSectionsFromAreas(position, destinationAreaLists, selectType);
			} catch (Exception e) {
			}
		} else {
			for (int i = 0; i < size; i++) {
				if (destinationAreaLists.get(i).getDestKey() != null && destinationAreaLists.get(i).getDestKey().size() > 0) {
					addHotSections(position, i, tab, destinationAreaLists.get(i).getAreaName().getText(), destinationAreaLists.get(i).getDestKey());
				}
			}
		}
	}

	/**
	 * Adds one area's sections. A destKey item whose text contains "目的地" adds its children as a
	 * classic-destination section at once. An item containing "热门玩法" adds its children at once
	 * when a destination item came before it; otherwise they are added when the loop reaches the
	 * last item.
	 */
	private void addHotSections(final int position, final int i, final String tab, final String title, ArrayList<DestinationDetailData> destinationAreaLists) {
		boolean destFlag = false;
		boolean heatPlayFlag = false;
		int rsize = destinationAreaLists.size();
		int heatPlayStart = 0;
		int offset = 0;
		// The offset is recomputed for each area, so once the first area has added anything, later
		// areas use offset 1. For example, in an empty container, an area with destination and hot
		// items takes indices 1 and 2, and the next area's first section takes 3 + 1 = 4.
		if (sectionContainer.getChildCount() > 0) {
			offset = 1;
		}
		for (int i2 = 0; i2 < rsize; i2++) {
			String sectionTitle = destinationAreaLists.get(i2).getText();
			if (sectionTitle != null && sectionTitle.contains("热门玩法")) {
				if (!destFlag) {
					heatPlayStart = i2;
					heatPlayFlag = true;
				} else {
					ArrayList<DestinationDetailData> destDatas = destinationAreaLists.get(i2).getChilden();
					if (destDatas != null && destDatas.size() > 0) {
						sectionCounter++;
						addSection(position, sectionCounter + offset, tab, title + "热门玩法", destDatas);
					}
					heatPlayFlag = false;
				}
			}
			if (sectionTitle != null && sectionTitle.contains("目的地")) {
				destFlag = true;
				ArrayList<DestinationDetailData> destDatas = destinationAreaLists.get(i2).getChilden();
				if (destDatas != null) {
					if (destDatas.size() > 0) {
						sectionCounter++;
						addSection(position, sectionCounter + offset, tab, title + "经典目的地", destDatas);
					}
				}
			}
			if (i2 == rsize - 1) {
				if (heatPlayFlag) {
					ArrayList<DestinationDetailData> thingDatas = destinationAreaLists.get(heatPlayStart).getChilden();
					if (thingDatas != null) {
						if (thingDatas.size() > 0) {
							sectionCounter++;
							addSection(position, sectionCounter + offset, tab, title + "热门玩法", thingDatas);
						}
					}
				}

			}
		}
	}

	/**
	 * Renders two-column picture rows for the groups. A title without "国内" resets the scroll view
	 * and adds the rows straight into sectionContainer. A "国内" title, only while firstLoad is
	 * true, wraps a header and the rows in one layout that becomes a list header, which makes
	 * AreaAdapter's posFix 2. "周边" shows the search shortcut and "热门" hides moreContainer; empty
	 * groups hide moreContainer and add nothing.
	 */
	public void setData(final int position, final String position_title, ArrayList<DestinationDetailData> groups) {
		if (position_title != null && !position_title.contains("国内")) {
			scrollView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			if (sectionContainer != null && sectionContainer.getChildCount() > 0) {
				sectionContainer.removeAllViews();
			}
			scrollView.scrollTo(0, 0);
		} else if (!firstLoad) {
			return;
		}
		if (position_title != null && position_title.equals("周边")) {
			searchEntry.setVisibility(View.VISIBLE);
		} else {
			searchEntry.setVisibility(View.GONE);
		}
		if (groups == null || groups.size() == 0) {
			moreContainer.setVisibility(View.GONE);
			return;
		} else {
			moreContainer.setVisibility(View.VISIBLE);
		}
		if (position_title != null && position_title.equals("热门")) {
			moreContainer.setVisibility(View.GONE);
		} else {
			moreContainer.setVisibility(View.VISIBLE);
		}
		detailList = groups;
		if (detailList != null) {
			// Each row holds two items, rounded up: 5 items make 3 rows, and the last row's right
			// half is hidden.
			final int size = detailList.size();
			int item = 0;
			if (size % 2 != 0) {
				item = size / 2 + 1;
			} else {
				item = size / 2;
			}
			int itemIndex = 0;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 国内加header
			LinearLayout sectionLayout = new LinearLayout(context);
			sectionLayout.setOrientation(LinearLayout.VERTICAL);
			if (position_title != null && position_title.contains("国内")) {
				View header = inflater.inflate(R.layout.des_item_hotdest_column, null);
				sectionLayout.addView(header, params);
			}
			for (int i = 0; i < item; i++) {
				View convertView = inflater.inflate(R.layout.custom_destination_right_hotdest_item, null);
				XCRoundRectImageView left = (XCRoundRectImageView) convertView.findViewById(R.id.left);
				View leftTitleView = convertView.findViewById(R.id.left_title);
				leftTitleView.getLayoutParams().width = itemWidth;
				left.getLayoutParams().width = itemWidth;
				// The picture height follows its width by a fixed ratio.
				left.getLayoutParams().height = (int) (itemWidth * 0.699187f);
				final int condition, condition2;
				final DestinationDetailData leftCity = detailList.get(itemIndex);

				// 加载左边图片与标题
				ImageLoaderHelper.displayImage(detailList.get(itemIndex).getImg(), R.drawable.ic_default_for_list_pics, left);
				if (detailList.get(itemIndex).getText() != null) {
					TextView leftTitle = (TextView) convertView.findViewById(R.id.left_title);
					leftTitle.setText(leftCity.getText());
				}

				if (!TextUtils.isEmpty(leftCity.getTag())) {
					convertView.findViewById(R.id.left_tag_layout).setVisibility(View.VISIBLE);
					TextView leftTagText = (TextView) convertView.findViewById(R.id.left_tag);
					leftTagText.setText(leftCity.getTag());
				}
				itemIndex += 1;
				// condition is the left item's 1-based index, logged as the last part of "pos"; in
				// row 0, the left item is 1 and the right 2.
				condition = itemIndex;

				// 判断大小+1之后与size的大小，如果超过，说明没有右边图片，则隐藏起来
				final DestinationDetailData rightCity;
				// When the left item is the last one, condition2 ends up equal to condition, but
				// the right view is hidden.
				if (itemIndex >= size) {
					convertView.findViewById(R.id.rl_right).setVisibility(View.GONE);
					rightCity = null;
				} else {
					rightCity = detailList.get(itemIndex);
					XCRoundRectImageView right = (XCRoundRectImageView) convertView.findViewById(R.id.right);
					View rightTitleView = convertView.findViewById(R.id.title);
					rightTitleView.getLayoutParams().width = itemWidth;
					right.getLayoutParams().width = itemWidth;
					right.getLayoutParams().height = (int) (itemWidth * 0.699187f);

					// 加载右边图片与标题
					ImageLoaderHelper.displayImage(rightCity.getImg(), R.drawable.ic_default_for_list_pics, right);
					if (rightCity.getText() != null) {
						TextView rightTitle = (TextView) convertView.findViewById(R.id.title);
						rightTitle.setText(rightCity.getText());
					}

					if (!TextUtils.isEmpty(rightCity.getTag())) {
						convertView.findViewById(R.id.right_tag_layout).setVisibility(View.VISIBLE);
						TextView rightTagText = (TextView) convertView.findViewById(R.id.tag_title);
						rightTagText.setText(rightCity.getTag());
					}
					itemIndex += 1;
				}
				condition2 = itemIndex;

				convertView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// The keyword is the text shown in the title view rather than the item
						// data.
						String keyword = (String) ((TextView) ((RelativeLayout) v).findViewById(R.id.left_title)).getText();
						Map<String, Object> pagecodeKeyValueMap = new HashMap<String, Object>();
						DensityUtil.addCommonParams(pagecodeKeyValueMap, prefs);
						pagecodeKeyValueMap.put("tab", position_title);
						if (position_title != null && position_title.equals("热门")) {
							pagecodeKeyValueMap.put("module", "");
						} else {
							pagecodeKeyValueMap.put("module", "当季热门");
						}
						pagecodeKeyValueMap.put("kwd", keyword);
						// For these rows the middle part of "pos" is always 1.
						pagecodeKeyValueMap.put("pos", position + "-" + 1 + "-" + condition);
						setPagetab(pageType, pagecodeKeyValueMap);
						setPagecode(pageType, pagecodeKeyValueMap);
						pagecodeKeyValueMap.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
						pagecodeKeyValueMap.put("pagebu", "dcitys_list");
						CtripActionLogUtil.logCode("c_dcitys_quick_click", pagecodeKeyValueMap);
						String url = leftCity.getUrl();
						handleUrlSearch(keyword, url);
					}
				});

				convertView.findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						String keyword = (String) ((TextView) ((RelativeLayout) v).findViewById(R.id.title)).getText();
						Map<String, Object> pagecodeKeyValueMap = new HashMap<String, Object>();
						DensityUtil.addCommonParams(pagecodeKeyValueMap, prefs);
						pagecodeKeyValueMap.put("tab", position_title);
						if (position_title != null && position_title.equals("热门")) {
							pagecodeKeyValueMap.put("module", "");
						} else {
							pagecodeKeyValueMap.put("module", "当季热门");
						}
						pagecodeKeyValueMap.put("kwd", keyword);
						pagecodeKeyValueMap.put("pos", position + "-" + 1 + "-" + condition2);
						setPagetab(pageType, pagecodeKeyValueMap);
						setPagecode(pageType, pagecodeKeyValueMap);
						pagecodeKeyValueMap.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
						pagecodeKeyValueMap.put("pagebu", "dcitys_list");
						CtripActionLogUtil.logCode("c_dcitys_quick_click", pagecodeKeyValueMap);

						String url = rightCity.getUrl();
						handleUrlSearch(keyword, url);
					}
				});
				// 国内，添加到ListView中，其他的直接添加到Layout里面去
				if (position_title != null && position_title.contains("国内")) {
					sectionLayout.addView(convertView, params);
				} else {
					sectionContainer.addView(convertView, params);
					// The container is tagged with the title whose rows it holds.
					sectionContainer.setTag(position_title);
				}
			}
			// 国内，添加到ListView中，其他的直接添加到Layout里面去
			if (position_title != null && position_title.contains("国内")) {
				if (sectionLayout.getChildCount() > 0) {
					// The wrapper becomes a list header only when it holds at least one view.
					listView.addHeaderView(sectionLayout);
				}
			}
		}
	}

	/**
	 * Grid adapter for one section or area row: setTrackInfo supplies the tracking info and
	 * setItems the items, and each tap logs "areaPosition-sectionPosition-index" before searching
	 * with the item's url.
	 */
	private class DestinationGridAdapter extends BaseAdapter {
		private String tabName, moduleName, sectionName;
		private int sectionPosition, areaPosition;
		private ArrayList<DestinationDetailData> items;

		/**
		 * Note the argument order: position becomes areaPosition and i becomes sectionPosition.
		 */
		public void setTrackInfo(String tab, String module, int position, int i) {
			tabName = tab;
			moduleName = module;
			sectionPosition = i;
			areaPosition = position;
		}

		public void setSectionName(String name) {
			sectionName = name;
		}

		public void setItems(ArrayList<DestinationDetailData> items) {
			this.items = items;
		}

		@Override public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells reuse a GridItemViewHolder, and the title width is set to columnWidth once, when
		 * the cell is inflated.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			final DestinationDetailData vo = items.get(position);
			// 1-based, so the first cell logs index 1.
			final int index = position + 1;// 用户track记录
			GridItemViewHolder holder;
			View contentView;

			if (convertView == null) {
				holder = new GridItemViewHolder();
				contentView = inflater.inflate(R.layout.des_item_rectange_destitem, null);
				holder.titleView = (TextView) contentView.findViewById(R.id.title);
				holder.tagView = (TextView) contentView.findViewById(R.id.tag_title);
				holder.tagLayout = (RelativeLayout) contentView.findViewById(R.id.rl_tag);
				holder.titleView.getLayoutParams().width = columnWidth;
				contentView.setTag(holder);
			} else {
				holder = (GridItemViewHolder) convertView.getTag();
				contentView = convertView;
			}
			if (vo != null) {
				// A new listener is bound on every call so that it uses this position's item and
				// index.
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						String title = ((TextView) v.findViewById(R.id.title)).getText().toString();
						Map<String, Object> params = new HashMap<String, Object>();
						DensityUtil.addCommonParams(params, prefs);
						params.put("tab", tabName);
						params.put("module", moduleName);
						params.put("kwd", title);
						params.put("pos", areaPosition + "-" + sectionPosition + "-" + index);
						setPagecode(pageType, params);
						setPagetab(pageType, params);
						params.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
						params.put("pagebu", "dcitys_list");
						CtripActionLogUtil.logCode("c_dcitys_quick_click", params);

						String url = vo.getUrl();
						handleUrlSearch(title, url);
					}
				});
				if (!TextUtils.isEmpty(vo.getText())) {
					holder.titleView.setText(vo.getText());
				}
				// The tag layout is hidden when the tag is empty, so a recycled cell does not keep
				// an old tag.
				if (!TextUtils.isEmpty(vo.getTag())) {
					holder.tagLayout.setVisibility(View.VISIBLE);
					holder.tagView.setText(vo.getTag());
				} else {
					holder.tagLayout.setVisibility(View.GONE);
				}
			}
			return contentView;
		}
	}
}
