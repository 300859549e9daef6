/*
 * Serializable holder of one topic name string, matching TopicDataInfo field for field.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicListInfo implements Serializable {
    private String topicName;

    public String getTopicName() { return topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }
}
