/*
 * Serializable holder of a single topic name, null until set, with the same shape as
 * TopicListInfo.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDataInfo implements Serializable {
    private String topicName;

    public String getTopicName() { return topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }
}
