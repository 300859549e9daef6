/*
 * Binds the question-and-answer row of a vacation detail screen from a QuestionAnswerInfo, and
 * makes the row open the product's question page. bindQuestions hides the row for null info.
 * Otherwise it sets the icon fonts and chooses between two views: a preview of the first asked
 * question with its reply count, or a placeholder when totalCount is 0. The click handler builds
 * the page address from the product id in the inherited detail and logs a tracking code.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV4.QuestionAnswerInfo;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.List;

public class QuestionAnswerDelegate extends DetailHolder {
  private View view;
  private Context context;
  private Typeface typeface;

  public QuestionAnswerDelegate(View view, Context context, VacationDetailPresenter presenter) {
    super(presenter);
    this.view = view;
    this.context = context;
    // The icon font is loaded from the app assets once per instance and reused for both icon
    // views.
    this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");
  }

  public void bindQuestions(QuestionAnswerInfo questionAnswerInfo, boolean fromNetwork) {
    LinearLayout questionLayout = (LinearLayout) this.view.findViewById(R.id.tour_detail_question_ll);
    if (questionAnswerInfo == null) {
      questionLayout.setVisibility(View.GONE);
    } else {
      questionLayout.setVisibility(View.VISIBLE);
      CTTourIconFont moreIcon = (CTTourIconFont) questionLayout.findViewById(R.id.tour_detail_question_more);
      moreIcon.setTypeface(this.typeface);
      moreIcon.setText("\uEA45");
      ((CTTourIconFont) questionLayout.findViewById(R.id.tour_detail_question_im_icon)).setTypeface(this.typeface);
      TextView moreTextView = (TextView) questionLayout.findViewById(R.id.tour_detail_question_more_text);
      TextView answerTagView = (TextView) questionLayout.findViewById(R.id.tour_detail_question_a_tag);
      LinearLayout contentLayout = (LinearLayout) questionLayout.findViewById(R.id.ll_tour_detail_question_content);
      TextView questionContentView = (TextView) questionLayout.findViewById(R.id.tour_detail_q_content);
      TextView answerCountView = (TextView) questionLayout.findViewById(R.id.tour_detail_a_count);
      View.OnClickListener clickListener;
      List<QuestionAnswerInfo.HotelAskStatus> askStatusList;
      // With a positive total, the first HotelAskStatus supplies the preview; for example, 3
      // replies give "3个回答". A null or empty status list hides the preview block but still shows
      // "查看全部(N)" with the total.
      if (questionAnswerInfo.getTotalCount() > 0) {
        askStatusList = questionAnswerInfo.getHotelAskStatusList();
        if ((askStatusList != null) && (!askStatusList.isEmpty())) {
          answerTagView.setBackgroundResource(R.drawable.poi_question_tag_open_icon);
          answerTagView.setTextColor(Color.parseColor("#FF6913"));
          QuestionAnswerInfo.HotelAskStatus askStatus = askStatusList.get(0);
          questionContentView.setText(askStatus.getAskTitle());
          answerCountView.setText(String.valueOf(askStatus.getReplyCount()) + "个回答");
        } else {
          contentLayout.setVisibility(View.GONE);
        }
        moreTextView.setText("查看全部(" + questionAnswerInfo.getTotalCount() + ")");
      } else {
        // With no questions, the more text and the reply count are hidden, and the question line
        // shows a fixed prompt with the no-data tag style.
        moreTextView.setVisibility(View.GONE);
        answerTagView.setBackgroundResource(R.drawable.poi_question_tag_no_data_icon);
        answerTagView.setTextColor(Color.parseColor("#666666"));
        questionContentView.setText("暂时还没有人提问哦，先看看常见问题吧");
        answerCountView.setVisibility(View.GONE);
      }
      // The listener is set in both branches, so the row opens the question page even when there
      // are no questions. The product id is read from detail at tap time.
      clickListener = new View.OnClickListener() {
        public void onClick(View v) {
          String url = "https://m.travel.example/webapp/you/gsasks/packagetour/" + VacationDetailUtils.getProductId(QuestionAnswerDelegate.this.detail) + ".html?navBarStyle=white";
          CtripH5Manager.openUrl(QuestionAnswerDelegate.this.context, url, null);
          VacationTrackingUtils.logCode(QuestionAnswerDelegate.this.detail, "question-more");
        }
      };
      questionLayout.setOnClickListener(clickListener);
    }
  }
}
