/*
 * Serializable bundle of descriptive values for a consultation: an event tag code, a business
 * type, a product line, the owning team, a consultation scene and a robot flag. Every field is
 * private and reached only through its getter and setter. Until set, the ints read 0, the boolean
 * reads false and the strings read null.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;

public class SummaryInfo implements Serializable {

    private String eventTypeCode; // 事件标签

    private String bizType; // 业务类型

    private int productLine; // 产品线

    private String buType; // 所属团队

    private int scene; // 咨询场景

    private boolean robot;

    public String getEventTypeCode() {
        return eventTypeCode;
    }

    public void setEventTypeCode(String eventTypeCode) {
        this.eventTypeCode = eventTypeCode;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public int getProductLine() {
        return productLine;
    }

    public void setProductLine(int productLine) {
        this.productLine = productLine;
    }

    public String getBuType() {
        return buType;
    }

    public void setBuType(String buType) {
        this.buType = buType;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }
}
