/*
 * Text view whose typeface is loaded from an asset file named in its layout attribute, falling
 * back to the bundled tour font path when none is given. Every constructor funnels into the
 * three-argument one, which applies the font.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ctrip.android.tour.R;

/**
 * 每个xml目录下需要单独引入CTTourIconFont代码链接
 * <p> xmlns:app="http://schemas.android.com/apk/res-auto"此处扩展属性是关键使用
 * <ctrip.android.tour.business.component.CTTourIconFont
 * android:id="@+id/iconfont_left_cttourtopactivitylayoutbtnleft"
 * android:layout_width="88dp"
 * android:layout_height="88dp"
 * android:text="@string/tour_icon_back"
 * app:icon_font_name="fonts/ct_font_tour.ttf"
 * android:gravity="center"
 * android:textSize="20dp"
 * android:layout_gravity="center_vertical"
 * android:textColor="@color/tour_color_FFFFFF"
 * android:layout_weight="1"/>
 */
public class CTTourIconFont extends TextView {

    public CTTourIconFont(Context context) {
        this(context, null);
    }

    public CTTourIconFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTTourIconFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }

    private void applyCustomFont(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CTTourIconFontView);
        // Index 0 is the font-name entry of the styleable. It is read before recycle because the
        // array can't be used afterwards.
        String fontName = array.getString(0);
        array.recycle();

        if (fontName == null) {
            fontName = "fonts/ct_font_tour.ttf"; // default font
        }
        // A new typeface is loaded from assets for every instance.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(tf);
    }
}
