/*
 * Holds a product's comment totals: a count, a score, a percent object and two lists of sub-levels
 * and comment contents, all stored and returned as given, with nothing derived from anything else.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import ctrip.android.tour.vacationDetail.modelV4.CommentContentInfo;
import ctrip.android.tour.vacationDetail.modelV4.PercentInfo;
import ctrip.android.tour.vacationDetail.modelV4.SubCommentLevelInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Comment summary of the extend response.
 */
public class ProductCommentSummary implements Serializable {
    /**
     * totalCount is not computed from commentContentList, so the count and the list size need not
     * agree.
     */
    private int totalCount;
    /**
     * tScore is a double that reads 0.0 when unset, which cannot be told apart from a real score
     * of zero.
     */
    private double tScore;
    private PercentInfo percent;
    private List<SubCommentLevelInfo> subCommentLevelList;
    private List<CommentContentInfo> commentContentList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The accessors use TScore, so a bean-style property name derived from them keeps the capital
     * T.
     */
    public double getTScore() {
        return tScore;
    }

    public void setTScore(double tScore) {
        this.tScore = tScore;
    }

    public PercentInfo getPercent() {
        return percent;
    }

    public void setPercent(PercentInfo percent) {
        this.percent = percent;
    }

    public List<SubCommentLevelInfo> getSubCommentLevelList() {
        return subCommentLevelList;
    }

    public void setSubCommentLevelList(List<SubCommentLevelInfo> subCommentLevelList) {
        this.subCommentLevelList = subCommentLevelList;
    }

    public List<CommentContentInfo> getCommentContentList() {
        return commentContentList;
    }

    public void setCommentContentList(List<CommentContentInfo> commentContentList) {
        this.commentContentList = commentContentList;
    }

}
