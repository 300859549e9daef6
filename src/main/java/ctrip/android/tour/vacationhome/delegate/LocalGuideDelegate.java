/*
 * Fills a sliding strip of local guide entries for a logged-in member. The list is taken from the
 * ACache entry under "local_guide" and, when needed, fetched by a request for the current sale
 * city id. loadLocalGuides chooses between showing the cached copy and sending that request. On
 * success the callback moves to the UI thread, overwrites the cache entry and hands the list to
 * showLocalGuides. showLocalGuides builds one clickable view per usable guide and loads them into
 * the AutoSlideView. The shared guideViews list is cleared on each display, so views from an
 * earlier call are dropped.
 */
package ctrip.android.tour.vacationhome.delegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.AutoSlideView;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.model.LocalGuide;
import ctrip.android.tour.vacationhome.sender.LocalGuideSender;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pic.support.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalGuideDelegate {
    private View rootView;
    private TourBaseActivity activity;
    /**
     * This list is rebuilt by every showLocalGuides call and passed to the slide view.
     */
    private List<View> guideViews;
    private ACache cache;

    public LocalGuideDelegate(View rootView, TourBaseActivity activity, ACache cache) {
      this.rootView = rootView;
      this.activity =  activity;
      this.cache = cache;
      guideViews = new ArrayList<>();
    }

    /**
     * When no member is logged in, nothing happens. showLastCache shows a cached list at once. The
     * request is sent when there is no cached list or fromPage is true, so one call can do both.
     * For example, with a cache present, showLastCache true and fromPage false, only the cached
     * list is shown and no request is made.
     */
    public void loadLocalGuides(boolean showLastCache, boolean fromPage , Type type) {
        if (CtripLoginManager.isMemberLogin()) {
            ArrayList<LocalGuide> localGuides = (ArrayList<LocalGuide>) cache.getAsObject("local_guide");
            if (localGuides != null && showLastCache) {
                showLocalGuides(localGuides, type);
            }
            if (localGuides == null || fromPage) {
                new LocalGuideSender().sendLocalGuideRequest(CurrentCityManager.getSaleCityId(), new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(final boolean isSuccess, final Object data) {
                        // A failed request leaves whatever is on screen unchanged and does not
                        // touch the cache.
                        if (isSuccess) {
                            // Android views may only be changed on the UI thread, so the cache
                            // write and the display are posted there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any exception while casting, caching or displaying is
                                    // printed and swallowed, so the strip keeps its earlier state.
                                    try {
                                        ArrayList<LocalGuide> localGuides = (ArrayList<LocalGuide>) data;
                                        cache.put("local_guide", localGuides);
                                        showLocalGuides(localGuides, type);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                });
            }
        }
    }


    /**
     * For an empty or null list the strip is hidden and nothing else changes.
     */
    private void showLocalGuides(ArrayList<LocalGuide> localGuides, Type type) {
        AutoSlideView guideSlideView = (AutoSlideView) rootView.findViewById(R.id.guide_slide);
        if(type == Type.v1){
            // For v1 the loading view is made visible first and is hidden again once the list
            // has been checked, whether or not it is empty.
            rootView.findViewById(R.id.loading_guide).setVisibility(View.VISIBLE);
        }
        if (localGuides == null || localGuides.size() == 0) {
            if(type == Type.v1){
                rootView.findViewById(R.id.loading_guide).setVisibility(View.GONE);
            }
            guideSlideView.setVisibility(View.GONE);
            return;
        }
        if(type == Type.v1){
            rootView.findViewById(R.id.loading_guide).setVisibility(View.GONE);
        }
        guideSlideView.setVisibility(View.VISIBLE);
        int with = CommonUtil.getScreenWidth(activity);
        // The height keeps a 99:360 ratio to the screen width. On a 1080-pixel-wide screen it is
        // 99 * 1080 / 360 = 297. Multiplying before dividing avoids losing precision to integer
        // division.
        int height = 99 * with / 360;
        guideSlideView.getLayoutParams().width = with;
        guideSlideView.getLayoutParams().height = height;
        guideViews.clear();
        for (int i = 0 ; i < localGuides.size() ; i++) {
            // Null entries and entries without an image URL are skipped. As a result, the slide
            // can hold fewer views than the list has entries.
            if (localGuides.get(i) == null||TextUtils.isEmpty(localGuides.get(i).getImageUrl()))
                continue;
            View guideView = LayoutInflater.from(activity).inflate(R.layout.vacation_guide_item, null);
            ImageView guideHeadIcon = (ImageView) guideView.findViewById(R.id.icon_img);
            TextView guideContentTv = (TextView) guideView.findViewById(R.id.content_tv);
            ImageLoaderHelper.displaySmallImage(guideHeadIcon, localGuides.get(i).getImageUrl());
            guideContentTv.setText(localGuides.get(i).getDisplayText());

            // The link is copied into a final local so the click listener can capture it. An empty
            // or null link makes a tap do nothing.
            final String linkUrl = localGuides.get(i).getLinkUrl();

            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(linkUrl)) {
                        CtripH5Manager.openUrl(activity,linkUrl,null);
                    }
                }
            });
            guideViews.add(guideView);
        }

        // init is called before setData on every display. The views are passed along with a
        // background drawable and two dp sizes converted to pixels through dp2px.
        guideSlideView.init(false);
        guideSlideView.setData(guideViews, R.drawable.vacation_slide_bg, CommonUtil.dp2px(activity, 5.33f), CommonUtil.dp2px(activity, 2.3f));

    }
    /**
     * Only v1 drives the loading_guide view; v2 leaves it untouched.
     */
    public enum Type{
        v1,v2
    }
}
