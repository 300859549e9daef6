/*
 * Feeds a RecyclerView of nearby-travel recommendations from one flat list of ProductItem rows,
 * where each item's subtitle picks a head, product, footer or end row. getItemViewType maps the
 * subtitle to a type number, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder from the item at the same position. Product rows format
 * price, sales, score, tags, departure and hotel details, and their click listener opens a page
 * chosen by the item's label and then logs a click trace. Footer rows open a search page built
 * from the item's extra value. The city model is read once in the constructor and used by the
 * click handlers.
 */
package ctrip.android.tour.aroundTravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.aroundTravel.model.HotelInfo;
import ctrip.android.tour.aroundTravel.model.Price;
import ctrip.android.tour.aroundTravel.model.ProductInfo;
import ctrip.android.tour.aroundTravel.model.ProductItem;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter positions map one-to-one to indexes in items; the adapter only reads the list, so
 * whoever changes it must call the RecyclerView notify methods.
 */
public class AroundHomeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ProductItem> items;
    /**
     * Read from CurrentCityManager once, at construction; every click handler reads the sale and
     * departure city ids from this object.
     */
    private CurrentCityModel cityModel;
    /**
     * Taken from cityModel once and shown on every product row whose departure text is visible.
     */
    private String departureCityName;
    private LayoutInflater inflater;


    public AroundHomeAdapter(Context context, List<ProductItem> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        cityModel = CurrentCityManager.getCurrentCityModel();
        departureCityName = cityModel.getDepartureCityName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case 1:
                holder = new HeadViewHolder( inflater.inflate( 1677918246, viewGroup, false) );
                break;
            case 2:
                holder = new ProductViewHolder( inflater.inflate( 1677918244, viewGroup, false) );
                break;
            case 3:
                holder = new FootViewHolder( inflater.inflate( 1677918245, viewGroup, false) );
                break;
            case 4:
                holder = new EndViewHolder( inflater.inflate( 1677918243, viewGroup, false) );
                break;
            default:
                holder = new HeadViewHolder( inflater.inflate( 1677918246, viewGroup, false) );
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder instanceof HeadViewHolder){
            HeadViewHolder head = (HeadViewHolder)viewHolder;
            if(items.get(i)!=null){
                head.titleView.setText( items.get( i ).getLabel() );
            }
        }else if(viewHolder instanceof ProductViewHolder){
            ProductViewHolder product = (ProductViewHolder)viewHolder;
            // A null item or product clears the row's views and listener, then returns.
            if(items.get(i)==null||items.get( i ).getProduct()==null){
                // Holders are recycled, so every view is reset here; otherwise the row would keep
                // the previous product's image, texts, tags and click target.
                product.rootView.setOnClickListener( null );
                product.rootView.setTag( null );
                CTTourImageLoader.displaySmallImage( product.imageView, "" );
                product.nameText.setText( "" );
                product.priceText.setText( "" );
                product.saleText.setText( "" );
                product.scoreText.setText( "" );
                product.tagContainer.removeAllViews();
                product.departureText.setVisibility( View.GONE );
                product.distanceText.setVisibility( View.GONE );
                product.hotelDivider.setVisibility( View.GONE );
                return;
            }
            //标签
            final String label = items.get( i ).getLabel();
            // The label selects the tag source, decides whether the departure text shows, and
            // picks the click destination. The count is used only to build the position value in
            // the click log.
            final int count = items.get( i ).getCount();

            final ProductInfo productInfo = items.get( i ).getProduct();
            if(productInfo==null){
                return;
            }
            // Only the first image URL is shown. A missing array, an empty array or a null first
            // entry passes an empty URL, so the loader still replaces the recycled image.
            String[] imgs = productInfo.getImgUrl();
            if(imgs!=null && imgs.length!=0 && imgs[0] != null){
                CTTourImageLoader.displaySmallImage( product.imageView, imgs[0] );
            } else {
                CTTourImageLoader.displaySmallImage( product.imageView, "" );
            }

            String name = productInfo.getProductName();
            if(name!=null){
                product.nameText.setText( name );
            } else {
                product.nameText.setText( "" );
            }

            Price priceObj = productInfo.getPrice();
            if(priceObj!=null){
                int priceType = priceObj.getPriceType();
                double price = priceObj.getPrice();
                // A zero price shows a fixed real-time pricing text, with all four characters in
                // the red color resource at 16sp.
                if(price == 0){
                    SpannableString tempPrice = new SpannableString( "实时计价" );
                    ForegroundColorSpan redColor = new ForegroundColorSpan( context.getResources().getColor( 1678114836 ) );
                    tempPrice.setSpan( redColor, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan( CommonUtil.sp2px( context, 16 ) );
                    tempPrice.setSpan( sizeSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    product.priceText.setText( tempPrice );
                }else{
                    String unit = "";
                    // Every branch ends the text with 起, so indexOf("起") below finds where the
                    // unit starts. Types other than 1 and 2 get the same suffix as type 1.
                    String text = AroundTravelUtil.formatIntegerPart( price );
                    if(priceType==1){
                        unit = "起";
                        text = "¥"+text+unit;
                    }else if(priceType==2){
                        unit = "起/份";
                        text = "¥"+text+unit;
                    }else {
                        //其他类型
                        unit = "起";
                        text = "¥"+text+unit;
                    }
                    SpannableString tempPrice = new SpannableString( text );
                    ForegroundColorSpan redColor = new ForegroundColorSpan( context.getResources().getColor( 1678114836 ) );
                    // Red covers the ¥ sign and the digits, and the 16sp size covers only the
                    // digits. Example: if formatIntegerPart returns "199" and priceType is 2, the
                    // text is "¥199起/份". ¥ is at index 0 and 起 at index 4, so red spans 0–4
                    // ("¥199"), size spans 1–4 ("199"), and "起/份" keeps the view's default style.
                    tempPrice.setSpan( redColor, text.indexOf( "¥" ), text.indexOf( "起" ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan( CommonUtil.sp2px( context, 16 ) );
                    tempPrice.setSpan( sizeSpan, text.indexOf( "¥" ) + 1, text.indexOf( "起" ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    product.priceText.setText( tempPrice );
                }

            }else{
                product.priceText.setText( "" );
            }

            int saleCount = productInfo.getSaleCount();
            String scoreDesc = productInfo.getScoreDesc();
            int pullUserCount = productInfo.getTravelCount();
            // Sale line precedence: a nonzero monthly sale count, else the score description, else
            // a nonzero traveller count, else empty. A hotel block further down can overwrite
            // whichever was chosen.
            if(saleCount!=0){
                product.saleText.setText( "月销"+saleCount+"份" );
            } else {
                if(scoreDesc!=null){
                    product.saleText.setText( scoreDesc );
                } else {
                    if(pullUserCount!=0){
                        product.saleText.setText( pullUserCount+"人出游" );
                    } else {
                        product.saleText.setText( "" );
                    }
                }
            }

            double score = productInfo.getScore();
            // The pattern "###.0" keeps exactly one decimal and forces no integer digit, so 4.56
            // prints "4.6" and 0.5 prints ".5". A score of 0 shows nothing.
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            String scoreStr = decimalFormat.format( score );
            if(score!=0){
                product.scoreText.setText( scoreStr+"分" );
            } else {
                product.scoreText.setText( "" );
            }

            final int productId = productInfo.getProductId();
            String[] tags = productInfo.getProductTags();
            // Product tags appear only under the 一日游 label. Any other label clears the container,
            // so a recycled row drops its old chips.
            if(tags!=null && tags.length!=0 && "一日游".equals( label )){
                addTagViews( product.tagContainer, tags );
            } else {
                product.tagContainer.removeAllViews();
            }

            String tempDepartPlaceName = productInfo.getDepartureCityName();
            // The shown text uses the adapter's departureCityName, not the product's. The
            // product's own departure name only decides visibility, and the 酒店+景点 and 周边自由行 labels
            // always hide the text.
            if(tempDepartPlaceName!=null && tempDepartPlaceName.length()!=0 && !"酒店+景点".equals( label )
                    && !"周边自由行".equals( label )){
                product.departureText.setText( departureCityName+"出发" );
                product.departureText.setVisibility( View.VISIBLE );
            } else {
                product.departureText.setVisibility( View.GONE );
            }

            HotelInfo hotel = productInfo.getHotelInfo();
            // The hotel block runs after the general fields, so its values replace theirs in the
            // sale text and the tag container.
            if(hotel!=null){
                double feedbackRate = hotel.getFeedbackRate();
                if(feedbackRate!=0){
                    // getPercentInstance treats the rate as a fraction, so 0.95 becomes "95%" in
                    // the default locale, followed by the positive-rating suffix. A zero rate
                    // blanks the sale text.
                    NumberFormat percentFormat = NumberFormat.getPercentInstance();
                    String rate = percentFormat.format( feedbackRate );
                    product.saleText.setText( rate+"好评率" );
                } else {
                    product.saleText.setText( "" );
                }
                String distance = hotel.getHotelDistance();
                String[] hotelTags = hotel.getTagList();
                // In a hotel row, the container ends up holding hotel tags only under 酒店+景点. Under
                // any other label it is cleared, including chips added in the product-tag step
                // above.
                if(hotelTags!=null && hotelTags.length != 0 && "酒店+景点".equals( label )){
                    addTagViews( product.tagContainer, hotelTags );
                } else {
                    product.tagContainer.removeAllViews();
                }
                hotel.getHotelId();
                //添加酒店距离+自驾时间
                String totalDistance = distance+" "+hotel.getSelfDriveTime();
                product.distanceText.setText( totalDistance );
                product.distanceText.setVisibility( View.VISIBLE );
                product.hotelDivider.setVisibility( View.VISIBLE );

                String hybridURL = hotel.getHybridUrl();
                // The hybrid URL is stored as the row's tag, and the click handler reads it back
                // for the 酒店+景点 label.
                product.rootView.setTag( hybridURL );
            } else {
                product.distanceText.setVisibility( View.GONE );
                product.hotelDivider.setVisibility( View.GONE );
            }

            //点击
            product.rootView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int saleCityId = cityModel.getSaleCityId();
                    int departureCityId = productInfo.getDepartureCityId();
                    // Labels outside the four cases open nothing, but the click is still logged
                    // below.
                    switch (label){
                        // 一日游 opens a relative H5 activity path built from the product id. The two
                        // tour labels open the same vacation-detail scheme with product, sale-city
                        // and departure-city ids, and differ only in parameter order.
                        case "一日游":
                            //跳详情页
                            String protocal = "/activity/index.html#/dest/t"+productId+".html";
                            CtripH5Manager.openUrl( context, protocal, null );
                            break;
                        case "周边跟团":
                            //跳详情页
                            String protocalA = "ctrip://wireless/tour_vacation_detail?productId="+productId+"&saleCityId="+saleCityId+"&departCityId="
                                    +departureCityId+"&from_native_list=1";
                            CtripH5Manager.openUrl( context, protocalA, null );
                            break;
                        case "周边自由行":
                            //跳详情页
                            String protocalB = "ctrip://wireless/tour_vacation_detail?saleCityId="+saleCityId+
                                    "&departCityId="+departureCityId+"&productId="+productId+"&from_native_list=1";
                            CtripH5Manager.openUrl( context, protocalB, null );
                            break;
                        case "酒店+景点":
                            // Reads back the hybrid URL stored during binding. A null or empty tag
                            // opens nothing.
                            String protocalC = (String)view.getTag();
                            if(protocalC!=null && protocalC.length()!=0){
                                CtripH5Manager.openUrl( context, protocalC, null );
                            }
                            break;
                    }
                    //点击后日志
                    Map<String, Object> itemData = new HashMap<>();
                    AroundTravelUtil.putCityParams( itemData, cityModel );
                    itemData.put( "tab", label );
                    itemData.put( "pkg", productId );
                    // The position is count plus one, and count comes from the item rather than
                    // from the adapter position; for example, a count of 0 logs pos 1.
                    itemData.put( "pos", count+1 );
                    Map<String, Object> data = new HashMap<>();
                    data.put( "data", itemData );
                    CtripActionLogUtil.logTrace( "o_aound_home_recpkg_click", data );
                }
            } );
        }else if(viewHolder instanceof FootViewHolder){
            // The footer's extra value becomes the curtab search parameter, and its label fills
            // the see-more title. The city ids are read from cityModel at click time.
            final String label = items.get( i ).getLabel();
            final String bizType = items.get( i ).getExtra();
            FootViewHolder foot = (FootViewHolder)viewHolder;
            foot.titleView.setText( "查看更多"+label+">" );
            foot.container.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String protocol = "ctrip://wireless/tour_vacation_search?salecity="+cityModel.getSaleCityId()
                            +"&scity="+cityModel.getDepartureCityId()+"&searchtype=around&curtab="+bizType+"&kwd=周边";
                    CtripH5Manager.openUrl( context, protocol, null );
                }
            } );
        }else if(viewHolder instanceof EndViewHolder){
        }
    }

    @Override
    public int getItemCount() {
        // Counts every item, including head, footer and end rows.
        return items.size();
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        public HeadViewHolder(View itemView) {
            super(itemView);
            // Head rows only carry a title text.
            titleView = (TextView)itemView.findViewById( 2131755103 );
        }
    }

    /**
     * Holds the product row's views, looked up once per holder, so rebinding does not repeat the
     * findViewById calls.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView departureText;
        TextView nameText;
        LinearLayout tagContainer;
        TextView scoreText;
        TextView saleText;
        TextView distanceText;
        TextView priceText;
        View hotelDivider;
        /**
         * The whole row. It carries the click listener and, for hotel rows, the hybrid URL tag.
         */
        View rootView;
        public ProductViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById( 1678049398 );
            departureText = (TextView)itemView.findViewById( 1678049418 );
            nameText = (TextView)itemView.findViewById( 2131755103 );
            tagContainer = (LinearLayout)itemView.findViewById( 1678049419 );
            scoreText = (TextView)itemView.findViewById( 1678049420 );
            saleText = (TextView)itemView.findViewById( 1678049421 );
            distanceText = (TextView)itemView.findViewById( 1678049374 );
            priceText = (TextView)itemView.findViewById( 2131756532 );
            hotelDivider = itemView.findViewById( 1678049422 );
            rootView = itemView;
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        View container;
        public FootViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById( 1678049423 );
            // The entire footer row is the click target.
            container = itemView;
        }
    }

    /**
     * End rows bind nothing and are shown exactly as inflated.
     */
    static class EndViewHolder extends RecyclerView.ViewHolder{


        public EndViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if("head".equals( items.get( position ).getSubtitle() )){
            return 1;
        } else if("content".equals( items.get( position ).getSubtitle() )){
            return 2;
        } else if("foot".equals( items.get( position ).getSubtitle() )){
            return 3;
        } else if("end".equals( items.get( position ).getSubtitle() )){
            return 4;
        }
        return 2;
    }


    /**
     * Styles one tag chip: centered gray text at 12sp (setTextSize(float) uses sp units), a
     * background drawable, and padding of 5 and 1 raw pixels.
     */
    private void bindTagView(TextView textView, String tag){
        textView.setGravity( Gravity.CENTER );
        textView.setText( tag );
        textView.setTextColor( Color.parseColor( "#666666" ) );
        textView.setBackgroundResource( 1677853060 );
        textView.setTextSize( 12f );
        textView.setPadding( 5, 1, 5, 1 );

    }

    /**
     * Rebuilds the container on each call, so recycled rows never pile up chips. Each tag gets a
     * new TextView with wrap-content size and a 3dp right margin.
     */
    private void addTagViews(LinearLayout container, String[] tagStr){
        container.removeAllViews();
        LinearLayout.LayoutParams lip = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        lip.rightMargin = CommonUtil.dp2px( context, 3f );
        for(int i=0; i<tagStr.length; i++){
            TextView view = new TextView( context );
            bindTagView(view, tagStr[i]);
            container.addView( view, lip );
        }
    }


}
