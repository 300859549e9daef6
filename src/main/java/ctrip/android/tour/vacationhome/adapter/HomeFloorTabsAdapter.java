/*
 * Fills a grid of up to 15 entry tabs from HomePageFloorExactTabsDests and opens a tab's URL when
 * it is tapped. Each tab shows an icon, a title stripped of markup and an optional text colour.
 * getView reuses rows through TabViewHolder, sizes icons by position, loads the icon bitmap
 * asynchronously and records a one-time exposure per position in the caller's exposed array. On
 * tap, a URL containing & is split by parseUrlParams, its empty city-related parameters are filled
 * from CurrentCityManager, and it is rebuilt with UrlUtils.jointUrl. Other URLs are opened as
 * given, read back through the lastUrl field.
 */
package ctrip.android.tour.vacationhome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.tour.util.abtest.TourABTestUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFloorTabsAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then still reports 15 rows, which getView leaves unbound.
	 */
	ArrayList<HomePageFloorExactTabsDests> dests;
	private LayoutInflater inflater;
	private Context context = null;
	/**
	 * One flag per position, supplied by the caller; null turns exposure logging off. A position
	 * beyond its length throws inside logExposure, the exception is swallowed, and that position
	 * is never logged.
	 */
	@Nullable
	boolean[] exposed;
	/**
	 * Each tap listener writes this just before reading it, so it holds the URL of the tab being
	 * handled.
	 */
	private String lastUrl = "";

	public HomeFloorTabsAdapter(Context context, ArrayList<HomePageFloorExactTabsDests> dests, boolean[] exposed) {
		super();
		this.dests = dests;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.exposed = exposed;
	}

	/**
	 * Reports the list size when it is 1 to 15, otherwise 15: a null or empty list gives 15 blank
	 * rows, and a list of 20 shows only its first 15.
	 */
	public int getCount() {
		if (dests != null && dests.size() > 0 && dests.size() <= 15)
			return dests.size();
		else
			return 15;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		TabViewHolder holder = null;
		View view = convertView;
		if (convertView == null) {
			holder = new TabViewHolder();
			view = inflater.inflate(R.layout.vacation_item_home_tour_tabs, null);
			holder.container = (LinearLayout) view.findViewById(R.id.ll_item_home_tab);
			holder.icon = (ImageView) view.findViewById(R.id.iv_item_home_tab_icon);
			holder.badge = (ImageView) view.findViewById(R.id.iv_item_home_tab_hot);
			holder.title = (TextView) view.findViewById(R.id.tv_item_home_tab_title);
			
			view.setTag(holder);
		} else {
			holder = (TabViewHolder) convertView.getTag();
		}
		// Positions past the list and null entries return the row unbound, keeping whatever a
		// recycled row last showed.
		if (dests != null && position >= 0 && position < dests.size()) {

			HomePageFloorExactTabsDests dest = dests.get(position);
			if (dest == null) {
				return view;
			}
			final String destName = dest.getDestName();
			final String url = dest.getUrl();
			final String img = dest.getImgUrl();
			String color = dest.getBgColor();
			// smallSize is 60dp and bigSize is 45dp, so the first five positions get the larger
			// icon.
			int smallSize = CommonUtil.dp2px(context, 60.0f);
			int bigSize = CommonUtil.dp2px(context, 45.0f);
			// Positions 10 and up get the 45dp icon and a 15dp bottom padding; positions 5 to 9
			// get the 45dp icon and keep their current padding.
			if (position > 9) {
				holder.icon.getLayoutParams().width = bigSize;
				holder.icon.getLayoutParams().height = bigSize;
				holder.container.setPadding(0, 0, 0, CommonUtil.dp2px(context, 15.0f));
			} else if (position > 4) {
				holder.icon.getLayoutParams().width = bigSize;
				holder.icon.getLayoutParams().height = bigSize;
			} else {
				// Positions 0 to 4 end with the 60dp icon and only a 9dp top padding.
				if (dests.size() > 5 && dests.size() <= 10) {
					if (position > 4) {
						holder.icon.getLayoutParams().width = bigSize;
						holder.icon.getLayoutParams().height = bigSize;
						holder.container.setPadding(0, 0, 0, CommonUtil.dp2px(context, 15.0f));
					} else {
						holder.icon.getLayoutParams().width = smallSize;
						holder.icon.getLayoutParams().height = smallSize;
						holder.container.setPadding(0, CommonUtil.dp2px(context, 9.0f), 0, 0);
					}
				} else if (dests.size() > 0 && dests.size() <= 5) {
					holder.container.setPadding(0, CommonUtil.dp2px(context, 9.0f), 0, CommonUtil.dp2px(context, 15.0f));
					holder.icon.getLayoutParams().width = smallSize;
					holder.icon.getLayoutParams().height = smallSize;
					holder.container.setPadding(0, CommonUtil.dp2px(context, 9.0f), 0, 0);
				} else {
					if (position > 9) {
						holder.icon.getLayoutParams().width = bigSize;
						holder.icon.getLayoutParams().height = bigSize;
						holder.container.setPadding(0, 0, 0, CommonUtil.dp2px(context, 15.0f));
					} else if (position > 4) {
						holder.icon.getLayoutParams().width = bigSize;
						holder.icon.getLayoutParams().height = bigSize;
					} else {
						holder.icon.getLayoutParams().width = smallSize;
						holder.icon.getLayoutParams().height = smallSize;
						holder.container.setPadding(0, CommonUtil.dp2px(context, 9.0f), 0, 0);
					}
				}
			}
			holder.icon.setVisibility(View.VISIBLE);
			// The icon's tag is set to this image URL string, and the callback compares by
			// reference. A load that finishes after the row is rebound to another tab therefore
			// leaves the new icon alone.
			final TabViewHolder capturedHolder = holder;
			capturedHolder.icon.setTag(img);
			CTTourImageLoader.loadBitmap(img, new ImageLoadListener() {

				@Override
				public void onLoadingStarted(String s, ImageView imageView) {
				}

				@Override
				public void onLoadingFailed(String s, ImageView imageView, Throwable throwable) {
				}

				@Override
				public void onLoadingComplete(String s, ImageView imageView, Bitmap bitmap) {
					if (capturedHolder.icon.getTag() == img) {
						capturedHolder.icon.setImageBitmap(bitmap);
					}
				}
			});
			if(destName != null) {
				// Removes anything between angle brackets, so <b>Beach</b> becomes Beach. The
				// colour is parsed only when bgColor is non-empty; otherwise the row keeps its
				// previous text colour.
				holder.title.setText(destName.replaceAll("<[^>]*>", ""));
				if(!TextUtils.isEmpty(color)) {
					holder.title.setTextColor(Color.parseColor(color));
				}
			} else {
				holder.title.setText("");
			}
			
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Logs the tap with the tab name and its zero-based position before
					// navigating.
					Map<String, Object> params = new HashMap<String, Object>();
					CommonUtil.setBasicStatistics(params);
					params.put("pagecode", "vac_home");
					params.put("pagebu", "vac_home");
					params.put("pagetab", "vac");		
					params.put("entryname", destName);
					params.put("pos", position);
					CtripActionLogUtil.logCode("c_vac_home_entry", params);					
					lastUrl = url;
					if (url != null) {
						Map<String, String> m = new HashMap<String, String>();
						
						// Only URLs containing & are rebuilt; a URL with one query parameter or
						// none is opened unchanged through lastUrl.
						if (String.valueOf(url).contains("&")) {
							Map<String, String> map = null;
							try {
								map = parseUrlParams(String.valueOf(url));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Copies every parameter except the URL entry whose value is
							// non-empty; empty ones are dropped here, and only the recognised keys
							// below are filled back in.
							if (map != null) {
								for (Map.Entry<String, String> e : map.entrySet()) {
									String key = e.getKey();
									String value = e.getValue();
									if (!"URL".equals(key)) {
										if (!TextUtils.isEmpty(value)) {
											m.put(key, value);
										}
									}
								}
							}
		
							// Each recognised key present with an empty value gets the current
							// city value; /x?cityid=&k=v yields k=v plus cityid set to the
							// departure city id. Keys absent from the URL are not added.
							if (map.get("cityid") != null && TextUtils.isEmpty(map.get("cityid"))) {
								m.put("cityid", ""+CurrentCityManager.getDepartureCityId());
							}
							
							if (map.get("localcityid") != null && TextUtils.isEmpty(map.get("localcityid"))) {
								m.put("localcityid", ""+CurrentCityManager.getLocationCityId());
							}
							
							if (map.get("salecityid") != null && TextUtils.isEmpty(map.get("salecityid"))) {
								m.put("salecityid", ""+CurrentCityManager.getSaleCityId());
							}
							
							if (map.get("cityname") != null && TextUtils.isEmpty(map.get("cityname"))) {
								m.put("cityname", ""+CurrentCityManager.getDepartureCityName());
							}
							
							if (map.get("scity") != null && TextUtils.isEmpty(map.get("scity"))) {
								m.put("scity", ""+CurrentCityManager.getDepartureCityId());
							}
							
							if (map.get("id") != null && TextUtils.isEmpty(map.get("id"))) {
								m.put("id", ""+CurrentCityManager.getDepartureCityId());
							}
							
							if (map.get("name") != null && TextUtils.isEmpty(map.get("name"))) {
								m.put("name", ""+CurrentCityManager.getDepartureCityName());
							}
							
							if (map.get("sctyid") != null && TextUtils.isEmpty(map.get("sctyid"))) {
								m.put("sctyid", ""+CurrentCityManager.getSaleCityId());
							}
							
							if (map.get("sctyname") != null && TextUtils.isEmpty(map.get("sctyname"))) {
								m.put("sctyname", ""+CurrentCityManager.getSaleCityName());
							}
							
							if (map.get("dctyid") != null && TextUtils.isEmpty(map.get("dctyid"))) {
								m.put("dctyid", ""+CurrentCityManager.getDepartureCityId());
							}
							
							if (map.get("dctyname") != null && TextUtils.isEmpty(map.get("dctyname"))) {
								m.put("dctyname", ""+CurrentCityManager.getDepartureCityName());
							}
							
							// isabroad and isAbord become 0 for an internal city and 1 otherwise.
							if (map.get("isabroad") != null && TextUtils.isEmpty(map.get("isabroad"))) {
								if (CurrentCityManager.isInternal()) {
									m.put("isabroad", "0");
								}else{
									m.put("isabroad", "1");
								}
							}
							
							if (map.get("isAbord") != null && TextUtils.isEmpty(map.get("isAbord"))) {
								if (CurrentCityManager.isInternal()) {
									m.put("isAbord", "0");
								}else{
									m.put("isAbord", "1");
								}
							}
							
							if (map.get("startDistrictId") != null && TextUtils.isEmpty(map.get("startDistrictId"))) {
								m.put("startDistrictId", ""+CurrentCityManager.getDepartureCityId());
							}
							
							if (map.get("startName") != null && TextUtils.isEmpty(map.get("startName"))) {
								m.put("startName", ""+CurrentCityManager.getDepartureCityName());
							}
							
							if (map.get("dcitynm") != null && TextUtils.isEmpty(map.get("dcitynm"))) {
								m.put("dcitynm", ""+CurrentCityManager.getDepartureCityName());
							}
							
							// A tab with exactly this title also gets from=home.
							if("周边游".equals(destName)) {
								m.put("from", "home");
							}
							
							// Rebuilds the URL from the part before ? plus the collected
							// parameters.
							String joint = UrlUtils.jointUrl(map.get("URL"), m);
							// For the tab with exactly this title, variant B of the experiment
							// opens a fixed CRN page instead of the tab's URL; the branch without
							// & repeats the same check.
							if(destName!=null && "跟团游".equals(destName)) {
								
								if("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("181114_vag_grhoa"))) {
									CtripH5Manager.openUrl(context, "/rn_tour_grouptravel/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationGroupTravel", null);
								} else {
									CtripH5Manager.openUrl(context, joint, null);
								}
							} else {
								CtripH5Manager.openUrl(context, joint, null);
							}
						} else {
							if(destName!=null && "跟团游".equals(destName)) {
								
								if("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("181114_vag_grhoa"))) {
									CtripH5Manager.openUrl(context, "/rn_tour_grouptravel/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationGroupTravel", null);
								} else {
									CtripH5Manager.openUrl(context, lastUrl, null);
								}
							} else {
								CtripH5Manager.openUrl(context, lastUrl, null);
							}
						}
					}
				}
			});
			
			// Exposure is keyed on the bound title, so untitled rows are skipped; any exception is
			// ignored so that binding still returns the view.
			try {
				String title = holder.title.getText().toString();
				if(!TextUtils.isEmpty(title)) {
					logExposure(position, title);
				}
			} catch (Exception e) {
			}
		}

		return view;
	}

	/**
	 * Splits on ? and &, stores the first piece under URL, and stores each piece containing = as a
	 * key and value: /x?a=1&b= gives URL=/x, a=1 and an empty b. Text after a second = is dropped,
	 * and a later duplicate key overwrites an earlier one.
	 */
	public Map<String, String> parseUrlParams(String urlParam) {
		Map<String, String> map = new HashMap<String, String>();
		String[] arrSplit = urlParam.split("[?]|[&]");
		map.put("URL", arrSplit[0]);
		for (String strSplit : arrSplit) {
			if (strSplit.contains("=")) {
				String[] arrSplitEqual = strSplit.split("[=]");
				if (arrSplitEqual.length > 1) {
					map.put(arrSplitEqual[0], arrSplitEqual[1]);
				} else if (arrSplitEqual.length > 0) {
					map.put(arrSplitEqual[0], "");
				}
			}
		}
		return map;
	}
	
	/**
	 * Cached child views for one tab row, kept as the row view's tag.
	 */
	public final class TabViewHolder {  
        public LinearLayout container;  
        public TextView title;  
        public ImageView badge;  
        public ImageView icon;  
    }  

	/**
	 * Sends the vac_home_squared_expo trace once per position by setting its exposed flag; tab_pos
	 * is one-based, so position 0 logs 1. Any exception, such as a position past the array's end,
	 * is swallowed.
	 */
	private void logExposure(int position, String tabName){
		try {
			if(exposed!=null && !exposed[position]) {
				exposed[position] = true;
				HashMap<String, Object> data = new HashMap<String,Object>();
				data.put("departcityid", "" + CurrentCityManager.getDepartureCityId());
				data.put("entryname", tabName);
				data.put("tab_pos", "" + (position + 1));
				HashMap<String, Object> map = new HashMap<String,Object>();
				map.put("data", data);
				CtripActionLogUtil.logTrace("vac_home_squared_expo", map);
			}
		} catch (Exception e) {
		}
		
	}
}
