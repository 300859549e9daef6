/*
 * Binds PushProduct entries to cards that show a rounded picture tinted with 0x33000000 black
 * (0x33 in the alpha byte), an optional title and an optional subtitle. Tapping a card opens the
 * product's H5 URL and logs a click trace carrying the city parameters, the product name as
 * module, the product id as kwd and the 1-based position. When exposure tracking is on, each bind
 * stores the same parameters as the item view's tag and appends the view to a caller-supplied
 * list, so code holding that list can read the parameters back from each view.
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

import ctrip.android.tour.aroundTravel.model.PushProduct;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.util.image.CTTourRoundParams;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterfallAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * May be null, in which case getItemCount reports zero items.
     */
    private List<PushProduct> products;
    /**
     * Shared with the caller; this adapter only appends views to it and never removes any.
     */
    private List<View> trackedViews;
    private Context context;
    private String tag = "TabItemAdapter";
    private CurrentCityModel cityModel;
    /**
     * When false, no tag is set and nothing is added to trackedViews.
     */
    private boolean trackExposure;

    public WaterfallAdapter(Context context, List<PushProduct> products, List<View> trackedViews, boolean trackExposure) {
        this.context = context;
        this.products = products;
        this.trackedViews = trackedViews;
        this.trackExposure = trackExposure;
        this.inflater = LayoutInflater.from(context);
        this.cityModel = CurrentCityManager.getCurrentCityModel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(inflater.inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        PushProduct pushProduct = products.get(position);
        // A null entry returns before any view is touched, so the holder keeps whatever it showed
        // for its previous item.
        if (pushProduct == null)
            return;

        final String productName = products.get(position).getProductName();
        // Card height follows screen width: on a 1080 px screen where 20 dp is 60 px, (1080 - 60)
        // * 165 / 360 = 467 after truncation. Multiplying before dividing keeps the integer result
        // close to the 165:360 ratio.
        productViewHolder.rootView.getLayoutParams().height = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 20)) * 165 / 360;
        //customViewHeight默认是0
        float customViewHeight = 0;
        // The first argument is 5 dp converted to pixels, and the custom view height is left at 0.
        CTTourRoundParams params = new CTTourRoundParams(CommonUtil.dp2px(context, 5.0F), customViewHeight, 0);
        CTTourImageLoader.setScaleType(productViewHolder.imageView, ImageView.ScaleType.FIT_XY);
        // A missing URL is passed to the loader as an empty string instead of null.
        if (products.get(position).getImageUrl() != null) {
            CTTourImageLoader.displayImage4Round(products.get(position).getImageUrl(), productViewHolder.imageView, params);
        } else {
            CTTourImageLoader.displayImage4Round("", productViewHolder.imageView, params);
        }
        // 为图片添加黑色透明蒙层
        productViewHolder.imageView.setColorFilter(0x33 * 0x1000000);

        // Title and subtitle are each hidden when null or empty and made visible otherwise, which
        // matters because a recycled holder may still carry a GONE state from an earlier item.
        if (!TextUtils.isEmpty(products.get(position).getProductName())) {
            productViewHolder.titleView.setVisibility(View.VISIBLE);
            productViewHolder.titleView.setText(products.get(position).getProductName());
        } else {
            productViewHolder.titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(products.get(position).getSubTitle())) {
            productViewHolder.subtitleView.setVisibility(View.VISIBLE);
            productViewHolder.subtitleView.setText(products.get(position).getSubTitle());
        } else {
            productViewHolder.subtitleView.setVisibility(View.GONE);
        }
        // Captured at bind time, while the product id in the click trace is looked up from the
        // list at click time.
        final String h5Url = products.get(position).getH5Url();
        productViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.openUrl(context,h5Url,null);
                // 点击埋点
                Map<String, Object> pushProductPara = new HashMap<>();
                AroundTravelUtil.putCityParams(pushProductPara, cityModel);
                pushProductPara.put("module", productName);
                // Concatenating with an empty string turns the id into text, so the trace value is
                // a String whatever type the id has.
                pushProductPara.put("kwd", "" + products.get(position).getProductId());
                // 1-based, so the first card logs pos 1.
                pushProductPara.put("pos", position + 1);
                //data map
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("data", pushProductPara);
                //使用埋点下的方法提交埋点
                CtripActionLogUtil.logTrace("o_around_home_waterfall_click", dataMap);
            }
        });

        // 曝光埋点
        if (trackExposure) {
            // Built with the same keys and values as the click trace, so the exposure and click
            // records for a card match.
            Map<String, Object> pushProductPara = new HashMap<>();
            AroundTravelUtil.putCityParams(pushProductPara, cityModel);
            pushProductPara.put("module", productName);
            pushProductPara.put("kwd", "" + products.get(position).getProductId());
            pushProductPara.put("pos", position + 1);
            // The tag is overwritten on each rebind, and the view is appended only if not already
            // present, so a recycled view appears in trackedViews at most once.
            productViewHolder.rootView.setTag(pushProductPara);
            if (!trackedViews.contains(productViewHolder.rootView)) {
                trackedViews.add(productViewHolder.rootView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list by reporting zero items.
        return products == null ? 0 : products.size();
    }

    /**
     * Caches the picture, title and subtitle views of one card; rootView is the card itself and is
     * used for clicks, for the height and for the exposure tag.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView imageView;
        public TextView titleView;
        public TextView subtitleView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_picture);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
