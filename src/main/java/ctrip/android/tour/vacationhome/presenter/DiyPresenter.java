package ctrip.android.tour.vacationhome.presenter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.vacationhome.callback.XListCallBack;
import ctrip.android.tour.vacationhome.model.XList;
import ctrip.android.tour.vacationhome.model.x.XViewHolder;
import ctrip.android.tour.vacationhome.sender.XResourceSender;
import ctrip.android.tour.vacationhome.view.DiyView;
import ctrip.android.tour.viewmodel.vacationhome.XDiyDetail;

import java.util.List;

/**
 * Loads the user's DIY (free-travel) recommendations from HomePageResource and has the view build
 * one pager card of them: a BizType "FreeSingleMachine" page or a DSP/DP free-walker page per
 * entry, with page dots. Nothing is shown when the list is empty or the request fails.
 */
public class DiyPresenter {
    private DiyView view;
    private CtripBaseActivity activity;
    private TourPageEnum pageEnum;

    public DiyPresenter(DiyView view, CtripBaseActivity activity, TourPageEnum pageEnum) {
        this.view = view;
        this.activity = activity;
        this.pageEnum = pageEnum;
    }

    public void loadDiyData(boolean isPreReceived, int saleCityId) {
        XResourceSender.getInstance().send("", isPreReceived, saleCityId, "A", new XListCallBack() {
            @Override
            public void onError(Object o) {
            }

            @Override
            public void onSuccess(Object obj) {
                final XList list = (XList) obj;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDiy(list.DiyRecommendationList);
                    }
                });
            }
        });
    }

    private void showDiy(List<XDiyDetail> diys) {
        if (diys == null || diys.size() == 0) {
            return;
        }
        final XViewHolder holder = view.initXView();
        for (XDiyDetail diy : diys) {
            if ("FreeSingleMachine".equalsIgnoreCase(diy.BizType)) {
                view.setFreeSingleMachine(diy, holder.pageViews, true);
            } else {
                view.setDspDpFreeWalker(diy, holder.pageViews, true);
            }
        }
        view.setSpot(holder.pageViews.size(), holder);
        view.addLastView(holder, new ViewPager.SimpleOnPageChangeListener() {
            private int current = 0;

            // The selected dot trades backgrounds with the previously selected one, so the dots
            // keep whatever drawables the view gave them.
            @Override
            public void onPageSelected(int position) {
                if (position == current) {
                    return;
                }
                View from = holder.spotViews.get(current);
                View to = holder.spotViews.get(position);
                Drawable selected = from.getBackground();
                from.setBackground(to.getBackground());
                to.setBackground(selected);
                current = position;
            }
        });
    }

    /**
     * type 1 is a single-machine page, 2 a free-walker page. Either opens the DIY home.
     */
    public View.OnClickListener createClickListener(XDiyDetail diy, boolean needLog, int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSkipController.skipDiyPage(activity);
            }
        };
    }
}
