/*
 * Groups an image string, a link string, an area name and a list of DestinationDetailData entries
 * under destKey.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationAreaList implements Serializable {
	String img;
	/**
	 * The name is a whole DestinationDetailData rather than a String, so it carries its own text,
	 * url and children.
	 */
	DestinationDetailData areaName;
	String url;
	ArrayList<DestinationDetailData> destKey;
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public DestinationDetailData getAreaName() {
		return areaName;
	}
	public void setAreaName(DestinationDetailData areaName) {
		this.areaName = areaName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public ArrayList<DestinationDetailData> getDestKey() {
		return destKey;
	}
	public void setDestKey(ArrayList<DestinationDetailData> destKey) {
		this.destKey = destKey;
	}
 
}
