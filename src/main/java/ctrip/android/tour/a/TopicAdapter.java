/*
 * Shows one row per TopicInfo, holding the topic name and a nested ListView of that topic's
 * products. Each bind creates a fresh ProductAdapter from the topic's product list, sales city id,
 * shared CityCacheStore and topic id. As a result, clicks in the nested list are logged with the
 * topic they belong to.
 */
package ctrip.android.tour.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CityCacheStore;
import ctrip.android.tour.viewmodel.vacationhome.TopicInfo;

import java.util.ArrayList;

/********************************************************
 * 专题列表的适配器，每项内嵌一个精选产品ListView
 */
public class TopicAdapter extends BaseAdapter {
	// 上下文
	private Context context = null;
	// 数据源
	ArrayList<TopicInfo> topics;
	private CityCacheStore clickListener;
	private LayoutInflater inflater;
	// 当前的销售城市id
	private int salesCityId;

	public TopicAdapter(Context context, ArrayList<TopicInfo> topics, int salesCityId, CityCacheStore clickListener) {
		this.topics = topics;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.salesCityId = salesCityId;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// The row count follows the topic list's current size, so the list must be non-null.
		return topics.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vacation_home_guess_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.recommend_title);
			// 精选产品列表ListView
			holder.list = (ListView) convertView.findViewById(R.id.recommend_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 取得标题和精选产品列表信息
		TopicInfo topic=topics.get(position);
		// The topic id is read per row and handed to the nested adapter. A recycled row gets a new
		// adapter on every bind, so it never keeps the previous topic's products.
		int topicId = topic.getTopicId();
		holder.title.setText(topic.getTopicName());
		// 为精选产品ListView设置适配器
		ProductAdapter adapter = new ProductAdapter(context,topic.getProductInfoList(), salesCityId, clickListener, topicId);
		holder.list.setAdapter(adapter);
		
		return convertView;
	}

	/**
	 * Caches the title and the nested ListView, found once at inflation.
	 */
	public final class ViewHolder {
		public TextView title;
		public ListView list;
	}
}
