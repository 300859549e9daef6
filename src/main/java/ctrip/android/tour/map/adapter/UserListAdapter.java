/*
 * Lists nearby users as rows with avatar, nickname, gender, level and guide icons, distance, a
 * location line and a width-limited row of tags. getView reuses rows through a ViewHolder kept in
 * the row tag and rebinds every field, including the tag container and the click listener, so
 * nothing from a previous user stays on a reused row. Tag fitting estimates widths from charWidth,
 * set in the two-argument constructor.
 */
package ctrip.android.tour.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.map.info.UserPropertyDtoInfo;
import ctrip.android.tour.map.info.UserTagDtoInfo;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.util.image.CTTourRoundParams;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {
	private List<UserPropertyDtoInfo> users = new ArrayList<UserPropertyDtoInfo>();
	private Context context;
	private LayoutInflater inflater;
	//每个字的宽度
	private int charWidth;
	
	public UserListAdapter() {
		
	}
	/**
	 * Only this constructor sets context, inflater and charWidth, which getView relies on.
	 */
	public UserListAdapter(List<UserPropertyDtoInfo> users, Context context) { 
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
		charWidth = CommonUtil.sp2px(context, 12);
	}
	
	@Override
	public int getCount() {
		return users.size();
	}

	/**
	 * Returns the position itself, not the user object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tour_map_people_normal_item, null);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.head_photo);
			holder.badgeImage = (ImageView) convertView.findViewById(R.id.definiton);
	        holder.nicknameText = (TextView) convertView.findViewById(R.id.nick_name);
	        holder.genderIcon = (ImageView) convertView.findViewById(R.id.gender);
	        holder.distanceText = (TextView) convertView.findViewById(R.id.distance);
	        holder.locationText = (TextView) convertView.findViewById(R.id.geographical_location);
	        holder.tagContainer = (LinearLayout) convertView.findViewById(R.id.user_tag);
	        holder.levelIcon = (ImageView) convertView.findViewById(R.id.user_level);
	        holder.guideIcon = (ImageView) convertView.findViewById(R.id.is_guide);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final UserPropertyDtoInfo user = users.get(position);
		//大头像
		if(!TextUtils.isEmpty(user.getAvatarUrl())) {
			// The avatar is loaded as a round image with a width from dp2px(30), using the default
			// icon as placeholder; an empty URL shows that icon directly.
			int width = CommonUtil.dp2px(context, 30);
			CTTourRoundParams mRoundParams = new CTTourRoundParams(width, 0, 0);
			CTTourImageLoader.displayImage4Round(user.getAvatarUrl(), holder.avatarImage, mRoundParams, R.drawable.tour_map_default_user_icon);
		}else {
			holder.avatarImage.setImageResource(R.drawable.tour_map_default_user_icon);
		}
		
		//昵称
	    holder.nicknameText.setText(user.getNickName());
	    
	    //性别
	    if("M".equals(user.getGender())) {
	    	// Any gender other than "M", including null, gets the female icon.
	    	holder.genderIcon.setImageResource(R.drawable.tour_map_male);
	    }else {
	    	holder.genderIcon.setImageResource(R.drawable.tour_map_female);
	    }
	    
	    //旅拍者level
	    int level = user.getLevel();
	    // Any other level shows no icon.
	    if(level == 0) {
	    	holder.levelIcon.setImageResource(R.drawable.tour_map_level_personal);
	    }else if(level == 10) {
	    	holder.levelIcon.setImageResource(R.drawable.tour_map_level_photograph);
	    }else if(level == 20) {
	    	holder.levelIcon.setImageResource(R.drawable.tour_map_level_outstandph);
	    }else if(level == 30) {
	    	holder.levelIcon.setImageResource(R.drawable.tour_map_level_globalph);
	    }else {
	    	holder.levelIcon.setImageDrawable(null);
	    }
	    
	    //是否是领队
	    if(user.isGuide()){
	    	holder.guideIcon.setVisibility(View.VISIBLE);
	    }else{
	    	holder.guideIcon.setVisibility(View.GONE);
	    }
	    
	    //距离
	    holder.distanceText.setText(user.getDistance());
	    
		//地区
		String location = "";
		// Non-empty parts are joined with two spaces after each of the first two, e.g. province
		// "A", empty city and decade "90" give "A  90".
		if(!TextUtils.isEmpty(user.getProvinceName())) {
			location = user.getProvinceName() + "  ";
		}
		
		if(!TextUtils.isEmpty(user.getCityName())) {
			location += user.getCityName() + "  ";
		}
		if(!TextUtils.isEmpty(user.getDecade())) {
			location += user.getDecade();
		}
		
		holder.locationText.setText(location);
		
		//用户标签
		holder.tagContainer.removeAllViews();
		//标签容器的宽度
		int tagContainerWidth = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 90);
		int hotPlace = charWidth * 2 + CommonUtil.dp2px(context, 22 / 2);
		//是否同行
		if(user.isGoWithFlag()) {
			LinearLayout tagLayout = (LinearLayout) inflater.inflate(R.layout.tour_map_go_with_tag_item, null);
			TextView tagName = (TextView) tagLayout.findViewById(R.id.go_with_tag_name);
			tagName.setText(R.string.tour_map_go_with_tag);
			tagName.setBackground(context.getResources().getDrawable(R.drawable.tour_map_otag_e0d2a3));
			holder.tagContainer.addView(tagLayout);
			tagContainerWidth -= hotPlace;
		}
		//是否待协助
		if(user.isAssistance()) {
		}
		// Each tag's estimated width is dp2px(11) plus its length times charWidth. Tags are added
		// in order while the remaining width is larger than that estimate. The first tag that does
		// not fit ends the loop, so later tags are dropped even if they are shorter. If dp2px and
		// sp2px both scale by 3 on a 1080-pixel screen, 810 is free, 705 after the go-with tag,
		// and a 4-character tag costs 33 + 144 = 177, leaving 528.
		for(int i=0, loopCount=user.getUserTags().size(); i<loopCount; i++) {
			int tagWidth = CommonUtil.dp2px(context, 11) + user.getUserTags().get(i).getTagName().length() * charWidth;
			if(tagContainerWidth > tagWidth) {
				FrameLayout tagLayout = (FrameLayout) inflater.inflate(R.layout.tour_map_im_user_tag, null);
				TextView tagName = (TextView) tagLayout.findViewById(R.id.tag_name);
				tagName.setText(user.getUserTags().get(i).getTagName());
				
				holder.tagContainer.addView(tagLayout);
				tagContainerWidth -= tagWidth;
			}else {
				break;
			}
		}
	    
        // The listener is replaced on every bind so a tap opens the current user's page; an empty
        // URL is ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(user.getUserInfoUrl())){
				   CtripH5Manager.openUrl(context, user.getUserInfoUrl(), null);
				}
			}
		});
		return convertView;
	}
	
	public final class ViewHolder {
		ImageView avatarImage;
		ImageView badgeImage;
		TextView nicknameText;
		ImageView genderIcon;
		TextView distanceText;
		TextView locationText;
		LinearLayout tagContainer;
		ImageView levelIcon;
		ImageView guideIcon;
	}
}
