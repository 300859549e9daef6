/*
 * Drives a detail page's favourite button and the overlay shown after a favourite change.
 * bindState derives favorited and favoriteId from the collect-state response, paints the icon and
 * installs a click handler. A click passes both fields to the presenter's requestCollect, and the
 * callbacks update the same fields and the icon, so later clicks use the new state without
 * rebinding. When isJProduct is true, results appear in the overlay instead of a toast. A touch
 * release hides the overlay, and its link opens the favourites H5 page.
 */
package ctrip.android.tour.vacationDetail.sections;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV4.AddCollectInfo;
import ctrip.android.tour.vacationDetail.modelV4.CancelCollectInfo;
import ctrip.android.tour.vacationDetail.modelV4.CollectProductInfo;
import ctrip.android.tour.vacationDetail.modelV4.CollectStateInfo;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetail.view.CollectCallback;
import ctrip.android.tour.vacationDetailNew.lifecycle.AbTestHelper;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.ubt.CtripActionLogUtil;

public class FavoriteView extends DetailHolder {
    private View rootView;
    private View maskView;
    /**
     * Current favourite state. It is set by bindState and by the add and cancel callbacks, and
     * passed to requestCollect on each click.
     */
    private boolean favorited;
    private CTTourIconFont iconView;
    private TextView statusText, maskLink;
    TourBaseActivity activity;
    private Typeface iconTypeface;
    /**
     * Taken from the first result entry or the add response, and 0 when bindState finds no
     * favourite. It is sent along with favorited on each click.
     */
    private long favoriteId;
    private VacationDetailPresenter detailInfo;

    public FavoriteView(View rootView, TourBaseActivity activity, VacationDetailPresenter detailInfo) {
        super(detailInfo);
        this.rootView = rootView;
        this.activity = activity;
        this.detailInfo = detailInfo;

        // The icon font is loaded from assets once per instance and reused for every icon state.
        iconTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ct_font_tour.ttf");
        View rl_discount = rootView.findViewById(R.id.rl_discount);

        // The discount area's background depends on AbTestHelper.isNewStyle for this presenter.
        if (AbTestHelper.isNewStyle(detailInfo, false)) {
            rl_discount.setBackgroundResource(R.drawable.favorite_shape_new);
        } else {
            rl_discount.setBackgroundResource(R.drawable.vacation_footer_button_description_shape_center_line);
        }

        maskView = rootView.findViewById(R.id.mask);
        iconView = (CTTourIconFont) maskView.findViewById(R.id.mask_icon);
        statusText = (TextView) maskView.findViewById(R.id.mask_text);
        maskLink = (TextView) maskView.findViewById(R.id.mask_link);
        // The overlay listeners are installed once here; bindState only replaces the button's
        // click listener.
        setupMaskTouch();
        setupMaskLink();
    }

