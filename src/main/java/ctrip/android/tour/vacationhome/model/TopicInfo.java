/*
 * Holds one topic: a boxed id, a name, and a list of PersonalizedProductInfo products.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicInfo implements Serializable {
    public Integer TopicId;
    public String TopicName;
    public ArrayList<PersonalizedProductInfo> productInfoList;

    public TopicInfo() {
    }

    /**
     * TopicId is a boxed Integer, so it is null until set, and unboxing it to int then throws
     * NullPointerException.
     */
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

    /**
     * Returns the stored list itself, not a copy; it is null until setProductInfoList runs.
     */
    public ArrayList<PersonalizedProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(ArrayList<PersonalizedProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
