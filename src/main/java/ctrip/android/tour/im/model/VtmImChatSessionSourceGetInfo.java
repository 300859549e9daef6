/*
 * Serializable value object describing a chat session's source. It holds a title, content, a time
 * kept as text, departure and destination names, two same-city and same-star flags, a numeric
 * source type and a URL. Each private field has one getter and one setter that read or assign it
 * directly, with no conversion or checks.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;

public class VtmImChatSessionSourceGetInfo  implements Serializable  {
    private String title;
    private String content;
    /**
     * Kept as a String, so nothing parses or formats it here. Whatever text the setter receives is
     * returned unchanged by getTime.
     */
    private String time;
    private String departureName;
    private String destinationName;
    private boolean sameCity;
    private boolean sameStar;
    /**
     * Numeric code with no range check. An instance that was never set reports 0.
     */
    private int sourceType;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDepartureName() {
        return departureName;
    }

    public void setDepartureName(String departureName) {
        this.departureName = departureName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public boolean isSameCity() {
        return sameCity;
    }

    public void setSameCity(boolean sameCity) {
        this.sameCity = sameCity;
    }

    public boolean isSameStar() {
        return sameStar;
    }

    public void setSameStar(boolean sameStar) {
        this.sameStar = sameStar;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
