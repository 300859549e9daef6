/*
 * A Serializable bean for one scenic spot: id, name, image, level, score, comment count, free
 * flag, original price and labels. No field is checked or derived; unset numbers read 0 and unset
 * objects read null.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;
import java.util.List;

/** A hot scenic spot of the around page (AroundHotScenic reply). */
public class HotScenicItemModel implements Serializable {
    private String scenicId;
    private String name;
    private String imgUrl;
    private int level;
    private double score;
    /**
     * The comment count is a long.
     */
    private long comments;
    private boolean isFree;
    /**
     * The price is kept as text as given and is not parsed.
     */
    private String originPrice;
    private List<String> label;

    public String getScenicId() { return scenicId; }
    public void setScenicId(String scenicId) { this.scenicId = scenicId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public double getScore() { return score; }
    public void setScore(double score) { this.score = score; }
    public long getComments() { return comments; }
    public void setComments(long comments) { this.comments = comments; }
    /**
     * The boolean uses the bean form for a property named free: isFree() and setFree().
     */
    public boolean isFree() { return isFree; }
    public void setFree(boolean isFree) { this.isFree = isFree; }
    public String getOriginPrice() { return originPrice; }
    public void setOriginPrice(String originPrice) { this.originPrice = originPrice; }
    public List<String> getLabel() { return label; }
    public void setLabel(List<String> label) { this.label = label; }
}
