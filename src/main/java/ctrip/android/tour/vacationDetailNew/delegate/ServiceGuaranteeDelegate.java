/*
 * Binds the service area of a vacation detail screen from a ProductInfoV5, and opens bottom popups
 * that explain the services. bindServices hides the guarantee row when the product or its basic
 * info is null. Otherwise bindSelectTag runs first. Only when it finds no "优选" special tag is the
 * row filled, with either a fixed set of three guarantee tags or the product's more-tag list,
 * depending on a predicate on detail. Both popups share the popupShowing flag, so at most one
 * popup opened by this delegate is up at a time. The flag is cleared on dismiss, or when showing
 * throws.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.tour.R;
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

public class ServiceGuaranteeDelegate extends DetailHolder {
  private View view;
  private Context context;
  private Activity activity;
  private Typeface typeface;
  private boolean popupShowing = false;

  public ServiceGuaranteeDelegate(View view, Context context, Activity activity, VacationDetailPresenter presenter) {
    super(presenter);
    this.view = view;
    this.context = context;
    this.activity = activity;
    this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");
  }

  public void bindServices(final ProductInfoV5 productInfo, boolean fromNetwork) {
    LinearLayout guaranteeLayout = (LinearLayout) this.view.findViewById(R.id.layout_detail_guarantee);
    if (productInfo == null) {
      guaranteeLayout.setVisibility(View.GONE);
    } else if (productInfo.getBasicInfoV5() == null) {
      guaranteeLayout.setVisibility(View.GONE);
    } else if (!bindSelectTag(guaranteeLayout, productInfo)) {
      // Exceptions during binding are printed and swallowed, leaving whatever was set before the
      // failure.
      try {
        ((TextView) this.view.findViewById(R.id.tv_detail_guarantee_icon)).setTypeface(this.typeface);
        TextView titleView = (TextView) this.view.findViewById(R.id.tv_detail_guarantee_title);
        titleView.setTypeface(this.typeface);
        LinearLayout tagsLayout = (LinearLayout) this.view.findViewById(R.id.layout_detail_guarantee_tags);
        TextView moreIconView = (TextView) this.view.findViewById(R.id.tv_detail_guarantee_more_icon);
        // Clearing first keeps a repeated bind from appending a second copy of the tag items.
        tagsLayout.removeAllViews();
        // The guarantee branch keeps the title text from the layout and shows the more icon; the
        // more-tag branch restyles the title and hides that icon.
        if (VacationDetailPredicates.isGuaranteeTagsEnabled(this.detail)) {
          bindGuaranteeTags(guaranteeLayout, productInfo, tagsLayout);
          titleView.setVisibility(View.VISIBLE);
          moreIconView.setVisibility(View.VISIBLE);
        } else {
          bindMoreTags(guaranteeLayout, productInfo, tagsLayout);
          titleView.setText("服务");
          titleView.setTextSize(13.0F);
          titleView.setTextColor(Color.parseColor("#999999"));
          moreIconView.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // Replaces the guarantee row with the "优选" badge when such a special tag is present.
  private boolean bindSelectTag(LinearLayout guaranteeLayout, ProductInfoV5 productInfo) {
    TagGroupInfo tagGroupInfo = productInfo.getTagGroupInfo();
    if (tagGroupInfo != null) {
      List<TagBean> specialTags = tagGroupInfo.getSpecialTagList();
      if ((specialTags != null) && (specialTags.size() > 0)) {
        // Stops at the first non-null tag named "优选", skipping null entries. For [null, X, 优选] the
        // loop reads three entries and shows the badge; if no tag matches, the iterator runs out
        // and false is returned with the views unchanged.
        Iterator<TagBean> iterator = specialTags.iterator();
        TagBean tag;
        do {
          if (!iterator.hasNext()) {
            return false;
          }
          tag = iterator.next();
        } while ((tag == null) || (!"优选".equals(tag.getTagName())));
        guaranteeLayout.setVisibility(View.GONE);
        View selectLayout = this.view.findViewById(R.id.ll_detail_guarantee_select);
        selectLayout.setVisibility(View.VISIBLE);
        // The badge carries a tracking key built from "info-select" and detail.
        selectLayout.setTag(R.id.view_track_info, VacationTrackingUtils.buildEventKey("info-select", this.detail));
        View.OnClickListener clickListener = new View.OnClickListener() {
          public void onClick(View v) {
            ServiceGuaranteeDelegate.this.showFeaturePopup();
          }
        };
        selectLayout.setOnClickListener(clickListener);
        return true;
      }
    }
    return false;
  }

  private void bindMoreTags(LinearLayout guaranteeLayout, final ProductInfoV5 productInfo, LinearLayout tagsLayout) {
    // A null tag group, null list or empty list hides the row; otherwise one inflated item per tag
    // is added, in list order.
    if ((productInfo.getTagGroupInfo() != null) && (productInfo.getTagGroupInfo().getMoreTagList() != null) && (productInfo.getTagGroupInfo().getMoreTagList().size() > 0)) {
      guaranteeLayout.setVisibility(View.VISIBLE);
      showParentLayout(guaranteeLayout);
      LayoutInflater inflater = LayoutInflater.from(this.context);
      for (int i = 0; i < productInfo.getTagGroupInfo().getMoreTagList().size(); i++) {
        View itemView = inflater.inflate(R.layout.view_service_detail_more_item, null);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_service_detail_more_title);
        TextView iconView = (TextView) itemView.findViewById(R.id.tv_service_detail_more_icon);
        iconView.setTypeface(this.typeface);
        titleView.setText(productInfo.getTagGroupInfo().getMoreTagList().get(i).getTagName());
        tagsLayout.addView(itemView);
      }
      View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
          if (productInfo.getTagGroupInfo() != null) {
            // Descriptions are rebuilt from the current more-tag list at each tap, then the popup
            // opens and "info-guarantee" is logged. A tap while a popup is up still logs.
            ServiceGuaranteeDelegate.this.showServicePopup(ServiceGuaranteeDelegate.this.toDescriptions(productInfo.getTagGroupInfo().getMoreTagList()));
            VacationTrackingUtils.logCode(ServiceGuaranteeDelegate.this.detail, "info-guarantee");
          }
        }
      };
      guaranteeLayout.setOnClickListener(clickListener);
    } else {
      guaranteeLayout.setVisibility(View.GONE);
    }
  }

  private void bindGuaranteeTags(LinearLayout guaranteeLayout, ProductInfoV5 productInfo, LinearLayout tagsLayout) {
    guaranteeLayout.setVisibility(View.VISIBLE);
    showParentLayout(guaranteeLayout);
    LayoutInflater inflater = LayoutInflater.from(this.context);
    // This writes back into the model. A product flagged by getIsHkMcTw is marked not internal, so
    // both this method and any later reader of getIsInternal see it as non-internal and it gets
    // the second tag set.
    if (productInfo.getBasicInfoV5().getIsHkMcTw()) {
      productInfo.getBasicInfoV5().setIsInternal(false);
    }
    // Internal products get the first three names and others the second; both sets have three
    // entries, so the loop always adds three items.
    String[] tagNames = productInfo.getBasicInfoV5().getIsInternal() ? new String[]{"买贵退差价", "满位升级", "24小时客服"} : new String[]{"拒签全退", "买贵退差价", "满位升级"};
    for (int i = 0; i < tagNames.length; i++) {
      View itemView = inflater.inflate(R.layout.view_service_detail_more_item, null);
      TextView iconView = (TextView) itemView.findViewById(R.id.tv_service_detail_more_icon);
      iconView.setTypeface(this.typeface);
      TextView titleView = (TextView) itemView.findViewById(R.id.tv_service_detail_more_title);
      titleView.setText(tagNames[i]);
      tagsLayout.addView(itemView);
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
      public void onClick(View v) {
        // Taps do nothing unless the guarantee link predicate holds for detail; when it holds, a
        // fixed web page opens and "info-ease" is logged.
        if (VacationDetailPredicates.isGuaranteeLinkEnabled(ServiceGuaranteeDelegate.this.detail)) {
          CtripH5Manager.openUrl(ServiceGuaranteeDelegate.this.context, "https://pages.travel.example/groupTravelUED/app/201606/service_guarantee/service_guarantee.html", null);
          VacationTrackingUtils.logCode(ServiceGuaranteeDelegate.this.detail, "info-ease");
        }
      }
    };
    guaranteeLayout.setOnClickListener(clickListener);
  }

  /**
   * A visible child inside a hidden parent still stays off screen, so the parent is shown as well;
   * a null parent is skipped.
   */
  private void showParentLayout(LinearLayout layout) {
    ViewGroup parent = (ViewGroup) layout.getParent();
    if ((parent != null) && (parent.getVisibility() != View.VISIBLE)) {
      parent.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Maps each tag to a Description with a fixed icon color and glyph, taking the name and content
   * from the tag. A null list gives null, which makes showServicePopup return without opening; an
   * empty list gives an empty popup.
   */
  private List<Description> toDescriptions(List<TagBean> tags) {
    List<Description> descriptions = null;
    if ((tags != null) && (tags.size() >= 0)) {
      descriptions = new ArrayList<>();
      for (TagBean tag : tags) {
        Description description = new Description();
        description.setIconColor(Color.parseColor("#0DBA0D"));
        description.setIconText("\uE16A");
        description.setName(tag.getTagName());
        description.setContent(tag.getDescription());
        descriptions.add(description);
      }
    }
    return descriptions;
  }

  private void showServicePopup(List<Description> descriptions) {
    if ((descriptions == null) || (this.popupShowing)) {
      return;
    }
    this.popupShowing = true;
    View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_service, null);
    RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_service);
    recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    DescriptionAdapter2 adapter = new DescriptionAdapter2(this.context);
    adapter.setItems(descriptions);
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    final CustomPopupWindow popupWindow = new CustomPopupWindow(this.activity, contentView);
    // Dismiss clears the shared flag and sets the background alpha back to 1.0.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        ServiceGuaranteeDelegate.this.popupShowing = false;
        popupWindow.setBackgroundAlpha(1.0F);
      }
    });
    popupWindow.setTitle("服务说明");
    try {
      // Anchors the popup at the bottom of the window.
      popupWindow.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
    } catch (Exception e) {
      e.printStackTrace();
      // onDismiss does not run when showing fails, so the flag is cleared here to let later taps
      // open a popup.
      this.popupShowing = false;
    }
  }

  private void showFeaturePopup() {
    if (this.popupShowing) {
      return;
    }
    this.popupShowing = true;
    // Names and values are paired by index from two string arrays, and each entry takes the icon
    // resource at the same index from the five-entry array.
    ArrayList descriptions = new ArrayList(5);
    String[] featureNames = this.context.getResources().getStringArray(R.array.select_feature_names);
    String[] featureValues = this.context.getResources().getStringArray(R.array.select_feature_values);
    int[] iconDrawables = {R.drawable.select_icon_color_1, R.drawable.select_icon_color_2, R.drawable.select_icon_color_3, R.drawable.select_icon_color_4, R.drawable.select_icon_color_5};
    for (int i = 0; i < featureNames.length; i++) {
      Description description = new Description();
      description.setIconColor(iconDrawables[i]);
      description.setName(featureNames[i]);
      description.setContent(featureValues[i]);
      descriptions.add(description);
    }
    View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_feature_v2, null);
    final ContentPopupWindow popupWindow = new ContentPopupWindow(this.activity, contentView);
    // The close button only dismisses the popup; the dismiss listener set below then clears the
    // flag and sets the window alpha back to 1.0.
    contentView.findViewById(R.id.title_return_close).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
    RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_service);
    recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    DescriptionAdapter adapter = new DescriptionAdapter(this.context);
    adapter.setItems(descriptions);
    recyclerView.setAdapter(adapter);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        ServiceGuaranteeDelegate.this.popupShowing = false;
        popupWindow.setWindowAlpha(1.0F);
      }
    });
    try {
      popupWindow.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
    } catch (Exception e) {
      e.printStackTrace();
      this.popupShowing = false;
    }
  }
}
