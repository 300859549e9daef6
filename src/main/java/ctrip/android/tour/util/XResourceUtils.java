/*
 * Fits tour-detail text into the screen width by measuring strings with a Paint set to a dp-based
 * size. handleText3 builds a tag sentence and trims tag characters until it fits maxWidth;
 * handleText and handleText4 hide or shrink a second TextView and shift both views' top margins
 * when measured text exceeds screen width minus 141dp; handleText2 shortens a substring inside a
 * text until it fits twice the screen width minus 150dp. Each call makes its own Paint, and no
 * state is shared.
 */
package ctrip.android.tour.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.tour.viewmodel.vacationhome.XDiyDetail;

public class XResourceUtils {


    /**
     * Returns null when there are no tags. maxWidth is in pixels, measured at 14dp.
     * Tags are joined with "·" inside the fixed sentence.
     */
    public static String handleText3(Context context, XDiyDetail diyDetail, int maxWidth) {
        if (diyDetail.TagList == null || diyDetail.TagList.size() == 0) {
            return null;
        }
        StringBuilder tagText = new StringBuilder();
        Paint p = new Paint();
        p.setTextSize(CommonUtil.dp2px(context, 14));
        diyDetail.DiyOrderInfo.getRemainDays();
        StringBuilder text = new StringBuilder("您的 [");
        // Only the last tag gets no separator, so tags A, B, C become "A·B·C" in both builders.
        for (int i = 0; i < diyDetail.TagList.size(); i++) {
            if (i == diyDetail.TagList.size() - 1) {
                text.append(diyDetail.TagList.get(i));
                tagText.append(diyDetail.TagList.get(i));
            } else {
                text.append(diyDetail.TagList.get(i)).append("·");
                tagText.append(diyDetail.TagList.get(i)).append("·");
            }
        }
        text.append("] 之旅可以这么玩!");
        float width = p.measureText(text.toString());
        String testText = tagText.toString();
        // Set when the trimmed tag text ends with the separator, so the next pass drops two
        // characters. For example, "AB·C" that is still too wide trims to "AB·" with flag 1, and
        // the next pass gives "A".
        int flag = 0;

        // 超出宽度时逐个去掉标签文字末尾的字符，末尾为分隔符时一并去掉
        try {
            // Stops when the sentence fits or no tag text is left. Only trimmed sentences carry
            // "..."; if the first measure fits, the untrimmed sentence is returned.
            while (true) {
                if (width <= maxWidth || testText.length() == 0) {
                    break;
                }
                text = new StringBuilder("您的 [");
                if (flag != 0) {
                    testText = testText.substring(0, testText.length() - 2);
                    flag = 0;
                } else {
                    testText = testText.substring(0, testText.length() - 1);
                }
                text.append(testText).append("...");

                if (testText.endsWith("·")) {
                    flag = 1;
                } else {
                    flag = 0;
                }
                text.append("] 之旅可以这么玩!");
                width = p.measureText(text.toString());
            }
        } catch (Exception e) {
        }
        // Returns the last sentence built, including when an exception from substring ends the
        // loop early.
        return text.toString();
    }

    /**
     * If text1 is empty nothing changes. Otherwise text1 is measured at 14dp: when it is too wide
     * tv2 is hidden, and when it fits, text2 is checked at 11.5dp. Both views must use
     * RelativeLayout.LayoutParams or the casts throw.
     */
    public static void handleText(Context context, String text1, String text2, TextView tv1,
                                  TextView tv2) {
        if (!TextUtils.isEmpty(text1)) {
            Paint p = new Paint();
            p.setTextSize(CommonUtil.dp2px(context, 14));
            float width = p.measureText(text1);
            if (width > CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 141)) {
                tv2.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(text2)) {
                    p.setTextSize(CommonUtil.dp2px(context, 11.5f));
                    float width2 = p.measureText(text2);
                    if (width2 > CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 141)) {
                        // setTextSize(float) takes sp units, while the margins below are converted
                        // from dp to pixels.
                        tv2.setTextSize(10.5f);
                        RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
                        clp.topMargin = CommonUtil.dp2px(context, 1.6f);
                        RelativeLayout.LayoutParams clp1 = (RelativeLayout.LayoutParams) tv1.getLayoutParams();
                        clp1.topMargin = CommonUtil.dp2px(context, 5.2f);
                    }
                }
            }
        }
    }

    /**
     * 文字过宽时缩小tv2字号并调整两个TextView的上边距
     */
    public static void handleText4(Context context, String text1,
                                   TextView tv1, TextView tv2) {
        if (!TextUtils.isEmpty(text1)) {
            Paint p = new Paint();
            p.setTextSize(CommonUtil.dp2px(context, 11.5f));
            float width = p.measureText(text1);
            // Uses the same threshold as handleText's second check, but sets tv2 to 10.4sp instead
            // of 10.5sp.
            if (width > CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 141)) {
                tv2.setTextSize(10.4f);
                RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
                clp.topMargin = CommonUtil.dp2px(context, 1.6f);
                RelativeLayout.LayoutParams clp1 = (RelativeLayout.LayoutParams) tv1.getLayoutParams();
                clp1.topMargin = CommonUtil.dp2px(context, 5.2f);
            }
        }
    }

    public static void handleText2(Context context, String text, String subText, TextView textView) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(subText)) {
            return;
        }
        Paint p = new Paint();
        p.setTextSize(CommonUtil.dp2px(context, 14));
        try {
            if (!TextUtils.isEmpty(text)) {
                float width = p.measureText(text);
                // The limit is twice the screen width minus 150dp; text under it is shown
                // unchanged.
                if (width < (CommonUtil.getScreenWidth(context) - CommonUtil
                        .dp2px(context, 150)) * 2) {
                    textView.setText(text);
                } else {
                    // subText must occur in text. Otherwise indexOf gives -1, substring throws,
                    // and the catch shows the full text.
                    int position = text.indexOf(subText);
                    String prefix = text.substring(0, position);
                    String suffix = text.substring(position + subText.length());
                    // Starts by dropping two characters of subText and adds one more drop on each
                    // pass. For example, "abcdef" becomes "abcd...", then "abc...". If subText
                    // runs out of characters, substring throws and the full text is shown.
                    int add = 2;
                    String dotsText = subText
                            .substring(0, subText.length() - add) + "...";
                    String finalText = prefix + dotsText + suffix;
                    float width2 = p.measureText(finalText);
                    while (width2 >= (CommonUtil.getScreenWidth(context) - CommonUtil
                            .dp2px(context, 150)) * 2) {
                        add++;
                        dotsText = subText.substring(0, subText.length() - add) + "...";
                        finalText = prefix + dotsText + suffix;
                        width2 = p.measureText(finalText);
                    }
                    textView.setText(finalText);
                }
            }
        } catch (Exception e) {
            textView.setText(text);
        }

    }

}
