/*
 * Carries the values for a photo download request: a string archiveId, an int archivesId, an image
 * type, a request mode and a reuse flag. Each value sits behind a bare getter and setter.
 */
package ctrip.android.tour.viewmodel.album;

import java.io.Serializable;

public class VisaPhotoDownLoad implements Serializable{
	
	String archiveId;
	String imageType;
	String requestMode;
	/**
	 * Stored separately from archiveId above, and nothing here keeps the two values in step.
	 */
	int	 archivesId;
	boolean  isReuse ;
	
	public int getArchivesId() {
		return archivesId;
	}
	public void setArchivesId(int archivesId) {
		this.archivesId = archivesId;
	}
	public String getArchiveId() {
		return archiveId;
	}
	public void setArchiveId(String archiveId) {
		this.archiveId = archiveId;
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
	/**
	 * As a primitive boolean, isReuse reads false until this setter is called.
	 */
	public void setIsReuse(boolean isReuse) {
		this.isReuse = isReuse;
	}
	public boolean getIsReuse() {
		return isReuse;
	}
	
}
