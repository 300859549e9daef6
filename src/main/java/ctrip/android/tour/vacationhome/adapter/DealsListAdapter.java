/*
 * Binds a list of deal records, each a HashMap of loosely typed values, to deal rows and opens a
 * product detail page when a row is tapped. getView reuses rows through the DealViewHolder stored
 * as the view's tag. It reads each field through getString or getInteger, so a missing key becomes
 * an empty string or -1. It also sizes the image from the screen width. The click listener logs a
 * tap event, builds a detail URL from subType, productId, pageType and the departure city id, adds
 * tracking parameters and hands the result to CtripH5Manager.
 */
package ctrip.android.tour.vacationhome.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.UrlBuildUtil;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DealsListAdapter  extends BaseAdapter {

	/**
	 * Passed unchanged to UrlBuildUtil.buildProductDetailUrl when a row is tapped.
	 */
	private int pageType;
	/**
	 * Backing data; getCount reads its size directly, so it must not be null.
	 */
	ArrayList<HashMap<String, Object>> items;
	private LayoutInflater inflater;
	private Context context = null;
	private CTTourDBCacheUtil cacheUtil;

	public DealsListAdapter(Context context, ArrayList<HashMap<String, Object>> items,int pageType,CTTourDBCacheUtil cacheUtil) {
		super();
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pageType = pageType;
		this.cacheUtil = cacheUtil;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself; the record is read from items inside getView.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		DealViewHolder holder = null;
		View view = convertView;
		// A row is inflated only when there is nothing to recycle; the holder keeps the looked-up
		// child views so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new DealViewHolder();
			view = inflater.inflate(R.layout.vacation_item_home_tour_deals, null);
			holder.image = (ImageView) view.findViewById(R.id.iv_item_home_tour_deals);
			holder.productName = (TextView) view.findViewById(R.id.tv_item_home_tour_deals_title);
			holder.discountText = (TextView) view.findViewById(R.id.tv_item_home_tour_deals_discount);
			holder.priceText = (TextView) view.findViewById(R.id.tv_item_home_tour_deals_price);
			holder.originalPriceText = (TextView) view.findViewById(R.id.tv_item_home_tour_deals_original_price);
			holder.seatText = (TextView) view.findViewById(R.id.tv_item_home_tour_deals_seat);
			holder.priceGroup = view.findViewById(R.id.ll_item_home_tour_deals_price);
			holder.freeGroup = view.findViewById(R.id.ll_item_home_tour_deals_price_free);
			
			
			view.setTag(holder);
		} else {
			holder = (DealViewHolder) convertView.getTag();
		}
		// Out-of-range positions and null records return the row unbound, so a recycled row keeps
		// its previous content.
		if (position >= 0 && position < items.size()) {

			HashMap<String, Object> map = items.get(position);
			if (map == null) {
				return view;
			}
			String productName = getString(map, "productName");
			String url = getString(map, "url");
			// The ¥ prefix is added even when the key is missing, so an absent minPrice gives ¥
			// alone rather than ¥0.
			String minPrice = "¥" + getString(map, "minPrice");
			String originalPrice = "¥" +  getString(map, "originalPrice");
			String discount = getString(map, "discount") + "折";
			final String productId = getString(map, "productId");
			final String cityId = getString(map, "depareteCityId");
			String seat = getString(map, "seat");
			// Yields -1 when subType is missing or not an integer, which sends taps to the
			// three-argument openUrl below.
			final Integer subType = getInteger(map,"subType");
			
			
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// Half the screen width less 20 px, at a 10:18 height ratio; a 1080 px screen gives
			// 520 x 288 after integer division.
			params.width = CommonUtil.getScreenWidth(context) / 2 - 20;
			params.height = (CommonUtil.getScreenWidth(context) / 2 - 20) * 10 / 18;
			holder.image.setLayoutParams(params);
			CTTourImageLoader.displaySmallImage(holder.image, url);
			holder.productName.setText(productName);
			holder.discountText.setText(discount);
			// Only a minPrice of exactly 0 swaps the price group for the free group; both branches
			// set every visibility, so a recycled row never keeps the other state.
			if (minPrice.equals("¥0")) {
				holder.priceText.setVisibility(View.GONE);
				holder.priceGroup.setVisibility(View.GONE);
				holder.freeGroup.setVisibility(View.VISIBLE);
			}else{
				holder.priceText.setVisibility(View.VISIBLE);
				holder.priceText.setText(minPrice);
				holder.priceGroup.setVisibility(View.VISIBLE);
				holder.freeGroup.setVisibility(View.GONE);
			}
			
			holder.originalPriceText.setText(originalPrice);
			// Seat text longer than four characters is blanked: 3 is shown, 12345 is not.
			if (seat.length() > 4) {
				
				holder.seatText.setText("");
			}else{
				holder.seatText.setText(seat);
			}
			holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// A new listener replaces the previous position's one on each bind and captures this
			// row's final values.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, Object> map = new HashMap<String, Object>();
					CommonUtil.setBasicStatistics(map);
					map.put("pkgid", productId);
					map.put("pos", position);
					map.put("bu", subType);
					map.put("pagecode", "vac_home");
					map.put("pagebu", "vac_home");
					map.put("pagetab", "vac");
					CtripActionLogUtil.logCode("c_vac_home_dealsList", map);
					String appendUrl = "";
					String productDetailUrl = UrlBuildUtil.buildProductDetailUrl(subType, productId,pageType,cityId);
					// subType 5 gets its own ctm_ref first, so the contains check below joins the
					// shared ctm_ref with & rather than a second ?.
					if (subType == 5) {
						appendUrl = productDetailUrl + "?ctm_ref=vdeals_piao";
					}else{
						appendUrl = productDetailUrl;
					}
					String url = "";
					if (appendUrl.contains("?")) {
						url = "/" + appendUrl + "&ctm_ref=vdeals_api_vindex";
					}else {
						url = "/" + appendUrl + "?ctm_ref=vdeals_api_vindex";
					}
					// subTypes 0, 1 and 3 use the four-argument openUrl with true; every other
					// value uses the three-argument form.
					if (subType == 0 || subType == 1 || subType == 3) {
						CtripH5Manager.openUrl(context, url, null,true);
					}else{
						CtripH5Manager.openUrl(context, url, null);

					}
					
				}
			});
		}

		return view;
	}
	
	
	/**
	 * Returns the value's toString, or an empty string when the map or the value is null.
	 */
	private String getString(HashMap<String, Object> map,String key){
		if (map != null && map.get(key) != null) {
			return map.get(key).toString();
		}
		return "";
	}

	
	/**
	 * A missing key gives an empty string, so parseInt throws and -1 is returned after the stack
	 * trace is printed.
	 */
	private Integer getInteger(HashMap<String, Object> map,String key){
		Integer value = -1;
		try {
			value = Integer.parseInt(getString(map, key).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public final class DealViewHolder {  
        public TextView productName;
        public TextView discountText;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView seatText;
        public View priceGroup,freeGroup;
        public ImageView image;
    }  

}
