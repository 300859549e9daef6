package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

public class MediaInfo implements Serializable {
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
}
