/*
 * Groups two independent media lists, one of Image entries and one of VideoInfo entries, each
 * stored and returned as given with no copying.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class MediaInfo implements Serializable {
    /**
     * Each Image carries a name and its own list of key and value pairs.
     */
    private List<Image> imgList;
	/**
	 * Null until set. The getter returns the stored list itself.
	 */
	List<VideoInfo> videoInfoList;

	public List<VideoInfo> getVideoInfoList() {
		return videoInfoList;
	}

	public void setVideoInfoList(List<VideoInfo> videoInfoList) {
		this.videoInfoList = videoInfoList;
	}

    public List<Image> getImgList() {
        return imgList;
    }

    public void setImgList(List<Image> imgList) {
        this.imgList = imgList;
    }
}
