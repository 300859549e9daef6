/*
 * Feeds a ListView with five row kinds that getItemViewType picks from a Product's fields. A
 * ListView hands back convertViews by type, which lets each branch of getView reuse its own layout
 * and holder. Product rows read the compare list to label their compare button. A tap calls
 * toggleCompare, which changes the list through CompareUtil, reloads it, updates the page's
 * compare button and count, then rebinds every row. Recommended-city chips hand the tapped name to
 * the ProductClickListener.
 */
package ctrip.android.tour.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.FlowLayout;
import ctrip.android.tour.search.model.PackageLink;
import ctrip.android.tour.search.model.Product;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.search.sender.SearchSender;
import ctrip.android.tour.search_native.util.CompareUtil;

/**
 * Rows of the search result list. Besides products the list holds an around-search hint, a
 * placeholder for high-level users, package links and a city recommendation row. A product row
 * can be added to or removed from the compare list; the page's compare button and count follow.
 */
public class ProductAdapter extends ArrayAdapter<Product> {
    /**
     * The five type values must stay in 0..4, matching getViewTypeCount, because ListView keeps
     * one recycle pool per type index.
     */
    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_AROUND_HINT = 1;
    private static final int TYPE_PLACEHOLDER = 2;
    private static final int TYPE_LINK = 3;
    private static final int TYPE_CITY = 4;

    /**
     * Receives a keyword picked in the list (a recommended city) to search for.
     */
    public interface ProductClickListener {
        void setData(String keyword);
    }

    private final TextView compareButton;
    private final TextView compareCount;
    private final CompareUtil compareUtil;
    private final String url;
    /**
     * Set through setCompareView. When it is null, toggleCompare skips the status text.
     */
    private TextView compareView;
    private ProductClickListener clickListener;
    private SearchURLModel searchUrlModel;
    private SearchSender searchSender;
    private List<Product> recommendProducts = new ArrayList<>();
    /**
     * Membership is tested with "" + product.getId(), so the ids in this list must be Strings for
     * a row to show as compared.
     */
    private List compareList = new ArrayList();

    public ProductAdapter(Context context, int resource, List<Product> products, TextView compareButton,
                          TextView compareCount, CompareUtil compareUtil, String url) {
        super(context, resource, products);
        this.compareButton = compareButton;
        this.compareCount = compareCount;
        this.compareUtil = compareUtil;
        this.url = url;
        // A null list from CompareUtil leaves the empty list in place, so later contains() and
        // size() calls do not fail.
        List ids = compareUtil.getProductIds();
        if (ids != null) {
            compareList = ids;
        }
    }

    public void setCompareView(TextView compareView) {
        this.compareView = compareView;
    }

