/*
 * Serializable parameter record holding a long archiveItemId, an image type and a request mode
 * string, each with a plain accessor. Its ID is a long, while VisaPhotoDownLoad uses int and
 * string IDs.
 */
package ctrip.android.tour.material.model;

import java.io.Serializable;

public class VisaPhotoDownLoadBig implements Serializable {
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
