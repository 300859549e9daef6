/*
 * Holds one product line with its POI list, its display and link text, an optional video,
 * suggested start day and trip length, discount text and line type, plus flags for recommended and
 * already shown. Most fields are public, and only some have accessors, so some values are reached
 * through the fields alone.
 */
package ctrip.android.tour.vacationhome.model;

import ctrip.android.tour.vacationDetail.modelV4.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手把手的产品信息
 */
public class HandProductInfo implements Serializable {
    public String LineID;
    public String LineName;
    public String LineImgURL;
    public ArrayList<HandPOIInfo> LinePOIInfos;

    /**
     * These four strings start empty rather than null. LineID, LineName, LineImgURL, DisplayText
     * and JumpUrl stay null until set.
     */
    public String Advisedstartday = "";
    public String Advisedtraveldays = "";
    public String Discount = "";
    public String LineType = "";
    /**
     * Both flags start false and change only through their setters or direct assignment; nothing
     * here resets them.
     */
    public boolean hasExposured = false;
    public boolean isRecommend = false;
    /**
     * DepartureCityId defaults to 2 and GpsCityID to 0 until a setter or a direct assignment
     * changes them.
     */
    public int DepartureCityId = 2;
    public int GpsCityID = 0;

    /**
     * When Video is non-null, serializing this object also needs VideoInfo to be serializable, or
     * Java serialization throws NotSerializableException.
     */
    public VideoInfo Video;
    public String DisplayText;
    public String JumpUrl;
    public VideoInfo getVideo() {
        return Video;
    }

    public void setVideo(VideoInfo video) {
        Video = video;
    }

    public String getDisplayText() {
        return DisplayText;
    }

    public void setDisplayText(String displayText) {
        DisplayText = displayText;
    }

    public String getJumpUrl() {
        return JumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        JumpUrl = jumpUrl;
    }

    public int getDepartureCityId() {
        return DepartureCityId;
    }

    public void setDepartureCityId(int departureCityId) {
        DepartureCityId = departureCityId;
    }

    public int getGpsCityID() {
        return GpsCityID;
    }

    public void setGpsCityID(int gpsCityID) {
        GpsCityID = gpsCityID;
    }

    /**
     * The getter is isRecommend() while the setter is setRecommend, and both use the isRecommend
     * field.
     */
    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isHasExposured() {
        return hasExposured;
    }

    public void setHasExposured(boolean hasExposured) {
        this.hasExposured = hasExposured;
    }

    public String getAdvisedstartday() {
        return Advisedstartday;
    }

    public void setAdvisedstartday(String advisedstartday) {
        Advisedstartday = advisedstartday;
    }

    public String getAdvisedtraveldays() {
        return Advisedtraveldays;
    }

    public void setAdvisedtraveldays(String advisedtraveldays) {
        Advisedtraveldays = advisedtraveldays;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getLineType() {
        return LineType;
    }

    public void setLineType(String lineType) {
        LineType = lineType;
    }

    /**
     * Line id, name, image and POI list have setters but no getters, so they are read through the
     * public fields; the setter names differ in case from the fields, for example setLineImgUrl
     * writes LineImgURL.
     */
    public void setLineId(String id) {
        this.LineID = id;
    }

    public void setLineName(String lineName) {
        LineName = lineName;
    }

    public void setLineImgUrl(String imgUrl) {
        LineImgURL = imgUrl;
    }

    public void setLinePOIInfos(ArrayList<HandPOIInfo> linePOIInfos) {
        LinePOIInfos = linePOIInfos;
    }
}
