/*
 * Builds a focusable coupon popup that slides up over the given activity. The constructor sets the
 * window options, inflates the layout and dims the activity's window. It then fills a vertical
 * RecyclerView with a CouponListAdapter over the same coupon list and picks which header container
 * to show from the type. Both image buttons only dismiss the popup.
 */
package ctrip.android.tour.vacationhome.delegate;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationhome.model.CouponInfo;

import java.util.List;

public class CouponPopupWindow extends PopupWindow {


    private TextView countText;
    private ImageView dismissButton;
    private ImageView closeButton;
    private VacationDetailPresenter listener;
    private View contentView;
    private List<CouponInfo> coupons;
    private CouponIndexDelegate.Type type;
    private Typeface typeface;

    public CouponPopupWindow(final TourBaseActivity activity, final List<CouponInfo> coupons, Typeface typeface, CouponIndexDelegate.Type type, final VacationDetailPresenter listener, final TourSenderModuleCode moduleCode){
        super();
        this.listener = listener;
        // setupWindow sets both width and height to MATCH_PARENT, but the setHeight call below
        // runs later and replaces the height with 430dp, so the popup fills the width but not the
        // screen height.
        setupWindow();
        contentView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.vacation_coupon_popup_layout, null);
        setContentView(contentView);
        this.setHeight(CommonUtil.dp2px(activity, 430));
        this.coupons = coupons;
        this.typeface = typeface;
        this.type = type;
        // Lowers the alpha of the activity's own window to 0.5 and adds FLAG_DIM_BEHIND to it; the
        // popup's window attributes are not touched here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final RecyclerView mGridView = (RecyclerView)contentView.findViewById(R.id.list_view_coupon);
        mGridView.setAdapter(new CouponListAdapter(activity, coupons, typeface, type, listener, moduleCode));
        mGridView.setLayoutManager(new LinearLayoutManager(activity));
        // DetailSdp shows the loc container and hides the home one; every other type, including
        // null, does the reverse.
        if (type == CouponIndexDelegate.Type.DetailSdp) {
            contentView.findViewById(R.id.loc_coupon_list_container).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.home_coupon_list_container).setVisibility(View.GONE);
        }else{
            contentView.findViewById(R.id.loc_coupon_list_container).setVisibility(View.GONE);
            contentView.findViewById(R.id.home_coupon_list_container).setVisibility(View.VISIBLE);
        }
        closeButton = (ImageView) contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();

            }
        });
        dismissButton = (ImageView) contentView.findViewById(R.id.dismiss_btn);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        countText = (TextView) contentView.findViewById(R.id.coupon_count_text);
        // With a null list the count label keeps its layout text; a list of 3 coupons shows the
        // prefix, then 3, then the suffix.
        if (coupons != null) {
            countText.setText("可用优惠券" + coupons.size() + "张");
        }
    }

    private void setupWindow(){
        // Outside touch, together with focus and the non-null background drawable set below, lets
        // a tap outside the popup or the back key dismiss it.
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupWindowMenuAnimationFromBottom);
    }

}
