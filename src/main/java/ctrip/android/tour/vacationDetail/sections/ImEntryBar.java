/*
 * Controls two footer entries on the detail screen. refresh shows a module entry that opens the
 * brand-shop page in H5 when VacationDetailHelper.shouldShowFooterStore allows it. bind labels the
 * customer-service entry as phone consult or contact service, sets its visibility from the
 * IMEntryInfo, and then may open group-chat IM automatically. The enableAutoJump flag limits that
 * automatic launch to once per ImEntryBar instance, however often bind runs.
 */
package ctrip.android.tour.vacationDetail.sections;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetailNew.lifecycle.VacationDetailHelper;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

public class ImEntryBar extends DetailHolder {
    private View parentView;
    private Context context;
    private Typeface typeface;
    private TourBaseActivity activity;
    /**
     * Cleared by the first automatic IM launch and never set back, so later binds cannot launch
     * again.
     */
    private boolean enableAutoJump = true;//锁

    public ImEntryBar(View parentView, Context context, TourBaseActivity activity, VacationDetailPresenter detailPresenter) {
        super(detailPresenter);
        this.parentView = parentView;
        this.context = context;
        this.activity = activity;
        // The icon font is loaded once per instance and applied to the IM group icon on each bind.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");//图标字体
    }

    public void refresh() {
        // When the check is false, nothing changes, so an entry made visible earlier stays
        // visible.
        boolean needLogin = VacationDetailHelper.shouldShowFooterStore(detail, false);
        if (needLogin) {
            bindEntryClick();
        }
    }

    /**
     * 更新入口view点击事件
     */
    private void bindEntryClick() {
        RelativeLayout entryBar = (RelativeLayout) parentView.findViewById(R.id.package_tour_detail_module_entry);
        entryBar.setVisibility(View.VISIBLE);
        entryBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A product pattern id of 4 logs with the pgrp- prefix and any other id with grp-.
                // With no basic info, logging is skipped but the page still opens.
                if(VacationDetailUtils.getBasicInfo(detail) != null) {
                    if (VacationDetailUtils.getBasicInfo(detail).getProductPatternId() == 4) {
                        CtripActionLogUtil.logCode("pgrp-" + VacationTrackingUtils.getPageId(detail) + "-module-button");
                    } else {
                        CtripActionLogUtil.logCode("grp-" + VacationTrackingUtils.getPageId(detail) + "-module-button");
                    }
                }
                String url = VacationDetailHelper.getBrandShopUrl(detail);
                CtripH5Manager.openUrl(activity, url, null);
            }
        });
    }

    public void bind(IMEntryInfo imEntryInfo,boolean canAutoJump) {
        boolean showIMBar = false;
        RelativeLayout entryBar = (RelativeLayout) parentView.findViewById(R.id.package_tour_detail_im_entry);
        TextView imGroup = (TextView) parentView.findViewById(R.id.package_tour_detail_im_group);
        imGroup.setTypeface(typeface);

        // The label depends only on the phone-consult predicate, whether or not imEntryInfo is
        // present.
        if (VacationDetailPredicates.isPhoneConsultEnabled(detail)) {
            ((TextView) parentView.findViewById(R.id.package_tour_detail_im_entry_text)).setText("电话咨询");
        } else {
            ((TextView) parentView.findViewById(R.id.package_tour_detail_im_entry_text)).setText("联系客服");
        }

        if (imEntryInfo != null) {
            boolean isInquiry = imEntryInfo.getInquiry();
            boolean hasMobile = !TextUtils.isEmpty(imEntryInfo.getMobile());
            boolean hasAfterSaleTel = !TextUtils.isEmpty(imEntryInfo.getAfterSaleTel());
            // The entry needs inquiry on plus at least one number. For example, inquiry true with
            // an empty mobile and a set after-sale tel gives true.
            showIMBar = isInquiry && (hasMobile || hasAfterSaleTel) ? true : false;
            // In phone-consult mode only showIMBar decides visibility. Otherwise the IM switch
            // alone can also show the entry.
            if (VacationDetailPredicates.isPhoneConsultEnabled(detail)) {
                if (showIMBar) {
                    entryBar.setVisibility(View.VISIBLE);
                } else {
                    entryBar.setVisibility(View.GONE);
                }
            } else {
                if (showIMBar) {
                    entryBar.setVisibility(View.VISIBLE);
                } else {//IM开关关闭则不显示
                    if (imEntryInfo.getIMSwitch()) {
                        entryBar.setVisibility(View.VISIBLE);
                    } else {
                        entryBar.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Without entry info the customer-service entry is hidden.
            entryBar.setVisibility(View.GONE);
        }

        // Auto-launch is tried whatever the entry's visibility.
        autoOpenIM(imEntryInfo, canAutoJump);
    }

    /**
     * 满足条件时自动拉起IM，只拉起一次
     */
    private void autoOpenIM(IMEntryInfo imEntryInfo, boolean canAutoJump) {
        // All four conditions must hold. The flag is cleared before opening so a repeat bind
        // cannot launch a second chat.
        if (enableAutoJump && imEntryInfo != null && imEntryInfo.getIMSwitch() && canAutoJump) {
            enableAutoJump = false;
            VacationDetailUtils.openGroupChatIM(detail, activity, imEntryInfo);
        }
    }
}