    public void bindState(CollectStateInfo collectStateInfo, boolean onCreate) {

        if (collectStateInfo != null) {
            // Favorited only when the response has at least one result entry and a result code of
            // 0. A null response counts as not favorited.
            favorited = collectStateInfo.getResultList() != null && collectStateInfo.getResultList().size() > 0
                    && collectStateInfo.getResultCode() == 0;
        } else {
            favorited = false;
        }

        RelativeLayout rl_favorite = (RelativeLayout) rootView.findViewById(R.id.rl_favorite);
        TextView tv_favorite = (TextView) rootView.findViewById(R.id.iv_favorite);
        // The two states use different icon-font glyphs. The favorited colour depends on
        // isJProduct, and the other state is always grey.
        if (favorited) {
            tv_favorite.setText("\ue019");
            if (!VacationDetailPredicates.isJProduct(detailInfo)) {
                tv_favorite.setTextColor(Color.parseColor("#ff6913"));
            } else {
                tv_favorite.setTextColor(Color.parseColor("#FF4646"));
            }
            tv_favorite.setTypeface(iconTypeface);
        } else {
            tv_favorite.setText("\ue017");
            tv_favorite.setTextColor(Color.parseColor("#666666"));
            tv_favorite.setTypeface(iconTypeface);
        }

        favoriteId = 0;
        if (favorited) {
            // favorited being true here implies resultList is non-null with at least one entry, so
            // index 0 exists.
            CollectProductInfo productInfo = collectStateInfo.getResultList().get(0);
            favoriteId = productInfo.getFavoriteID();
        }

        // Each bindState call replaces any earlier listener, capturing the freshly looked-up
        // tv_favorite.
        rl_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CtripLoginManager.isLoginOut()) {
                    detailInfo.requestCollect(favorited, favoriteId, new CollectCallback() {
                        @Override
                        public void onAddCollect(AddCollectInfo addCollectInfo) {
                            // Only a response carrying at least one favourite id changes the
                            // state. The first id becomes favoriteId and is sent with the next
                            // click.
                            if (addCollectInfo != null && addCollectInfo.getFavoriteIdList() != null && addCollectInfo.getFavoriteIdList().size() > 0) {
                                favoriteId = addCollectInfo.getFavoriteIdList().get(0);
                                favorited = true;
                                tv_favorite.setText("\ue019");
                                tv_favorite.setTypeface(iconTypeface);
                                if (!VacationDetailPredicates.isJProduct(detailInfo)) {
                                    // Non-J products report success with a toast; J products
                                    // report it through the overlay.
                                    CommonUtil.showToast("收藏成功");
                                    tv_favorite.setTextColor(Color.parseColor("#ff6913"));
                                } else {
                                    tv_favorite.setTextColor(Color.parseColor("#FF4646"));
                                    showStatus(true);
                                }
                            }
                        }

                        @Override
                        public void onCancelCollect(CancelCollectInfo cancelCollectInfo) {
                            // Ack is compared with "Success" ignoring case. Any other response
                            // leaves the state and icon unchanged.
                            if (cancelCollectInfo != null && "Success".equalsIgnoreCase(cancelCollectInfo.getAck())) {
                                favorited = false;
                                tv_favorite.setText("\ue017");
                                tv_favorite.setTextColor(Color.parseColor("#666666"));
                                tv_favorite.setTypeface(iconTypeface);
                                if (!VacationDetailPredicates.isJProduct(detailInfo)) {
                                    CommonUtil.showToast("已取消收藏");
                                } else {
                                    showStatus(false);
                                }
                            }
                        }

                        @Override
                        public void onCollectLoading(boolean isAdd) {
                            if (isAdd) {
                                CommonUtil.showToast("收藏失败,请稍后重试");
                            } else {
                                CommonUtil.showToast("取消收藏失败,请稍后重试");
                            }
                        }
                    });

                } else {
                    CtripLoginModel.LoginModelBuilder authLoginModelBuilder = new CtripLoginModel.LoginModelBuilder(3, "coupon_obtain");
                    authLoginModelBuilder.setShowMemberOrNot(false);
                    // Runs when CtripLoginManager.isLoginOut() returns true. No favourite request
                    // is sent in this case.
                    CtripLoginManager.goLogin(authLoginModelBuilder.creat(), activity, 38930);
                }
                // The click is tracked whether a request was sent or the login page was opened.
                VacationTrackingUtils.logCode(detailInfo, "bottom-fav");
            }
        });

    }

    private void setupMaskTouch() {
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only a touch release on the overlay hides it. Returning false leaves the event
                // to the view's normal handling.
                if (view.getId() == R.id.mask) {
                    switch(motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (maskView.getVisibility() == View.VISIBLE) {
                                maskView.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The icon is shown only for a successful add. The status text's top margin is 8.5dp with the
     * icon and 19.5dp without it.
     */
    private void showStatus(boolean collectFlag) {
        maskView.setVisibility(View.VISIBLE);
        if (collectFlag) {
            iconView.setVisibility(View.VISIBLE);
            statusText.setText("收藏成功!");
        } else {
            iconView.setVisibility(View.GONE);
            statusText.setText("已取消收藏");
        }

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) statusText.getLayoutParams();
        if (collectFlag) {
            p.topMargin = ctrip.android.tour.util.CommonUtil.dp2px(activity, 8.5f);
        } else  {
            p.topMargin = ctrip.android.tour.util.CommonUtil.dp2px(activity, 19.5f);
        }
        statusText.setLayoutParams(p);
    }

    private void setupMaskLink() {
        maskLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maskView.setVisibility(View.GONE);
                // isGroup is checked before isYouXue. When neither holds, the tag stays
                // GROUP_TRAVEL.
                String param = "GROUP_TRAVEL";
                if (VacationDetailPredicates.isGroup(detailInfo)) {
                    param = "FREE_TRAVEL_GROUP";
                } else if (VacationDetailPredicates.isYouXue(detailInfo)) {
                    param = "YOUXUE";
                }
                CtripH5Manager.openUrl(activity, "/favorite/index.html?tagid=" + param, null);
                // The event code is the tracking prefix, then "mask-fav-", then the product id.
                CtripActionLogUtil.logCode(VacationTrackingUtils.buildEventPrefix(detailInfo) + "mask-fav-" + VacationDetailUtils.getProductId(detailInfo));
            }
        });
    }
}
