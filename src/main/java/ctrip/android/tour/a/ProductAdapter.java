/*
 * Binds PersonalizedProductInfo items to recommendation rows showing an image, title, description
 * and price. TopicAdapter creates one of these per topic row, passing that topic's id. A click
 * sets "GUESS_KEEP" to "YES" in the shared CityCacheStore and logs the product under one of two
 * codes chosen by its ptype. It then opens a detail URL built from type, product id, sales city
 * and departure city.
 */
package ctrip.android.tour.a;

import android.content.Context;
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
import ctrip.android.tour.viewmodel.vacationhome.PersonalizedProductInfo;
import ctrip.base.logical.pic.support.ImageLoaderHelper;
import ctrip.base.logical.util.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {
	private Context context = null;
	ArrayList<PersonalizedProductInfo> products;
	private LayoutInflater inflater;
	private CityCacheStore clickListener;
	/**
	 * Added to the log map only for products whose ptype is not "GUESS".
	 */
	private int topicId;

	// 当前的销售城市id
	private int salesCityId;

	public ProductAdapter(Context context, ArrayList<PersonalizedProductInfo> products, int salesCityId,
			CityCacheStore clickListener, int topicId) {
		this.products = products;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.salesCityId = salesCityId;
		this.clickListener = clickListener;
		this.topicId = topicId;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.vacation_home_recommend_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.recommend_item_img);// 产品显示图片
			holder.title = (TextView) convertView.findViewById(R.id.recommend_item_title);// 产品文本
			holder.desc = (TextView) convertView.findViewById(R.id.recommend_item_desc);
			holder.price = (TextView) convertView.findViewById(R.id.recommend_item_price);
			holder.priceStart = (TextView) convertView.findViewById(R.id.recommend_item_price_start);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonalizedProductInfo product = (PersonalizedProductInfo) products.get(position);
		
		// 产品名
		final String productName = product.getProductName();
		// 图片uri
		String imgUrl = product.getImgUrl();
		// 产品类型
		final Integer sbuType=product.getSbuType();
		// 产品描述
		final String desc = product.getProductDesc();
		// 产品价格
		String price = "";
		try {
			// The trimmed discount price must parse as an int. "0" gives a fixed text and hides
			// the start label, while "199" gives "¥199" and shows it. If parsing throws, the
			// exception is caught, price stays empty and the start label keeps the visibility the
			// row already had.
			Integer p=Integer.valueOf(Integer.parseInt(CommonUtil2.trimTrailingZeros(product.getDiscountPrice())));
			if (p > 0) {
				price = "¥"+CommonUtil2.trimTrailingZeros(product.getDiscountPrice());
				holder.priceStart.setVisibility(View.VISIBLE);
            }else{
            	holder.priceStart.setVisibility(View.GONE);
				price="实时计价";
            } 
		} catch (Exception e) {
		}
		
		// 产品ID
		final String productId = product.getProductId().toString();
		//出发地城市id
		final String departureCityId = product.getDepartureCityId();
		//ptype
		final String ptype = product.getPtype();
		//reasonId
		final int reasonId = product.getReasonId();
		// Every field below is set on each bind, so a recycled row never shows text from the
		// product it held before.
		ImageLoaderHelper.displaySmallImage(holder.image, imgUrl);
		holder.title.setText(productName);
		holder.desc.setText(desc);
		holder.price.setText(price);
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = CommonUtil2.buildCityParams(clickListener);
				map.put("pkgid", productId);
				map.put("pos", position);
				map.put("salescityid", salesCityId);
				map.put("bu", sbuType);
				map.put("desc", desc);
				// Set on every click before logging, whatever the ptype.
				clickListener.set("GUESS_KEEP", "YES");
				// 记录点击tag日志
				if ("GUESS".equals(ptype)) {
					CtripActionLogUtil.logCode("c_vac_home_guess", map);
				}
				else {
					//添加topicId和reasonId统计字段
					map.put("topicid", topicId);
					// Only this branch carries topicid and reasonid, letting the log tie a click
					// to the topic row that contained the product.
					map.put("reasonid", reasonId);
					CtripActionLogUtil.logCode("c_vac_home_hand_by_hand", map);
				}
				String url = UrlBuilder.buildDetailUrl(sbuType, productId,salesCityId,departureCityId);
                // Types 0, 1 and 3 are opened with the extra true argument to openUrl, and the
                // rest with the three-argument form; both prefix the URL with a slash.
                if (sbuType==0||sbuType==1||sbuType==3){
            		CtripH5Manager.openUrl(context, "/"+url, null, true);
                }
                else{
                	CtripH5Manager.openUrl(context, "/"+url, null);
                }
			}
		});

		return convertView;
	}

	/**
	 * Caches the five child views found once at inflation, for reuse when the row is recycled.
	 */
	public final class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView price;
		public TextView desc;
		public TextView priceStart;
	}
}
