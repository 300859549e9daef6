/*
 * Base for detail-page sections. It keeps the given presenter in a protected field for subclasses.
 */
package ctrip.android.tour.vacationDetail;

import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;

public class DetailHolder {
    protected VacationDetailPresenter detail;

    public DetailHolder(VacationDetailPresenter detailInfo) {
        detail = detailInfo;
    }

}
