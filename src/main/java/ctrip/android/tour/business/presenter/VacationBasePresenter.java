/*
 * Empty presenter base class with no fields or methods of its own.
 */
package ctrip.android.tour.business.presenter;

public class VacationBasePresenter {
}
