/*
 * Maps each object of the shared list to a row type by its class, inflates one layout per type and
 * fills it in onBindViewHolder. Every module's sub-rows are built as plain TextViews. Anything
 * that none of the first four checks matches is treated as a popular-product block. Clicks open
 * the search association page, H5 pages or a product's detail page through the activity.
 * exposedViews is shared with the caller; the adapter only ever adds views it has not seen before,
 * with false.
 */
package ctrip.android.tour.independentTravel.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.independentTravel.IndependentTravelActivity;
import ctrip.android.tour.independentTravel.IndependentTravelFragment;
import ctrip.android.tour.independentTravel.model.PopularProductInfo;
import ctrip.android.tour.independentTravel.model.PopularProductInfoItem;
import ctrip.android.tour.independentTravel.model.SearchInfo;
import ctrip.android.tour.independentTravel.model.SpecialSellingImg;
import ctrip.android.tour.independentTravel.model.SpecialSellingInfo;
import ctrip.android.tour.independentTravel.model.SpecialSellingInfoItem;
import ctrip.android.tour.independentTravel.model.TabInfo;
import ctrip.android.tour.independentTravel.model.TabInfoItem;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.vacationhome.model.FlightXHotelDetail;
import ctrip.android.tour.vacationhome.model.XList;
import ctrip.android.tour.vacationhome.model.x.XResourceInfo;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The modules of the DIY home, one row each, in the order of the fragment's list: search box,
 * exclusive services (XList), product tabs, special offers and popular products. Views whose
 * exposure the fragment logs are put in exposedViews.
 */
