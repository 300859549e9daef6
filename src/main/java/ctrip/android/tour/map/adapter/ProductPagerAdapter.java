/*
 * Fills ViewPager pages with product cards, built once per position through the base class's
 * cached createView. createView inflates the card, stores its child views in shared fields and
 * calls bindProduct, which reads those fields. Binding must therefore follow the lookups for the
 * same page. Each card shows photo, name, price and order count, and wires a navigation dialog and
 * a link to the product page.
 */
package ctrip.android.tour.map.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.business.component.RoundAngleImageView;
import ctrip.android.tour.map.info.ProductDTO;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.map.MapNavigationUtil;

import java.util.List;

public class ProductPagerAdapter extends ListPagerAdapter<ProductDTO> {
	/**
	 * These fields hold only the views of the most recently created page; each createView call
	 * overwrites them before bindProduct uses them.
	 */
	private TextView nameText;
	private TextView priceText;
	private TextView orderCountText;
	private TextView subtitleText;
	private RoundAngleImageView productImage;
	private ImageView navigateIcon;
	private LinearLayout detailContainer;
	
	public ProductPagerAdapter(Context context, List<ProductDTO> items) {
		super(context, items);
	}
	

	@Override
	public View createView(int position) {
		View view = View.inflate(context, R.layout.tour_map_viewpager_adapter_product, null);
		productImage = (RoundAngleImageView) view.findViewById(R.id.product_image);
		navigateIcon = (ImageView) view.findViewById(R.id.btn_navigate);
		nameText = (TextView) view.findViewById(R.id.product_name);
		priceText = (TextView) view.findViewById(R.id.product_price);
		orderCountText = (TextView) view.findViewById(R.id.order_count);
		subtitleText = (TextView) view.findViewById(R.id.product_subtitle);
		detailContainer = (LinearLayout) view.findViewById(R.id.product_detail);
		
		bindProduct(position);
		return view;
	}
	
	private void bindProduct(int position) {
		// An empty list or a null product leaves the inflated card unbound, with its layout
		// defaults.
		if(items == null || items.size() <= 0) {
			return;
		}
		
		final ProductDTO product = items.get(position);
		if(product == null) {
			return;
		}
		
		CTTourImageLoader.displaySmallImage(productImage, product.getProductPhoto());
		nameText.setText(product.getProductName() == null ? "" : product.getProductName());
		priceText.setText(product.getPrice() == null ? "" : "¥" + product.getPrice());
		// A zero order count hides the text; any other value is shown after the prefix, e.g. 12
		// gives "参与人数12".
		if(product.getOrderCount() == 0) {
			orderCountText.setVisibility(View.GONE);
		}else{
			orderCountText.setText("参与人数" + product.getOrderCount());
		}
		
		// The destination coordinates go into the bundle under both the plain and the _google
		// keys, and the start is the cached location. Any exception is printed and ignored.
		navigateIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Bundle bundle;
					bundle = new Bundle();
						String endPointLatitude = product.getLatitude();
					String endPointLongitude =  product.getLongitude();
							bundle.putString("mGeoLatStr",endPointLatitude);
							bundle.putString("mGeoLongStr",endPointLongitude);
							bundle.putString("mGeoLatStr_google",endPointLatitude);
							bundle.putString("mGeoLongStr_google",endPointLongitude);
						String startPointLongitude = String.valueOf(CTLocationUtil.getCachedLongitude());
				        String startPointLatitude =String.valueOf(CTLocationUtil.getCachedLatitude());
				        MapNavigationUtil.getInstance(context).popMapNavigationDialog(startPointLongitude, startPointLatitude, "", bundle,"");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		detailContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CtripH5Manager.openUrl(context, product.getProductUrl(), null);
			}
		});
	}
}
