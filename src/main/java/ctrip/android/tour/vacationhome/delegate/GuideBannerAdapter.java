/*
 * Feeds one RecyclerView row that shows local guides as an auto-sliding banner. setGuides stores
 * the list, and onBindViewHolder does its work only while needsBind is set. It builds one page per
 * guide that has a non-empty image URL, hands the pages to the AutoSlideView and logs one exposure
 * event per adapter instance. Each page click opens its link and logs a click event. The row is
 * hidden when the guide list is null or empty.
 */
package ctrip.android.tour.vacationhome.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.tangram.component.AutoSlideView;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationhome.model.LocalGuide;
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType;
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 度假首页本地向导轮播楼层
 */
public class GuideBannerAdapter extends AdapterDelegate {
    private Context context;
    private CTTourDBCacheUtil cache;
    private ArrayList<LocalGuide> guides;
    private List<View> views;
    private LayoutInflater inflater;
    /**
     * Set after the first exposure log and never cleared in this class, so later binds of the same
     * adapter log no further exposure.
     */
    private boolean isSent=false;
    /**
     * Only stores the reference and does not set needsBind, so new guides reach the banner only on
     * a bind made while that flag is set.
     */
    public void setGuides(ArrayList<LocalGuide> guides){
        this.guides = guides;
    }

    public GuideBannerAdapter(Context context, Boolean shouldBind, CTTourDBCacheUtil cache){
        super();
        this.context = context;
        this.cache = cache;
        this.needsBind = shouldBind;
        views = new ArrayList<View>();
        inflater = LayoutInflater.from(context);
        viewType = VacationHomeViewHolderType.LocalGuideV2;
    }

    @Override
    public int getItemViewType(int position) {
        return VacationHomeViewTypes.LOCAL_GUIDE_V2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.vacation_banner_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        BannerViewHolder viewHolder = (BannerViewHolder) holder;
        // The flag is cleared before any work, so a bind that throws inside the try is not retried
        // on the next call.
        if (needsBind) {
            needsBind = false;
            if (viewHolder != null) {
                try {
                    if (guides != null && guides.size() != 0) {
                        viewHolder.bannerView.setVisibility(View.VISIBLE);
                        int screenWidth = CommonUtil.getScreenWidth(context);
                        // Keeps a 360:99 width-to-height ratio; a 1080px screen width gives a 1080
                        // by 297px banner, with integer division dropping any fraction.
                        int screenHeight = screenWidth * 99 / 360;
                        viewHolder.bannerView.getLayoutParams().width = screenWidth;
                        viewHolder.bannerView.getLayoutParams().height = screenHeight;
                        // views is reused across binds, so it is emptied before the pages are
                        // rebuilt; null guides and guides with an empty image URL get no page, so
                        // the page count can be lower than guides.size().
                        views.clear();
                        for (int i = 0; i < guides.size(); i++) {
                            if (guides.get(i) != null) {
                                if (!TextUtils.isEmpty(guides.get(i).getImageUrl())) {
                                    View bannerImageView = LayoutInflater.from(context).inflate(R.layout.vacation_banner_item, null);
                                    ImageView mImageView = (ImageView) bannerImageView.findViewById(R.id.img_view);
                                    TextView mTextView = (TextView) bannerImageView.findViewById(R.id.txt_view);
                                    CTTourImageLoader.displaySmallImage(mImageView, guides.get(i).getImageUrl());
                                    mTextView.setText(guides.get(i).getDisplayText());
                                    // The link is copied into a final local because the click
                                    // listener captures it; an empty link still logs the click but
                                    // opens nothing.
                                    final String linkUrl = guides.get(i).getLinkUrl();
                                    bannerImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(linkUrl)) {
                                                CtripH5Manager.openUrl(context, linkUrl, null);
                                            }
                                            HashMap<String, Object> map = new HashMap<String, Object>();
                                            CommonUtil.setBasicStatistics(map);
                                            map.put("pagetab", "vac");
                                            map.put("pagebu", "vac_home");
                                            CtripActionLogUtil.logCode("c_vac_home_gst_click", map);
                                        }
                                    });
                                    views.add(bannerImageView);
                                }
                            }
                        }
                        // Pages are handed over only after the loop; if every guide was skipped,
                        // the banner stays visible with an empty page list.
                        viewHolder.bannerView.init(false);
                        viewHolder.bannerView.setData(views, false, R.drawable.vacation_banner_cursor_focused, CommonUtil.dp2px(context, 5.33f), CommonUtil.dp2px(context, 2.3f), false);
                        if (!isSent) {
                            HashMap<String, Object> map = new HashMap<>();
                            CommonUtil.setBasicStatistics(map);
                            map.put("pagetab", "vac");
                            map.put("pagebu", "vac_home");
                            CTTourLogUtil.e("123", "c_vac_home_gst_expo.............................. " + map.toString());
                            CtripActionLogUtil.logCode("c_vac_home_gst_expo", map);
                            isSent = true;
                        }
                    } else {
                        viewHolder.bannerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //ViewType, ViewHolder
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder; every bind change to the banner goes through this view.
         */
        private AutoSlideView bannerView;
        public BannerViewHolder(View view) {
            super(view);
            bannerView = (AutoSlideView) view.findViewById(R.id.loc_sdk_banner_view);
        }


    }
}
