/*
 * Shows hot-selling products as ViewPager pages, each inflated fresh in instantiateItem from the
 * HotSaleInfo at that position. The constructor sums every product's amount once into totalAmount.
 * The first three pages use that sum to show their own share as a percentage beside a rank badge.
 * Each page also finds its product's latest-order time in latestOrderTimes by product id. It wires
 * a navigation icon that opens a route dialog and a page click that opens the product URL.
 */
package ctrip.android.tour.map.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.business.component.RoundAngleImageView;
import ctrip.android.tour.map.info.HotSaleInfo;
import ctrip.android.tour.map.info.HotSaleLatestOrderTimeInfo;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.map.MapNavigationUtil;

import java.util.ArrayList;

public class HotSaleAdapter extends PagerAdapter {
    
	private  LayoutInflater inflater;
    /**
     * Sum of all parsed amounts, fixed at construction; an empty or non-numeric amount adds 0, and
     * a sum of 0 leaves the percentage text blank.
     */
    private int totalAmount;
    public ArrayList<HotSaleInfo> hotSales = new ArrayList<HotSaleInfo>();
    public ArrayList<HotSaleLatestOrderTimeInfo> latestOrderTimes = new ArrayList<HotSaleLatestOrderTimeInfo>();
    private Context context;
   
    
	public  HotSaleAdapter(Context context , ArrayList<HotSaleInfo> hotSales, ArrayList<HotSaleLatestOrderTimeInfo> times){
    	this.context = context;
    	this.hotSales= hotSales;
        this.latestOrderTimes = times;
        // hotSales must not be null here because it is iterated directly; a parse failure is
        // printed and counted as 0.
        for(HotSaleInfo sale : hotSales){
        	int amount= 0;
        	try{
        		if(!TextUtils.isEmpty(sale.getAmount())){
        			amount = Integer.parseInt(sale.getAmount());
        		}
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	totalAmount += amount;
        }
    }



	@Override
	public int getCount() {
        return hotSales.size();
	}



	@Override
	public boolean isViewFromObject(View view, Object object) {
		 return view == object;
	}



	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is inflated with attachToRoot false because it is added to the container
		// explicitly further down.
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View view  = inflater.inflate(R.layout.tour_map_hotsale_item,container,false);
		TextView name 			= (TextView) view.findViewById(R.id.name);
		TextView price			= (TextView)view.findViewById(R.id.price);
		TextView score 			= (TextView)view.findViewById(R.id.score);
		RoundAngleImageView img	= (RoundAngleImageView) view.findViewById(R.id.image);
		TextView commentCount 	= (TextView)view.findViewById(R.id.comment_count);
		ImageView navigate      = (ImageView)view.findViewById(R.id.navigate);
		TextView title          = (TextView)view.findViewById(R.id.title);
		TextView discount       = (TextView)view.findViewById(R.id.discount);
		RelativeLayout ratioLayout= (RelativeLayout)view.findViewById(R.id.layout);
		ImageView rankImage       = (ImageView)view.findViewById(R.id.rank);
		TextView ratio          = (TextView)view.findViewById(R.id.ratio);
		TextView latestText      = (TextView)view.findViewById(R.id.latest_order);
		final HotSaleInfo hotSale = hotSales.get(position);
		if(TextUtils.isEmpty(hotSale.getProductName())){
			name.setText("");
		}else{
			name.setText(hotSale.getProductName());
		}
		
		if(TextUtils.isEmpty(hotSale.getPrice())){
			price.setText("");
		}else{
			price.setText("¥"+hotSale.getPrice());
		}
		
		if(TextUtils.isEmpty(hotSale.getCommentScore())){
			score.setText("");
		}else{
			score.setText(hotSale.getCommentScore()+"分");
		}
		
		CTTourImageLoader.displaySmallImage(img,hotSale.getProductPhoto());
		
		if(TextUtils.isEmpty(hotSale.getCommentCount())){
			commentCount.setText("");
		}else{
			// A count of exactly "0" hides the score and shows the no-comment text; any other
			// non-empty count is shown in parentheses.
			if("0".equals(hotSale.getCommentCount())){
				score.setVisibility(View.GONE);
				commentCount.setText("暂无评论");
			}else{
				commentCount.setText("("+hotSale.getCommentCount()+"条点评)");
			}
		}
		// The share is integer arithmetic, so it is truncated: amounts 30, 50 and 20 give
		// totalAmount 100 and page 0 shows 30%, while amounts 1 and 2 give 100/3 = 33% for the
		// first. The amount is parsed without an emptiness check, so an empty or bad value is
		// printed and the page shows 0%.
		if(position==0){
		    ratioLayout.setVisibility(View.VISIBLE);
		    rankImage.setImageResource(R.drawable.tour_map_rank1);
		    int amount= 0;
        	try{
        		amount = Integer.parseInt(hotSale.getAmount());
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	if(totalAmount>0){
        		ratio.setText(amount*100/totalAmount+"%旅友的选择");
        	}else{
        		ratio.setText("");
        	}
		}
		
		if(position==1){
			ratioLayout.setVisibility(View.VISIBLE);
		    rankImage.setImageResource(R.drawable.tour_map_rank2);
			int amount= 0;
	    	try{
	    		amount = Integer.parseInt(hotSale.getAmount());
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	if(totalAmount>0){
	    		ratio.setText(amount*100/totalAmount+"%旅友的选择");
	    	}else{
	    		ratio.setText("");
	    	}
		}
		if(position==2){
			ratioLayout.setVisibility(View.VISIBLE);
		    rankImage.setImageResource(R.drawable.tour_map_rank3);
			int amount= 0;
	    	try{
	    		amount = Integer.parseInt(hotSale.getAmount());
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	if(totalAmount>0){
	    		ratio.setText(amount*100/totalAmount+"%旅友的选择");
	    	}else{
	    		ratio.setText("");
	    	}
		}
		// Pages from index 3 on hide the rank and ratio block, while pages 0 to 2 set it visible
		// explicitly above.
		if(position==0||position==1||position==2){
			
		}else{
			ratioLayout.setVisibility(View.GONE);
		}
		
			if(TextUtils.isEmpty(hotSale.getProductId())){
				latestText.setVisibility(View.GONE);
			}else{
				// The first time entry with the same product id is used. Hours and minutes are
				// appended only when non-empty, and the text is shown only if at least one of them
				// is present. For example, hours "2" and empty minutes give "最新购买:2小时前". Otherwise
				// latestText keeps its layout's visibility.
				String productId = hotSale.getProductId();
			    for(HotSaleLatestOrderTimeInfo time : latestOrderTimes){
			    	if(productId.equals(time.getProductId())){
			    		String hours = "";
			    		String minutes = "";
			    		if(!TextUtils.isEmpty(time.getHours())){
			    			hours = time.getHours();
			    		}
			    		
			    		if(!TextUtils.isEmpty(time.getMinutes())){
			    			minutes = time.getMinutes();
			    		}
			    		String text = "最新购买:";
			    		if(!TextUtils.isEmpty(hours)){
			    			text = text + hours +"小时";
			    		}
			    		if(!TextUtils.isEmpty(minutes)){
			    			text = text + minutes +"分钟";
			    		}
			    		if(!TextUtils.isEmpty(hours)||!TextUtils.isEmpty(minutes)){
			    			text = text + "前";
			    			latestText.setVisibility(View.VISIBLE);
			    			latestText.setText(text);
			    		}
			    		break;
			    	}
			    }
			}
		// The destination coordinates go into the bundle under both the plain and the _google
		// keys, and the start point is the cached location turned into strings. Any exception is
		// printed and the tap does nothing more.
		navigate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					Bundle bundle;
					 bundle = new Bundle();
					 String endPointLatitude = hotSale.getLatitude();
					 String endPointLongitude = hotSale.getLongitude();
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
		 // instantiateItem must add its own view to the container; the returned view is the key
		 // object that isViewFromObject compares by identity.
		 container.addView(view);
		 view.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// A tap does nothing when the product URL is empty.
				if(!TextUtils.isEmpty(hotSale.getProductUrl())){
					CtripH5Manager.openUrl(context, hotSale.getProductUrl(), null);
				}
			}
		});
		return view;
	}



	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		 container.removeView((View) object);
	}
	
	/**
	 * POSITION_NONE makes the ViewPager destroy and re-create every page on notifyDataSetChanged,
	 * so changed hotSales are redrawn.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
	
	 /**
	  * Returning null means no adapter state is saved or later restored.
	  */
	 @Override
	 public Parcelable saveState() {
	   return null;
	 }



	
}
