/*
 * Base for a detail-page section that holds the activity, the section's root view and an icon
 * typeface loaded from the activity's assets. bindPromotion writes into the child views that
 * bindViews looks up, so bindViews has to run first for data to show.
 */
package ctrip.android.tour.vacationDetail.promotion

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import ctrip.android.tour.vacationDetail.DetailHolder
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter

abstract class BaseDetailView<T> constructor(private var activity: Activity?, private var view: View?,
                                             presenter: VacationDetailPresenter)
    : DetailHolder(presenter) {
    /**
     * Loaded once per instance during construction; the activity is already set at this point
     * because constructor properties are initialized first.
     */
    private var typeface: Typeface? = Typeface.createFromAsset(getActivity()?.assets, "fonts/ct_font_tour.ttf")

    protected fun getActivity(): Activity? {
        return activity
    }

    protected fun setView(view: View?) {
        this.view = view
    }

    protected fun getView(): View? {
        return view
    }

    protected fun getTypeface(): Typeface? {
        return typeface
    }

    /**
     * Does nothing while no view is set.
     */
    protected fun setViewVisibility(visibility: Int) {
        view?.visibility = visibility
    }

    /**
     * Looks up the section's views.
     */
    abstract fun bindViews()

    /**
     * Draws the section's data.
     */
    abstract fun bindPromotion(v: T?)
}
