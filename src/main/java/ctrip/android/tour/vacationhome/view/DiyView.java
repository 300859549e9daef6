package ctrip.android.tour.vacationhome.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.vacationhome.model.x.XViewHolder;
import ctrip.android.tour.viewmodel.vacationhome.XDiyDetail;

import java.util.List;

/**
 * Screen side of DiyPresenter: builds the DIY card (a pager of the user's free-travel orders).
 * initXView makes the card, setFreeSingleMachine / setDspDpFreeWalker add one page each to the
 * list, setSpot adds the dots and addLastView shows the card.
 */
public interface DiyView {

    void hideOrShowAdvancedSearch(boolean isAdvancedSearchHide, TourPageEnum type, boolean isDiyReady);

    void setFreeSingleMachine(XDiyDetail diy, List<View> list, boolean needLog);

    void setDspDpFreeWalker(XDiyDetail diy, List<View> list, boolean needLog);

    void setSpot(int number, XViewHolder viewHolder);

    XViewHolder initXView();

    void addLastView(XViewHolder holder, ViewPager.OnPageChangeListener vpListener);
}
