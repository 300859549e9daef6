/*
 * A detail-screen section that only stores the parent view, context and presenter it receives. It
 * builds no views and adds no behaviour beyond DetailHolder.
 */
package ctrip.android.tour.vacationDetail.sections;

import android.content.Context;
import android.view.View;

import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;

public class PlaceholderSection extends DetailHolder {
    private View parentView;
    private Context context;
    /**
     * Holds its own presenter reference alongside the one passed to the DetailHolder constructor.
     */
    private VacationDetailPresenter detailPresenter;

    public PlaceholderSection(View parentView, Context context, VacationDetailPresenter detailPresenter) {
        super(detailPresenter);
        this.parentView = parentView;
        this.context = context;
        this.detailPresenter = detailPresenter;
    }
}
