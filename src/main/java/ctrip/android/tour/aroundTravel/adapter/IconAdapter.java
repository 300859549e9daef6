/*
 * Shows a list of entry icons, each with an image and a title, and turns a tap into navigation
 * plus a click trace. Every position uses one layout, and binding captures the icon's URL, id,
 * keyword and title for the click handler. A tap opens the icon's URL when it has one. Otherwise
 * it opens a nearby search built from the current city, a numeric category id and a keyword.
 */
package ctrip.android.tour.aroundTravel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.tour.aroundTravel.model.Icon;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconAdapter extends RecyclerView.Adapter{
    private String tag = "TabItemAdapter";
    private Context context;
    private List<Icon> icons;
    /**
     * Read once in the constructor and passed to every search and log call.
     */
    private CurrentCityModel cityModel;
    private LayoutInflater inflater;


    public IconAdapter(Context context, List<Icon> list){
        this.context = context;
        icons = list;
        inflater = LayoutInflater.from(context);
        cityModel = CurrentCityManager.getCurrentCityModel();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new IconViewHolder( inflater.inflate( 1677918242, viewGroup, false) );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        IconViewHolder holder = (IconViewHolder)viewHolder;
        // Guards against a negative position before indexing icons.
        if(i<0){
            return;
        }
        final Icon icon = icons.get( i );
        // An empty URL still goes to the loader, so a recycled holder does not keep the previous
        // image.
        if(!TextUtils.isEmpty( icon.getIconUrl() )){
            AroundTravelUtil.displayWhiteImage( holder.iconImage, icon.getIconUrl() );
        }else{
            AroundTravelUtil.displayWhiteImage( holder.iconImage, "" );
        }
        if(icon.getTitle()!=null){
            holder.titleText.setText( icons.get( i ).getTitle() );
        }else{
            holder.titleText.setText( "" );
        }

        final String iconId = icon.getIconID();
        final String url = icon.getUrl();
        final String keyword = icon.getKeyword();
        final String title = icon.getTitle();
        holder.rootView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty URL takes precedence over the search path.
                if(!TextUtils.isEmpty( url )){
                    AroundTravelUtil.openH5Url( context, url );
                } else {
                    String id = "";
                    // The search id is the icon id only when isNumeric accepts it, otherwise
                    // empty. The id "-8" is replaced with a fixed category id. An empty keyword
                    // falls back to the nearby keyword 周边.
                    if(AroundTravelUtil.isNumeric( iconId )){
                        id = iconId;
                    }
                    if("-8".equals( iconId )){
                        //特殊情况
                        id = "262144";
                    }
                    String search = keyword;
                    if(TextUtils.isEmpty( keyword )){
                        search = "周边";
                    }
                    AroundTravelUtil.openAroundSearch( context, cityModel, id, search );
                }
                //点击后添加日志
                Map<String, Object> item = new HashMap<>();
                AroundTravelUtil.putCityParams( item, cityModel );
                item.put( "kwd", title );
                Map<String, Object> data = new HashMap<>();
                data.put( "data", item );
                CtripActionLogUtil.logTrace( "o_around_home_entry_click", data );
            }
        } );

    }

    @Override
    public int getItemCount() {
        // One icon per position, with no header or footer rows.
        return icons.size();
    }

    static class IconViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView iconImage;
        public TextView titleText;
        public IconViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconImage = (ImageView)itemView.findViewById( 1678049398 );
            titleText = (TextView)itemView.findViewById( 1678049417 );
        }
    }


}
