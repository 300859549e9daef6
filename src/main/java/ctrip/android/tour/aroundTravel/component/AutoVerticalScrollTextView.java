/*
 * Presents one spot at a time in a ViewSwitcher that slides the old row up and the new one in from
 * below. Rows come from makeView, whose click listener reports the current index folded into the
 * list size. setDataList resets the index, and the Handler installed by setStillTime advances it
 * on each ANIMATING message. Only the two-argument constructor sets the factory and the
 * animations.
 */
package ctrip.android.tour.aroundTravel.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import ctrip.android.tour.aroundTravel.model.ViewSpot;

import java.util.List;

public class AutoVerticalScrollTextView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;

    /**
     * Message code that the Handler built in setStillTime treats as a step to the next item.
     */
    private final static int ANIMATING = 1;

    /****
     * The current position of the valid information displayed on the TextView,
     * which is used to calculate the next action.
     ****/
    private int currentIndex = -1;

    private Handler switchHandler;

    private List<ViewSpot> dataList;

    public AutoVerticalScrollTextView(Context context) {
        super(context);
        this.context = context;
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // setFactory makes ViewSwitcher call makeView for its children. makeView reads dataList at
        // currentIndex only when a list is set and currentIndex is not -1.
        setupAnimations();
    }

    public void setDataList(List<ViewSpot> data) {
        this.dataList = data;
        // Back to -1, so rows built after this stay blank and clicks are ignored until the Handler
        // advances the index.
        currentIndex = -1;
    }

    private void setupAnimations() {
        this.setFactory(this);
        // Pixel offsets: the incoming row starts 300 px below and reaches 0 in 300 ms; the
        // outgoing row moves from 0 to 300 px above.
        Animation in = new TranslateAnimation(0, 0, 300, 0);
        in.setDuration(300);
        in.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation out = new TranslateAnimation(0, 0, 0, -300);
        out.setDuration(300);
        out.setInterpolator(new AccelerateDecelerateInterpolator());

        this.setInAnimation(in);
        this.setOutAnimation(out);
    }

    @Override
    public View makeView() {
        View convertView = LayoutInflater.from(context).inflate(1677918234, null);
        boolean hasItem = dataList != null && currentIndex >= 0;
        TextView txt_product_desc = (TextView) convertView
                .findViewById(1678049373);
        TextView txt_product_price = (TextView) convertView
                .findViewById(2131756532);
        TextView txt_product_distance = (TextView) convertView
                .findViewById(1678049374);
        if (hasItem) {
            txt_product_desc.setText(dataList.get(currentIndex).getName());
            txt_product_price.setText("\u00A5" + dataList.get(currentIndex).getPrice() + "起");
            txt_product_distance.setText(dataList.get(currentIndex)
                    .getDistance() + "km");
        }
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // currentIndex only grows, so the modulo maps it back into range: index 7 with 5
                // items reports 2.
                if (itemClickListener != null && dataList != null
                        && dataList.size() != 0 && currentIndex != -1) {
                    itemClickListener.onItemClick(currentIndex
                            % dataList.size());
                }
            }
        });
        return convertView;
    }

    public void start() {
    }

    public void stop() {
    }

    public void setStillTime() {
        // Bound to the looper of the thread that calls setStillTime; a second call replaces the
        // Handler.
        this.switchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ANIMATING: {
                        // With a null or empty list the index is left unchanged, so a -1 keeps
                        // meaning no item.
                        if (dataList != null && dataList.size() > 0) {
                            currentIndex++;
                        }
                    }
                    break;

                }
            }

        };
    }


    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private OnItemClickListener itemClickListener;

    public void setOnClickObserver(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
