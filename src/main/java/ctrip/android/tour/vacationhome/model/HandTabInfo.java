/*
 * Describes one selectable tab: which of four groups it belongs to, its position, the button
 * label, the value it stands for, and whether it is checked.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class HandTabInfo implements Serializable {
    public enum Type {
        INTEREST,
        TIME_UP,
        TIME_DOWN,
        DESTINATION
    }

    /**
     * type is null until setType runs; index starts at 0 and checked starts false.
     */
    private Type type;
    private int index;
    private String btnText;
    private String value;
    private boolean checked;

    public void setBtnText(String text) {
        btnText = text;
    }

    public String getBtnText() {
        return btnText;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The boolean getter is named getChecked, not isChecked; callers must use this name.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
