/*
 * Binds a comment summary into the product detail page. There are two parts: an aggregation block
 * and a preview of the first comment. The aggregation block shows the average score, traveller
 * count and a tag grid, and tapping it opens the full comment list. bindComments is the entry
 * point: it binds the aggregation first, then the preview. Each step catches and prints its own
 * exceptions, so a failure in one does not stop the other. In S sale mode both parts are written
 * into the same layout; otherwise the preview goes into a separate layout.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetailNew.adapter.TagAdapter2;
import ctrip.android.tour.vacationDetailNew.model.CommentSummary;
import ctrip.android.tour.vacationDetailNew.model.Tag;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class CommentDelegate extends DetailHolder {
    private View rootView;
    private Context context;
    private Typeface iconTypeface;
    /**
     * Labels are indexed by tour type minus one, so type 1 shows the first label and type 5 the
     * last. A type of 0 or less leaves the text view unchanged.
     */
    private String[] tourTypeNames = {"朋友出游", "情侣出游", "家庭亲子", "单独旅行", "其他"};


    public CommentDelegate(View rootView, Context context, VacationDetailPresenter detail) {
        super(detail);
        this.rootView = rootView;
        this.context = context;
        // The icon typeface is loaded once per delegate from the app assets and reused for both
        // icon views in the aggregation block.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");
    }


    /**
     * S sale mode decides which layout the comment preview is bound into.
     */
    private boolean isSpecialSale() {
        return VacationDetailPredicates.isSpecialSaleMode(detail);
    }


    public void bindComments(CommentSummary commentSummaryResp, boolean needRealName) {
        showCommentSection(commentSummaryResp, needRealName);
        showCommentList(commentSummaryResp, needRealName);
    }

    private void showCommentSection(CommentSummary commentSummaryResp, boolean needRealName) {
        LinearLayout commentsLayout = rootView.findViewById(1678050339);
        // A null summary hides the whole section and skips the aggregation. Otherwise the section
        // is made visible before binding, so bindAggregation can still hide just its inner block.
        if (commentSummaryResp == null) {
            commentsLayout.setVisibility(View.GONE);
            return;
        }
        commentsLayout.setVisibility(View.VISIBLE);
        try {
            bindAggregation(commentSummaryResp, commentsLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCommentList(CommentSummary commentSummaryResp, boolean needRealName) {
        LinearLayout commentsLayout = rootView.findViewById(1678049545);
        // In S sale mode the preview reuses the section layout, so an empty comment list there
        // hides the whole section, aggregation included.
        if (isSpecialSale()) {
            commentsLayout = rootView.findViewById(1678050339);
        }

        try {
            bindFirstComment(commentSummaryResp, commentsLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindFirstComment(CommentSummary commentSummaryResp, LinearLayout commentsLayout) {
        RelativeLayout commentContainerView = commentsLayout.findViewById(1678049551);


        // A null summary also lands here, because isCommentEmpty checks for it. Returning early
        // keeps the get(0) calls below from running on an empty list.
        if (isCommentEmpty(commentSummaryResp)) {
            commentsLayout.setVisibility(View.GONE);
            commentContainerView.setVisibility(View.GONE);
            return;
        } else {
            commentContainerView.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.VISIBLE);
        }

        //相应调整视图的上边距
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentContainerView.getLayoutParams();
        // The 7 dp margin is converted to pixels for the current screen density.
        layoutParams.topMargin = CommonUtil.dp2px(context, 7.0F);
        commentContainerView.setLayoutParams(layoutParams);
        TextView nickNameTV = (TextView) commentsLayout.findViewById(1678049552);
        TextView dateTV = (TextView) commentsLayout.findViewById(1678049554);
        TextView contentTV = (TextView) commentsLayout.findViewById(1678049541);
        TextView tourTypeTV = (TextView) commentsLayout.findViewById(1678049553);

        // Only the first comment is shown, with its user id in the nickname view. Missing tour
        // type info falls back to 0, which leaves the type label unset.
        String nickName = commentSummaryResp.getComments().get(0).getUserId();
        int tourType = commentSummaryResp.getComments().get(0).getTourTypeInfo() != null ?
                commentSummaryResp.getComments().get(0).getTourTypeInfo().getTourType() : 0;
        String content = commentSummaryResp.getComments().get(0).getContent();
        // The comment time is concatenated with an empty string so the formatter receives its
        // decimal text.
        String date = VacationDetailUtils.formatTimestampDate(commentSummaryResp.getComments().get(0).getCommentTime() + "");
        nickNameTV.setText(nickName);
        dateTV.setText(date);
        contentTV.setText(content);
        // Example: tour type 3 selects index 2, the third label.
        if (tourType >= 1) {
            tourTypeTV.setText(tourTypeNames[tourType - 1]);
        }
    }


    private boolean isCommentEmpty(CommentSummary commentResp) {
        // A null summary, a null list and an empty list are all treated as empty.
        return commentResp == null || (commentResp.getComments() == null || commentResp.getComments().size() == 0);
    }

    private void bindAggregation(CommentSummary commentSummaryResp, LinearLayout commentsLayout) {
        RelativeLayout personalCommentRelativeLayout = (RelativeLayout) commentsLayout.findViewById(1678049546);
        BasicInfoV5 basicInfo = VacationDetailUtils.getBasicInfo(detail);
        // Without basic info or an aggregation, only the personal comment block is hidden; the
        // surrounding layout keeps its visibility.
        if (basicInfo == null || commentSummaryResp == null || commentSummaryResp.getCommentAggregation() == null) {
            personalCommentRelativeLayout.setVisibility(View.GONE);
            return;
        }
        personalCommentRelativeLayout.setVisibility(View.VISIBLE);
        commentsLayout.setVisibility(View.VISIBLE);

        CTTourIconFont fontIconTv = (CTTourIconFont) commentsLayout.findViewById(1678049530);
        fontIconTv.setTypeface(iconTypeface);
        fontIconTv.setText("\uEA43");

        TextView scoreTextView = (TextView) commentsLayout.findViewById(1678049531);
        TextView personNumTextView = (TextView) commentsLayout.findViewById(1678049547);

        TextView userIdTextView = (TextView) commentsLayout.findViewById(1678049548);
        CTTourIconFont fontIconRight = (CTTourIconFont) commentsLayout.findViewById(1678049512);
        fontIconRight.setTypeface(iconTypeface);
        userIdTextView.setText("查看全部");

        bindScore(scoreTextView, commentSummaryResp);
        bindPersonCount(personNumTextView, basicInfo);

        View view = commentsLayout.findViewById(1678049549);
        view.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) commentsLayout.findViewById(1678049550);
        // Tags are laid out two per row. Tapping a tag opens the comment list by type, passing the
        // tag's name and display name.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        TagAdapter2 adapter = new TagAdapter2(context);
        adapter.setItems(commentSummaryResp.getCommentAggregation().getSubItemTags());
        adapter.setListener(new Function3<Integer, Tag, Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer, Tag tag, Integer integer2) {
                VacationDetailUtils.openCommentListByType(detail, context,tag.getTagName(), tag.getDisplayName());
                return null;
            }
        });
        recyclerView.setAdapter(adapter);
        //点击查看全部评论 进入全部评论页
        commentsLayout.setTag(2131755111,VacationTrackingUtils.buildEventKey("info-comment",detail));

        // The listener sits on the whole comments layout, not just the view-all text, so tapping
        // the section opens the full comment list.
        commentsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VacationDetailUtils.openCommentList(detail, context);
            }
        });
    }

    private void bindScore(TextView scoreTextView, CommentSummary commentSummary) {
        if (commentSummary == null || commentSummary.getCommentAggregation() == null) {
            return;
        }
        //只要不是零，就算是有点评分数
        double result = commentSummary.getCommentAggregation().getScoreAvg();
        // Example: an average of 4.66 is formatted as "4.7" and shows 评分4.7/5. An average of 5.0
        // is shortened to 5. An average of zero or below shows 点评 instead.
        if (result > 0.0) {
            String strResult = String.format("%.1f", Double.valueOf(result));
            scoreTextView.setText("评分" + (strResult.equals("5.0") ? "5" : strResult) + "/5");
        } else {
            scoreTextView.setText("点评");
        }
    }

    private void bindPersonCount(TextView personNumTextView, BasicInfoV5 basicInfoV5) {
        // Missing basic info or a count of 0 or less hides the view; for example, a count of 120
        // shows "120人出游".
        if (basicInfoV5 != null&&basicInfoV5.getOrderPersonCount()>0) {
            personNumTextView.setText(basicInfoV5.getOrderPersonCount()+ "人出游");
            personNumTextView.setVisibility(View.VISIBLE);
        } else {
            personNumTextView.setVisibility(View.GONE);
        }

    }


}
