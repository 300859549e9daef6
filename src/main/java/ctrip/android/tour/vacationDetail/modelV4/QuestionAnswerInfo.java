/*
 * Holds a product's question-and-answer total and a list of asked questions, each a nested
 * HotelAskStatus that pairs a title with its reply count; the class only stores and returns values
 * and does no work of its own.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

/**
 * Q&A summary of a product.
 */
public class QuestionAnswerInfo implements Serializable {
    private int totalCount;
    /**
     * Starts null and is returned as stored rather than copied, so callers must check for null,
     * and their edits through the getter change this object.
     */
    private List<HotelAskStatus> hotelAskStatusList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<HotelAskStatus> getHotelAskStatusList() {
        return hotelAskStatusList;
    }

    public void setHotelAskStatusList(List<HotelAskStatus> hotelAskStatusList) {
        this.hotelAskStatusList = hotelAskStatusList;
    }

    public static class HotelAskStatus implements Serializable {
        private String askTitle;
        private int replyCount;

        public String getAskTitle() {
            return askTitle;
        }

        public void setAskTitle(String askTitle) {
            this.askTitle = askTitle;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }
    }
}
