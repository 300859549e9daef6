/*
 * Serializable data holder for one guide entry: an id, a name, image and link URLs, a score and
 * service times as strings, and two string lists of labels and tags. It only stores values, and
 * its getters return the stored lists themselves, so changes made through them show in the holder.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideUnitInfo implements Serializable {
    private String guideId;
    private String guideName;
    private String imgUrl;
    private ArrayList<String> labels;
    private String linkUrl;
    /**
     * The score is kept as a string, so any numeric use needs parsing by the caller.
     */
    private String score;
    private String serviceTimes;
    private ArrayList<String> tags;

    public String getGuideId() { return guideId; }
    public void setGuideId(String guideId) { this.guideId = guideId; }
    public String getGuideName() { return guideName; }
    public void setGuideName(String guideName) { this.guideName = guideName; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public ArrayList<String> getLabels() { return labels; }
    public void setLabels(ArrayList<String> labels) { this.labels = labels; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public String getServiceTimes() { return serviceTimes; }
    public void setServiceTimes(String serviceTimes) { this.serviceTimes = serviceTimes; }
    public ArrayList<String> getTags() { return tags; }
    public void setTags(ArrayList<String> tags) { this.tags = tags; }
}
