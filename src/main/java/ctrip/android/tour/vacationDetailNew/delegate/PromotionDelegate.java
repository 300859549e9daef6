/*
 * Fills the promotion row of a vacation detail screen from a ClassifyPromotionInfo, and opens a
 * bottom popup listing the promotions when the row is tapped. bindPromotion must run first. It
 * looks up promotionLayout under rootView, sets the header text and the count, and installs the
 * click listener. That listener calls showPromotionPopup with the list sizes captured at bind
 * time. The popupShowing flag is set when a popup opens and cleared on dismiss or on a failed
 * show, so taps while a popup is up open nothing new. After each tap on a row with promotions, the
 * optional PromotionCallback is told through onPromotionClick.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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

public class PromotionDelegate {
  private Context context;
  private Typeface typeface;
  private TourBaseActivity activity;
  private boolean popupShowing = false;
  /**
   * Optional; while it is null, taps open the popup without notifying anyone.
   */
  private PromotionCallback callback;
  private View rootView;
  private LinearLayout promotionLayout;
  private VacationDetailPresenter presenter;

  public PromotionDelegate(TourBaseActivity activity, Context context, View rootView, Typeface typeface, VacationDetailPresenter presenter) {
    this.activity = activity;
    this.context = context;
    this.rootView = rootView;
    this.typeface = typeface;
    this.presenter = presenter;
  }

  /**
   * The row is hidden when isPromotionEmpty holds; otherwise the row and its parent are shown, the
   * header and count are set, and the tap is wired. Any exception inside the visible branch is
   * printed and swallowed, so the row can stay visible with only part of its content set.
   */
  public void bindPromotion(final ClassifyPromotionInfo promotionInfo, boolean fromNetwork, String source) {
    this.promotionLayout = ((LinearLayout) this.rootView.findViewById(R.id.tv_detail_promotion_layout));
    TextView titleView = (TextView) this.rootView.findViewById(R.id.tv_promotion_top_title);
    TextView subTitleView = (TextView) this.rootView.findViewById(R.id.tv_promotion_top_subTitle);
    TextView moreInfoView = (TextView) this.rootView.findViewById(R.id.tv_has_more_info);
    if (isPromotionEmpty(promotionInfo)) {
      this.promotionLayout.setVisibility(View.GONE);
    } else {
      try {
        this.promotionLayout.setVisibility(View.VISIBLE);
        // A visible row inside a hidden parent would still not be drawn, so the parent is made
        // visible too; a null parent is skipped.
        ViewGroup parent = (ViewGroup) this.promotionLayout.getParent();
        if ((parent != null) && (parent.getVisibility() != View.VISIBLE)) {
          parent.setVisibility(View.VISIBLE);
        }
        ((TextView) this.rootView.findViewById(R.id.tv_promotion_tip)).setTypeface(this.typeface);
        // The header shows only the first entry of the first non-empty list, checked in the order
        // already-held, available, gift. For example, an empty already list and a can list of [A,
        // B] give "可享" with A's name.
        if ((promotionInfo.getAlreadyPromotionList() != null) && (promotionInfo.getAlreadyPromotionList().size() > 0)) {
          titleView.setText("已享");
          subTitleView.setText(promotionInfo.getAlreadyPromotionList().get(0).getName());
        } else if ((promotionInfo.getCanPromotionList() != null) && (promotionInfo.getCanPromotionList().size() > 0)) {
          titleView.setText("可享");
          subTitleView.setText(promotionInfo.getCanPromotionList().get(0).getName());
        } else if ((promotionInfo.getLimitGiftOptionList() != null) && (promotionInfo.getLimitGiftOptionList().size() > 0)) {
          titleView.setText("限时赠送");
          subTitleView.setText(promotionInfo.getLimitGiftOptionList().get(0).getName());
        }
        // Null lists count as 0. For example, 1 already, 2 can and 0 gift entries give totalCount
        // 3, so "共3个" is shown; a total of exactly 1 hides the count view.
        final int alreadyCount = (promotionInfo.getAlreadyPromotionList() != null) && (promotionInfo.getAlreadyPromotionList().size() > 0) ? promotionInfo.getAlreadyPromotionList().size() : 0;
        final int canCount = (promotionInfo.getCanPromotionList() != null) && (promotionInfo.getCanPromotionList().size() > 0) ? promotionInfo.getCanPromotionList().size() : 0;
        final int giftCount = (promotionInfo.getLimitGiftOptionList() != null) && (promotionInfo.getLimitGiftOptionList().size() > 0) ? promotionInfo.getLimitGiftOptionList().size() : 0;
        final int totalCount = alreadyCount + canCount + giftCount;
        if (totalCount > 1) {
          moreInfoView.setVisibility(View.VISIBLE);
          moreInfoView.setText("共" + totalCount + "个");
        } else {
          moreInfoView.setVisibility(View.GONE);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
          public void onClick(View v) {
            if (totalCount > 0) {
              // The lists are read from promotionInfo at tap time, while the counts are the values
              // fixed at bind. The callback fires even when showPromotionPopup returns early
              // because a popup is already up.
              PromotionDelegate.this.showPromotionPopup(canCount, alreadyCount, giftCount, promotionInfo.getCanPromotionList(), promotionInfo.getAlreadyPromotionList(), promotionInfo.getLimitGiftOptionList());
              if (PromotionDelegate.this.callback != null) {
                PromotionDelegate.this.callback.onPromotionClick();
              }
            }
          }
        };
        this.rootView.findViewById(R.id.tv_detail_promotion_layout).setOnClickListener(clickListener);
        // Only the "price_calendar" source gets the tinted background; for other sources this
        // method does not touch the background, so it is never reset here.
        if (TextUtils.equals(source, "price_calendar")) {
          this.promotionLayout.setBackgroundColor(Color.parseColor("#FDF4F3"));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * True for a null info, or when all three lists are null or empty; a single entry in any list
   * makes the row visible.
   */
  private boolean isPromotionEmpty(ClassifyPromotionInfo promotionInfo) {
    return ((promotionInfo == null) || (((promotionInfo.getAlreadyPromotionList() == null) || (promotionInfo.getAlreadyPromotionList().size() == 0)) && ((promotionInfo.getCanPromotionList() == null) || (promotionInfo.getCanPromotionList().size() == 0)) && ((promotionInfo.getLimitGiftOptionList() == null) || (promotionInfo.getLimitGiftOptionList().size() == 0))));
  }

  public void setCallback(PromotionCallback callback) {
    this.callback = callback;
  }

  /**
   * The three counts are the sizes of the available, already-held and gift lists. A section
   * with count 0 is hidden. Nothing happens while a popup is already up.
   */
  private void showPromotionPopup(int canCount, int alreadyCount, int giftCount, List<Info> canList, List<Info> alreadyList, List<Info> giftList) {
    if (((canCount > 0) || (alreadyCount > 0) || (giftCount > 0)) && !this.popupShowing) {
      this.popupShowing = true;
      View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_info_sub_list, null);
      View canLayout = contentView.findViewById(R.id.ll_can_promotion);
      View alreadyLayout = contentView.findViewById(R.id.ll_already_promotion);
      View giftLayout = contentView.findViewById(R.id.ll_limit_gift);
      // Nested scrolling and focus are turned off for each list, so the lists neither take focus
      // nor run their own nested scroll inside the popup content.
      RecyclerView canRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_can_promotion);
      canRecyclerView.setNestedScrollingEnabled(false);
      canRecyclerView.setFocusable(false);
      RecyclerView alreadyRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_already_promotion);
      alreadyRecyclerView.setNestedScrollingEnabled(false);
      alreadyRecyclerView.setFocusable(false);
      RecyclerView giftRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_limit_gift_list);
      giftRecyclerView.setNestedScrollingEnabled(false);
      giftRecyclerView.setFocusable(false);
      // Tag display in every section is the inverse of the guarantee link predicate, evaluated
      // against the presenter.
      boolean showTag = !VacationDetailPredicates.isGuaranteeLinkEnabled(this.presenter);
      if (canCount <= 0) {
        canLayout.setVisibility(View.GONE);
      } else {
        // Each non-empty section gets its own InfoAdapter and LinearLayoutManager; all three
        // adapters are built with the same showTag value and true.
        InfoAdapter adapter = new InfoAdapter(this.context, showTag, true);
        adapter.setItems(canList);
        canRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        canRecyclerView.setAdapter(adapter);
        canRecyclerView.setHasFixedSize(true);
        canRecyclerView.setNestedScrollingEnabled(false);
      }
      if (alreadyCount <= 0) {
        alreadyLayout.setVisibility(View.GONE);
      } else {
        InfoAdapter adapter = new InfoAdapter(this.context, showTag, true);
        adapter.setItems(alreadyList);
        alreadyRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        alreadyRecyclerView.setAdapter(adapter);
        alreadyRecyclerView.setHasFixedSize(true);
        alreadyRecyclerView.setNestedScrollingEnabled(false);
      }
      if (giftCount <= 0) {
        giftLayout.setVisibility(View.GONE);
      } else {
        InfoAdapter adapter = new InfoAdapter(this.context, showTag, true);
        adapter.setItems(giftList);
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        giftRecyclerView.setAdapter(adapter);
        giftRecyclerView.setHasFixedSize(true);
        giftRecyclerView.setNestedScrollingEnabled(false);
      }
      final CustomPopupWindow popupWindow = new CustomPopupWindow(this.activity, contentView);
      popupWindow.setTitle("优惠");
      // Dismissing clears popupShowing so the next tap can open a new popup, and sets the
      // background alpha back to 1.0.
      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        public void onDismiss() {
          PromotionDelegate.this.popupShowing = false;
          popupWindow.setBackgroundAlpha(1.0F);
        }
      });
      try {
        popupWindow.setAnimationStyle(R.style.PopupBottomInAnim);
        // The popup slides in at the bottom of the window holding rootView.
        popupWindow.showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0);
      } catch (Exception e) {
        e.printStackTrace();
        // A failed show never reaches onDismiss, so the flag is cleared here; otherwise every
        // later tap would be ignored.
        this.popupShowing = false;
      }
    }
  }

  /**
   * Implemented by the owner to react to a promotion tap, and registered through setCallback.
   */
  public interface PromotionCallback {
    void onPromotionClick();
  }
}
