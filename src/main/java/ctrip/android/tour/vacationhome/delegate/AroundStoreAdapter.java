/*
 * Shows the nearby-store card on the vacation home list. It is a RecyclerView delegate that
 * inflates one holder type and fills it from the AroundStoreResponseModel passed to setStoreModel.
 * Binding runs in two steps that share state through the store layout's visibility and tag:
 * bindStoreButton decides whether the card shows and puts the model on the layout, then
 * bindStoreText reads both to choose the title and distance text. Clicking the card opens the
 * model's nearby-store URL in an H5 page. The first visible bind logs one exposure event for each
 * adapter instance.
 */
package ctrip.android.tour.vacationhome.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.vacationhome.VacationHomeLogger;
import ctrip.android.tour.vacationhome.homepage.HomePagePresenter;
import ctrip.android.tour.vacationhome.model.AroundStoreResponseModel;
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType;
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes;
import ctrip.android.tour.vacationhome.util.VacationHomeUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.util.DeviceUtil;

import java.text.DecimalFormat;

public class AroundStoreAdapter extends AdapterDelegate {

    private LayoutInflater inflater;
    private AroundStoreResponseModel storeModel;
    private Context context;
    private HomePagePresenter dataProvider;
    private CTTourDBCacheUtil cacheUtil;
    private int pageNumber = 1;
    private boolean showAmount = false;
    /**
     * Set after the first exposure log, so rebinding or recycling the holder does not log the card
     * again.
     */
    private boolean tipShown;

    /**
     * enabled goes into the inherited needsBind flag, and the holder type is fixed to ThreeBanner.
     * The inflater is built once from the given context and reused for every holder.
     */
    public AroundStoreAdapter(Context context, Boolean enabled, CTTourDBCacheUtil cacheUtil, HomePagePresenter dataProvider) {
        this.context=context;
        this.needsBind = enabled;
        this.cacheUtil=cacheUtil;
        this.dataProvider=dataProvider;
        this.inflater= LayoutInflater.from(context);
        this.viewType= VacationHomeViewHolderType.ThreeBanner;
    }

    public void setShowAmount(Boolean showAmount) {
        this.showAmount = showAmount;
    }

