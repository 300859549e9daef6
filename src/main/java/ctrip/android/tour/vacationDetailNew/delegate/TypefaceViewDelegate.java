/*
 * Stores a view, context and typeface given at construction, and passes the presenter to
 * DetailHolder. It adds no methods of its own, so its behaviour comes from DetailHolder.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;

public class TypefaceViewDelegate extends DetailHolder {
  private String label = "SZH";
  private boolean flag = false;
  private View view;
  private Context context;
  private Typeface typeface;

  public TypefaceViewDelegate(View view, Context context, Typeface typeface, VacationDetailPresenter presenter) {
    super(presenter);
    this.view = view;
    this.context = context;
    this.typeface = typeface;
  }
}
