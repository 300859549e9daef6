/*
 * Serializable parameter record with an integer archivesId, a separate string archiveId, an image
 * type, a request mode string and a reuse flag. The flag's accessors are named setIsReuse and
 * getIsReuse instead of using the is-prefixed getter form.
 */
package ctrip.android.tour.material.model;

import java.io.Serializable;

public class VisaPhotoDownLoad implements Serializable {
	int archivesId ;
	String archiveId;
	String imageType;
	String requestMode; // 请求模式
	boolean isReuse; //是否复用
	
	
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
	public void setIsReuse(boolean isReuse) {
		this.isReuse = isReuse;
	}
	public boolean getIsReuse() {
		return isReuse;
	}
	

}
