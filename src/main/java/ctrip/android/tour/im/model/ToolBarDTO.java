/*
 * Serializable description of one toolbar entry: display name, target URL, a notification count, a
 * new-topic flag, business type, destination city id, view type and whether a blacklist check is
 * needed. It only holds values. No method validates a field or relates one field to another, so
 * callers decide how the values combine.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;

public class ToolBarDTO implements Serializable {

    private String name;
    private String url;
    /**
     * Plain int with no bounds check, so setNotifyNumber accepts negative values as readily as
     * positive ones.
     */
    private int notifyNumber;
    private boolean hasNewTopic;
    private int businessType;
    private int destCityId;
    private int viewType;

    /**
     * 是否需要查询黑名单
     */
    private boolean needCheckBlackList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNotifyNumber() {
        return notifyNumber;
    }

    public void setNotifyNumber(int notifyNumber) {
        this.notifyNumber = notifyNumber;
    }

    public boolean isHasNewTopic() {
        return hasNewTopic;
    }

    public void setHasNewTopic(boolean hasNewTopic) {
        this.hasNewTopic = hasNewTopic;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getDestCityId() {
        return destCityId;
    }

    public void setDestCityId(int destCityId) {
        this.destCityId = destCityId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Reads false unless setNeedCheckBlackList(true) has been called on this instance.
     */
    public boolean isNeedCheckBlackList() {
        return needCheckBlackList;
    }

    public void setNeedCheckBlackList(boolean needCheckBlackList) {
        this.needCheckBlackList = needCheckBlackList;
    }
}
