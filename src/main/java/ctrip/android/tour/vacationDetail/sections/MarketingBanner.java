/*
 * Shows or hides a marketing entry banner on the detail screen according to
 * VacationDetailPredicates.isMarketingBannerEnabled. When shown, it sets the banner background and
 * opens a fixed H5 marketing page on tap.
 */
package ctrip.android.tour.vacationDetail.sections;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.tour.R;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.view.h5.CtripH5Manager;

/*
 * 详情页触达入口
 * */
public class MarketingBanner extends DetailHolder {
    private View parentView;
    private Context context;
    private Typeface typeface;

    public MarketingBanner(View parentView, Context context, VacationDetailPresenter detailPresenter) {
        super(detailPresenter);
        this.parentView = parentView;
        this.context = context;
        // The icon font is loaded from assets once per instance.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");//图标字体
    }

    public void bind(ProductInfoV5 productInfo, boolean isShow) {
        RelativeLayout layout = (RelativeLayout) parentView.findViewById(R.id.hotdetail_marketing_banner_layout);

        // Visibility follows the predicate on the shared detail object.
        if (!VacationDetailPredicates.isMarketingBannerEnabled(detail)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // The background and click listener are set again on each bind while the banner is
            // enabled.
            layout.setBackground(context.getResources().getDrawable(R.drawable.hotdetail_marketing_bg));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fixed page is opened through CtripH5Manager with the stored context.
                    CtripH5Manager.openUrl(context, "https://m.travel.example/webapp/tours/marketing/index?pageid=1074", null);
                }
            });
        }
    }

}
