/*
 * A SpannableString whose helpers style chosen substrings of its own text. Each given string is
 * found with indexOf and, where present, gets absolute size and foreground color spans, plus a
 * StyleSpan in applyStyle. Spans are added to this instance itself, so repeated calls pile further
 * spans onto the same object instead of replacing earlier ones.
 */
package ctrip.android.tour.tangram.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class StyledString extends SpannableString {

    public StyledString(CharSequence source) {
        super(source);
    }

    /**
     * 设置字体大小颜色样式
     * @param color
     * @param sizePx
     * @param style
     * @param styleStrs
     */
    public void applyStyle(int color, int sizePx, int style, String... styleStrs) {
        // Exceptions are printed and swallowed, so spans set before a failure stay and the
        // remaining strings are skipped; a null entry in styleStrs makes indexOf throw and ends
        // the loop at that entry.
        try{
            if(styleStrs != null && styleStrs.length >0){

                String sourceString = this.toString();
                for (int i = 0 ; i < styleStrs.length ; i++) {
                    // Only the first match is styled. A missing substring gives -1 and is skipped,
                    // so the remaining strings are still styled.
                    int startIndex = sourceString.indexOf(styleStrs[i]);
                    if (startIndex < 0) {
                        continue;
                    }
                    // Example: in "Price 99 yuan" with "99", startIndex is 6 and endIndex is 8,
                    // the end being exclusive.
                    int endIndex = startIndex + styleStrs[i].length();
                    // AbsoluteSizeSpan treats sizePx as an absolute size in pixels.
                    this.setSpan(new AbsoluteSizeSpan(sizePx), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // style takes Typeface style constants such as Typeface.BOLD.
                    this.setSpan(new StyleSpan(style), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and first-match rule as applyStyle, but only size and color are set, so the
     * typeface of the matched text is left as it was.
     */
    public void applySizeAndColor(int color, int sizePx, String... styleStrs){
        try{
            if(styleStrs != null && styleStrs.length >0){
                String sourceString = this.toString();
                for (int i = 0 ; i < styleStrs.length ; i++) {
                    int startIndex = sourceString.indexOf(styleStrs[i]);
                    if (startIndex < 0) {
                        continue;
                    }
                    int endIndex = startIndex + styleStrs[i].length();
                    this.setSpan(new AbsoluteSizeSpan(sizePx), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
