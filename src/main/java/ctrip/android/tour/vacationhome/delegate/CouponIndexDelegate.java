/*
 * Loads the coupons for a vacation home, group travel or vacation detail page and shows them in
 * that page's coupon entry. loadCoupon can show a cached Coupon first and can also ask
 * VacationIndexCouponSender for a fresh one. A fresh result is filtered, written back to the cache
 * and shown on the UI thread, either as preview tiles (showCouponEntry) or by only wiring the
 * entry click (updateCouponPopup, for VacationHomeV2). Tapping the entry either starts login or
 * opens a CouponPopupWindow. The popupShowing flag, shared between the click handler, the popup
 * and its dismiss listener, allows at most one popup at a time.
 */
package ctrip.android.tour.vacationhome.delegate;

import ctrip.android.tour.R;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationhome.model.BestDeductionItem;
import ctrip.android.tour.vacationhome.model.Coupon;
import ctrip.android.tour.vacationhome.model.CouponInfo;
import ctrip.android.tour.vacationhome.sender.VacationIndexCouponSender;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponIndexDelegate extends DetailHolder {

    /**
     * Set to true when a tap on the entry starts login instead of showing coupons; nothing in this
     * class resets it.
     */
    public boolean loginRequested;
    private TourBaseActivity activity;
    private CTTourDBCacheUtil cacheUtil;
    private CurrentCityModel currentCity;
    private CouponCallback callback;
    /**
     * Becomes true only in showCouponEntry once a non-empty list is shown, so refreshIfVisible
     * does nothing until then.
     */
    private boolean couponVisible;
    /**
     * Not final: loadCoupon may turn VacationDetail into DetailSdp, and every later branch in this
     * class then follows the SDP path.
     */
    private Type pageType;
    private Typeface typeface;
    /**
     * True while a coupon popup is open or marked as open; it guards against stacking a second
     * popup.
     */
    private boolean popupShowing;
    /**
     * Width budget for text tags, set from the measured frame width and reduced by each tag that
     * addCouponTags adds.
     */
    private int remainingWidth;
    private View rootView;

    public CouponIndexDelegate(Type type, CTTourDBCacheUtil cacheUtil, final TourBaseActivity activity, View root, Typeface typeface, VacationDetailPresenter presenter) {
        super(presenter);
        loginRequested = false;
        couponVisible = false;
        popupShowing = false;
        this.cacheUtil = cacheUtil;
        this.pageType = type;
        this.activity = activity;
        this.rootView = root;
        this.typeface = typeface;
        // Captured once here, so the city fields in the click logs come from construction time,
        // not from when the log is sent.
        currentCity = CurrentCityManager.getCurrentCityModel();
    }

    public void setCallback(CouponCallback callback) {
        this.callback = callback;
    }

    public CouponCallback getCallback() {
        return this.callback;
    }

    public void refreshCoupon(boolean fromCache, boolean force) {
        loadCoupon(fromCache, force);
    }

    /**
     * Used to force a network reload only after coupons have actually appeared in the classic
     * entry; the VacationHomeV2 path never sets couponVisible.
     */
    public void refreshIfVisible() {
        if (couponVisible) {
            refreshCoupon(false, true);
        }
    }

    /**
     * fromCache decides whether a cached copy is shown at once; forceFlag decides whether the
     * network is asked even when a cache exists. With both true the cached list shows first and is
     * replaced when the response arrives.
     */
    private void loadCoupon(boolean fromCache, boolean forceFlag) {
        Coupon cached = (Coupon) cacheUtil.getAsObject("vacation_home_coupon_info", Coupon.class);
        // a detail page that turns out to be an SDP page uses its own coupon cache
        if (pageType == Type.VacationDetail && VacationDetailPredicates.isSdpDetail(detail)) {
            pageType = Type.DetailSdp;
            cached = (Coupon) cacheUtil.getAsObject("vacation_sdp_coupon_info", Coupon.class);
        }
        // A cached empty Coupon counts as non-null here, so it is passed on and hidden by the
        // null/empty checks in the display methods.
        if (cached != null && fromCache) {
            if (pageType == Type.VacationHomeV2) {
                updateCouponPopup(cached);
            } else {
                showCouponEntry(cached);
            }
        }
        // Without a cache the network is always asked, even when forceFlag is false.
        if (cached == null || forceFlag) {
            VacationIndexCouponSender sender = new VacationIndexCouponSender();

            VacationIndexCouponSender.Type type = VacationIndexCouponSender.Type.CouponList;
            if (pageType == Type.DetailSdp) {
                type = VacationIndexCouponSender.Type.SDPList;
            }
            // Maps the page type to a module code: both home types go to HOME, both detail types
            // to DETAIL, and GroupTravel falls to GROUP.
            TourSenderModuleCode moduleCode = null;
            if (pageType == Type.VacationHome || pageType == Type.VacationHomeV2) {
                moduleCode = TourSenderModuleCode.TOUR_NATIVE_HOME;
            } else if (pageType == Type.VacationDetail || pageType == Type.DetailSdp) {
                moduleCode = TourSenderModuleCode.TOUR_NATIVE_DETAIL;
            } else {
                moduleCode = TourSenderModuleCode.TOUR_NATIVE_GROUP;
            }
            sender.requestCoupon(moduleCode, type, -1, new BaseSend.CallBackObject() {
                @Override
                public void CallbackFunction(boolean isSuccess, final Object result) {
                    // Failed requests are only logged; whatever is on screen, cached or nothing,
                    // stays as it is.
                    if (isSuccess) {
                        // The sender callback may not run on the main thread, and the display code
                        // touches views, so it is posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty response still stores an empty Coupon, so the next
                                // non-forced load finds a cache and skips the request.
                                if (result == null) {
                                    Coupon coupon = new Coupon();
                                    saveCoupon(coupon);
                                    if (pageType == Type.VacationHomeV2) {
                                        updateCouponPopup(null);
                                    } else {
                                        showCouponEntry(null);
                                    }
                                } else {
                                    // Results of any other type are dropped without caching or
                                    // display.
                                    if (result instanceof Coupon) {
                                        Coupon coupon = (Coupon) result;
                                        // Filtering happens before saving, so the cache holds only
                                        // the coupons that passed the filter.
                                        filterCoupons(coupon);
                                        saveCoupon(coupon);
                                        if (pageType == Type.VacationHomeV2) {
                                            updateCouponPopup(coupon);
                                        } else {
                                            showCouponEntry(coupon);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        CTTourLogUtil.e("TAG", "Http 有误...");
                    }
                }
            });
        }

    }

    /**
     * The cache key follows the current pageType, so once a detail page has become DetailSdp its
     * results go under the SDP key.
     */
    private void saveCoupon(Coupon data) {
        if (pageType == Type.DetailSdp) {
            cacheUtil.put("vacation_sdp_coupon_info", data);
        } else {
            cacheUtil.put("vacation_home_coupon_info", data);
        }
    }

    /**
     * Keeps only entries that are non-null, marked available and have a best deduction item, and
     * replaces the list in place. For example [A available with item, B unavailable, null] becomes
     * [A]. A null coupon or list is left as it is.
     */
    private void filterAvailableCoupons(Coupon coupon) {
        if (coupon == null || coupon.getCouponList() == null) {
            return;
        }
        List<CouponInfo> list = coupon.getCouponList();
        List<CouponInfo> availableCoupons = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).getIsAvailable() && list.get(i).getBestDeductionItem() != null) {
                availableCoupons.add(list.get(i));
            }
        }
        coupon.setCouponList(availableCoupons);
    }

    private void filterSdpCoupons(Coupon coupon) {
    }

    /**
     * DetailSdp lists go through filterSdpCoupons, which leaves them unchanged; all other pages
     * keep only usable coupons.
     */
    private void filterCoupons(Coupon coupon) {
        if (pageType == Type.DetailSdp) {
            filterSdpCoupons(coupon);
        } else {
            //可用优惠券
            filterAvailableCoupons(coupon);
        }
    }

    /**
     * Page kinds served by this delegate; they pick cache keys, module codes, display paths and
     * tracking events.
     */
    public enum Type {
        VacationHome, GroupTravel, VacationDetail, VacationHomeV2, DetailSdp;

        private Type() {
        }
    }

    /**
     * Hides the entry when there is nothing to show. Otherwise it resets per-coupon state and
     * makes the entry visible. Only VacationHome and GroupTravel also get tiles and a click
     * handler here; for the detail types, showCouponEntry itself attaches no click handler.
     */
    private void showCouponEntry(Coupon coupon) {
        LinearLayout entryLayout = (LinearLayout) rootView.findViewById(R.id.vacation_entry_coupon);
        if (coupon == null || coupon.getCouponList() == null || coupon.getCouponList().size() == 0) {
            entryLayout.setVisibility(View.GONE);
            return;
        }
        List<CouponInfo> list = coupon.getCouponList();
        // Each element must be non-null here, because clearClickedFlags calls a method on every
        // entry.
        clearClickedFlags(list);
        entryLayout.setVisibility(View.VISIBLE);
        if (pageType == Type.VacationHome || pageType == Type.GroupTravel) {
            showCouponPreview(list, entryLayout);
        }
        couponVisible = true;
    }

    /**
     * VacationHomeV2 path: the entry view belongs to the host via the callback, so nothing is
     * hidden here, and a missing callback or an empty list leaves the entry untouched.
     */
    private void updateCouponPopup(Coupon vacationCoupon) {
        if (vacationCoupon == null || vacationCoupon.getCouponList() == null || vacationCoupon.getCouponList().size() == 0) {
            return;
        }
        List<CouponInfo> list = vacationCoupon.getCouponList();
        clearClickedFlags(list);
        if (callback != null) {
            setEntryClick(callback.getCouponEntryLayout(), list);
        }
    }


    /**
     * Sets the button label from the coupon count, builds up to three tiles, and then attaches the
     * tap handler to the entry.
     */
    private void showCouponPreview(final List<CouponInfo> list, final LinearLayout entryLayout) {
        updateButtonText(list);
        showCoupons(list);
        setEntryClick(entryLayout, list);
    }

    /**
     * useCallback=true waits for the frame's first layout to learn its real width and then fills
     * it with text tags. useCallback=false builds fixed-size tiles at once. Any exception is
     * printed and leaves the frame partly filled.
     */
    private void buildCouponViews(final List<CouponInfo> list, boolean useCallback) {
        try {
            final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.vacation_coupon_frame);
            layout.removeAllViews();
            if (useCallback) {
                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        remainingWidth = layout.getWidth();
                        // The listener removes itself so the tags are built once, not on every
                        // later layout pass.
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        addCouponTags(layout, list);
                    }
                });
            } else {
                // Three tiles share the screen width minus 122dp. Example: 1080px screen at
                // density 3 gives (1080-366)/3 = 238px wide and (int)(238*45/86.33) = 124px high.
                int fixWidth = (CommonUtil.getScreenWidth(activity) - CommonUtil.dp2px(activity, 122.0F)) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fixWidth, (int) (fixWidth * 45 / 86.33));
                params.leftMargin = CommonUtil.dp2px(activity, 5.0F);
                // At most the first three coupons get tiles, and fewer when the list is shorter.
                int size = 3;
                if (list.size() <= 3) {
                    size = list.size();
                }
                for (int i = 0; i < size; i++) {
                    final View couponView = LayoutInflater.from(activity).inflate(R.layout.vacation_coupon_small_indicator, null);
                    TextView tipsTextView = (TextView) couponView.findViewById(2131755112);
                    TextView upperBoundTextView = (TextView) couponView.findViewById(R.id.vacation_coupon_upper_bound);
                    if (list.get(i).getBestDeductionItem() != null
                            && list.get(i).getBestDeductionItem().getDeductionAmount() > 0) {
                        String target = "¥" + list.get(i).getBestDeductionItem().getDeductionAmount();
                        SpannableString builder = new SpannableString(target);
                        // Enlarges only the digits after the currency sign to 18sp; for "¥50" the
                        // span covers indices 1 to 3.
                        builder.setSpan(new AbsoluteSizeSpan(CommonUtil.sp2px(activity, 18.0F)), target.indexOf("¥") + 1, target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tipsTextView.setText(builder);
                    } else {
                        tipsTextView.setText("");
                    }
                    if (list.get(i).getBestDeductionItem() != null
                            && list.get(i).getBestDeductionItem().getStartAmount() > 0) {
                        upperBoundTextView.setText("满" + list.get(i).getBestDeductionItem().getStartAmount() + "元可用");
                    } else {
                        upperBoundTextView.setText("");

                    }
                    layout.addView(couponView, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds tags from the first three coupons left to right until the width budget runs out.
     * Example: budget 300 with tags 120 wide each leaves 180, then 60, then -60, so two tags are
     * added. Tag margins are not taken off the budget.
     */
    private void addCouponTags(LinearLayout layout, List<CouponInfo> list) {
        try {

            int size = 3;
            if (list.size() <= 3) {
                size = list.size();
            }
            // Text is measured at 11dp, which assumes the tag layout uses the same text size.
            Paint paint = new Paint();
            paint.setTextSize(CommonUtil.dp2px(activity, 11.0F));
            int index = 0;
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // index counts only tags actually added, so the first visible tag has no left
                // margin even when earlier coupons were skipped.
                if (index == 0) {
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = CommonUtil.dp2px(activity, 5.0F);
                }
                final View couponView = LayoutInflater.from(activity).inflate(R.layout.vacation_coupon_index_tips_item, null);
                TextView tipsTextView = (TextView) couponView.findViewById(R.id.vacation_coupon_tips);

                // Coupons with an unsupported type or no best deduction item describe as empty and
                // are skipped; this uses up one of the three slots.
                if (TextUtils.isEmpty(describeCoupon(list.get(i)))) {
                    continue;
                } else {
                    tipsTextView.setText(describeCoupon(list.get(i)));
                }
                float tagWidth = paint.measureText(describeCoupon(list.get(i)));
                // stop adding tags once they no longer fit into the measured width
                remainingWidth -= (int) tagWidth;
                if (remainingWidth < 0) {
                    return;
                }
                layout.addView(couponView, params);
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tag text from the deduction type. An unknown type or a missing best deduction
     * item gives an empty string, which callers treat as "skip".
     */
    private String describeCoupon(CouponInfo couponInfo) {
        String descibe = "";
        if (couponInfo != null) {
            int type = couponInfo.getDeductionTypeId();
            BestDeductionItem item = couponInfo.getBestDeductionItem();
            if (item != null) {
                switch (type) {
                    case 1:
                        descibe = "立减" + item.getDeductionAmount();
                        break;
                    case 2:
                        // Turns a deduction amount into a discount rate: an amount of 20 gives
                        // (100-20)/10 = 8, shown as "立打8.0折".
                        descibe = "立打" + new DecimalFormat("0.0").format((100 - item.getDeductionAmount()) / 10) + "折";
                        break;
                    case 3:
                        descibe = "满" + item.getStartAmount() + "减" + item.getDeductionAmount();
                        // With more than one deduction tier the best one shown is prefixed with
                        // "最高"; for example "满500减50" becomes "最高满500减50".
                        if (couponInfo.getDeductionList() != null && couponInfo.getDeductionList().size() > 1) {
                            descibe = "最高" + descibe;
                        }
                        break;
                }
            }
        }
        return descibe;
    }

    private void showCoupons(List<CouponInfo> list) {
        buildCouponViews(list, false);
    }

    /**
     * Logged-out users are sent to login with request code 38930 and see no coupons. For logged-in
     * users, detail pages only mark the popup as showing and log "info-coupon", while home and
     * group pages open the popup with their module code.
     */
    private void setEntryClick(final LinearLayout entryLayout, final List<CouponInfo> couponList) {
        entryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(CtripLoginManager.isMemberLogin())) {
                    CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(3, "coupon_obtain");
                    builder.setShowMemberOrNot(false);
                    CtripLoginManager.goLogin(builder.creat(), activity, 38930);
                    loginRequested = true;
                } else {
                    if (pageType == Type.VacationHomeV2) {
                        HashMap<String, Object> map = new HashMap<>();
                        CommonUtil.setBasicStatistics(map);
                        map.put("pagetab", "vac");
                        map.put("pagebu", "vac_home");
                        map.put("pagecode", "vac_home");
                        map.put("uid", User.getUserID());
                        CtripActionLogUtil.logCode("c_vac_home_couponentry_click", map);
                    }

                    // Detail pages do not open CouponPopupWindow in this method; they only set
                    // popupShowing through markPopupShowing.
                    if (pageType == Type.VacationDetail || pageType == Type.DetailSdp) {
                        markPopupShowing(couponList);
                    } else {
                        TourSenderModuleCode moduleCode = null;
                        if (pageType == Type.VacationHome || pageType == Type.VacationHomeV2) {
                            moduleCode = TourSenderModuleCode.TOUR_NATIVE_HOME;
                        } else {
                            moduleCode = TourSenderModuleCode.TOUR_NATIVE_GROUP;
                        }
                        showCouponPopup(moduleCode, couponList);
                    }
                    if (pageType == Type.VacationDetail || pageType == Type.DetailSdp) {
                        VacationTrackingUtils.logCode(detail, "info-coupon");
                    }
                }
            }

        });
    }

    /**
     * Resets each coupon's clicked-illustration state so that a list shown again starts collapsed;
     * the list and its elements must be non-null.
     */
    private void clearClickedFlags(List<CouponInfo> couponList) {
        for (int i = 0; i < couponList.size(); i++) {
            couponList.get(i).setClickedIllustrate(false);
        }
    }

    /**
     * Only one popup may be open at a time. The dismiss listener undoes the state set here: it
     * clears the flag, updates the button label, logs the close and restores window alpha.
     */
    private void showCouponPopup(final TourSenderModuleCode moduleCode, final List<CouponInfo> couponList) {
        // The flag keeps repeated taps from stacking popups; it is cleared in onDismiss or when
        // showing fails.
        if (popupShowing) {
            return;
        }
        popupShowing = true;
        final CouponPopupWindow popup = new CouponPopupWindow(activity, couponList, typeface,
                pageType, detail, moduleCode);
        // If showing throws, the flag is cleared at once so later taps can try again.
        try {
            popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            popupShowing = false;
        }
        // The listener is attached after showAtLocation, so a dismissal that happens during the
        // show call itself would not reach it.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupShowing = false;
                // On home and group pages the button label is recomputed from the same list object
                // the popup was given.
                if (pageType == Type.GroupTravel || pageType == Type.VacationHome) {
                    updateButtonText(couponList);
                } else if (pageType == Type.DetailSdp) {
                    VacationTrackingUtils.logCode(detail, "mask-close");
                }
                logCouponClick(currentCity, "关闭");
                // Resets the activity window to fully opaque when the popup closes.
                setWindowAlpha(1f);
            }
        });
    }


    /**
     * More than three coupons gives "更多" because only three tiles fit; three or fewer, or null,
     * gives "领券".
     */
    private void updateButtonText(List<CouponInfo> list) {
        if (list != null && list.size() > 3) {
            TextView buttonText = (TextView) rootView.findViewById(R.id.vacation_coupon_entry_button);
            buttonText.setText("更多");
        } else {
            TextView buttonText = (TextView) rootView.findViewById(R.id.vacation_coupon_entry_button);
            buttonText.setText("领券");
        }
    }

    /**
     * Writes the changed attributes back, because editing the params object alone does not update
     * the window.
     */
    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = value;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Builds the click payload from the captured city model. Only VacationHome and GroupTravel
     * send a tracking event; other page types only write the payload to the debug log.
     */
    private void logCouponClick(CurrentCityModel currentCityModel, String kwd) {
        Map map = new HashMap();
        map.put("cityid", currentCityModel.getDepartureCityId());
        map.put("cityname", currentCityModel.getDepartureCityName());
        map.put("locatecityid", currentCityModel.getLocationCityId());
        map.put("locatecityname", currentCityModel.getLocationCityName());
        map.put("slcityid", currentCityModel.getSaleCityId());
        map.put("slcityname", currentCityModel.getSaleCityName());
        map.put("uid", User.getUserID());
        map.put("kwd", kwd);
        if (pageType == Type.VacationHome) {
            map.put("pagecode", "vac_home");
            map.put("pagebu", "vac_home");
            map.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_coupon_click", map);

        } else if (pageType == Type.GroupTravel) {
            map.put("pagebu", "grp_home");
            map.put("pagecode", "grp_home");
            map.put("pagetab", "grp");
            CtripActionLogUtil.logCode("c_grp_home_coupon_click", map);
        }
        CTTourLogUtil.d("SZH", map.toString());
    }

    /**
     * Sets the flag only for a non-empty list and when no popup is already marked; it never clears
     * it.
     */
    private void markPopupShowing(List<CouponInfo> coupons) {
        if (coupons == null || coupons.size() == 0 || popupShowing) {
            return;
        }
        popupShowing = true;
    }
}
