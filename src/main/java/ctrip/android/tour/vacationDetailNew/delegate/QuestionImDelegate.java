package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.tour.R;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;

/**
 * Shows the question/IM entry row; a tap opens the group chat robot with the IM entry info for the
 * presenter.
 */
public class QuestionImDelegate extends DetailHolder {
  private View view;
  private Context context;

  public QuestionImDelegate(View paramView, Context paramContext, VacationDetailPresenter paramVacationDetailPresenter) {
    super(paramVacationDetailPresenter);
    this.view = paramView;
    this.context = paramContext;
  }

  public void bindQuestionIm() {
    LinearLayout localLinearLayout = (LinearLayout) this.view.findViewById(R.id.ll_question_im);
    localLinearLayout.setVisibility(View.VISIBLE);
    // The tracking tag is the event prefix, then "question-IM-", then the product id.
    localLinearLayout.setTag(R.id.view_track_info, VacationTrackingUtils.buildEventPrefix(this.detail) + "question-IM-" + VacationDetailUtils.getProductId2(this.detail));
    localLinearLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View paramAnonymousView) {
        VacationDetailUtils.openGroupChatRobot((VacationDetailPresenter) QuestionImDelegate.this.detail, (Context) QuestionImDelegate.this.context, VacationDetailUtils.getIMEntryInfo(QuestionImDelegate.this.detail));
      }
    });
  }

  /**
   * Only logs the custom exposure event; the row itself is not rebound.
   */
  public void refreshIm() {
    VacationTrackingUtils.logQuestionImCustomExpose(this.detail);
  }
}
