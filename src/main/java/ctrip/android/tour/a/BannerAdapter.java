/*
 * Binds a list of SementInfo banners to rows that each show a single image, reusing inflated rows
 * through a ViewHolder kept in the view tag. Each bind loads the banner image and sets a click
 * listener that logs the click, then opens the banner link as an absolute URL in the H5 page
 * manager. The log holds city parameters built from the shared CityCacheStore, the image URL and
 * the row position.
 */
package ctrip.android.tour.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.tour.R;
import ctrip.android.tour.util.CityCacheStore;
import ctrip.android.tour.util.CommonUtil2;
import ctrip.android.tour.util.UrlBuilder;
import ctrip.android.tour.viewmodel.vacationhome.SementInfo;
import ctrip.base.logical.pic.support.ImageLoaderHelper;
import ctrip.base.logical.util.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Map;

public class BannerAdapter extends BaseAdapter {
	// 上下文
	private Context context = null;
	// 数据源
	ArrayList<SementInfo> banners;
	// 记录点击tag日志用
	private CityCacheStore clickListener;

	// 当前的销售城市id
	private int salesCityId;
	private LayoutInflater inflater;

	public BannerAdapter(Context context, ArrayList<SementInfo> banners, int salesCityId, CityCacheStore clickListener) {
		this.banners = banners;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.salesCityId = salesCityId;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// The row count follows the list's current size, so the list must be non-null from
		// construction on.
		return banners.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the banner; callers that need the SementInfo read it
		// from the list.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	// 填充产品栏模块列表项
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no row is available for reuse, so one is inflated and its
		// ImageView is cached in a new holder; otherwise the holder cached on the recycled row is
		// reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vacation_home_beijing_item, null);
			// 产品显示图片
			holder.image = (ImageView) convertView.findViewById(R.id.product_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SementInfo banner = banners.get(position);
		
		// 图片uri
		String imageUrl = banner.getImageUrl();
		ImageLoaderHelper.displaySmallImage(holder.image, imageUrl);
		// 为产品条目绑定点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = CommonUtil2.buildCityParams(clickListener);
				map.put("url", banner.getImageUrl());
				map.put("imgUrl", banner.getImageUrl());
				map.put("pos", position);
				
				// 记录点击tag日志
				CtripActionLogUtil.logCode("c_vac_home_bj_rankad", map);
				CtripH5Manager.openUrl(context, UrlBuilder.toAbsoluteUrl(banner.getLinkUrl()), null);

			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView image;
	}
}
