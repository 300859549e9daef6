package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.util.widget.CustomPopupWindow;
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo;
import ctrip.android.tour.vacationDetail.modelV4.Info;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetailNew.adapter.InfoAdapter;

import java.util.List;

/**
 * Binds the promotion row and opens a bottom popup listing already-held, available and
 * limited-gift promotions. popupShowing keeps a second tap from stacking another popup until the
 * current one is dismissed.
 */
public class PromotionDelegate {
  private Context context;
  private Typeface typeface;
  private TourBaseActivity activity;
  private boolean popupShowing = false;
  private PromotionCallback callback;
  private View rootView;
  private LinearLayout promotionLayout;
  private VacationDetailPresenter infoListener;

  public PromotionDelegate(TourBaseActivity paramTourBaseActivity, Context paramContext, View paramView, Typeface paramTypeface, VacationDetailPresenter paramVacationDetailPresenter) {
    this.activity = paramTourBaseActivity;
    this.context = paramContext;
    this.rootView = paramView;
    this.typeface = paramTypeface;
    this.infoListener = paramVacationDetailPresenter;
  }

  /**
   * Views are looked up again on every call, so the row can be rebound with new data.
   */
  public void bindPromotion(final ClassifyPromotionInfo paramClassifyPromotionInfo, boolean paramBoolean, String paramString) {
    this.promotionLayout = ((LinearLayout) this.rootView.findViewById(R.id.tv_detail_promotion_layout));
    TextView localTextView1 = (TextView) this.rootView.findViewById(R.id.tv_promotion_top_title);
    TextView localTextView2 = (TextView) this.rootView.findViewById(R.id.tv_promotion_top_subTitle);
    TextView localTextView3 = (TextView) this.rootView.findViewById(R.id.tv_has_more_info);
    // Null info, or all three lists null or empty, hides the row. Texts and the click listener
    // from an earlier bind are left as they were.
    if (isPromotionEmpty(paramClassifyPromotionInfo)) {
      this.promotionLayout.setVisibility(View.GONE);
    } else {
      try {
        this.promotionLayout.setVisibility(View.VISIBLE);
        // Showing the row alone is not enough if its container was hidden, so the parent is forced
        // visible too.
        ViewGroup localViewGroup = (ViewGroup) this.promotionLayout.getParent();
        if ((localViewGroup != null) && (localViewGroup.getVisibility() != View.VISIBLE)) {
          localViewGroup.setVisibility(View.VISIBLE);
        }
        ((TextView) this.rootView.findViewById(R.id.tv_promotion_tip)).setTypeface(this.typeface);
        // The header shows the first item of the first non-empty list, checked in this order:
        // already-held, available, limited gift. The other lists only count toward the total.
        if ((paramClassifyPromotionInfo.getAlreadyPromotionList() != null) && (paramClassifyPromotionInfo.getAlreadyPromotionList().size() > 0)) {
          localTextView1.setText("已享");
          localTextView2.setText(((Info) paramClassifyPromotionInfo.getAlreadyPromotionList().get(0)).getName());
        } else if ((paramClassifyPromotionInfo.getCanPromotionList() != null) && (paramClassifyPromotionInfo.getCanPromotionList().size() > 0)) {
          localTextView1.setText("可享");
          localTextView2.setText(((Info) paramClassifyPromotionInfo.getCanPromotionList().get(0)).getName());
        } else if ((paramClassifyPromotionInfo.getLimitGiftOptionList() != null) && (paramClassifyPromotionInfo.getLimitGiftOptionList().size() > 0)) {
          localTextView1.setText("限时赠送");
          localTextView2.setText(((Info) paramClassifyPromotionInfo.getLimitGiftOptionList().get(0)).getName());
        }
        // A null list counts as 0. The listener captures these sizes at bind time but reads the
        // lists from the same info object on each tap.
        final int k = (paramClassifyPromotionInfo.getAlreadyPromotionList() != null) && (paramClassifyPromotionInfo.getAlreadyPromotionList().size() > 0) ? paramClassifyPromotionInfo.getAlreadyPromotionList().size() : 0;
        final int i = (paramClassifyPromotionInfo.getCanPromotionList() != null) && (paramClassifyPromotionInfo.getCanPromotionList().size() > 0) ? paramClassifyPromotionInfo.getCanPromotionList().size() : 0;
        final int j = (paramClassifyPromotionInfo.getLimitGiftOptionList() != null) && (paramClassifyPromotionInfo.getLimitGiftOptionList().size() > 0) ? paramClassifyPromotionInfo.getLimitGiftOptionList().size() : 0;
        final int m = k + i + j;
        // The badge appears only for more than one item in total. For example, 1 already-held plus
        // 2 available shows "共3个". A single item shows no badge.
        if (m > 1) {
          localTextView3.setVisibility(View.VISIBLE);
          localTextView3.setText("共" + m + "个");
        } else {
          localTextView3.setVisibility(View.GONE);
        }
        View.OnClickListener localOnClickListener = new View.OnClickListener() {
          public void onClick(View paramAnonymousView) {
            if (m > 0) {
              // Argument order is available count, then already-held, then gift, matching the
              // popup's can/already/gift sections.
              PromotionDelegate.this.showPromotionPopup(i, k, j, paramClassifyPromotionInfo.getCanPromotionList(), paramClassifyPromotionInfo.getAlreadyPromotionList(), paramClassifyPromotionInfo.getLimitGiftOptionList());
              if (PromotionDelegate.this.callback != null) {
                PromotionDelegate.this.callback.onPromotionClick();
              }
            }
          }
        };
        this.rootView.findViewById(R.id.tv_detail_promotion_layout).setOnClickListener(localOnClickListener);
        // Only the price_calendar caller tints the background; other callers keep the layout's or
        // an earlier bind's background.
        if (TextUtils.equals(paramString, "price_calendar")) {
          this.promotionLayout.setBackgroundColor(Color.parseColor("#FDF4F3"));
        }
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    }
  }

  /**
   * True for null info or when all three lists are null or empty; one non-empty list is enough to
   * show the row.
   */
  private boolean isPromotionEmpty(ClassifyPromotionInfo paramClassifyPromotionInfo) {
    boolean p = ((paramClassifyPromotionInfo == null) || (((paramClassifyPromotionInfo.getAlreadyPromotionList() == null) || (paramClassifyPromotionInfo.getAlreadyPromotionList().size() == 0)) && ((paramClassifyPromotionInfo.getCanPromotionList() == null) || (paramClassifyPromotionInfo.getCanPromotionList().size() == 0)) && ((paramClassifyPromotionInfo.getLimitGiftOptionList() == null) || (paramClassifyPromotionInfo.getLimitGiftOptionList().size() == 0))));
    return p;
  }

  public void setCallback(PromotionCallback paramPromotionCallback) {
    this.callback = paramPromotionCallback;
  }

  /**
   * paramInt1, paramInt2 and paramInt3 count the available, already-held and gift lists. A section
   * with count 0 is hidden. Nothing happens while a popup is already up.
   */
  private void showPromotionPopup(int paramInt1, int paramInt2, int paramInt3, List<Info> paramList1, List<Info> paramList2, List<Info> paramList3) {
    if (((paramInt1 > 0) || (paramInt2 > 0) || (paramInt3 > 0)) && !this.popupShowing) {
      this.popupShowing = true;
      View localView = LayoutInflater.from(this.context).inflate(R.layout.popup_info_sub_list, null);
      View localView1 = localView.findViewById(R.id.ll_can_promotion);
      View localView2 = localView.findViewById(R.id.ll_already_promotion);
      View localView3 = localView.findViewById(R.id.ll_limit_gift);
      RecyclerView localRecyclerView1 = (RecyclerView) localView.findViewById(R.id.rv_can_promotion);
      localRecyclerView1.setNestedScrollingEnabled(false);
      localRecyclerView1.setFocusable(false);
      RecyclerView localRecyclerView2 = (RecyclerView) localView.findViewById(R.id.rv_already_promotion);
      localRecyclerView2.setNestedScrollingEnabled(false);
      localRecyclerView2.setFocusable(false);
      RecyclerView localRecyclerView3 = (RecyclerView) localView.findViewById(R.id.rv_limit_gift_list);
      localRecyclerView3.setNestedScrollingEnabled(false);
      localRecyclerView3.setFocusable(false);
      // Every adapter receives the inverse of the guarantee-link predicate for the presenter.
      boolean bool = !VacationDetailPredicates.isGuaranteeLinkEnabled(this.infoListener);
      if (paramInt1 <= 0) {
        localView1.setVisibility(View.GONE);
      } else {
        InfoAdapter localInfoAdapter = new InfoAdapter(this.context, bool, true);
        localInfoAdapter.setItems(paramList1);
        localRecyclerView1.setLayoutManager(new LinearLayoutManager(this.context));
        localRecyclerView1.setAdapter(localInfoAdapter);
        localRecyclerView1.setHasFixedSize(true);
        localRecyclerView1.setNestedScrollingEnabled(false);
      }
      if (paramInt2 <= 0) {
        localView2.setVisibility(View.GONE);
      } else {
        InfoAdapter localInfoAdapter = new InfoAdapter(this.context, bool, true);
        localInfoAdapter.setItems(paramList2);
        localRecyclerView2.setLayoutManager(new LinearLayoutManager(this.context));
        localRecyclerView2.setAdapter(localInfoAdapter);
        localRecyclerView2.setHasFixedSize(true);
        localRecyclerView2.setNestedScrollingEnabled(false);
      }
      if (paramInt3 <= 0) {
        localView3.setVisibility(View.GONE);
      } else {
        InfoAdapter localInfoAdapter = new InfoAdapter(this.context, bool, true);
        localInfoAdapter.setItems(paramList3);
        localRecyclerView3.setLayoutManager(new LinearLayoutManager(this.context));
        localRecyclerView3.setAdapter(localInfoAdapter);
        localRecyclerView3.setHasFixedSize(true);
        localRecyclerView3.setNestedScrollingEnabled(false);
      }
      final CustomPopupWindow localCustomPopupWindow = new CustomPopupWindow(this.activity, localView);
      localCustomPopupWindow.setTitle("优惠");
      // Dismissal clears the flag so the next tap can open a popup, and restores full background
      // alpha.
      localCustomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        public void onDismiss() {
          PromotionDelegate.this.popupShowing = false;
          localCustomPopupWindow.setBackgroundAlpha(1.0F);
        }
      });
      try {
        localCustomPopupWindow.setAnimationStyle(R.style.PopupBottomInAnim);
        // 80 is Gravity.BOTTOM, so the popup slides in at the bottom of the window holding
        // rootView.
        localCustomPopupWindow.showAtLocation(this.rootView, 80, 0, 0);
      } catch (Exception localException) {
        localException.printStackTrace();
        this.popupShowing = false;
      }
    }
  }

  public static abstract interface PromotionCallback {
    public abstract void onPromotionClick();
  }
}