public class IndependentTravelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The type numbers only need to be distinct; both onCreateViewHolder and onBindViewHolder fall
     * back to the popular-product case for any other value.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_X_RESOURCE = 1;
    private static final int TYPE_TAB = 2;
    private static final int TYPE_SPECIAL_SELLING = 3;
    private static final int TYPE_POPULAR_PRODUCT = 4;

    /**
     * The caller's own list, kept by reference; the rows appear on screen in its order.
     */
    private final List<Object> items;
    private final IndependentTravelActivity activity;
    /**
     * Keys are the module views themselves; a recycled holder brings back the same view objects,
     * so their existing entries are kept.
     */
    private final Map<View, Boolean> exposedViews;
    private final IndependentTravelFragment fragment;

    public IndependentTravelAdapter(List<Object> items, IndependentTravelActivity activity, Map<View, Boolean> exposedViews, IndependentTravelFragment fragment) {
        this.items = items;
        this.activity = activity;
        this.exposedViews = exposedViews;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of these checks decides the type; an object of none of the four classes is
        // taken as PopularProductInfo and cast to it when bound.
        Object item = items.get(position);
        if (item instanceof SearchInfo) {
            return TYPE_SEARCH;
        } else if (item instanceof XList) {
            return TYPE_X_RESOURCE;
        } else if (item instanceof TabInfo) {
            return TYPE_TAB;
        } else if (item instanceof SpecialSellingInfo) {
            return TYPE_SPECIAL_SELLING;
        }
        return TYPE_POPULAR_PRODUCT;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_SEARCH:
                layout = R.layout.tour_independent_travel_search_item;
                break;
            case TYPE_X_RESOURCE:
                layout = R.layout.tour_independent_travel_x_item;
                break;
            case TYPE_TAB:
                layout = R.layout.tour_independent_travel_tab_item;
                break;
            case TYPE_SPECIAL_SELLING:
                layout = R.layout.tour_independent_travel_special_item;
                break;
            default:
                layout = R.layout.tour_independent_travel_popular_item;
                break;
        }
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An empty anonymous subclass, since ViewHolder is abstract; each bind looks its child
        // views up by id instead of caching them.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Object item = items.get(position);
        // The same type check as getItemViewType, so each cast below matches the class found for
        // this position.
        switch (getItemViewType(position)) {
            case TYPE_SEARCH:
                bindSearch(view, (SearchInfo) item);
                break;
            case TYPE_X_RESOURCE:
                bindXResource(view, (XList) item);
                break;
            case TYPE_TAB:
                bindTabs(view, (TabInfo) item);
                break;
            case TYPE_SPECIAL_SELLING:
                bindSpecialSelling(view, (SpecialSellingInfo) item);
                break;
            default:
                bindPopularProducts(view, (PopularProductInfo) item);
                break;
        }
    }

    private void bindSearch(View view, SearchInfo info) {
        View searchLayout = view.findViewById(R.id.locate_search_ad_layout);
        View unlockLayout = view.findViewById(R.id.locate_search_unlock_rl);
        // Both the search box and the unlock area are offered for exposure on every bind;
        // markExposure ignores views already in the map.
        markExposure(searchLayout);
        markExposure(unlockLayout);
        TextView hint = (TextView) view.findViewById(R.id.independent_travel_search_hint);
        // The hint changes only when copy text exists; otherwise it keeps the text from the layout
        // or from an earlier bind.
        if (info.getCopyInfo() != null && !TextUtils.isEmpty(info.getCopyInfo().getDefaultCopyWriter())) {
            hint.setText(info.getCopyInfo().getDefaultCopyWriter());
        }
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("searchType", "diy");
                PageSkipController.skipAssociationPage(activity, params, null, null);
            }
        });
    }

    private void bindXResource(View view, XList info) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.independent_travel_x_container);
        // Sub-rows are rebuilt on every bind, and clearing first stops a recycled view from piling
        // up rows from an earlier item.
        container.removeAllViews();
        if (info.FlightXHotelList != null) {
            for (FlightXHotelDetail detail : info.FlightXHotelList) {
                // These rows read "Title SubTitle" and get no click, since row adds a click only
                // for a non-empty address; a null field prints as "null".
                container.addView(row(detail.Title + " " + detail.SubTitle, null));
            }
        }
        if (info.XResourceOrderList != null) {
            for (XResourceInfo order : info.XResourceOrderList) {
                container.addView(row(order.Title, order.JumpUrl));
            }
        }
    }

    private void bindTabs(View view, TabInfo info) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.independent_travel_tab_container);
        container.removeAllViews();
        if (info.getList() != null) {
            for (TabInfoItem tab : info.getList()) {
                TextView text = row(tab.getName(), null);
                // Tabs use tighter padding than row's 20 and 16, and all padding here is in
                // pixels.
                text.setPadding(20, 10, 20, 10);
                container.addView(text);
            }
        }
    }

    private void bindSpecialSelling(View view, SpecialSellingInfo info) {
        ImageView image = (ImageView) view.findViewById(R.id.independent_travel_special_img);
        final SpecialSellingImg img = info.getImgAndConfig();
        // The picture and its click are set only when an image address exists; otherwise the view
        // is hidden and cannot be tapped.
        if (img != null && !TextUtils.isEmpty(img.getImage())) {
            image.setVisibility(View.VISIBLE);
            CTTourImageLoader.displayImage(img.getImage(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(img.getUrl())) {
                        CtripH5Manager.openUrl(activity, img.getUrl(), null);
                    }
                }
            });
        } else {
            image.setVisibility(View.GONE);
        }
        TextView guide = (TextView) view.findViewById(R.id.independent_travel_guide);
        // The guide's click is set whether or not the guide is shown; it opens a fixed H5 path
        // under the environment's base address.
        guide.setVisibility(info.isShowGuide() ? View.VISIBLE : View.GONE);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.openUrl(activity, TourConfig.getInstance().GetEnvH5URL() + "vacations/vtm/index?from=/webapp/diyfhxsdp/index", null);
            }
        });
        LinearLayout container = (LinearLayout) view.findViewById(R.id.independent_travel_special_container);
        container.removeAllViews();
        if (info.getList() != null) {
            for (SpecialSellingInfoItem product : info.getList()) {
                // A missing price leaves only the name; otherwise the current price follows a yuan
                // sign, so "Island tour" at 3999 reads "Island tour ¥3999".
                String price = product.getPrice() == null ? "" : " ¥" + product.getPrice().getCurrent();
                container.addView(productRow(product.getProductName() + price, product.getProductID()));
            }
        }
    }

    private void bindPopularProducts(View view, PopularProductInfo info) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.search_info_push_ll);
        // The container itself is the exposure key, so new products bound into it add no new
        // entry.
        markExposure(container);
        container.removeAllViews();
        if (info.getList() != null) {
            for (PopularProductInfoItem product : info.getList()) {
                // The price is always appended here, unlike the special offers, which leave a
                // missing price out.
                container.addView(productRow(product.getName() + " ¥" + product.getPrice(), product.getId()));
            }
        }
    }

    private void markExposure(View view) {
        // Only unseen views are added, with false, so a value already stored, such as true,
        // survives every rebind.
        if (!exposedViews.containsKey(view)) {
            exposedViews.put(view, false);
        }
    }

    /**
     * The final id is captured by the listener; a tap opens the vacation detail page through a
     * deep link that carries it as productid.
     */
    private TextView productRow(String text, final int productId) {
        TextView row = row(text, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSkipController.skipVacationDetailPage(activity, "ctrip://wireless/tour_vacation_detail?productid=" + productId);
            }
        });
        return row;
    }

    private TextView row(String text, final String url) {
        // Rows use the activity as context and get a fixed dark grey colour and padding; the
        // padding values are pixels, not dp.
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(0xFF333333);
        row.setPadding(20, 16, 20, 16);
        // A row with a null or empty address stays unclickable unless the caller adds its own
        // listener, as productRow does.
        if (!TextUtils.isEmpty(url)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripH5Manager.openUrl(activity, url, null);
                }
            });
        }
        return row;
    }
}
