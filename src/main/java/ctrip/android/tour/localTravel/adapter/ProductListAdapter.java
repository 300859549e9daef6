/*
 * Binds product rows to their image, name and price views, records exposure data when needLog is
 * set, and opens the detail page on click. The views list is owned by the caller and only appended
 * to here, each item view at most once, so the caller can scan the visible rows later.
 */
package ctrip.android.tour.localTravel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.localTravel.model.ProductInfo;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.image.CTTourImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One horizontal row of products of a tab. With needLog, each bound item view carries a tag map
 * (name, tab, pkg, pos) and joins the shared views list that the fragment scans for exposure.
 * A click opens the product detail page.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductHolder> {
    private Context context;
    private List<ProductInfo> products;
    private String tabTitle;
    /**
     * Mutated during binding, so it must be non-null whenever needLog is true.
     */
    private List<View> views;
    private boolean needLog;

    public ProductListAdapter(Context context, List<ProductInfo> products, String tabTitle, List<View> views, boolean needLog) {
        this.context = context;
        this.products = products;
        this.tabTitle = tabTitle;
        this.views = views;
        this.needLog = needLog;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.localtravel_local_product_item, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        // Each bind works on the item currently at this position, so every field below is
        // overwritten for recycled holders.
        final ProductInfo product = products.get(position);
        holder.name.setText(product.getProductName());
        if (product.getPriceInfo() != null) {
            // The '0.###' pattern drops trailing zeros and keeps at most three decimals: 128.0
            // shows as ¥128, 99.5 as ¥99.5, and 12.3456 as ¥12.346. Without price info the text is
            // cleared, so a recycled holder doesn't keep the previous item's price.
            holder.price.setText("¥" + new DecimalFormat("0.###").format(product.getPriceInfo().getPrice()));
        } else {
            holder.price.setText("");
        }
        // Only the first URL is loaded. With no images nothing is set, so a recycled holder keeps
        // its previous picture.
        if (product.getImgUrlList() != null && product.getImgUrlList().length > 0) {
            CTTourImageLoader.displaySmallImage(holder.image, product.getImgUrlList()[0]);
        }
        if (needLog) {
            // A fresh map replaces the tag on every bind, so a recycled view's tag always
            // describes the item it now shows.
            Map<String, Object> tag = new HashMap<String, Object>();
            tag.put("name", product.getProductName());
            tag.put("tab", tabTitle);
            tag.put("pkg", product.getProductId());
            // pos is 1-based: adapter position 0 is logged as 1.
            tag.put("pos", position + 1);
            holder.itemView.setTag(tag);
            // Holders are rebound many times, and this check keeps each item view in the shared
            // list only once.
            if (!views.contains(holder.itemView)) {
                views.add(holder.itemView);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product is captured per bind, so a click opens the product bound most recently
                // to this view.
                PageSkipController.skipVacationDetailPage(context, "ctrip://wireless/tour_vacation_detail?productid=" + product.getProductId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return products == null ? 0 : products.size();
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView price;

        ProductHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.local_product_item_img);
            name = (TextView) itemView.findViewById(R.id.local_product_item_name);
            price = (TextView) itemView.findViewById(R.id.local_product_item_price);
        }
    }
}