    /**
     * Only stores the reference; the card picks it up the next time onBindViewHolder runs.
     */
    public void setStoreModel(AroundStoreResponseModel storeModel) {
        this.storeModel = storeModel;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position maps to the same AROUND_STORE type, because this delegate renders only
        // this one card.
        return VacationHomeViewTypes.AROUND_STORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AroundStoreViewHolder(inflater.inflate(R.layout.around_store_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        final AroundStoreViewHolder aroundStoreHolder = (AroundStoreViewHolder) holder;
        if (aroundStoreHolder != null) {
            // bindStoreButton must run first, because bindStoreText decides what to show from the
            // store layout's visibility and tag, which this call sets.
            bindStoreButton(aroundStoreHolder, storeModel);
            bindStoreText(aroundStoreHolder);
        }
    }

    private void bindStoreText(AroundStoreViewHolder holder) {

        try {
            AroundStoreResponseModel storeResponse;
            int screenWidth = CommonUtil.getScreenWidth(context);
            Boolean isAboardCity = false;
            // The store layout is visible only when bindStoreButton accepted the model. Otherwise
            // the tip, content and divider are hidden below, and any stale tag is never read.
            if (holder.storeLayout.getVisibility() == View.VISIBLE) {
                holder.tipLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.VISIBLE);

                // On tablets the title, distance and footer get bounds and a text size scaled from
                // the screen width.
                if (DeviceUtil.isTablet()) {
                    layoutViews(screenWidth, holder);
                }
                holder.footerView.setVisibility(View.VISIBLE);
                // The tag holds the model stored by bindStoreButton, so the text matches the model
                // that the click handler will open.
                if ((AroundStoreResponseModel) holder.storeLayout.getTag() != null) {
                    storeResponse = (AroundStoreResponseModel) holder.storeLayout.getTag();
                } else {
                    storeResponse = null;
                }
                if (storeResponse != null) {
                    CurrentCityModel cityModel = CurrentCityManager.getCurrentCityModel();
                    // name the departure city when location failed or differs from the departure city
                    try {
                        // True only when a departure city name exists and either location failed
                        // or the located city differs from the departure city. In that case the
                        // title names that city instead of the generic wording. Any exception from
                        // the city model falls back to false.
                        isAboardCity = cityModel != null && !TextUtils.isEmpty(cityModel.getDepartureCityName())
                                && (cityModel.getLocationFail() || cityModel.getLocationCityId() != cityModel.getDepartureCityId());
                    } catch (Exception e) {
                        isAboardCity = false;
                    }
                    isAboardCity = cityModel != null && !TextUtils.isEmpty(cityModel.getDepartureCityName()) && isAboardCity;

                    // When a min distance is present, the title uses the nearby wording and a
                    // measured distance is shown. Without it, the title refers to the current city
                    // and the distance line shows a fixed phrase.
                    if (storeResponse.getMinDistance() != null) {
                        if (isAboardCity) {
                            holder.titleView.setText((Html.fromHtml(cityModel.getDepartureCityName() + "有<font color=\"#ff6913\">"
                                    + storeResponse.getStoreAmount() + "</font>家示例门店")));
                        } else {
                            holder.titleView.setText(Html.fromHtml("附近有<font color=\"#ff6913\">" +
                                    storeResponse.getStoreAmount() + "</font>家示例门店"));
                        }
                        holder.distanceView.setGravity(Gravity.RIGHT);
                        // getMinDistance is in kilometres and is converted to metres to choose the
                        // wording. For example, 0.05 gives 50 m and the under-100 m text, 0.35
                        // gives 350 m shown as 350m, and 2.36 gives 2360 m, shown from the km
                        // value as 2.4km.
                        double minMiter = storeResponse.getMinDistance() * 1000;
                        // A negative distance produces empty styled text, so the distance line
                        // shows blank.
                        if (minMiter < 0) {
                            holder.distanceView.setText(Html.fromHtml("<font color=\"#0086F6\"></font>"));
                        } else if (minMiter < 100 && minMiter >= 0) {
                            holder.distanceView.setText(Html.fromHtml("<font color=\"#0086F6\">" + "最近距您小于100m" + "</font>"));
                        } else if (100 <= minMiter && minMiter < 1000) {
                            holder.distanceView.setText(Html.fromHtml("<font color=\"#0086F6\">" + "最近距您" + (int) minMiter + "m" + "</font>"));
                        } else if (minMiter >= 1000) {
                            // The #.0 pattern keeps one decimal, so exactly 1 km prints as 1.0km.
                            DecimalFormat df = new DecimalFormat("#.0");
                            holder.distanceView.setText(Html.fromHtml("<font color=\"#0086F6\">" + "最近距您" + df.format(storeResponse.getMinDistance()) + "km" + "</font>"));
                        }
                    } else {
                        if (isAboardCity) {
                            holder.titleView.setText(Html.fromHtml(cityModel.getDepartureCityName() + "有<font color=\"#ff6913\">"
                                    + storeResponse.getStoreAmount() + "</font>家示例门店"));
                        } else {
                            holder.titleView.setText(Html.fromHtml("当前城市有<font color=\"#ff6913\">" +
                                    storeResponse.getStoreAmount() + "</font>家示例门店"));
                        }
                        holder.distanceView.setGravity(Gravity.RIGHT);
                        holder.distanceView.setText(Html.fromHtml("<font color=\"#0086F6\">示例在您身边</font>"));
                    }
                }

            } else {
                holder.tipLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while binding is only printed, and the views keep whatever state they
            // already had.
            e.printStackTrace();
        }
    }

    /**
     * Shows the card only when the model exists, has a non-zero store amount and has a non-empty
     * nearby-store URL; otherwise the layout is hidden.
     */
    private void bindStoreButton(AroundStoreViewHolder holder, AroundStoreResponseModel storeModel) {
        try {
            if (storeModel != null
                    && storeModel.getStoreAmount() != 0
                    && !TextUtils.isEmpty(storeModel.getNearbyStoreUrl())) {
                holder.storeLayout.setVisibility(View.VISIBLE);
                if (!tipShown) {
                    VacationHomeLogger.logAroundShopExpo();
                    tipShown = true;
                }
                // The model is kept on the layout tag, so the click handler and bindStoreText both
                // read the model from the latest bind rather than one captured earlier.
                holder.storeLayout.setTag(storeModel);
                holder.storeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VacationHomeLogger.logAroundShop();
                        // The tag is read at click time, and the null checks mean a missing model
                        // or URL opens nothing.
                        AroundStoreResponseModel storeModel = (AroundStoreResponseModel) holder.storeLayout.getTag();
                        if (storeModel != null && storeModel.getNearbyStoreUrl() != null) {
                            CtripH5Manager.openUrl(context, storeModel.getNearbyStoreUrl(), null);
                        }
                    }
                });
            } else {
                holder.storeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tablet-only layout: passes the screen width, size arguments of -2 and fixed margins to
     * VacationHomeUtil so spacing follows the screen, then scales the distance text from a base
     * size of 12.
     */
    private void layoutViews(int screenWidth, AroundStoreViewHolder holder) {
        VacationHomeUtil.INSTANCE.setViewBounds(holder.titleView, screenWidth, -2, -2, 8, 0, 0, 0);
        VacationHomeUtil.INSTANCE.setViewBounds(holder.distanceView, screenWidth, -2, -2, 8, 0, 0, 0);
        VacationHomeUtil.INSTANCE.setViewBounds(holder.footerView, screenWidth, -2, -2, 5, 0, 15, 0);
        VacationHomeUtil.INSTANCE.setTextSizeScaled(context, holder.distanceView, 12, screenWidth);
    }

    /**
     * Looks up the card's child views once when the item is inflated, so each bind only touches
     * these references.
     */
    private class AroundStoreViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout, storeLayout, tipLayout;
        private View dividerView, footerView;
        private ImageView iconView;
        private TextView titleView, distanceView;

        public AroundStoreViewHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.layout_content);
            storeLayout = view.findViewById(R.id.layout_store);
            tipLayout = view.findViewById(R.id.layout_tip);
            dividerView = view.findViewById(R.id.view_divider);
            footerView = view.findViewById(R.id.view_footer);
            iconView = view.findViewById(R.id.view_icon);
            titleView = view.findViewById(R.id.view_title);
            distanceView = view.findViewById(R.id.view_distance);

        }
    }

}
