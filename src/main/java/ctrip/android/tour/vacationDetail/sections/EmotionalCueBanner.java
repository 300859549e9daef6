/*
 * Shows a one-off sales-prompt banner on the detail screen. showEmotionalCue picks the first cue
 * of type bookingdynamic that has content, fills the banner text and icon-font carets, and slides
 * the banner up 135dp over 2 seconds. Five seconds after the slide ends, the banner slides back
 * unless the user tapped it, because the tap already started the hide. The isClick flag, shared by
 * the click listener and the delayed runnable, stops the hide from running twice. Nothing shows
 * when the product is not bookable, has no schedule info, or has no inventory.
 */
package ctrip.android.tour.vacationDetail.sections;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV4.EmotionalCue;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;

import java.util.List;

public class EmotionalCueBanner extends DetailHolder {
    private View parentView;
    private Context context;
    private Typeface typeface;
    private RelativeLayout bannerLayout;//消息view

    /**
     * Reset to false on each show. The tap sets it, and the delayed auto-hide checks it.
     */
    private boolean isClick;
    /**
     * Both animators are created in startAnimation, which runs right after setPromptText attaches
     * the click listener, so the listener finds hideAnim set when tapped.
     */
    private ObjectAnimator showAnim;
    private ObjectAnimator hideAnim;

    public EmotionalCueBanner(View parentView, Context context, Typeface typeface, VacationDetailPresenter detailPresenter) {
        super(detailPresenter);
        this.parentView = parentView;
        this.context = context;
        this.typeface = typeface;
    }

    public void showEmotionalCue(List<EmotionalCue> emotionalCueList, boolean isHasInventory) {
        // The availability check runs before the list check, so a null list on an unavailable
        // product returns at the first guard.
        if (isUnavailable()) return;
        if (emotionalCueList == null || !isHasInventory) return;
        isClick = false;//未点击状态

        bannerLayout = (RelativeLayout) parentView.findViewById(R.id.emotional_cue_tv);
        String content = findPromptContent(emotionalCueList);
        // With no matching cue the banner is neither filled nor animated.
        if (TextUtils.isEmpty(content)) return;
        try {
            setPromptText(bannerLayout, content);
            startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAnimation() {
        // 创建动画对象
        showAnim = ObjectAnimator.ofFloat(bannerLayout, "translationY", new float[]{0f, -CommonUtil.dp2px(context, 135)});
        hideAnim = ObjectAnimator.ofFloat(bannerLayout, "translationY", new float[]{-CommonUtil.dp2px(context, 135), 0f});

        AnimatorSet set = new AnimatorSet();
        set.play(showAnim);
        set.setDuration(2000);
        set.start();
        // The listener is added after start(), but onAnimationEnd fires only when the 2000 ms run
        // finishes, so it is still called.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting on parentView runs the hide check on the UI thread 5000 ms after the
                // slide-up ends.
                parentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClick) {
                            hideAnim.setDuration(2000).start();
                        }
                    }
                },5000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 展示经营引导文案
     */
    private void setPromptText(View parentView, String promptContent) {
        TextView textView = (TextView) parentView.findViewById(R.id.emotional_cue_tv_prompt);
        TextView caretLeft = (TextView) parentView.findViewById(R.id.emotional_cue_left);
        TextView caretRight = (TextView) parentView.findViewById(R.id.emotional_cue_right);
        caretLeft.setTypeface(typeface);
        caretRight.setTypeface(typeface);
        textView.setText(promptContent);
        // A tap hides the banner at once and marks it clicked, so the delayed runnable skips its
        // own hide.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClick = true;
                hideAnim.setDuration(2000).start();
            }
        });
    }

    /**
     * 找到动销类文案
     */
    private String findPromptContent(List<EmotionalCue> emotionalCueList) {
        // The first non-null cue with the bookingdynamic type and non-empty content wins, and
        // later matches are ignored.
        for (int i = 0; i < emotionalCueList.size(); ++i) {
            if (emotionalCueList.get(i) == null) continue;
            if (TextUtils.equals(emotionalCueList.get(i).getPromptType(), "bookingdynamic") && !TextUtils.isEmpty(emotionalCueList.get(i).getContent()))
                return emotionalCueList.get(i).getContent();
        }
        return null;
    }

    /**
     * 库存不足或停售以后不显示
     */
    private boolean isUnavailable() {
        // The product counts as unavailable when it is not bookable, when schedule info is
        // missing, or when the schedule reports no inventory. Missing book info alone does not
        // count.
        if (VacationDetailUtils.getBookInfo(detail) != null && !VacationDetailUtils.getBookInfo(detail).getIsBook())
            return true;

        if (VacationDetailUtils.getScheduleInfo(detail) == null) return true;
        return !VacationDetailUtils.getScheduleInfo(detail).isHasInventory();
    }

}
