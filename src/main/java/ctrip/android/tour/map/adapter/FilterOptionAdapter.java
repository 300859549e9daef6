/*
 * Shows filter options as labels whose look depends on flags kept in each item's map. getView
 * reuses rows through a ViewHolder stored as the row's tag, then reads the item's text and flags
 * and picks one of two styles. setItems only swaps the backing list, so the adapter must still be
 * notified before the list redraws.
 */
package ctrip.android.tour.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.tour.R;

import java.util.HashMap;
import java.util.List;

public class FilterOptionAdapter extends BaseAdapter {
	private List items;
	private Context context;
	
	public FilterOptionAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tour_map_option_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each item must be a map with a String under "key" and Booleans under "val", "tempVal"
		// and "isConfirm"; unboxing a missing flag throws a NullPointerException.
		HashMap item = (HashMap) items.get(position);
		String key = (String) item.get("key");
		boolean value = (Boolean) item.get("val");
		boolean tempValue = (Boolean) item.get("tempVal");
		boolean isConfirm = (Boolean) item.get("isConfirm");
		// isConfirm chooses which flag sets the style: when true the "val" flag is read, otherwise
		// "tempVal". A false flag gives the stroke style and a true one the filled style; e.g.
		// isConfirm=false, val=true, tempVal=false shows the stroke style.
		if(isConfirm ? !value : !tempValue) {
			holder.label.setBackgroundResource(R.drawable.tour_map_stroke_red_corner_shape);
			holder.label.setTextColor(context.getResources().getColor(R.color.tour_map_bg_fff5f2));
		}else{
			holder.label.setBackgroundResource(R.drawable.tour_map_red_corner_shape);
			holder.label.setTextColor(context.getResources().getColor(R.color.tour_map_white));
		}
		holder.label.setText(key);
		
		return convertView;
	}
	
	public static class ViewHolder {
		private TextView label;
		
		public ViewHolder(View view) {
			label = (TextView) view.findViewById(R.id.option_label);
		}
	}
}
