/*
 * Shows the question-to-IM entry row, and opens a group chat robot with the product's IM entry
 * info when the row is tapped. bindQuestionIm always makes the row visible and tags it with a
 * tracking key built from the event prefix, "question-IM-" and the product id. refreshIm only logs
 * a custom exposure event and does not touch the view, so it can be called independently of
 * binding.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.tour.R;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;

public class QuestionImDelegate extends DetailHolder {
  private View view;
  private Context context;

  public QuestionImDelegate(View view, Context context, VacationDetailPresenter presenter) {
    super(presenter);
    this.view = view;
    this.context = context;
  }

  public void bindQuestionIm() {
    LinearLayout questionImLayout = (LinearLayout) this.view.findViewById(R.id.ll_question_im);
    questionImLayout.setVisibility(View.VISIBLE);
    questionImLayout.setTag(R.id.view_track_info, VacationTrackingUtils.buildEventPrefix(this.detail) + "question-IM-" + VacationDetailUtils.getProductId(this.detail));
    questionImLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        VacationDetailUtils.openGroupChatRobot(QuestionImDelegate.this.detail, QuestionImDelegate.this.context, VacationDetailUtils.getIMEntryInfo(QuestionImDelegate.this.detail));
      }
    });
  }

  public void refreshIm() {
    VacationTrackingUtils.logQuestionImCustomExpose(this.detail);
  }
}
