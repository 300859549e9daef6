package ctrip.android.tour.vacationDetailNew.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.util.widget.CustomPopupWindow;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV4.TagBean;
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetailNew.adapter.Description;
import ctrip.android.tour.vacationDetailNew.adapter.DescriptionAdapter;
import ctrip.android.tour.vacationDetailNew.adapter.DescriptionAdapter2;
import ctrip.android.tour.vacationDetailNew.component.ContentPopupWindow;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Binds the service row in one of three forms. A special tag named 优选 gives the badge. When the
 * guarantee-tag predicate holds, fixed guarantee tags are shown; otherwise the product's more-tag
 * list is shown. One popupShowing flag covers every popup, so only one is open at a time.
 */
public class ServiceGuaranteeDelegate extends DetailHolder {
  private View view;
  private Context context;
  private Activity activity;
  private Typeface typeface;
  private boolean popupShowing = false;

  public ServiceGuaranteeDelegate(View paramView, Context paramContext, Activity paramActivity, VacationDetailPresenter paramVacationDetailPresenter) {
    super(paramVacationDetailPresenter);
    this.view = paramView;
    this.context = paramContext;
    this.activity = paramActivity;
    // The icon font is loaded from assets once per delegate; every icon TextView bound below
    // relies on it.
    this.typeface = Typeface.createFromAsset(paramContext.getAssets(), "fonts/ct_font_tour.ttf");
  }

  public void bindServices(final ProductInfoV5 paramProductInfoV5, boolean paramBoolean) {
    LinearLayout localLinearLayout = (LinearLayout) this.view.findViewById(R.id.layout_detail_guarantee);
    // Null product or null basic info hides the row.
    if (paramProductInfoV5 == null) {
      localLinearLayout.setVisibility(View.GONE);
    } else if (paramProductInfoV5.getBasicInfoV5() == null) {
      localLinearLayout.setVisibility(View.GONE);
    } else if (!bindSelectTag(localLinearLayout, paramProductInfoV5)) {
      try {
        ((TextView) this.view.findViewById(R.id.tv_detail_guarantee_icon)).setTypeface(this.typeface);
        TextView localTextView = (TextView) this.view.findViewById(R.id.tv_detail_guarantee_title);
        localTextView.setTypeface(this.typeface);
        LinearLayout localLinearLayout1 = (LinearLayout) this.view.findViewById(R.id.layout_detail_guarantee_tags);
        TextView localTextView1 = (TextView) this.view.findViewById(R.id.tv_detail_guarantee_more_icon);
        // Tag views are appended on each bind, so old ones are cleared first; otherwise a rebind
        // would duplicate them.
        localLinearLayout1.removeAllViews();
        if (VacationDetailPredicates.isGuaranteeTagsEnabled(this.detail)) {
          bindGuaranteeTags(localLinearLayout, paramProductInfoV5, localLinearLayout1);
          localTextView.setVisibility(View.VISIBLE);
          localTextView1.setVisibility(View.VISIBLE);
        } else {
          // Without guarantee tags, the title becomes a plain grey 服务 label and the more icon is
          // hidden.
          bindMoreTags(localLinearLayout, paramProductInfoV5, localLinearLayout1);
          localTextView.setText("服务");
          localTextView.setTextSize(13.0F);
          localTextView.setTextColor(Color.parseColor("#999999"));
          localTextView1.setVisibility(View.GONE);
        }
      } catch (Exception localException2) {
        localException2.printStackTrace();
      }
    }
  }

  // Replaces the guarantee row with the "优选" badge when such a special tag is present.
  private boolean bindSelectTag(LinearLayout paramLinearLayout, ProductInfoV5 paramProductInfoV5) {
    TagGroupInfo localTagGroupInfo = paramProductInfoV5.getTagGroupInfo();
    if (localTagGroupInfo != null) {
      List<TagBean> localList = localTagGroupInfo.getSpecialTagList();
      if ((localList != null) && (localList.size() > 0)) {
        Iterator<TagBean> localIterator = localList.iterator();
        TagBean localTagBean;
        // Scans for the first non-null tag named 优选. If the tags run out, this returns false and
        // the normal row binding runs.
        do {
          if (!localIterator.hasNext()) {
            return false;
          }
          localTagBean = localIterator.next();
        } while ((localTagBean == null) || (!"优选".equals(localTagBean.getTagName())));
        // The badge replaces the guarantee row rather than sitting beside it.
        paramLinearLayout.setVisibility(View.GONE);
        View localView2 = this.view.findViewById(R.id.ll_detail_guarantee_select);
        localView2.setVisibility(View.VISIBLE);
        localView2.setTag(R.id.view_track_info, VacationTrackingUtils.buildEventKey("info-select", this.detail));
        View.OnClickListener localOnClickListener = new View.OnClickListener() {
          public void onClick(View paramAnonymousView) {
            ServiceGuaranteeDelegate.this.showFeaturePopup();
          }
        };
        localView2.setOnClickListener(localOnClickListener);
        return true;
      }
    }
    return false;
  }

