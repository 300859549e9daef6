package ctrip.android.tour.vacationDetailNew.adapter;

import java.io.Serializable;

/**
 * One row of a description list: an icon (font glyph and colour, or an image resource in iconColor), a name and its text.
 */
public class Description implements Serializable {
    private String name;
    private String content;
    private String iconText;
    private int iconColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

}
