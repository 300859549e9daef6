/*
 * Fills deal rows from maps keyed by field name. Each bind reads the row's map, formats the prices
 * and discount, sizes the image from the screen width and installs a click listener. A click logs
 * the product id, position and type with city parameters from the shared CityCacheStore. It then
 * builds a detail URL from type, product id, sales city and departure city, and opens it in the H5
 * page manager.
 */
package ctrip.android.tour.a;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.tour.R;
import ctrip.android.tour.util.CityCacheStore;
import ctrip.android.tour.util.CommonUtil2;
import ctrip.android.tour.util.UrlBuilder;
import ctrip.base.logical.pic.support.ImageLoaderHelper;
import ctrip.base.logical.util.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DealAdapter extends BaseAdapter {
	// 上下文
	private Context context = null;
	// 数据源
	ArrayList<HashMap<String, Object>> products;
	private LayoutInflater inflater;
	// 记录点击tag日志用
	private CityCacheStore clickListener;

	// 当前的销售城市id
	private int salesCityId;

	public DealAdapter(Context context, ArrayList<HashMap<String, Object>> products, int salesCityId, CityCacheStore clickListener) {
		this.products = products;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.salesCityId = salesCityId;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	// 填充精选产品列表项
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.vacation_home_product_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.product_img);// 产品显示图片
			holder.title = (TextView) convertView.findViewById(R.id.product_text);// 产品文本
			holder.discount = (TextView) convertView.findViewById(R.id.discountText);
			holder.priceReal = (TextView) convertView.findViewById(R.id.price_real);
			holder.priceOrigin= (TextView) convertView.findViewById(R.id.price_origin);
			holder.leftSeat = (TextView) convertView.findViewById(R.id.left_seat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 产品名
		String productName = products.get(position).get("productName").toString();
		// 图片uri
		String url = products.get(position).get("url").toString();
		// 产品价格
		String priceReal = "¥"+CommonUtil2.trimTrailingZeros(products.get(position).get("minPrice").toString());
		// Both prices get a yen-sign prefix after CommonUtil2 trims their trailing zeros.
		String priceOrigin = "¥"+CommonUtil2.trimTrailingZeros(products.get(position).get("originalPrice").toString());
		// 产品折扣
		String discount = products.get(position).get("discount").toString() + "折";
		// 产品ID
		final String productId = products.get(position).get("productId").toString();
		//出发地城市id
		final String departureCityId = products.get(position).get("depareteCityId").toString();
		// 产品类型
		final Integer subType = Integer.parseInt(products.get(position).get("subType").toString());
		//剩余座位数
		String seat;
		// Only "seat" may be absent, and a null there shows as empty text. Every other key read
		// above must hold a non-null value or its toString call throws, and "subType" must also
		// parse as an integer.
		if(products.get(position).get("seat")!=null){
			seat = products.get(position).get("seat").toString();
		} else {
			seat="";
		}
		// 设置图片显示宽度为屏幕宽度的1/2
		ViewGroup.LayoutParams para;
		para = holder.image.getLayoutParams();
		// 宽度为屏幕宽度一半减20
		para.width = CommonUtil2.getScreenWidth(context) / 2 - 20;
		// 按照图片宽高比为1.8设置高度
		para.height =( CommonUtil2.getScreenWidth(context)/ 2-20)*10/18;
		// On a 1080-pixel-wide screen the width is 1080/2-20 = 520 and the height is 520*10/18 =
		// 288 after integer division, roughly a 1.8:1 ratio. The modified params are set back so
		// the new size takes effect.
		holder.image.setLayoutParams(para);
		// 为图片视图设置数据

		ImageLoaderHelper.displaySmallImage(holder.image, url);
		// 为产品名视图设置数据
		holder.title.setText(productName);
		// 为产品价格视图设置数据
		holder.discount.setText(discount);
		holder.priceReal.setText(priceReal);
		holder.priceOrigin.setText(priceOrigin);
		holder.leftSeat.setText(seat);
		//加删除线
		holder.priceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// 为产品条目绑定点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 记录点击tag日志
				Map<String, Object> map = CommonUtil2.buildCityParams(clickListener);
				map.put("pkgid", productId);
				map.put("pos", position);
				map.put("bu", subType);
				CtripActionLogUtil.logCode("c_vac_home_dealsList", map);
				// The URL is built at click time from values captured when this row was last
				// bound, so a recycled row opens the product it currently shows.
				String url = UrlBuilder.buildDetailUrl(subType, productId,salesCityId,departureCityId);
				// 特定产品类型追加ctm_ref参数
				if (subType == 5){
					// For example, subType 5 adds "?ctm_ref=vdeals_piao" to the built detail URL;
					// types other than 5 and 6 get no extra parameter.
					url+="?ctm_ref=vdeals_piao";
				} else if (subType == 6){
					url+="?ctm_ref=tour_tmh_act_dl_1";
				}
		    	// Types 0, 1 and 3 are opened with the extra true argument to openUrl, and all
		    	// other types with the three-argument call; both prefix the built URL with a
		    	// slash.
		    	if (subType==0||subType==1||subType==3){
					CtripH5Manager.openUrl(context, "/"+url, null, true);
		    	} else{
		    		CtripH5Manager.openUrl(context, "/"+url, null);
		    	}
			}
		});
		return convertView;
	}

	/**
	 * Caches the six child views found once at inflation, so rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	public final class ViewHolder {
		public ImageView image;
		public TextView discount;
		public TextView priceReal;
		public TextView title;
		public TextView priceOrigin;
		public TextView leftSeat;
	}
	
}
