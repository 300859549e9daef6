/*
 * Holds one video's name, image URL, play URL, poiId, video id and type. Each accessor reads or
 * writes its field directly with no checks.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class VideoInfo implements  Serializable{
    String name;
    String imageUrl;
    /**
     * Kept exactly as given, and nothing here checks that it is a well-formed URL or that it is
     * non-null.
     */
    String playUrl;
    /**
     * poiId is a String while videoId is an int. When unset they default to null and 0.
     */
    String poiId;
    int videoId;
    /**
     * An int whose values have no meaning defined in this class. When unset it reads as 0, the
     * same as an explicit 0.
     */
    int videoType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
