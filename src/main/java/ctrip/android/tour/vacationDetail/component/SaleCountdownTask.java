/*
 * Computes a sale-status label from server-supplied timestamps and delivers it to a callback on
 * the UI thread once a second. The constructor strips the "/Date(...)/" wrapper from four
 * timestamps and keeps them as millisecond strings. start schedules this task on a new Timer, and
 * each run advances the stored server time by one period and recomputes the label. A sale a day or
 * more away shows its date, a nearer one an hour-minute-second countdown, and a past one "立即预订"
 * while open time is still ahead, else "已售完", which also stops the timer.
 */
package ctrip.android.tour.vacationDetail.component;

import android.app.Activity;
import android.text.TextUtils;

import ctrip.android.tour.util.log.CTTourLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SaleCountdownTask extends TimerTask {
    private Timer timer;
    private Activity activity;
    private ResultCallback callback;
    private String saleTime;
    private String openTime;
    private String serverTime;
    private String endTime = "";
    private long currentTime;
    /**
     * The period is both the timer interval and the amount the simulated server clock advances per
     * tick.
     */
    private int period = 1000;

    public SaleCountdownTask(Activity activity, String saleTime, String openTime, String serverTime, String endTime,
                             ResultCallback callback) {
        // If any argument is null or empty, every field stays unset, so run returns early and
        // computeStatus fails to parse and yields "加载中".
        if ((null == saleTime) || (null == openTime) || (null == serverTime) || (null == endTime) || "".equals(saleTime) || "".equals(openTime)
                || "".equals(serverTime) || "".equals(endTime)) {
            return;
        }
        this.saleTime = parseTimestamp(saleTime);
        this.openTime = parseTimestamp(openTime);
        this.serverTime = parseTimestamp(serverTime);
        this.endTime = parseTimestamp(endTime);
        currentTime = new Long(this.serverTime);

        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((callback == null) || (activity == null)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = getStatusText(false);
                CTTourLogUtil.e("SaleCountdown", "result=" + result);
                callback.onResult(result);
            }
        });
    }

    public void start() {
        try {
            if (timer == null) {
                timer = new Timer();
                // A delay of 0 gives an immediate first run and then one every 1000 ms. A
                // TimerTask can be scheduled only once, so a start after stop throws
                // IllegalStateException, which the catch swallows.
                timer.schedule(this, 0, period);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (timer != null) {
                // Cancelling discards the schedule, and clearing the field lets start's null check
                // pass again.
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStatusText(boolean isNeedServiceTime) {
        String currentTime = computeStatus(isNeedServiceTime);
        if (!TextUtils.isEmpty(currentTime)) {
            // Once sold out, the status can no longer change, so the ticking is stopped from
            // within the tick itself.
            if (currentTime.indexOf("已售完") != -1) {
                stop();
            }
        }
        return currentTime;
    }

    private String computeStatus(boolean isNeedServiceTime) {
        String result;
        try {
            Date saleDate = new Date(new Long(saleTime).longValue());
            Date openDate = new Date(new Long(openTime).longValue());
            Date serverDate = new Date(new Long(serverTime).longValue());
            Date endDate = new Date(new Long(endTime).longValue());

            currentTime = new Long(serverTime);
            // With false, each call moves the stored server time forward one period, so the
            // countdown ticks without new server data. The comparisons below use serverDate built
            // before the increment, so the label reflects the time before this tick's advance.
            if (!isNeedServiceTime) {
                currentTime += period;
                serverTime = currentTime + "";
            }

            long saleResult = saleDate.getTime() - serverDate.getTime();
            long openResult = openDate.getTime() - serverDate.getTime();
            // 24*60*60*1000 is 86,400,000 ms; e.g. a sale 90,000,000 ms away shows its date, while
            // one 3,600,000 ms away shows a countdown.
            if (saleResult >= 24 * 60 * 60 * 1000) {
                result = formatSaleDate(saleTime);
            } else if ((saleResult < 24 * 60 * 60 * 1000) && (saleResult > 0)) {
                result = formatCountdown(saleResult + "");
            } else if (openResult > 0) {
                result = "立即预订";
            } else {
                result = "已售完";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "加载中";
        }

        return result;
    }

    public String parseTimestamp(String timestamp) {
        String result = "";
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                timestamp = timestamp.replace("/Date(", "").replace(")/", "");
                // Drops the last five characters, e.g. "/Date(1700000000000+0800)/" becomes
                // "1700000000000+0800" and then "1700000000000".
                result = timestamp.substring(0, timestamp.length() - 5);
            } catch (Exception e) {
                result = "";
                e.printStackTrace();
            }
        }
        return result;
    }

    private String formatSaleDate(String time) {
        String result;
        Date saleDate = new Date(new Long(saleTime).longValue());
        // These formats use the device's default time zone and locale, giving e.g.
        // "03月05日09:30开卖".
        SimpleDateFormat monthdf = new SimpleDateFormat("MM");
        SimpleDateFormat daydf = new SimpleDateFormat("dd");
        SimpleDateFormat hoursdf = new SimpleDateFormat("HH");
        SimpleDateFormat minttesdf = new SimpleDateFormat("mm");
        String month = monthdf.format(saleDate);
        String day = daydf.format(saleDate);
        String hour = hoursdf.format(saleDate);
        String mints = minttesdf.format(saleDate);
        result = month + "月" + day + "日" + hour + ":" + mints + "开卖";

        return result;
    }

    private String formatCountdown(String time) {
        String result;
        try {
            int hour = 0;
            int minute = 0;
            long l = new Long(time);
            // E.g. 3,725,000 ms gives 1 hour with 125,000 left, then 2 minutes with 5,000 left,
            // then 5 seconds: "距开始1时2分5秒". Inputs stay under a day here, so the int products
            // cannot overflow.
            if ((l / (60 * 60 * 1000)) >= 1) {
                hour = (int) (l / (60 * 60 * 1000));
                l -= hour * (60 * 60 * 1000);
            }
            if ((l / (60 * 1000)) >= 1) {
                minute = (int) (l / (60 * 1000));
                l -= minute * (60 * 1000);
            }
            int secend = (int) (l / (1000));
            result = "距开始" + hour + "时" + minute + "分" + secend + "秒";
            CTTourLogUtil.e("SaleCountdown", "RESULT=" + result);
        } catch (Exception e) {
            e.printStackTrace();
            result = "加载中";
        }

        return result;
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
