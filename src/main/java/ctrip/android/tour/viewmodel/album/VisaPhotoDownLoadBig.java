/*
 * Carries a long archiveItemId, an image type string and a request mode string for a download
 * request. Each has a bare getter and setter.
 */
package ctrip.android.tour.viewmodel.album;

import java.io.Serializable;

public class VisaPhotoDownLoadBig implements Serializable{
	/**
	 * As a primitive long, it reads 0 when never set.
	 */
	long archiveItemId ;
	String imageType;
	String requestMode;
	public long getArchiveItemId() {
		return archiveItemId;
	}
	public void setArchiveItemId(long archiveItemId) {
		this.archiveItemId = archiveItemId;
	}
	public String getImageType() {
		return imageType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public String getRequestMode() {
		return requestMode;
	}
	public void setRequestMode(String requestMode) {
		this.requestMode = requestMode;
	}
	
}
