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

/**
 * Binds the Q&A row. It shows either the first question with its reply count and a "查看全部(n)" link,
 * or an empty-state prompt. Any tap on the row opens the product's Q&A H5 page.
 */
public class QuestionAnswerDelegate extends DetailHolder {
  private View view;
  private Context context;
  private Typeface typeface;

  public QuestionAnswerDelegate(View paramView, Context paramContext, VacationDetailPresenter paramVacationDetailPresenter) {
    super(paramVacationDetailPresenter);
    this.view = paramView;
    this.context = paramContext;
    // The icon font from assets is applied to the more arrow and the IM icon.
    this.typeface = Typeface.createFromAsset(paramContext.getAssets(), "fonts/ct_font_tour.ttf");
  }

  public void bindQuestions(QuestionAnswerInfo paramQuestionAnswerInfo, boolean paramBoolean) {
    LinearLayout localLinearLayout = (LinearLayout) this.view.findViewById(R.id.tour_detail_question_ll);
    if (paramQuestionAnswerInfo == null) {
      localLinearLayout.setVisibility(View.GONE);
    } else {
      localLinearLayout.setVisibility(View.VISIBLE);
      CTTourIconFont localCTTourIconFont = (CTTourIconFont) localLinearLayout.findViewById(R.id.tour_detail_question_more);
      localCTTourIconFont.setTypeface(this.typeface);
      localCTTourIconFont.setText("\uEA45");
      ((CTTourIconFont) localLinearLayout.findViewById(R.id.tour_detail_question_im_icon)).setTypeface(this.typeface);
      TextView localTextView1 = (TextView) localLinearLayout.findViewById(R.id.tour_detail_question_more_text);
      TextView localTextView2 = (TextView) localLinearLayout.findViewById(R.id.tour_detail_question_a_tag);
      LinearLayout localLinearLayout2 = (LinearLayout) localLinearLayout.findViewById(R.id.ll_tour_detail_question_content);
      TextView localTextView3 = (TextView) localLinearLayout.findViewById(R.id.tour_detail_q_content);
      TextView localTextView4 = (TextView) localLinearLayout.findViewById(R.id.tour_detail_a_count);
      View.OnClickListener localOnClickListener;
      List<QuestionAnswerInfo.HotelAskStatus> localList1;
      // With a positive total but an empty status list, the question block is hidden while the
      // link still shows. For example, a total of 5 gives "查看全部(5)".
      if (paramQuestionAnswerInfo.getTotalCount() > 0) {
        localList1 = paramQuestionAnswerInfo.getHotelAskStatusList();
        if ((localList1 != null) && (!localList1.isEmpty())) {
          localTextView2.setBackgroundResource(R.drawable.poi_question_tag_open_icon);
          localTextView2.setTextColor(Color.parseColor("#FF6913"));
          // Only the first entry is shown; a reply count of 3 renders as "3个回答".
          QuestionAnswerInfo.HotelAskStatus localHotelAskStatus = (QuestionAnswerInfo.HotelAskStatus) localList1.get(0);
          localTextView3.setText(localHotelAskStatus.getAskTitle());
          localTextView4.setText(String.valueOf(localHotelAskStatus.getReplyCount()) + "个回答");
        } else {
          localLinearLayout2.setVisibility(View.GONE);
        }
        localTextView1.setText("查看全部(" + paramQuestionAnswerInfo.getTotalCount() + ")");
      } else {
        // A total of 0 or less hides the link and the count and shows the empty-state prompt.
        localTextView1.setVisibility(View.GONE);
        localTextView2.setBackgroundResource(R.drawable.poi_question_tag_no_data_icon);
        localTextView2.setTextColor(Color.parseColor("#666666"));
        localTextView3.setText("暂时还没有人提问哦，先看看常见问题吧");
        localTextView4.setVisibility(View.GONE);
      }
      localOnClickListener = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
          // The URL is built from the product id at tap time, so it follows the presenter's
          // current product.
          String str = "https://m.travel.example/webapp/you/gsasks/packagetour/" + VacationDetailUtils.getProductId2(QuestionAnswerDelegate.this.detail) + ".html?navBarStyle=white";
          CtripH5Manager.openUrl(QuestionAnswerDelegate.this.context, str, null);
          VacationTrackingUtils.logCode(QuestionAnswerDelegate.this.detail, "question-more");
        }
      };
      localLinearLayout.setOnClickListener(localOnClickListener);
    }
  }
}
