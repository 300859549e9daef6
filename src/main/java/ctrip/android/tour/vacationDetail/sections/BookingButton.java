/*
 * Drives the bottom booking button of the detail screen. bindButton clears the shared can-book
 * flag, stops any running SaleCountdownTask, and then picks one state: load failure, sold out,
 * timed sale, or bookable. Each state sets the label, background and flag together. The click
 * listener checks VacationDetailPredicates.canBook at tap time, so the flag written here decides
 * whether a tap opens the price calendar. For timed sales, startCountdown creates a task whose
 * callback keeps rewriting the button until stopCountdown halts it.
 */
package ctrip.android.tour.vacationDetail.sections;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.component.SaleCountdownTask;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;

public class BookingButton extends DetailHolder {
    /**
     * Countdown for a timed sale, or null when there is none. bindButton replaces it on every
     * call, so at most one task drives the button.
     */
    private SaleCountdownTask countdownTask;
    private Context context;
    private TourBaseActivity activity;
    private TextView button;

    public BookingButton(View view, Context context, TourBaseActivity activity, VacationDetailPresenter detailPresenter) {
        super(detailPresenter);
        this.context = context;
        this.activity = activity;
        // The view passed in must contain this id, or later calls on button fail.
        this.button = (TextView) view.findViewById(R.id.package_tour_detail_bottom_0);
    }

    public void bindButton(boolean isProductIdMatched, boolean isShoppingInterruptEnable) {

        // The listener is reattached on every bind and reads the can-book state when tapped, not
        // when bound. A button greyed by a later bind therefore ignores taps.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VacationDetailPredicates.canBook(detail)) {
                    VacationDetailUtils.openPriceCalendar(detail, context, "");
                    VacationTrackingUtils.logCode(detail, "bottom-order");
                }
            }
        });
        // Resetting first means no earlier countdown can overwrite the new state, and the flag
        // stays false unless a branch below turns it on.
        VacationDetailUtils.setCanBook(detail, false);
        stopCountdown();
        countdownTask = null;

        //详情页加载失败的情况
        if (VacationDetailUtils.getBookInfo(detail) == null || VacationDetailUtils.getScheduleInfo(detail) == null || !isProductIdMatched) {
            // Load failure means book info or schedule info is missing, or the caller says the
            // product id did not match. The tracking code is logged only when
            // shopping-interruption logging is enabled.
            button.setText("加载失败");
            button.setBackgroundResource(R.drawable.hotdetail_gray_btn_bg);
            VacationDetailUtils.setCanBook(detail, false);
            if (isShoppingInterruptEnable) {
                VacationTrackingUtils.logShoppingInterruption(detail, "vac_0079");
            }
            // Returning here keeps the later branches from reading the missing infos.
            return;
        }

        //库存为0、不可售、已售完等情况下置灰
        if ((VacationDetailUtils.getBookInfo(detail) != null && !VacationDetailUtils.getBookInfo(detail).getIsBook()) || (VacationDetailUtils.getScheduleInfo(detail) != null && !VacationDetailUtils.getScheduleInfo(detail).isHasInventory())) {
            // Both infos are non-null by this point, so sold out means isBook is false or the
            // schedule reports no inventory. It logs its own tracking code under the same switch
            // as above.
            button.setText("已售完");
            button.setBackgroundResource(R.drawable.hotdetail_gray_btn_bg);
            VacationDetailUtils.setCanBook(detail, false);
            if (isShoppingInterruptEnable) {
                VacationTrackingUtils.logShoppingInterruption(detail, "vac_0080");
            }
        } else {
            // If startCountdown throws, the exception is only printed, and the flag stays false
            // from the reset, so taps do nothing.
            if (hasSaleTimeLimit()) {
                try {
                    startCountdown(isShoppingInterruptEnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no sale time limit, the product is bookable right away and no countdown is
                // created.
                button.setText("立即预订");
                VacationDetailUtils.setCanBook(detail, true);
                button.setBackgroundResource(R.drawable.hotdetail_btn_bg);
            }
        }
    }

    /**
     * Stopping any existing task first keeps two countdowns from writing to the same button.
     */
    private void startCountdown(boolean isShoppingInterruptEnable) {
        if (countdownTask != null) {
            countdownTask.stop();
            countdownTask = null;
        }

        // Empty strings replace missing infos so the task always gets non-null arguments. The
        // service time is passed for two parameters.
        String tempOnlineTime = VacationDetailUtils.getBookInfo(detail) != null ? VacationDetailUtils.getBookInfo(detail).getEffectTime() : "";
        String tempOfflineTime = VacationDetailUtils.getBookInfo(detail) != null ? VacationDetailUtils.getBookInfo(detail).getExpireTime() : "";
        String tempServiceTime = VacationDetailUtils.getScheduleInfo(detail) != null ? VacationDetailUtils.getScheduleInfo(detail).getServiceDateTime() : "";
        // The callback turns booking on only when the result equals the bookable label. Any other
        // text greys the button and turns booking off.
        countdownTask = new SaleCountdownTask(activity, tempOnlineTime, tempOfflineTime, tempServiceTime, tempServiceTime, new SaleCountdownTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                button.setText(result);
                if (TextUtils.equals(result, "立即预订")) {
                    VacationDetailUtils.setCanBook(detail, true);
                    button.setBackgroundResource(R.drawable.hotdetail_btn_bg);
                } else {
                    button.setBackgroundResource(R.drawable.hotdetail_gray_btn_bg);
                    VacationDetailUtils.setCanBook(detail, false);
                }
            }
        });
        // The initial state comes from a direct status query. The task starts only in the last two
        // branches. After that, onResult keeps
        // the text and flag in step.
        if (TextUtils.equals(countdownTask.getStatusText(true), "加载中")) {
            // getStatusText(true) is queried again for each branch. In the loading and sold-out
            // branches no callback ever runs, so the button keeps that state until the next
            // bindButton.
            button.setText("加载中");
            button.setBackgroundResource(R.drawable.hotdetail_gray_btn_bg);
            VacationDetailUtils.setCanBook(detail, false);
        } else if (TextUtils.equals(countdownTask.getStatusText(true), "已售完")) {
            button.setText("已售完");
            button.setBackgroundResource(R.drawable.hotdetail_gray_btn_bg);
            VacationDetailUtils.setCanBook(detail, false);
        } else if (TextUtils.equals(countdownTask.getStatusText(true), "立即预订")) {
            button.setText("立即预订");
            VacationDetailUtils.setCanBook(detail, true);
            button.setBackgroundResource(R.drawable.hotdetail_btn_bg);
            countdownTask.start();
        } else {
            // For any other status text the label is left unchanged here, and the started task's
            // callback supplies it.
            button.setBackgroundResource(R.drawable.hotdetail_gray_btn_bg);
            VacationDetailUtils.setCanBook(detail, false);
            countdownTask.start();
        }
    }

    /* 是否有售卖时间限制 */
    private boolean hasSaleTimeLimit() {
        return VacationDetailPredicates.hasSaleTimeLimit(detail);
    }

    public void stopCountdown() {
        // The task is stopped but not cleared; bindButton sets the field to null after calling
        // this. Failures while stopping are printed and swallowed.
        try {
            if (countdownTask != null) {
                countdownTask.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