  /**
   * A missing tag group or empty more-tag list hides the row. On tap the tag group is read again,
   * and nothing happens if it is null by then.
   */
  private void bindMoreTags(LinearLayout paramLinearLayout, final ProductInfoV5 paramProductInfoV5, LinearLayout paramLinearLayout1) {
    if ((paramProductInfoV5.getTagGroupInfo() != null) && (paramProductInfoV5.getTagGroupInfo().getMoreTagList() != null) && (paramProductInfoV5.getTagGroupInfo().getMoreTagList().size() > 0)) {
      paramLinearLayout.setVisibility(View.VISIBLE);
      showParentLayout(paramLinearLayout);
      LayoutInflater localLayoutInflater = LayoutInflater.from(this.context);
      for (int i = 0; i < paramProductInfoV5.getTagGroupInfo().getMoreTagList().size(); i++) {
        View localView = localLayoutInflater.inflate(R.layout.view_service_detail_more_item, null);
        TextView localTextView1 = (TextView) localView.findViewById(R.id.tv_service_detail_more_title);
        TextView localTextView2 = (TextView) localView.findViewById(R.id.tv_service_detail_more_icon);
        localTextView2.setTypeface(this.typeface);
        localTextView1.setText(((TagBean) paramProductInfoV5.getTagGroupInfo().getMoreTagList().get(i)).getTagName());
        paramLinearLayout1.addView(localView);
      }
      View.OnClickListener localOnClickListener = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
          if (paramProductInfoV5.getTagGroupInfo() != null) {
            ServiceGuaranteeDelegate.this.showServicePopup(ServiceGuaranteeDelegate.this.toDescriptions(paramProductInfoV5.getTagGroupInfo().getMoreTagList()));
            VacationTrackingUtils.logCode(ServiceGuaranteeDelegate.this.detail, "info-guarantee");
          }
        }
      };
      paramLinearLayout.setOnClickListener(localOnClickListener);
    } else {
      paramLinearLayout.setVisibility(View.GONE);
    }
  }

  private void bindGuaranteeTags(LinearLayout paramLinearLayout, ProductInfoV5 paramProductInfoV5, LinearLayout paramLinearLayout1) {
    paramLinearLayout.setVisibility(View.VISIBLE);
    showParentLayout(paramLinearLayout);
    LayoutInflater localLayoutInflater = LayoutInflater.from(this.context);
    // When getIsHkMcTw is true, the shared model is set to non-internal, so later readers of
    // getIsInternal also see false.
    if (paramProductInfoV5.getBasicInfoV5().getIsHkMcTw()) {
      paramProductInfoV5.getBasicInfoV5().setIsInternal(false);
    }
    // Internal products get the first three-tag set; all others get the set led by 拒签全退.
    String[] arrayOfString = paramProductInfoV5.getBasicInfoV5().getIsInternal() ? new String[]{"买贵退差价", "满位升级", "24小时客服"} : new String[]{"拒签全退", "买贵退差价", "满位升级"};
    for (int i = 0; i < arrayOfString.length; i++) {
      View localView = localLayoutInflater.inflate(R.layout.view_service_detail_more_item, null);
      TextView localTextView1 = (TextView) localView.findViewById(R.id.tv_service_detail_more_icon);
      localTextView1.setTypeface(this.typeface);
      TextView localTextView2 = (TextView) localView.findViewById(R.id.tv_service_detail_more_title);
      localTextView2.setText(arrayOfString[i]);
      paramLinearLayout1.addView(localView);
    }
    View.OnClickListener localOnClickListener = new View.OnClickListener() {
      public void onClick(View paramAnonymousView) {
        // The row is always clickable, but the page opens only while the guarantee-link predicate
        // holds.
        if (VacationDetailPredicates.isGuaranteeLinkEnabled(ServiceGuaranteeDelegate.this.detail)) {
          CtripH5Manager.openUrl(ServiceGuaranteeDelegate.this.context, "https://pages.travel.example/groupTravelUED/app/201606/service_guarantee/service_guarantee.html", null);
          VacationTrackingUtils.logCode(ServiceGuaranteeDelegate.this.detail, "info-ease");
        }
      }
    };
    paramLinearLayout.setOnClickListener(localOnClickListener);
  }

  /**
   * Making a row visible has no effect while its container is hidden, so the parent is shown as
   * well.
   */
  private void showParentLayout(LinearLayout paramLinearLayout) {
    ViewGroup localViewGroup = (ViewGroup) paramLinearLayout.getParent();
    if ((localViewGroup != null) && (localViewGroup.getVisibility() != View.VISIBLE)) {
      localViewGroup.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A null list yields null, and showServicePopup then shows nothing. An empty list yields an
   * empty result, because size() >= 0 always holds, and that shows an empty popup.
   */
  private List<Description> toDescriptions(List<TagBean> paramList) {
    List<Description> localArrayList = null;
    if ((paramList != null) && (paramList.size() >= 0)) {
      localArrayList = new ArrayList<>();
      for (TagBean localTagBean : paramList) {
        Description localDescription = new Description();
        // Every entry gets the same green icon glyph; only name and content come from the tag.
        localDescription.setIconColor(Color.parseColor("#0DBA0D"));
        localDescription.setIconText("\uE16A");
        localDescription.setName(localTagBean.getTagName());
        localDescription.setContent(localTagBean.getDescription());
        localArrayList.add(localDescription);
      }
    }
    return localArrayList;
  }

  private void showServicePopup(List<Description> paramList) {
    // A null list, or a popup already open, returns without showing anything.
    if ((paramList == null) || (this.popupShowing)) {
      return;
    }
    this.popupShowing = true;
    View localView1 = LayoutInflater.from(this.context).inflate(R.layout.popup_service, null);
    RecyclerView localRecyclerView = (RecyclerView) localView1.findViewById(R.id.rv_service);
    localRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    DescriptionAdapter2 localDescriptionAdapter2 = new DescriptionAdapter2(this.context);
    localDescriptionAdapter2.setItems(paramList);
    localRecyclerView.setAdapter(localDescriptionAdapter2);
    localRecyclerView.setHasFixedSize(true);
    localRecyclerView.setNestedScrollingEnabled(false);
    final CustomPopupWindow localCustomPopupWindow = new CustomPopupWindow(this.activity, localView1);
    // Dismissal clears the flag and restores background alpha so the page is not left dimmed.
    localCustomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        ServiceGuaranteeDelegate.this.popupShowing = false;
        localCustomPopupWindow.setBackgroundAlpha(1.0F);
      }
    });
    localCustomPopupWindow.setTitle("服务说明");
    try {
      // 80 is Gravity.BOTTOM, anchoring the popup at the bottom of the window.
      localCustomPopupWindow.showAtLocation(this.view, 80, 0, 0);
    } catch (Exception localException) {
      localException.printStackTrace();
      this.popupShowing = false;
    }
  }

  private void showFeaturePopup() {
    if (this.popupShowing) {
      return;
    }
    this.popupShowing = true;
    // Names, values and the five drawables are matched by index. Both string arrays need the same
    // length and at most five entries, or the loop throws ArrayIndexOutOfBoundsException.
    ArrayList localArrayList = new ArrayList(5);
    String[] arrayOfString1 = this.context.getResources().getStringArray(R.array.select_feature_names);
    String[] arrayOfString2 = this.context.getResources().getStringArray(R.array.select_feature_values);
    int[] arrayOfInt = {R.drawable.select_icon_color_1, R.drawable.select_icon_color_2, R.drawable.select_icon_color_3, R.drawable.select_icon_color_4, R.drawable.select_icon_color_5};
    for (int i = 0; i < arrayOfString1.length; i++) {
      Description localDescription = new Description();
      // Here setIconColor receives a drawable resource id, not a parsed colour as in
      // toDescriptions.
      localDescription.setIconColor(arrayOfInt[i]);
      localDescription.setName(arrayOfString1[i]);
      localDescription.setContent(arrayOfString2[i]);
      localArrayList.add(localDescription);
    }
    View localView1 = LayoutInflater.from(this.context).inflate(R.layout.popup_feature_v2, null);
    // The close icon dismisses the popup, which runs the dismiss listener set below and clears
    // popupShowing.
    final ContentPopupWindow localContentPopupWindow = new ContentPopupWindow(this.activity, localView1);
    ((CTTourIconFont) localView1.findViewById(R.id.title_return_close)).setOnClickListener(new View.OnClickListener() {
      public void onClick(View paramAnonymousView) {
        localContentPopupWindow.dismiss();
      }
    });
    RecyclerView localRecyclerView = (RecyclerView) localView1.findViewById(R.id.rv_service);
    localRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    DescriptionAdapter localDescriptionAdapter = new DescriptionAdapter(this.context);
    localDescriptionAdapter.setItems(localArrayList);
    localRecyclerView.setAdapter(localDescriptionAdapter);
    // Dismissal clears the flag and resets window alpha to fully opaque.
    localContentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        ServiceGuaranteeDelegate.this.popupShowing = false;
        localContentPopupWindow.setWindowAlpha(1.0F);
      }
    });
    try {
      localContentPopupWindow.showAtLocation(this.view, 80, 0, 0);
    } catch (Exception localException) {
      localException.printStackTrace();
      this.popupShowing = false;
    }
  }
}
