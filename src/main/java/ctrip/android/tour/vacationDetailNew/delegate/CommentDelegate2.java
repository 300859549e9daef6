/*
 * Fills the comment area of a vacation product detail page from the inherited detail data.
 * bindExtendInfo binds the score header: the star icon, score text, travel count or good-comment
 * rate, the "view all" link and, in the new style, a two-column grid of sub-score items.
 * bindCommentInfo binds a single preview comment. Both look up the same container, switching to
 * the new-style layout when the detail is flagged as new style, and only log exceptions thrown
 * while binding. The preview prefers the signed-in user's own latest comment over the product
 * summary's first comment, and the section is hidden when neither exists.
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

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV4.ProfileCommentInfo;
import ctrip.android.tour.vacationDetail.modelV4.SubCommentLevelInfo;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo;
import ctrip.android.tour.vacationDetail.modelV5.ProductCommentSummary;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetailNew.adapter.ScoreAdapter;
import ctrip.business.login.CtripLoginManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class CommentDelegate2 extends DetailHolder {
    private View rootView;
    private Context context;
    private Typeface typeface;
    /**
     * Indexed by travelType - 1: type 1 shows the first label (travelling with friends), type 3
     * shows "家庭亲子" (family with children) and type 5 shows the last. Types of 0 or below never
     * reach this array.
     */
    private String[] tagLabels = {"朋友出游", "情侣出游", "家庭亲子", "单独旅行", "其他",};

    /**
     * @param rootView  评论View的根节点
     * @param context   上下文
     * @param presenter VDPresenter
     */
    public CommentDelegate2(View rootView, Context context, VacationDetailPresenter presenter) {
        super(presenter);
        this.rootView = rootView;
        this.context = context;
        // The icon font is loaded once per delegate and reused for both the star icon and the
        // arrow icon in bindExtendSection.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf");
    }

    /**
     * 判断当前是否是新样式
     *
     * @return true 新样式，false 老样式
     */
    @SuppressWarnings("all")
    private boolean isNewStyle() {
        // Reads the inherited detail on each call; every bind method asks again rather than
        // caching the answer.
        return VacationDetailPredicates.isNewStyleDetail(detail);
    }

    /**
     * 展示扩展信息（评分、评论入口）
     */
    public void bindExtendInfo(boolean isFresh) {
        final DetailExtendInfo detailExtendInfo = VacationDetailUtils.getDetailExtendInfo(detail);
        // Both containers must hold the same child ids, because every later lookup searches by id
        // inside whichever container is chosen here.
        LinearLayout extendContainer = (LinearLayout) rootView.findViewById(R.id.ll_extend_content);
        if (isNewStyle()) {
            extendContainer = (LinearLayout) rootView.findViewById(R.id.ll_extend_content_new_style);
        }
        if (detailExtendInfo == null) {
            // Hiding this container also hides the comment preview, which lives inside it.
            extendContainer.setVisibility(View.GONE);
        } else {
            extendContainer.setVisibility(View.VISIBLE);
            try {
                // Exceptions are only logged, so a malformed payload leaves the views as far as
                // they had been bound instead of crashing the page.
                bindExtendSection(detailExtendInfo, extendContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新我的评论
     */
    public void bindCommentInfo(boolean isFresh) {
        final DetailExtendInfo detailExtendInfo = VacationDetailUtils.getDetailExtendInfo(detail);
        // Unlike bindExtendInfo, a null extend info does not stop this method. The preview can
        // still appear when only the user's own comment exists.
        final ProfileCommentInfo profileCommentInfo = VacationDetailUtils.getProfileCommentInfo(detail);
        LinearLayout extendContainer = (LinearLayout) rootView.findViewById(R.id.ll_extend_content);
        if (isNewStyle()) {
            extendContainer = (LinearLayout) rootView.findViewById(R.id.ll_extend_content_new_style);
        }
        try {
            bindCommentSection(detailExtendInfo, profileCommentInfo, extendContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先展示个人最新一条评论，没有时展示产品点评的第一条
     *
     * @param detailExtendInfo      DetailExtendInfo
     * @param profileCommentInfo    ProfileCommentInfo
     * @param commentContainerLayot LinearLayout
     */
    private void bindCommentSection(DetailExtendInfo detailExtendInfo, ProfileCommentInfo profileCommentInfo, LinearLayout commentContainerLayot) {
        RelativeLayout commentLayout = (RelativeLayout) commentContainerLayot.findViewById(R.id.rl_extend_content_comment);
        // Either source alone is enough to show the preview; the section is hidden only when both
        // are empty.
        boolean hasNoComments = hasNoCommentSummary(detailExtendInfo) && hasNoProfileComments(profileCommentInfo);
        if (hasNoComments) {
            // Hiding the outer container also hides the score header bound by bindExtendInfo.
            commentContainerLayot.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            commentContainerLayot.setVisibility(View.VISIBLE);
            //如果是NewStyle，调个样式
            if (isNewStyle()) {
                // The cast assumes the parent gives this view margin layout params. In the new
                // style the comment block sits 7dp below its neighbour.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentLayout.getLayoutParams();
                layoutParams.topMargin = CommonUtil.dp2px(context, 7.0F);
                commentLayout.setLayoutParams(layoutParams);
            }
            TextView commentUserNameText = (TextView) commentContainerLayot.findViewById(R.id.comment_username);
            TextView commentDateText = (TextView) commentContainerLayot.findViewById(R.id.comment_date);
            TextView commentContentText = (TextView) commentContainerLayot.findViewById(R.id.comment_content);
            TextView commentTravelTypeText = (TextView) commentContainerLayot.findViewById(R.id.tv_comment_tag);
            String name = null;
            String date = null;
            String content = null;
            int travelType = 0;

            //评论兜底（默认显示产品点评）
            if (!hasNoCommentSummary(detailExtendInfo)) {
                ProductCommentSummary productCommentSummary = detailExtendInfo.getProductCommentSummary();
                name = productCommentSummary.getCommentContentList().get(0).getUserName();
                date = productCommentSummary.getCommentContentList().get(0).getCommentDate();
                content = productCommentSummary.getCommentContentList().get(0).getContent();
                travelType = productCommentSummary.getCommentContentList().get(0).getTravelType();
            }

            // This runs after the summary branch, so a signed-in user's first comment overwrites
            // all four values. When the user is logged out, hasNoProfileComments is true and the
            // summary comment stays.
            if (!hasNoProfileComments(profileCommentInfo)) {//有个人评论
                name = profileCommentInfo.getCommentContentList().get(0).getUserName();
                travelType = profileCommentInfo.getCommentContentList().get(0).getTravelType();
                content = profileCommentInfo.getCommentContentList().get(0).getContent();
                date = profileCommentInfo.getCommentContentList().get(0).getCommentDate();
            }
            commentUserNameText.setText(name);
            commentDateText.setText(date);
            commentContentText.setText(content);
            // When travelType is 0, the tag view keeps whatever text it already had, which may
            // come from an earlier bind.
            if (travelType >= 1) {
                commentTravelTypeText.setText(tagLabels[travelType - 1]);
            }

        }
    }

    private boolean hasNoCommentSummary(DetailExtendInfo detailExtendInfo) {
        // A totalCount of -1 counts as no summary even when a comment list is present. Otherwise
        // the list must hold at least one entry.
        return detailExtendInfo == null ||
                detailExtendInfo.getProductCommentSummary() == null ||
                detailExtendInfo.getProductCommentSummary().getTotalCount() == -1 ||
                detailExtendInfo.getProductCommentSummary().getCommentContentList() == null ||
                detailExtendInfo.getProductCommentSummary().getCommentContentList().size() <= 0;
    }


    private boolean hasNoProfileComments(ProfileCommentInfo profileCommentInfo) {
        // A logged-out user never gets profile comments, whatever the payload holds.
        return CtripLoginManager.isLoginOut() ||
                profileCommentInfo == null ||
                profileCommentInfo.getCommentContentList() == null ||
                profileCommentInfo.getCommentContentList().size() == 0;
    }

    /**
     * ProductCommentSummary -> tScore、Percent
     * BasicInfoV5 -> OrderPersonCount
     */
    private void bindExtendSection(DetailExtendInfo detailExtendInfo, LinearLayout extendContainer) {
        RelativeLayout commentLayout = (RelativeLayout) extendContainer.findViewById(R.id.comment_rl);
        BasicInfoV5 basicInfo = VacationDetailUtils.getBasicInfo(detail);
        // The header is hidden when basic info is missing, when there is no summary, when the
        // score is -1, or when hasNoSubLevels holds. Only the inner comment_rl is hidden; the
        // container keeps its current visibility.
        if (basicInfo == null
                || detailExtendInfo == null
                || detailExtendInfo.getProductCommentSummary() == null
                || detailExtendInfo.getProductCommentSummary().getTScore() == -1
                || hasNoSubLevels(detailExtendInfo)) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            extendContainer.setVisibility(View.VISIBLE);
            final CTTourIconFont scoreStarIcon = (CTTourIconFont) extendContainer.findViewById(R.id.score_star_icon);
            scoreStarIcon.setTypeface(typeface);
            // This glyph code only renders as intended with the icon font set on the line above.
            scoreStarIcon.setText("\uea43");
            TextView scoreText = (TextView) extendContainer.findViewById(R.id.score);
            TextView travelCountText = (TextView) extendContainer.findViewById(R.id.travelling_count);
            TextView moreComment = (TextView) extendContainer.findViewById(R.id.more_comment);
            CTTourIconFont arrowIcon = extendContainer.findViewById(R.id.arrow_icon);
            arrowIcon.setTypeface(typeface);
            // When the total count is zero or negative, the score and travel-count texts are not
            // bound, so they keep their layout defaults or earlier values. Only the old style
            // shows the count: a count of 128 gives "查看全部(128)".
            if (detailExtendInfo.getProductCommentSummary().getTotalCount() <= 0) {
                moreComment.setText("查看全部");
            } else {
                if (isNewStyle()) {
                    moreComment.setText("查看全部");
                } else {
                    moreComment.setText("查看全部" + "(" + detailExtendInfo.getProductCommentSummary().getTotalCount() + ")");
                }
                bindScore(scoreText, detailExtendInfo);
                bindTravelCount(travelCountText, detailExtendInfo, basicInfo);
            }

            if (isNewStyle()) {
                extendContainer.findViewById(R.id.ll_extend_content_comment_container)
                        .setVisibility(View.VISIBLE);
                RecyclerView mRecyclerView = extendContainer.findViewById(R.id.rv_sub_comment_level);
                // Sub-score items are laid out two per row. Tapping one opens the comment list
                // filtered by that item's question id, passed as a string, and by its title.
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                mRecyclerView.setLayoutManager(layoutManager);
                ScoreAdapter scoreAdapter = new ScoreAdapter(context);
                scoreAdapter.setItems(detailExtendInfo.getProductCommentSummary()
                        .getSubCommentLevelList());
                scoreAdapter.setListener(new Function3<Integer, SubCommentLevelInfo, Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer position, SubCommentLevelInfo subCommentLevelInfo, Integer type) {
                        VacationDetailUtils.openCommentListByType(detail, context, subCommentLevelInfo.getQuestionId() + "", subCommentLevelInfo.getTitle());
                        return null;
                    }
                });
                mRecyclerView.setAdapter(scoreAdapter);
            }
            // The tracking key is stored as a tag on the container, and tapping anywhere on the
            // container opens the full comment list.
            extendContainer.setTag(R.id.detail_event_key, VacationTrackingUtils.buildEventKey("comment-more", detail));
            extendContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VacationDetailUtils.openCommentList(detail, context);
                }
            });
        }
    }

    private boolean hasNoSubLevels(DetailExtendInfo detailExtendInfo) {
        // True only when the sub-level list is null or empty and the percent is also null. Either
        // one alone keeps the header visible.
        return (detailExtendInfo.getProductCommentSummary().getSubCommentLevelList() == null ||
                detailExtendInfo.getProductCommentSummary().getSubCommentLevelList().size() <= 0) &&
                detailExtendInfo.getProductCommentSummary().getPercent() == null;
    }

    /**
     * 绑定分数
     */
    private void bindScore(TextView scoreText, DetailExtendInfo detailExtendInfo) {
        if (detailExtendInfo == null || detailExtendInfo.getProductCommentSummary() == null) {
            return;
        }
        final double rawScore = detailExtendInfo.getProductCommentSummary().getTScore();
        // For example, a score of 4.76 formats to "4.8" and shows "评分4.8/5", while 5.0 formats to
        // "5.0" and is shortened to "评分5/5". A score of 0 or below shows the plain label "点评".
        if (rawScore > 0) {
            final String tScore = String.format("%.1f", Double.valueOf(rawScore));
            scoreText.setText("评分" + (tScore.equals("5.0") ? "5" : tScore) + "/5");
        } else {
            scoreText.setText("点评");
        }
    }

    /**
     * 格式化后的出游人数或好评率
     */
    private void bindTravelCount(TextView travellingCountText, DetailExtendInfo detailExtendInfo, BasicInfoV5 basicInfo) {
        if (isNewStyle()) {
            // The new style shows the booked traveller count from basic info: 230 gives "230人出游".
            // A count of 0 hides the view.
            if (basicInfo != null && basicInfo.getOrderPersonCount() > 0) {
                travellingCountText.setText(basicInfo.getOrderPersonCount() + "人出游");
                travellingCountText.setVisibility(View.VISIBLE);
            } else {
                travellingCountText.setVisibility(View.GONE);
            }
        } else {
            // The old style shows the good-comment rate from the summary percent instead. If the
            // summary is missing, the view is left unchanged rather than hidden.
            if (detailExtendInfo != null
                    && detailExtendInfo.getProductCommentSummary() != null) {
                if (detailExtendInfo.getProductCommentSummary().getPercent() != null) {
                    travellingCountText.setText("好评率" + detailExtendInfo.getProductCommentSummary().getPercent().getGoodComment());
                } else {
                    travellingCountText.setVisibility(View.GONE);
                }
            }
        }
    }

}
