/*
 * Shows a vertical stack of spot rows and cycles them. setData inflates one row per named ViewSpot
 * and starts a Timer whose ticks post scrollTask to the view's Handler, which moves the top row to
 * the bottom on the Handler's thread. The Timer and Handler are shared state: detaching cancels
 * the Timer and drops queued callbacks, and reattaching starts a fresh Timer only if one existed
 * before.
 */
package ctrip.android.tour.aroundTravel.component;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.aroundTravel.model.ViewSpot;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollTextView extends LinearLayout{

    private Context context;
    /**
     * Made with the no-argument constructor, so its posts run on the looper of the thread that
     * constructs the view, not on the Timer thread.
     */
    private Handler handler = new Handler();
    /**
     * Stays non-null after cancel, which lets onAttachedToWindow tell that scrolling had been
     * started.
     */
    private Timer timer;
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            rotateChildren(AutoScrollTextView.this);
        }
    };


    public AutoScrollTextView(Context context) {
        super(context);
        initView(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setData(List<ViewSpot> data) {
        this.addSpots(data);
    }

    private void addSpots(List<ViewSpot> data) {
        if(data == null || data.size() == 0) {
            return;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for(int i=0;i< data.size();i++){
            // Unnamed spots get no row, yet the Timer still starts after the loop even when every
            // spot was skipped.
            if(TextUtils.isEmpty(data.get(i).getName())){
                continue;
            }

            View convertView = LayoutInflater.from(context).inflate(1677918234,null);
            TextView txt_product_desc = (TextView) convertView.findViewById(1678049373);
            txt_product_desc.setText(data.get(i).getName());
            TextView txt_product_price = (TextView) convertView.findViewById(2131756532);
            // Price 99 shows as "¥99起"; distance 3.5 shows as "3.5km".
            txt_product_price.setText("\u00A5" + data.get(i).getPrice() + "起");
            TextView txt_product_distance = (TextView) convertView.findViewById(1678049374);
            txt_product_distance.setText(data.get(i).getDistance() + "km");
            addView(convertView, params);
        }
        // Each call adds its rows after any existing ones and restarts the Timer.
        startScrollTimer();
    }


    private void startScrollTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First tick after 2000 ms, then one every 2000 ms on the Timer's background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(scrollTask);
            }
        },2000, 2000);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer != null) {
            startScrollTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        // Null removes every pending scrollTask and rotation Runnable, so none runs against a
        // detached view.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    // Moves the first child to the end so the items cycle
    private void rotateChildren(final ViewGroup group) {
        if (group.getChildCount() == 0) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (i == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        View child = group.getChildAt(0);
                        // The child has to leave its parent first, because addView throws for a
                        // view that already has one; adding it back appends it as the last row.
                        group.removeView(group.getChildAt(0));
                        group.addView(child);
                    }
                });
            }
        }
    }
}