    public void setClickListener(ProductClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSearchUrlModel(SearchURLModel searchUrlModel) {
        this.searchUrlModel = searchUrlModel;
    }

    public void setSearchSender(SearchSender searchSender) {
        this.searchSender = searchSender;
    }

    public void setRecommendProducts(List<Product> recommendProducts) {
        this.recommendProducts = recommendProducts;
    }

    /**
     * A null argument here makes the next bindProduct throw when it calls contains().
     */
    public void setCompareList(List compareList) {
        this.compareList = compareList;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * The checks run in a fixed order, so a product carrying both a package link and an rCity map
     * is drawn as a link row. The around hint needs showAroundHint equal to 1; null or any other
     * value falls through to a product row.
     */
    @Override
    public int getItemViewType(int position) {
        Product product = getItem(position);
        if (product.getPackageLink() != null) {
            return TYPE_LINK;
        } else if (product.getrCity() != null) {
            return TYPE_CITY;
        } else if (product.getAdSwitch() != null) {
            return TYPE_PLACEHOLDER;
        } else if (product.getShowAroundHint() != null && product.getShowAroundHint() == 1) {
            return TYPE_AROUND_HINT;
        }
        return TYPE_PRODUCT;
    }

    /**
     * The around hint is no product and takes no taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_AROUND_HINT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each branch inflates its layout only when convertView is null. Casts such as
        // convertView.getTag() to LinkViewHolder rely on ListView returning a view of the same
        // type.
        switch (getItemViewType(position)) {
            case TYPE_LINK: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cttour_search_item_package_link, parent, false);
                    convertView.setTag(new LinkViewHolder(convertView));
                }
                bindLinkViewHolder((LinkViewHolder) convertView.getTag(), product.getPackageLink());
                return convertView;
            }
            case TYPE_CITY: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cttour_search_item_recommend_city, parent, false);
                }
                // bindCities empties the flow layout first, so a reused city row does not keep
                // chips from its earlier rows.
                bindCities(convertView, product.getrCity());
                return convertView;
            }
            case TYPE_PLACEHOLDER: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cttour_search_item_placeholder, parent, false);
                }
                return convertView;
            }
            // The hint text names searchUrlModel.kwd, saying the current city has no products for
            // it and that products departing nearby follow. setSearchUrlModel must run before such
            // a row is drawn, or this branch throws.
            case TYPE_AROUND_HINT: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cttour_search_item_around_hint, parent, false);
                }
                ((TextView) convertView).setText("当前城市暂无“" + searchUrlModel.kwd + "”的产品，以下为周边出发的产品");
                return convertView;
            }
            default: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cttour_search_item_product, parent, false);
                    convertView.setTag(new ProductViewHolder(convertView));
                }
                bindProduct((ProductViewHolder) convertView.getTag(), product);
                return convertView;
            }
        }
    }

    private void bindProduct(ProductViewHolder holder, final Product product) {
        holder.name.setText(product.getName());
        // Products already opened are drawn in gray.
        holder.name.setTextColor(product.isHasTrace() ? 0xff999999 : 0xff333333);
        holder.type.setText(product.getTypeName());
        holder.schedule.setText(product.getSchedule());
        // For a price of 1999 the label reads "¥1999起".
        holder.price.setText("¥" + product.getPrice() + "起");
        // The badge shows only when recommendProducts contains this product by equals(); a null
        // list hides it.
        holder.recommend.setVisibility(recommendProducts != null && recommendProducts.contains(product) ? View.VISIBLE : View.GONE);
        holder.favorite.setVisibility(product.getMyFavorite() != null ? View.VISIBLE : View.GONE);
        // The placeholder image is set explicitly so a recycled row does not keep the previous
        // product's picture.
        if (product.getProductDetail() != null && !TextUtils.isEmpty(product.getProductDetail().getProductImage())) {
            ImageLoader.getInstance().displayImage(product.getProductDetail().getProductImage(), holder.image);
        } else {
            holder.image.setImageResource(R.drawable.cttour_search_placeholder);
        }
        // inCompare is fixed at bind time and captured by the listener. toggleCompare ends with
        // notifyDataSetChanged, which rebinds the row so the next tap sees the new state.
        final boolean inCompare = compareList.contains("" + product.getId());
        holder.compare.setText(inCompare ? "已对比" : "对比");
        holder.compare.setTextColor(getContext().getResources().getColor(
                inCompare ? R.color.ct_tour_orange : R.color.ct_tour_charcoal_gray));
        holder.compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCompare(product, inCompare);
            }
        });
    }

    /**
     * Adds the product to or removes it from the stored compare list, then shows the new count on
     * the page's compare button.
     */
    private void toggleCompare(Product product, boolean inCompare) {
        if (inCompare) {
            compareUtil.removeProduct(product);
        } else {
            compareUtil.addProduct(product, url);
        }
        // The list is read back from CompareUtil instead of being edited locally, so the adapter
        // follows whatever the stored list now holds.
        List ids = compareUtil.getProductIds();
        compareList = ids != null ? ids : new ArrayList();
        // With 3 ids the button shows and the count reads "3". With 0 ids the button becomes
        // INVISIBLE, keeping its space, and the count becomes GONE.
        if (compareList.size() > 0) {
            compareButton.setVisibility(View.VISIBLE);
            compareCount.setVisibility(View.VISIBLE);
            compareCount.setText("" + compareList.size());
        } else {
            compareButton.setVisibility(View.INVISIBLE);
            compareCount.setVisibility(View.GONE);
        }
        if (compareView != null) {
            // The message describes the action just done: inCompare true means the product was
            // removed.
            compareView.setText(inCompare ? "已取消对比" : "已加入对比");
            compareView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * One chip per recommended city; a tap searches for the city's name.
     */
    private void bindCities(View view, Map<String, Object> rCity) {
        FlowLayout flow = (FlowLayout) view.findViewById(R.id.recommend_city_flow);
        flow.removeAllViews();
        List<String> names = new ArrayList<>();
        // "cities" may hold maps, each giving its "name", or plain values shown through
        // String.valueOf. For example, [{"name":"A"}, "B"] yields chips "A" and "B". A missing or
        // non-list entry yields no chips.
        Object cities = rCity.get("cities");
        if (cities instanceof List) {
            for (Object city : (List) cities) {
                names.add(city instanceof Map ? String.valueOf(((Map) city).get("name")) : String.valueOf(city));
            }
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, since no density conversion is applied.
        params.rightMargin = 10;
        params.bottomMargin = 10;
        for (final String name : names) {
            TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cttour_search_item_city, flow, false);
            chip.setText(name);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setClickListener has been called.
                    if (clickListener != null) {
                        clickListener.setData(name);
                    }
                }
            });
            flow.addView(chip, params);
        }
    }

    /**
     * The title is set on every bind, while the image is loaded only when its url is non-empty.
     */
    public void bindLinkViewHolder(LinkViewHolder holder, PackageLink link) {
        holder.title.setText(link.getTitle());
        if (!TextUtils.isEmpty(link.getImageUrl())) {
            ImageLoader.getInstance().displayImage(link.getImageUrl(), holder.image);
        }
    }

    /**
     * The holder is kept in the row's tag, so its views are looked up once per inflated row rather
     * than on every bind.
     */
    public static class LinkViewHolder {
        ImageView image;
        TextView title;

        public LinkViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.package_link_image);
            title = (TextView) view.findViewById(R.id.package_link_title);
        }
    }

    static class ProductViewHolder {
        ImageView image;
        TextView name;
        TextView type;
        TextView schedule;
        TextView price;
        TextView recommend;
        TextView favorite;
        TextView compare;

        ProductViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.product_image);
            name = (TextView) view.findViewById(R.id.product_name);
            type = (TextView) view.findViewById(R.id.product_type);
            schedule = (TextView) view.findViewById(R.id.product_schedule);
            price = (TextView) view.findViewById(R.id.product_price);
            recommend = (TextView) view.findViewById(R.id.product_recommend);
            favorite = (TextView) view.findViewById(R.id.product_favorite);
            compare = (TextView) view.findViewById(R.id.product_compare);
        }
    }
}
