/*
 * Binds a list of DestinationInfo entries to tiles that show a name, an optional distance from the
 * departure city and a picture. Tapping a tile opens a vacation search URL for that destination
 * and logs a click trace with the city parameters, the destination name and its 1-based position.
 * The departure city name is read from the current city model once, in the constructor, while the
 * sale and departure city ids are read from the same model at click time. Picture size is derived
 * from the screen width: a third of it after 50 dp is taken off.
 */
package ctrip.android.tour.aroundTravel.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.tour.aroundTravel.model.DestinationInfo;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边游目的地Adapter
 *
 */
public class DestinationAdapter2 extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<DestinationInfo> destinations;
    private Context context;
    private String departureCityName;
    private CurrentCityModel cityModel;
    /**
     * Overwritten from cityModel on each click, just before the URL is built; they hold no
     * meaningful value until the first click.
     */
    private int saleCityId;
    private int departureCityId;

    /**
     * The list is kept by reference, so changes its owner makes show up once the owner notifies
     * the adapter.
     */
    public DestinationAdapter2(Context context, List<DestinationInfo> destinations) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.destinations = destinations;
        this.cityModel = CurrentCityManager.getCurrentCityModel();
        // Captured once, so distance labels keep this name even if the current city changes while
        // the adapter is alive.
        this.departureCityName = this.cityModel.getDepartureCityName();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DestinationViewHolder(inflater.inflate(R.layout.item_destination_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DestinationViewHolder destinationViewHolder = (DestinationViewHolder) holder;
        final String destinationName = destinations.get(position).getDestinationCityName();
        // An item without a name clears its text, distance, click listener and image, then returns
        // without binding them.
        if (destinationName == null || destinationName.length() == 0) {
            destinationViewHolder.titleView.setText("");
            destinationViewHolder.distanceView.setVisibility(View.GONE);
            destinationViewHolder.rootView.setOnClickListener(null);
            destinationViewHolder.imageView.setImageDrawable(null);
            return;
        }
        destinationViewHolder.titleView.setText(destinationName);
        // A distance of zero or less hides the label; for a distance of 35 the label is 距, the
        // departure city name, 35 and 公里 joined together.
        if (destinations.get(position).getDistance() > 0) {
            destinationViewHolder.distanceView.setVisibility(View.VISIBLE);
            destinationViewHolder.distanceView.setText("距" + departureCityName + destinations.get(position).getDistance() + "公里");
        } else {
            destinationViewHolder.distanceView.setVisibility(View.GONE);
        }
        destinationViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleCityId = cityModel.getSaleCityId();
                departureCityId = cityModel.getDepartureCityId();
                // The destination name is URI-encoded so that spaces and non-ASCII characters
                // survive as the kwd query value.
                String url = "tourapp://wireless/tour_vacation_search" +
                        "?salecity=" + saleCityId +
                        "&scity=" + departureCityId +
                        "&searchtype=around&kwd=" + Uri.encode(destinationName);
                CtripH5Manager.openUrl(context,url,null);
                // 点击埋点
                Map<String, Object> paramMap = new HashMap<>();
                AroundTravelUtil.putCityParams(paramMap, cityModel);
                paramMap.put("kwd", destinationName);
                // Converted to 1-based for the trace, so the first tile logs pos 1.
                paramMap.put("pos", position + 1);
                //data map
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("data", paramMap);
                //使用埋点下的方法提交埋点
                CtripActionLogUtil.logTrace("o_around_home_hotdcity_click", dataMap);
            }
        });

        // Falls back to a fixed default picture when hasValidImageUrl rejects the URL array;
        // otherwise only the first URL in the array is shown.
        if (!hasValidImageUrl(destinations.get(position).getImgUrl())) {
            CTTourImageLoader.displaySmallImage(destinationViewHolder.imageView, "http://pic.example/VacationH5Pic/group_travel/index/around_pic.png");
        } else {
            String[] imgUrl = destinations.get(position).getImgUrl();
            CTTourImageLoader.displaySmallImage(destinationViewHolder.imageView, imgUrl[0]);
        }
        // For a 1080 px wide screen at a density where 50 dp is 150 px, width is (1080 - 150) / 3
        // = 310 and height is 310 * 116 / 200 = 179 after integer truncation, which keeps a
        // 200:116 ratio.
        int width = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 50)) / 3;
        int height = width * 116 / 200;
        destinationViewHolder.imageView.getLayoutParams().width = width;
        destinationViewHolder.imageView.getLayoutParams().height = height;
        destinationViewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        //设置Icon色块 #33000000
        destinationViewHolder.imageView.setColorFilter(0x33 * 0x1000000);
    }

    /**
     * Returns true only when the argument is a String array whose first element is non-null,
     * non-empty and not the literal text "[null]". Any other type, an empty array or a bad first
     * element gives false, and later elements are never checked.
     */
    private boolean hasValidImageUrl(Object url) {
        boolean isValid = false;
        if (url instanceof String[]) {
            String[] strings = (String[]) url;
            if (strings != null && strings.length > 0 && strings[0] != null && strings[0].length() != 0) {
                if (!strings[0].equals("[null]")) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    @Override
    public int getItemCount() {
        return destinations.size();
    }


    /**
     * Holds the views found once per inflated item so that binding does not repeat findViewById;
     * rootView is the whole item and takes the click listener.
     */
    static class DestinationViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView distanceView;
        public ImageView imageView;

        public DestinationViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.tv_destination_title);
            this.distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }
}
