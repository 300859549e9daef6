/*
 * Names an image and keeps a list of JavaBean entries for its URLs; the list is stored and
 * returned as the same reference.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class Image implements Serializable {
	String name;                    //图片的名称
	List<JavaBean> urlList;         //Bean(key,value)

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<JavaBean> getUrlList() {
		return urlList;
	}
	public void setUrlList(List<JavaBean> urlList) {
		this.urlList = urlList;
	}
}
