/*
 * A topic with a boxed id, a name and a list of PersonalizedProductInfo items, each field public
 * and also exposed through accessors.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * <produt> tour</produt>
 * <module> 首页</module>
 */
public class TopicInfo implements Serializable {
	/**
	 * Integer rather than int, so an unset id reads null and unboxing it into an int throws
	 * NullPointerException.
	 */
	public Integer TopicId;
	public String TopicName;
	public ArrayList<PersonalizedProductInfo> productInfoList;
	
	
	
	public Integer getTopicId() {
		return TopicId;
	}

	public void setTopicId(Integer topicId) {
		TopicId = topicId;
	}

	public String getTopicName() {
		return TopicName;
	}

	public void setTopicName(String topicName) {
		TopicName = topicName;
	}

	public ArrayList<PersonalizedProductInfo> getProductInfoList() {
		return productInfoList;
	}

	public void setProductInfoList(
			ArrayList<PersonalizedProductInfo> productInfoList) {
		this.productInfoList = productInfoList;
	}
	
}
