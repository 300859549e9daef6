/*
 * Fills a recommendations block that appears only when the current product cannot be sold. The
 * block has a list of other routes (name, tags, starting price, tap opens that product's detail)
 * and a row of hot search keywords that open a search. bind decides visibility from isSoldOut and
 * isEmptyInfo, then builds each part in its own try block, so a failure in one still lets the
 * other render. Each builder clears its container first, so repeated binds replace views instead
 * of adding to them. Tags in both parts are styled by styleTag according to the type string passed
 * in.
 */
package ctrip.android.tour.vacationDetail.sections;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.component.SaleCountdownTask;
import ctrip.android.tour.vacationDetail.modelV4.HotKeyInfo;
import ctrip.android.tour.vacationDetail.modelV4.MultiLineInfoItem;
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.List;

public class MultiLineInfoSection extends DetailHolder {
    private View parentView;
    private Context context;
    private TourBaseActivity activity;
    private LayoutInflater inflater;

    public MultiLineInfoSection(View parentView, Context context, TourBaseActivity activity, VacationDetailPresenter detailPresenter) {
        super(detailPresenter);
        this.parentView = parentView;
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    public void bind(DetailExtendInfo extendInfo) {
        // The block shows only when the product is sold out and has some data. A bookable product
        // hides it even when both lists are filled.
        if (!isSoldOut() || isEmptyInfo(extendInfo)) {
            parentView.findViewById(R.id.package_tour_detail_multiline_wrap).setVisibility(View.GONE);
        } else {
            parentView.findViewById(R.id.package_tour_detail_multiline_wrap).setVisibility(View.VISIBLE);
            try {
                bindGuessList(extendInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An empty or null keyword list hides the keyword title and clears any keywords
                // left from an earlier bind.
                List<HotKeyInfo> hotKeyInfoList = extendInfo.getMultiLineInfo().getHotKeyInfoList();
                if (hotKeyInfoList != null && hotKeyInfoList.size() > 0) {
                    parentView.findViewById(R.id.package_tour_detail_multiline_tag_title).setVisibility(View.VISIBLE);
                    LinearLayout tagLayout = (LinearLayout) parentView.findViewById(R.id.package_tour_detail_multiline_tag_layout);
                    tagLayout.removeAllViews();
                    addHotKeys(tagLayout, hotKeyInfoList);
                } else {
                    parentView.findViewById(R.id.package_tour_detail_multiline_tag_title).setVisibility(View.GONE);
                    ((LinearLayout) parentView.findViewById(R.id.package_tour_detail_multiline_tag_layout)).removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 不可订、无库存或已售完
     */
    private boolean isSoldOut() {
        // Sold out here means not bookable, no inventory, or, under a sale time limit, a countdown
        // status equal to the sold-out label. If both infos are missing and there is no time
        // limit, the result is false.
        boolean isSellOut = false;
        if (VacationDetailPredicates.hasSaleTimeLimit(detail)) {
            String tempOnlineTime = VacationDetailUtils.getBookInfo(detail) != null ? VacationDetailUtils.getBookInfo(detail).getEffectTime() : "";
            String tempOfflineTime = VacationDetailUtils.getBookInfo(detail) != null ? VacationDetailUtils.getBookInfo(detail).getExpireTime() : "";
            String tempServiceTime = VacationDetailUtils.getScheduleInfo(detail) != null ? VacationDetailUtils.getScheduleInfo(detail).getServiceDateTime() : "";
            // This task has a null callback and is never started; it exists only to compute the
            // status text once.
            SaleCountdownTask saleCountdownTask = new SaleCountdownTask(activity, tempOnlineTime, tempOfflineTime, tempServiceTime, tempServiceTime, null);

            if (TextUtils.equals(saleCountdownTask.getStatusText(true), "已售完"))
                isSellOut = true;
        }
        return (VacationDetailUtils.getBookInfo(detail) != null && !VacationDetailUtils.getBookInfo(detail).getIsBook()) ||
                (VacationDetailUtils.getScheduleInfo(detail) != null && !VacationDetailUtils.getScheduleInfo(detail).isHasInventory()) || isSellOut;
    }

    /**
     * 更多爆款
     */
    private void bindGuessList(DetailExtendInfo extendInfo) {
        // The route container is cleared before the empty check, so an empty list still removes
        // old routes.
        List<MultiLineInfoItem> multiLineInfoList = extendInfo.getMultiLineInfo().getMultiLineInfoList();
        LinearLayout guessLayout = (LinearLayout) parentView.findViewById(R.id.package_tour_detail_multiline_guess_layout);
        guessLayout.removeAllViews();
        if (multiLineInfoList == null || multiLineInfoList.size() == 0) return;

        for (int i = 0; i < multiLineInfoList.size(); i++) {
            if (multiLineInfoList.get(i) == null) continue;

            // Each non-null item gets its own inflated row; null items are skipped and leave no
            // gap.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_hotdetail_guess_route, null);

            //标题
            ((TextView) view.findViewById(R.id.hotdetail_guess_route_title)).setText(multiLineInfoList.get(i).getName());

            //底部标签
            addItemTags((LinearLayout) view.findViewById(R.id.hotdetail_guess_route_tag_layout), multiLineInfoList.get(i));

            ////价格
            TextView textPrice = (TextView) view.findViewById(R.id.hotdetail_guess_route_subTitle);
            // For a price that prints as 1299 the text is ¥1299起. The colour span runs from index
            // 0 to 5 and covers ¥1299, while the size span runs from 1 to 5 and enlarges only the
            // digits.
            if (multiLineInfoList.get(i).getMinPrice() > 0) {
                String priceText = "¥" + multiLineInfoList.get(i).getMinPrice() + "起";
                SpannableString spannableString = new SpannableString(priceText);
                //设置颜色
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_red_FF4F38)), priceText.indexOf("¥"), priceText.indexOf("起"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置样式
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.sp2px(context, 15)), priceText.indexOf("¥") + 1, priceText.indexOf("起"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textPrice.setText(spannableString);
            } else {
                // A non-positive price shows the real-time-pricing label, with colour and size
                // spans over all four characters (0 to 4).
                textPrice.setText("实时计价");
                SpannableString spannableString = new SpannableString("实时计价");
                //设置颜色
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_red_FF4F38)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置样式
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.sp2px(context, 15)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textPrice.setText(spannableString);
            }

            // The ids are copied into finals so each row's listener keeps its own product, not the
            // last one in the loop.
            final int productId = multiLineInfoList.get(i).getProductId();
            final int saleCityId = multiLineInfoList.get(i).getSaleCityId();
            final int startCityId = multiLineInfoList.get(i).getDepartCityId();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tap opens the chosen product's detail through a deep link and logs a
                    // code that carries its product id.
                    String url = "ctrip://wireless/tour_vacation_detail?productId=" + productId + "&saleCityId=" + saleCityId + "&departCityId=" + startCityId + "&isHideNavBar=YES";
                    CtripH5Manager.openUrl(context, url, null);

                    VacationTrackingUtils.logCode(detail, "guess-more-" + productId);
                }
            });
            guessLayout.addView(view);
        }
    }

    /**
     * 底部标签
     */
    private void addItemTags(LinearLayout tagLayout, MultiLineInfoItem itemInfo) {
        // Every tag gets a 3dp right margin. The container is cleared first because addItemTags
        // may run on a reused layout.
        tagLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = CommonUtil.dp2px(context, 3f);

        // Any non-empty promotion tag adds one fixed discount tag, not the promotion text itself.
        if (!TextUtils.isEmpty(itemInfo.getPromotionTag())) {
            TextView tv = new TextView(context);

            styleTag(tv, "惠", "多线路");
            tagLayout.addView(tv, layoutParams);
        }

        if (itemInfo.getTagGroupList() != null && itemInfo.getTagGroupList().size() != 0)
            for (int j = 0; j < itemInfo.getTagGroupList().size(); ++j) {
                // Null entries and empty names are skipped.
                if (itemInfo.getTagGroupList().get(j) == null || TextUtils.isEmpty(itemInfo.getTagGroupList().get(j).getTagName()))
                    continue;
                // Each named tag group becomes a gray route-style tag.
                TextView textView = new TextView(context);
                styleTag(textView, itemInfo.getTagGroupList().get(j).getTagName(), "多线路");
                tagLayout.addView(textView, layoutParams);
            }
    }

    /**
     * 热门标签
     */
    private void addHotKeys(LinearLayout hotLayout, List<HotKeyInfo> hotKeyInfoList) {
        // The container is cleared even when the list is null, so stale keywords never remain.
        hotLayout.removeAllViews();

        if (hotKeyInfoList == null) return;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = CommonUtil.dp2px(context, 3f);
        for (int j = 0; j < hotKeyInfoList.size(); j++) {
            if (hotKeyInfoList.get(j) == null)
                continue;
            final String keyword = hotKeyInfoList.get(j).getValue();
            if (TextUtils.isEmpty(keyword))
                continue;

            //热门搜索
            TextView hotkeyText = new TextView(context);
            styleTag(hotkeyText, keyword, "热门");
            // The sale city comes from the query info and is captured per keyword for the search
            // link.
            final int saleCityId = VacationDetailUtils.getQueryInfo(detail).getSaleCityId();
            hotkeyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyword is URI-encoded, so characters such as & or spaces cannot split
                    // the query string.
                    String url = "ctrip://wireless/tour_vacation_search?hide=1&searchtype=all&kwd=" + Uri.encode(keyword) + "&salecity=" + saleCityId + "&curtab=126";
                    CtripH5Manager.openUrl(context, url, null);
                }
            });
            hotLayout.addView(hotkeyText, layoutParams);
        }
    }

    /**
     * The hot type uses 14sp gray text. The route type uses 12sp, with red styling for the
     * discount tag and gray for all others. Any other type leaves the view unstyled. Padding
     * values are raw pixels.
     */
    private void styleTag(TextView textView, String tagContent, String type) {
        if (TextUtils.equals(type, "热门")) {
            textView.setText(tagContent);
            textView.setTextSize(14);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(5, 1, 5, 1);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackgroundResource(R.drawable.shape_tag_bg_hot);
        } else if (TextUtils.equals(type, "多线路")) {
            textView.setText(tagContent);
            textView.setTextSize(12);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(5, 1, 5, 1);
            if ("惠".equals(tagContent)) {
                textView.setTextColor(Color.parseColor("#ff6c6a"));
                textView.setBackgroundResource(R.drawable.shape_tag_bg_hui);
            } else {
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackgroundResource(R.drawable.shape_tag_bg_hot);
            }
        }
    }

    /**
     * Info counts as empty when it or its multi-line info is null, or when both the route list and
     * the keyword list are null or empty. One non-empty list is enough to show the block.
     */
    private boolean isEmptyInfo(DetailExtendInfo extendInfo) {
        return extendInfo == null || extendInfo.getMultiLineInfo() == null ||
                ((extendInfo.getMultiLineInfo().getMultiLineInfoList() == null || extendInfo.getMultiLineInfo().getMultiLineInfoList().size() == 0) && (extendInfo.getMultiLineInfo().getHotKeyInfoList() == null || extendInfo.getMultiLineInfo().getHotKeyInfoList().size() == 0));
    }

}
