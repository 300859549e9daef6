// Stand-in for the host app's calendar (v2) per-day label, price and state.
package ctrip.base.ui.ctcalendar.v2.model;

import java.io.Serializable;

public class DayConfig implements Serializable {
    public String price;
    public int priceColor;
    public String label;
    public int labelColor;
    public boolean disable;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
