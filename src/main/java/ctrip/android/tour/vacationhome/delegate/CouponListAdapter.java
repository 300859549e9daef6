/*
 * Shows coupons in a RecyclerView and lets the user expand each coupon's usage notes or claim it.
 * onBindViewHolder builds each row from its CouponInfo: it picks the single or multi-deduction
 * layout through hasMultipleDeductions, then fills the type label, dates, title, description,
 * deduction grid, amount and threshold text, and wires the claim button. A claim goes through
 * takeCoupon, which sends a request and, on the UI thread, marks the coupon taken and rebinds that
 * row. The coupons list is shared mutable state: the taken flag and the usage-expanded flag are
 * written straight into its items, so recycled rows show them again. The adapter's type decides
 * whether dates and multi-deduction grids appear, which sender type is used and which tracking
 * calls are made.
 */
package ctrip.android.tour.vacationhome.delegate;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationhome.model.CouponInfo;
import ctrip.android.tour.vacationhome.model.Deduction;
import ctrip.android.tour.vacationhome.sender.VacationIndexCouponSender;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表
 */
public class CouponListAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    /**
     * Held by reference as passed to the constructor; taken and usage-expanded flags are written
     * into these items, so the state outlives any single view holder.
     */
    private List<CouponInfo> coupons;

    /**
     * Context switch: DetailSdp enables the date range, multi-deduction grids, the SDP sender type
     * and the detail tracking codes; VacationHome and GroupTravel select the claim click events.
     */
    private CouponIndexDelegate.Type type;

    private TourBaseActivity activity;

    /**
     * Read once at construction and used for every claim-result log.
     */
    private CurrentCityModel cityModel;
    /**
     * Applied to the usage toggle text on every bind.
     */
    private Typeface typeface;

    /**
     * Size in sp for the span that covers the leading currency sign of the amount.
     */
    private final float AMOUNT_SP = 15.0f;

    /**
     * Gap in dp used both between deduction rows and between the two cells of a row.
     */
    private final float GRID_SPACING = 3.33f;

    /**
     * Pixel width of each of the two deduction cells in a grid row, fixed at construction.
     */
    private int itemWidth = 0;
    private int rowGap = 0;
    private int columnGap = 0;
    /**
     * Presenter passed to VacationTrackingUtils.logCode for detail-page tracking.
     */
    private VacationDetailPresenter detailPage;

    /**
     * Forwarded unchanged to every claim request.
     */
    private TourSenderModuleCode moduleCode;

    public CouponListAdapter(final TourBaseActivity activity, List<CouponInfo> coupons, Typeface typeface, CouponIndexDelegate.Type type,
                             VacationDetailPresenter presenter, TourSenderModuleCode moduleCode){
        this.detailPage = presenter;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.typeface = typeface;
        this.type = type;
        this.coupons = coupons;
        cityModel = CurrentCityManager.getCurrentCityModel();

        // Half of what is left after 38.33dp is taken from the screen width; if that dp value
        // comes to 115 px on a 1080 px screen, each cell is (1080 - 115) / 2 = 482 px after
        // integer division.
        itemWidth = (CommonUtil.getScreenWidth(activity) - CommonUtil.dp2px(activity, 38.33f)) / 2;
        rowGap = (int)CommonUtil.dp2px(activity, GRID_SPACING);
        // Columns use the same spacing as rows.
        columnGap = rowGap;
        this.moduleCode = moduleCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.vacation_detail_coupon_item, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, final int position) {
        CouponViewHolder holder = (CouponViewHolder)parentHolder;

        // A null entry skips binding entirely.
        if (coupons.get(position) == null) {
            return;
        }

        // Both the background and the icon take their height from this width at 36/1004, so a 1004
        // px wide template gives 36 px tall views.
        int couponTemplateWidth = CommonUtil.getScreenWidth(activity) - CommonUtil.dp2px(activity, 25.33f);

        //Set bg height according to width:height ratio
        holder.backgroundImage.getLayoutParams().height = couponTemplateWidth * 36 / 1004;
        // Set icon height
        holder.iconView.getLayoutParams().height = couponTemplateWidth * 36 / 1004;

        final int deductionTypeId = coupons.get(position).getDeductionTypeId();

        // Visibilities are reset on every bind because holders are recycled; a holder last used
        // for a multi-deduction coupon would otherwise keep that layout.
        holder.typeLabel.setVisibility(View.VISIBLE);
        holder.singleDeductionLayout.setVisibility(View.VISIBLE);
        holder.multiDeductionLayout.setVisibility(View.GONE);


        // The multi layout applies only in DetailSdp and only when the list has more than one
        // deduction.
        if(hasMultipleDeductions(coupons.get(position).getDeductionList())){
            holder.singleDeductionLayout.setVisibility(View.GONE);
            holder.multiDeductionLayout.setVisibility(View.VISIBLE);
        }

        // Type ids 1, 2 and 3 pick the instant-reduction, discount and threshold-reduction labels;
        // any other id hides the label while keeping its space.
        if(deductionTypeId == 1){
            holder.typeLabel.setText("立减券");
        }
        else if(deductionTypeId == 2){
            holder.typeLabel.setText("折扣券");
        }
        else if(deductionTypeId == 3){
            holder.typeLabel.setText("满减券");
        }
        else{
            holder.typeLabel.setVisibility(View.INVISIBLE);
        }

        // Render usage illustration toggle
        setupUsageToggle(holder.usageToggleText, holder.usageContainer, position);

        // Render time range
        if(coupons.get(position).getIsTaken() && type == CouponIndexDelegate.Type.DetailSdp){
            holder.dateRangeText.setText(formatCouponDate(coupons.get(position).getStartTime()) + "至"
                    + formatCouponDate(coupons.get(position).getEndTime()));
            holder.dateRangeText.setVisibility(View.VISIBLE);
        }
        else{
            holder.dateRangeText.setVisibility(View.GONE);
        }

        //Render title
        holder.titleText.setText(coupons.get(position).getDisplayName());

        // Render description
        holder.descriptionText.setText(coupons.get(position).getDescription());

        // Always clears the grid container; rows are built only in the multi-deduction case.
        fillDeductionRows(holder.deductionRows, coupons.get(position));

        // Apply action button state
        final int promotionId = coupons.get(position).getPromotionId();
        // The button is active only while the coupon is not yet taken; the row position is kept
        // for the rebind after a successful claim.
        setTakeButton(!coupons.get(position).getIsTaken(), holder.actionButton, promotionId, position);

        // Populate deduction amount display
        final TextView amountText = hasMultipleDeductions(coupons.get(position).getDeductionList()) ? holder.multiAmountText : holder.singleAmountText;
        // Shown only when a best deduction exists with a positive amount; the amount becomes text
        // by string concatenation.
        if(coupons.get(position).getBestDeductionItem() != null && coupons.get(position).getBestDeductionItem().getDeductionAmount() > 0){
            setAmountText(amountText, coupons.get(position).getBestDeductionItem().getDeductionAmount()+"", coupons.get(position).getDeductionList());
            amountText.setVisibility(View.VISIBLE);
        }
        else{
            amountText.setVisibility(View.INVISIBLE);
        }
        //满出额文本
        if(coupons.get(position).getBestDeductionItem() != null && coupons.get(position).getBestDeductionItem().getStartAmount() > 0){
            // A start amount of 100 renders as "满100元可用".
            holder.startAmountText.setText("满"+coupons.get(position).getBestDeductionItem().getStartAmount() + "元可用");
            holder.startAmountText.setVisibility(View.VISIBLE);
        }
        else{
            holder.startAmountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Determine whether the coupon has multiple deduction options
     * @param deductions deduction list
     * @return true if more than one deduction exists in detail page context
     */
    private boolean hasMultipleDeductions(List<Deduction> deductions){
        return this.type == CouponIndexDelegate.Type.DetailSdp && deductions != null && deductions.size() > 1;
    }

    /**
     * Check if rendering in the SDP context
     * @return true when the adapter is used inside the detail screen
     */
    private boolean isDetailSdp() {
        return this.type == CouponIndexDelegate.Type.DetailSdp;
    }

    /**
     * Render deduction rows into the given container
     * @param container target layout container
     * @param couponInfo coupon data
     */
    private void fillDeductionRows(LinearLayout container, CouponInfo couponInfo) {
        // Clearing first keeps a recycled container from piling rows from earlier binds on top of
        // new ones.
        container.removeAllViews();
        List<Deduction> deductions = couponInfo.getDeductionList();
        if (!hasMultipleDeductions(deductions)) {
            return;
        }
        int totalItems = deductions.size();
        // Two cells per row: 5 deductions give ceil(2.5) = 3 rows, the last holding one cell.
        int totalRows = (int) Math.ceil(couponInfo.getDeductionList().size() / 2.0);
        int currentIndex = 0;

        // One LayoutParams instance is shared by every cell created in this call.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        cellParams.rightMargin = columnGap;
        cellParams.bottomMargin = rowGap;

        for (int row = 0; row < totalRows; row++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 2; col++) {
                // A null entry leaves its slot empty, but the index still advances, so later
                // deductions keep their grid positions; with items 0 and 2 present and item 1
                // null, row 0 holds only item 0 and row 1 holds item 2.
                if (currentIndex < totalItems && deductions.get(currentIndex) != null) {
                    TextView deductionText = new TextView(activity);
                    Deduction deduction = deductions.get(currentIndex);
                    // A start amount of 200 and a deduction of 30 render as "满¥200减¥30".
                    String content = "满\u00A5" + deduction.getStartAmount() + "减\u00A5" + deduction.getDeductionAmount();
                    styleDeductionText(deductionText, content);
                    rowLayout.addView(deductionText, cellParams);
                }
                currentIndex++;
            }
            container.addView(rowLayout);
        }
    }

    /**
     * Apply shared styling for deduction rows
     * @param textView target text view
     * @param content rendered text
     */
    private void styleDeductionText(TextView textView, String content) {
        // Cells are single-line and ellipsized at the end because each has the fixed itemWidth.
        textView.setText(content);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ff6c6a"));
        textView.setBackgroundColor(Color.parseColor("#ffffff"));
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Prefixes a currency sign in the single-deduction case and enlarges everything from the start
     * through the first sign; "30" becomes "¥30", the sign sits at index 0 and the span covers [0,
     * 1). Empty text hides the view, and exceptions are printed, leaving the previous text in
     * place.
     */
    private void setAmountText(TextView amountText, String textString, List<Deduction> deductions){
        if (TextUtils.isEmpty(textString)) {
            amountText.setVisibility(View.INVISIBLE);
        } else {
            try {
                //文字前加入&#165/￥
                if(!hasMultipleDeductions(deductions)) {
                    textString = "\u00A5" + textString;
                }
                SpannableString ss = new SpannableString(textString);
                int index = textString.indexOf("\u00A5");
                // Set ￥ font size
                ss.setSpan(new AbsoluteSizeSpan(CommonUtil.sp2px(activity, AMOUNT_SP)), 0, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amountText.setText(ss);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * isTake true means the coupon can still be claimed; the claimed state removes the listener
     * because a recycled button would otherwise keep the click handler from an earlier row.
     */
    private void setTakeButton(boolean isTake, TextView takeCouponBtn, final int promotionId, final int position){
        if(isTake){
            takeCouponBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeCoupon(moduleCode, promotionId, position);
                }
            });
            takeCouponBtn.setText("领取");
            takeCouponBtn.setTextColor(Color.parseColor("#ff6c6a"));
            takeCouponBtn.setBackgroundResource(R.drawable.vacation_detail_coupon_btn_can_take_bg);
        }
        else{
            takeCouponBtn.setOnClickListener(null);
            takeCouponBtn.setText("已领取");
            takeCouponBtn.setTextColor(Color.parseColor("#ffffff"));
            takeCouponBtn.setBackgroundColor(Color.parseColor("#ff6c6a"));
        }
    }

    /**
     * Looks up every child view once per inflated item so binds do not search the view tree.
     */
    static class CouponViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, startAmountText,dateRangeText, usageToggleText;
        public LinearLayout extraLayout, usageContainer, deductionRows;
        public RelativeLayout multiDeductionLayout;
        public LinearLayout singleDeductionLayout;
        public TextView singleAmountText, multiAmountText,typeLabel;
        public TextView actionButton, descriptionText;
        public ImageView iconView, backgroundImage;

        public CouponViewHolder(View parent){
            super(parent);

            typeLabel = parent.findViewById(R.id.type_label);
            extraLayout = parent.findViewById(R.id.extras_layout);
            singleAmountText = parent.findViewById(R.id.amount);

            titleText = parent.findViewById(R.id.title);
            startAmountText = parent.findViewById(R.id.above_money);

            usageToggleText = parent.findViewById(R.id.illustrate);
            actionButton = parent.findViewById(R.id.take_btn);

            dateRangeText = parent.findViewById(R.id.time_range);
            usageContainer = parent.findViewById(R.id.illustrate_layout);
            descriptionText = parent.findViewById(R.id.instructions);

            iconView = parent.findViewById(R.id.img);
            backgroundImage = parent.findViewById(R.id.backgroud);

            deductionRows = parent.findViewById(R.id.deduction_rows);
            multiDeductionLayout = parent.findViewById(R.id.multi_deductions_layout);
            singleDeductionLayout = parent.findViewById(R.id.single_deduction_layout);
            multiAmountText = parent.findViewById(R.id.multi_amount);
        }
    }

    /**
     * The expanded state lives on the CouponInfo, so a rebind restores it; the two suffix
     * characters differ between the expanded and collapsed states and are drawn with the adapter's
     * typeface.
     */
    private void setupUsageToggle(TextView toggleTextView, LinearLayout usageContainer, final int position) {
        if (coupons.get(position).isClickedIllustrate()) {
            toggleTextView.setText("使用说明 \uE0B3");
            usageContainer.setVisibility(View.VISIBLE);
        } else {
            toggleTextView.setText("使用说明 \uE0B2");
            usageContainer.setVisibility(View.GONE);
        }
        toggleTextView.setTypeface(typeface);
        toggleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are switched from the current flag, and then the flag is flipped, so
                // the next bind shows the state the user just chose; DetailSdp also logs
                // "mask-policy-" plus the promotion id.
                if (coupons.get(position).isClickedIllustrate()) {
                    usageContainer.setVisibility(View.GONE);
                    toggleTextView.setText("使用说明 \uE0B2");
                } else {
                    usageContainer.setVisibility(View.VISIBLE);
                    toggleTextView.setText("使用说明 \uE0B3");
                }
                coupons.get(position).setClickedIllustrate(!coupons.get(position).isClickedIllustrate());
                if (isDetailSdp()) {
                    String suffix = "mask-policy-" + coupons.get(position).getPromotionId();
                    VacationTrackingUtils.logCode(detailPage, suffix);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The coupons list must be non-null.
        return coupons.size();
    }

    /**
     * DetailSdp claims use the TakeCouponSDP sender type. Tracking uses the 1-based position: at
     * position 0 with promotion 123, DetailSdp logs "info-receive-1-123" and VacationDetail logs
     * "info-receive-1".
     */
    private void takeCoupon(TourSenderModuleCode moduleCode, final int promotionId, final int position){
        VacationIndexCouponSender sender = new VacationIndexCouponSender();
        VacationIndexCouponSender.Type senderType = VacationIndexCouponSender.Type.TakeCoupon;
        if(this.type == CouponIndexDelegate.Type.DetailSdp){
            senderType = VacationIndexCouponSender.Type.TakeCouponSDP;
        }
        if (this.type == CouponIndexDelegate.Type.DetailSdp || this.type == CouponIndexDelegate.Type.VacationDetail) {
            String suffix = "info-receive-" + (position + 1);
            if (this.type == CouponIndexDelegate.Type.DetailSdp) {
                VacationTrackingUtils.logCode(detailPage, suffix + "-" + promotionId);
            } else {
                VacationTrackingUtils.logCode(detailPage, suffix);
            }
        }
        sender.requestCoupon(moduleCode, senderType, promotionId, new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(final boolean success, final Object result) {
                // The result is handled on the UI thread because it changes adapter data and calls
                // notifyItemChanged.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int status = 0;
                        // Success needs both the success flag and a status of 0; a result that is
                        // not an Integer counts as status 0.
                        if(result instanceof Integer){
                            status = (Integer)result;
                        }
                        if(success && status == 0) {
                            coupons.get(position).setIsTaken(true);
                            // Rebinding the row switches its button to the claimed style.
                            notifyItemChanged(position);
                            ctrip.android.basebusiness.utils.CommonUtil.showToast("领取成功");
                            // The keyword carries the promotion id and the outcome, e.g.
                            // "123+领取成功".
                            logCouponClick(cityModel, promotionId + "+领取成功");
                        } else {
                            ctrip.android.basebusiness.utils.CommonUtil.showToast("Ops…好像出问题了，再领一次吧");
                            logCouponClick(cityModel, promotionId + "+领取失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a click event only for VacationHome and GroupTravel, each with its own page keys and
     * event name, plus the departure, located and sale city and the user id.
     */
    private void logCouponClick(CurrentCityModel cityModel, String kwd){
        Map<String, Object> map = new HashMap<>();
        map.put("cityid", cityModel.getDepartureCityId());
        map.put("cityname", cityModel.getDepartureCityName());
        map.put("locatecityid", cityModel.getLocationCityId());
        map.put("locatecityname", cityModel.getLocationCityName());
        map.put("slcityid", cityModel.getSaleCityId());
        map.put("slcityname", cityModel.getSaleCityName());
        map.put("uid", User.getUserID());
        map.put("kwd", kwd);

        if(type == CouponIndexDelegate.Type.VacationHome){
            map.put("pagecode", "vac_home");
            map.put("pagebu", "vac_home");
            map.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_coupon_click", map);
        }
        else if(type == CouponIndexDelegate.Type.GroupTravel){
            map.put("pagebu", "grp_home");
            map.put("pagecode", "grp_home");
            map.put("pagetab", "grp");
            CtripActionLogUtil.logCode("c_grp_home_coupon_click", map);
        }

    }

    /**
     * Removes every "/Date(" and ")/" and then drops the last five characters; if the inner text
     * is 18 characters, its first 13 remain. Empty input, or fewer than five characters left,
     * gives "".
     */
    private String extractTimestamp(String dateStr) {
        String timestamp = "";
        if(!TextUtils.isEmpty(dateStr)) {
            try {
                // 去除可能的标准前后缀
                timestamp = dateStr.replace("/Date(", "").replace(")/", "");
                // 去掉末尾5个字符，保留时间戳
                timestamp = timestamp.substring(0, timestamp.length() - 5);
            } catch (Exception e) {
                timestamp = "";
                e.printStackTrace();
            }
        }
        return timestamp;
    }

    /**
     * Parses the text as epoch milliseconds and formats it in the device's default time zone; "0"
     * gives "1970-01-01" under UTC. Empty or non-numeric input gives "".
     */
    private String formatDate(String timestamp) {
        String newDate = "";
        try {
            if(!TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty("yyyy-MM-dd")) {
                newDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(timestamp)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * Chains extraction and formatting; either step failing yields an empty string.
     */
    private String formatCouponDate(String dateString) {
        String displayStr = null;
        try {
            String timestamp = extractTimestamp(dateString);
            displayStr = formatDate(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayStr;
    }
}
