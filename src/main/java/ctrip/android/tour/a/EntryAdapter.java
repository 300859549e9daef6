/*
 * Binds entry maps holding "ItemText", "Url", "ItemImage" and "butype" to icon-and-label cells,
 * with a large icon for the first five positions and a small one after that. An abroad flag in the
 * shared CityCacheStore dims "around" entries and makes their click show a toast instead of
 * navigating. For every other entry, a click logs its name and position, appends the store's
 * current city name and id to the URL by entry type, and opens it.
 */
package ctrip.android.tour.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.tour.R;
import ctrip.android.tour.util.CityCacheStore;
import ctrip.android.tour.util.CityKeys;
import ctrip.android.tour.util.CommonUtil2;
import ctrip.base.logical.pic.support.ImageLoaderHelper;
import ctrip.base.logical.util.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EntryAdapter extends BaseAdapter {
	// 上下文
	private Context context = null;
	// 数据源
	ArrayList<HashMap<String, Object>> entries;
	// 记录点击tag日志用
	private CityCacheStore clickListener;
	private LayoutInflater inflater;

	public EntryAdapter(Context context, ArrayList<HashMap<String, Object>> entries, CityCacheStore clickListener) {
		this.entries = entries;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;

	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vacation_home_entry_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);// 产品显示图片
			holder.iconSmall = (ImageView) convertView.findViewById(R.id.ItemImageSmall);// 产品显示小图标
			holder.text = (TextView) convertView.findViewById(R.id.ItemText);// 产品文本
			// The label's original colors are saved once per inflated row, so a recycled row that
			// was greyed out can be restored to them.
			holder.defaultTextColors = holder.text.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 取得当前绑定数据
		final String itemText = entries.get(position).get("ItemText").toString();
		final String url = entries.get(position).get("Url").toString();
		String imageUrl = entries.get(position).get("ItemImage").toString();
		final String butype = entries.get(position).get("butype").toString();
		// When the key is absent the flag defaults to false, so entries display normally unless
		// the store marks the city as abroad.
		final boolean isAbroad=clickListener.get(CityKeys.isAbroadKey, false);
		// 为图标外框绑定数据
		if (position >= 5){
			holder.iconSmall.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.GONE);
			ImageLoaderHelper.displaySmallImage(holder.iconSmall, imageUrl);
			
		}else{
			holder.icon.setVisibility(View.VISIBLE);
			holder.iconSmall.setVisibility(View.GONE);
			ImageLoaderHelper.displaySmallImage(holder.icon, imageUrl);
		}
		// Strips anything shaped like an HTML tag, so "<b>Tour</b>" shows as "Tour"; the logged
		// entry name keeps its tags.
		holder.text.setText(itemText.replaceAll("<[^>]*>", ""));
		if (butype.equals("around") && isAbroad){
			// An alpha of 50 out of 255 fades the large icon, paired with a grey label; the else
			// branch resets both for recycled rows.
			holder.icon.setImageAlpha(50);
			holder.text.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.icon.setImageAlpha(255);
			holder.text.setTextColor(holder.defaultTextColors);
		}
		// 为条目绑定点击事件

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 记录点击tag日志
				Map<String, Object> map = CommonUtil2.buildCityParams(clickListener);
				map.put("entryname", itemText);
				map.put("pos", position);

				CtripActionLogUtil.logCode("c_vac_home_entry", map);
				Integer cityId = clickListener.get(CityKeys.currentCityIdKey, 0);
				String cityName = clickListener.getString(CityKeys.currentCityNameKey, ""); 
				// url中已含问号时用&拼接参数
				String delim = url.toLowerCase().contains("?") ? "&" : "?";
				// URLs starting with "http" in any letter case are kept as given; any other URL is
				// prefixed with a slash.
				String targetUrl = url.toLowerCase().startsWith("http")?url:"/"+url;
				if(butype.equals("tour")||butype.equals("sdp")||
					butype.equals("dp")||butype.equals("hhtravel")){
					targetUrl = targetUrl + delim + "dcitynm=" + cityName + "&salecityid=" + cityId;
				}
				if(butype.equals("around")){
					// "around" entries use the parameter name salecity where the four types above
					// use salecityid; any other butype gets no city parameters.
					targetUrl = targetUrl + delim + "dcitynm=" + cityName + "&salecity=" + cityId;
				}
				if (butype.equals("around") && isAbroad){
					Toast.makeText(context, "海外城市暂无周边游产品~", Toast.LENGTH_SHORT).show();
				}
				else{
					CtripH5Manager.openUrl(context, targetUrl, null);
				}

			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView icon;
		public ImageView iconSmall;
		public TextView text;
		public ColorStateList defaultTextColors;
	}
}
