/*
 * Serializable pair of a topic and the reason given for it, both strings that stay null until set
 * by their setters.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendAreaData implements Serializable {
    private String topic;
    private String topicReason;

    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getTopicReason() { return topicReason; }
    public void setTopicReason(String topicReason) { this.topicReason = topicReason; }
}
